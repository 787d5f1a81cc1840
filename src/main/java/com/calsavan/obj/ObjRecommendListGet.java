/*
 * Holds recommendation rows of name, phone and date. setData clears the list, then fills one Item
 * per JSON element through JsonManager.copy and appends them in order.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjRecommendListGet {
	public static class Item{
		public String name	= "";
		public String phone	= "";
		public String in_date	= "";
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
