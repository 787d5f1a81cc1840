/*
 * Holds bank withdrawal records such as amount, state, account details and memo, rebuilt from a
 * JSON array. Each setData call clears the list, then JsonManager.copy fills one new Item per
 * element in order; fields it does not set keep their 0 or empty defaults.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjBankOutListGet{
	public static class Item {
		public int 			nid				= 0;
		public int 			bank_cd			= 0;
		public int 			money			= 0;
		public int 			state			= 0;
		public String 		bank_name		= "";
		public String 		bank_num		= "";
		public String 		user_name		= "";
		public String 		memo			= "";
		public String 		insert_date		= ""; 
	} 
	
	private Vector<Item>   mList = new Vector<Item>();
	
	/**
	 * If an element is not a JSON object, getJSONObject throws after the clear, leaving only the
	 * items read before that index.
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
