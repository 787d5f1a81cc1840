/*
 * Holds the comments for markers, each with ids, text, dates and a phone string. setData replaces
 * the whole list from a JSON array, filling each Item through JsonManager.copy.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjMarkerCommentListGet {
	public static class Item {				
		public int      nID   		= 0;		
		public int      nPointID	= 0;
		public String   Comment		= "";
		public int      CustomerID	= 0;
		public String   InsertDate	= "";
		public String	FormatDate	= ""; 
		public String	CHp	        = "";                
    }
	
	private Vector<Item> mList = new Vector<Item>();
	
	public void  setData(JSONArray jsonarray) throws JSONException { 
		mList.clear();
		
		for(int i = 0; i < jsonarray.length(); i++){			
			JSONObject  jsonObject = jsonarray.getJSONObject(i);
			Item item = new Item();
			JsonManager.copy(jsonObject, item);
			mList.add(item);
        }
	}
	/**
	 * There is no clearList here; only setData empties this list.
	 */
	public Vector<Item> getList() { return mList; }
}
