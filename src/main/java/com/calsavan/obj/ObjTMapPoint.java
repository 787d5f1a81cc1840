/*
 * Parses a route response string into a total distance and an ordered list of points. setData
 * resets both, reads the distance from the first feature's properties, then appends the coordinate
 * pairs of every LineString geometry in feature order; address is never filled here.
 */
package com.calsavan.obj;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjTMapPoint {
	public static class Distance{
		public int distance = 0;
	}
	
	public static class Item{
		public double x_pos = 0;
		public double y_pos = 0;
		public String address = "";
	}
	
	private Vector<Item>			mList	= new Vector<Item>();
	private Distance		mObject	= new Distance();
	
	public void setData(String response) throws JSONException {
		mList.clear();
		// Resetting first means a response that fails partway leaves distance 0 or the first value
		// and only the points read so far.
		mObject.distance = 0;
		
		JSONObject obj = new JSONObject(response);
		JSONArray jarray = obj.getJSONArray("features");
		for(int i=0; i<jarray.length(); i++){
			JSONObject object = jarray.getJSONObject(i);
			// Every feature must carry properties, since getJSONObject throws when the key is
			// missing, even though only index 0 uses it.
			JSONObject object2 = object.getJSONObject("properties");
			if(i==0){
				// parseInt throws NumberFormatException for text that is not a whole number, such
				// as 1500.5.
				int dis = Integer.parseInt(object2.getString("totalDistance"));
				mObject.distance = dis;
			}
			
			object2 = object.getJSONObject("geometry");
			String type = object2.getString("type");
			//LineString이 아닌 geometry는 건너뛴다.
			if(!type.equals("LineString")){				
				continue;
			}
			
			JSONArray jarray2 = object2.getJSONArray("coordinates");
			for(int j=0; j<jarray2.length(); j++){
				Item item = new Item();
				JSONArray array = jarray2.getJSONArray(j);
				// Index 0 becomes x_pos and index 1 y_pos: the pair [127.0, 37.5] gives x_pos
				// 127.0 and y_pos 37.5.
				item.x_pos = array.getDouble(0);
				item.y_pos = array.getDouble(1);
				mList.add(item);
			}
		}
	}
	
	public int onGetDistance(){
		return mObject.distance;	
	}
	
	public Vector<Item> getList() {
		return mList;
	}
	
	public void clearList(){
		mList.clear();
	}
}
