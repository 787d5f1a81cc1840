/*
 * Holds saved locations, each with an id, integer positions and a name. setData clears the list,
 * fills one Item per array element through JsonManager.copy and appends them in array order.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjLocationListGet {
	public static class Item{
		public int	LOCATEID 	= 0;
		public int	XPOS		= 0;
		public int	YPOS		= 0;
		public String  NAME		= "";
	}

	private Vector<Item>   mList = new Vector<Item>();
	
	public void setData(JSONArray jsonarray) throws JSONException {
        mList.clear();
        for(int i = 0; i < jsonarray.length(); i++){
        	JSONObject  jsonObject = jsonarray.getJSONObject(i);
			Item item = new Item();
			JsonManager.copy(jsonObject, item);
			mList.add(item);
        }
    }
	
	/**
	 * Returns the internal vector itself, not a copy.
	 */
	public Vector<Item> getList() { return mList; }
	public void clearList() { mList.clear(); }
}
