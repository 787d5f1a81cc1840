/*
 * Holds bank entries, each a name and a SettleCD code, rebuilt by setData from a JSON array.
 * setData empties the list, fills one fresh Item per element through JsonManager.copy and appends
 * them in array order, so an empty array leaves an empty list.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjBankListGet {
	public static class Item {
		public String	BankName	= "";
		public int      SettleCD	= 0;
	} 
	
	private Vector<Item>   mList = new Vector<Item>();
	
	public void  setData(JSONArray jsonarray) throws JSONException { 
		mList.clear();
		
		for(int i = 0; i < jsonarray.length(); i++){
			JSONObject jsonObject = jsonarray.getJSONObject(i);
			Item item = new Item();
			JsonManager.copy(jsonObject, item);
			mList.add(item);
        }
	}	
	
	/**
	 * Returns the internal vector itself, so a later setData changes what an earlier caller holds.
	 */
	public Vector<Item> getList() { return mList; }
	public void clearList() { mList.clear(); }
}
