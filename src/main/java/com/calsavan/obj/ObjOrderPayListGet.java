/*
 * Holds payment history rows with order id, start and end memos, call time, cost, credit, coupon
 * type and pay fields. setData clears the list and rebuilds it in array order, one Item per JSON
 * element filled through JsonManager.copy.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjOrderPayListGet{
	public static class Item {
			public int OrderID	= 0;
			public String SMemo	= "";     // 시작점 
			public String DMemo	= ""; 	  // 종착점
			public String CallTime= "";
			public int Cost		= 0;
			public String MoneyMsg= "";
			public int Credit	= 0;
			public int CuponType = 0;
			public String CardKind = "";
			public String PayType= "";
	} 
	
	private Vector<Item>   mList = new Vector<Item>();
	
	/**
	 * A failing element stops the loop with a JSONException, after the clear, so only the rows
	 * before it stay.
	 */
	public void  setData(JSONArray jsonarray) throws JSONException { 
		mList.clear();
		
		for(int i = 0; i < jsonarray.length(); i++){
			JSONObject jsonObject = jsonarray.getJSONObject(i);
			Item item = new Item();
			JsonManager.copy(jsonObject, item);
			mList.add(item);
        }
	}	
	
	public Vector<Item> getList() { return mList; }
}
