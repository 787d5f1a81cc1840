/*
 * Turns keyword search results into Item lists. setData reads address_name, place_name and the x
 * and y coordinates, and splits the address into up to three depth fields. setDaeguData copies
 * each object into an Item and converts its integer nLat and nLng into double lat and lng through
 * Util. Each setter clears only its own list, and the getters return the field Vectors themselves.
 */
package com.calsavan.obj;

import com.calsavan.common.Util;
import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class objGetDaumMapKeyWord
{
	private Vector<Item> mList = new Vector<Item>();
	private Vector<Item> mDaeguList	= new Vector<Item>();

	public void setData(JSONArray jArr) throws JSONException
	{
		mList.clear();

		for ( int i = 0; i < jArr.length(); i++ )
		{
			Item item = new Item();

			JSONObject jobjData = jArr.getJSONObject(i);
			item.formatted_address = jobjData.getString("address_name");			// 주소 
			item.place_name = jobjData.getString("place_name");						// 명칭 
			// The address is split on single spaces: "서울특별시 서구 비산7동 123" gives Depth1 "서울특별시",
			// Depth2 "서구" and Depth3 "비산7동 123", and any words after the fourth are dropped.
			String[] tmpSplit = item.formatted_address.split(" ");
			try
			{
				item.Depth1 = tmpSplit[0];//서울특별시
				item.Depth2 = tmpSplit[1];//서구
				item.Depth3 = tmpSplit[2];//굿선빌, 비산7동
				// split never yields null elements, so with fewer than four parts it is the index
				// that throws. The empty catch keeps the depths already set, so "대구 중구" fills
				// Depth1 and Depth2 and leaves Depth3 empty.
				if ( tmpSplit[3] != null )
				{
					item.Depth3 += " " + tmpSplit[3];
				}
			} catch ( Exception e )
			{
			}
			// x holds the longitude and y the latitude, so they are assigned crosswise by name.
			item.lng = jobjData.getDouble("x");// Daum map 주소검색 경도,위도
			item.lat = jobjData.getDouble("y");

			mList.add(item);
		}

	}

	public void setDaeguData(JSONArray jArr)throws JSONException
	{
		mDaeguList.clear();

		for(int i = 0; i < jArr.length(); i++ )
		{
			JSONObject jobjData = jArr.getJSONObject(i);
			Item item = new Item();
			JsonManager.copy(jobjData, item);
			// After the copy, the integer coordinates are turned into the double lat and lng that
			// the other lists use.
			item.lat = Util.getLatitude(item.nLat);
			item.lng = Util.getLongitude(item.nLng);
			mDaeguList.add(item);
		}
	}

	public Vector<Item> getList()
	{
		return mList;
	}
	
	public Vector<Item> getDaeguList()
	{
		return mDaeguList;
	}

	public void clearList()
	{
		mList.clear();
	}

	public static class Item
	{
		public String formatted_address		= "";
		public String place_name			= "";
		public Double	lat					= 0.0;
		public Double	lng					= 0.0;
		public int nLat = 0;
		public int nLng = 0;

		public String Depth1				= "";
		public String Depth2				= "";
		public String Depth3				= "";
	}
}
