/*
 * Holds map markers with type, text, date, like count, integer coordinates and owner fields,
 * rebuilt from a JSON array. setData clears the vector and appends one Item per element, filled
 * through JsonManager.copy, in array order; fields not set keep their 0 or empty defaults.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjMarkerListGet {

	public static class Item {
		public int 		marker_id	= 0;
		public int 		marker_type	= 0;
		public int 		user_type	= 0;
		public String 	in_date		= "";
		public String 	title		= "";
		public String 	memo		= "";
		public String 	like_cnt	= "";
		/**
		 * Coordinates are ints here, unlike the double positions in ObjOrderNew.
		 */
		public int 		marker_lat	= 0;
		public int 		marker_lon	= 0;
		public int 		co_id		= 0;
		public int 		customer_id	= 0;
		public int 		type		= 0;
		public int 		day_diff	= 0;
		public int 		hour_diff	= 0;
		public String  	google_marker_id	= "";
		public String  	marker_elapsetime 	= "";
		public String  	chp			= "";
		public String  	FormatDate	= "";
	} 
	
	private Vector<Item>  mList = new Vector<Item>();
	
	/**
	 * Every call drops the earlier markers first, so entries from two responses never mix.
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
}
