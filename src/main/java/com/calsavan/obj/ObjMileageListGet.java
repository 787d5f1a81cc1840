/*
 * Holds mileage history rows with cash amounts, a running sum, memo and date. setData replaces the
 * list from a JSON array, one Item per element filled through JsonManager.copy.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjMileageListGet {
	public static class Item {
		public int NID 		= 0;
		public int CoID		= 0;
		public int Cash		= 0;
		public int SumCash	= 0;
		public String Memo	= "";
		public String Indate= "";
	} 
	
	private Vector<Item>  mList = new Vector<Item>();
	
	/**
	 * An empty array leaves an empty list; a non-object element throws after the clear, keeping
	 * only earlier rows.
	 */
	public void  setData(JSONArray jsonarray) throws JSONException { 
		mList.clear();
		
		for(int i = 0; i < jsonarray.length(); i++){			
			JSONObject  jsonObject = jsonarray.getJSONObject(i);
			Item item = new Item();
			JsonManager.copy(jsonObject, item);
			mList.add(item);
        }
	}	
	
	public Vector<Item> getList() { return mList; }
	public void clearList() { mList.clear(); }
}
