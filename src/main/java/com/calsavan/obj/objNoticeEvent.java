/*
 * Holds a list of notice items, each built by copying one JSON object from the array through
 * JsonManager.copy. setData clears the list first, so each call replaces the earlier contents.
 * getList returns the live Vector.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class objNoticeEvent
{
	private Vector<Item>			mList			= new Vector<Item>();

	public objNoticeEvent()
	{

	}

	public void setData(JSONArray jArr) throws JSONException
	{
		mList.clear();
		
		for ( int i = 0; i < jArr.length(); i++ )
		{
			JSONObject jObj		= jArr.getJSONObject( i );
			Item item			= new Item();
			JsonManager.copy(jObj, item);
			mList.add(item);	
		}
	}

	public Vector<Item> getList()
	{
		return mList;
	}

	public static class Item
	{
		public int		TID 				= 0;
		public String	Title			= "";
		public String	Body				= "";
		public String InDate				= "";
		public boolean IsRead				= false;
	}
	

}
