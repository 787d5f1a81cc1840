/*
 * Holds order status entries with state, memos, rider name and phone, car number, positions, cost
 * values and times. setData discards the earlier entries and builds one Item per JSON element
 * through JsonManager.copy, in array order.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjOrderState {
	public static class Item {
		public int State	= 0;
		public int OrderID	= 0;
		public int OrderNum	= 0;
		public String SMemo	= "";
		public String DMemo	= "";
		public String CallTime	= "";
		public String Remark= "";
		public String RNum	= "";
		public String RName	= "";
		public String RHPNum= "";
		public String CarNumber	= "";
		/**
		 * XPos, YPos, DXPos, DYPos, RXPos and RYPos are all ints here, while ObjCallInfo keeps its
		 * positions as strings.
		 */
		public int XPos		= 0;
		public int YPos		= 0;
		public int DXPos	= 0;
		public int DYPos	= 0;
		public int RXPos	= 0;
		public int RYPos	= 0;
		public int CuponType= 0;
		public int Credit	= 0;
		public int Cost		= 0;
		public int DefPay	= 0;
		public String Ricence= "";
		public String tid 	= "";
		public int Receipts	= 0;
		public String BaechaTime= "";
		public int CostAdd = 0;
	} 
	
	private Vector<Item>   mList = new Vector<Item>();
	
	/**
	 * An empty array leaves the list empty; a non-object element throws JSONException after the
	 * clear.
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
