/*
 * Parses three shapes of location JSON arrays into three separate Item lists. setData and setData2
 * read results that carry address_components, formatted_address and geometry.location, while
 * setDataDaum reads flat entries with address, title, longitude, latitude and distance. Each
 * setter clears only its own list before filling it, so a later call replaces that list's earlier
 * content and leaves the other two alone. The getters return the field Vectors themselves, so a
 * caller holding one sees every later change. FullName is a separate string with its own setter
 * and getter.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class objDaumMapAddress
{
	String		short_name			= "";
	String 		FullName			="";	

	private Vector<Item>			mList	= new Vector<Item>();
	private Vector<Item>			mList_google	= new Vector<Item>();
	private Vector<Item>			mList_daum	= new Vector<Item>();

	public objDaumMapAddress()
	{

	}

		public void setData(JSONArray jArr) throws JSONException
		{
			mList.clear();
			
			for ( int i = 0; i < jArr.length(); i++ )
			{
				JSONObject jobj = jArr.getJSONObject(i);

				JSONArray jaddress_components			= new JSONArray(jobj.getString("address_components"));


				Item item = new Item();
				JsonManager.copy(jobj, item);
				
		        // The casts expect geometry and geometry.location to be JSON objects; a value of
		        // any other type throws ClassCastException and stops the loop.
		        JSONObject jGM = (JSONObject) jobj.get("geometry");
		        JSONObject jGM1 = (JSONObject) jGM.get("location");
		        
		        Item item1 = new Item();
		        // item1 is filled from the location object, so the stored record carries the
		        // location data plus the address taken from item below.
		        JsonManager.copy(jGM1, item1);
		        
		        // The country name is removed wherever it appears, and surrounding spaces stay:
		        // "대한민국 대구광역시 중구" becomes " 대구광역시 중구".
		        item1.formatted_address =item.formatted_address.replace("대한민국", "");

				// A result whose address was only the country name, such as "대한민국", becomes blank
				// and is skipped, so mList can end up shorter than jArr.
				if(! item1.formatted_address.replaceAll("\\p{Space}", "").equals(""))
				mList.add(item1);
			}
		}
			
		
		public void setData2(JSONArray jArr) throws JSONException
		{   
			mList_google.clear();
			
			for ( int i = 0; i < jArr.length(); i++ )
			{
				JSONObject jobj = jArr.getJSONObject(i);

				JSONArray jaddress_components			= new JSONArray(jobj.getString("address_components"));


				
				Item item = new Item();
				
				JSONObject jsonObj = jaddress_components.getJSONObject(0);				
				// The title is the long_name of the first address component; an empty
				// address_components array throws JSONException.
				item.title	= jsonObj.getString("long_name");
				item.formatted_address				= jobj.getString("formatted_address");
				
				JSONObject jsonObj2	= jobj.getJSONObject("geometry");
				JSONObject jsonObjL	= jsonObj2.getJSONObject("location");
								
				// Coordinates are read as strings and parsed, so a non-numeric value throws
				// NumberFormatException.
				item.lat							= Double.parseDouble(jsonObjL.getString("lat"));
				item.lng							= Double.parseDouble(jsonObjL.getString("lng"));
				// Inserting at i works because the list was cleared and gains one item per pass,
				// so i always equals the current size.
				mList_google.add(i, item);				
			}
		}
		
		
		public void setDataDaum( JSONArray jArr ) throws JSONException
		{
			mList_daum.clear();

			for ( int i = 0; i < jArr.length(); i++ )
			{
				Item item = new Item();

				JSONObject jobjData = jArr.getJSONObject(i);
				item.formatted_address = jobjData.getString("address");
				item.title = jobjData.getString("title");
				item.lng = Double.parseDouble(jobjData.getString("longitude"));
				item.lat = Double.parseDouble(jobjData.getString("latitude"));
				// An empty distance counts as 0: "" gives 0 and "350" gives 350, while a decimal
				// such as "12.5" throws NumberFormatException.
				item.distance = Integer.parseInt(jobjData.getString("distance").equals("") ? "0" : jobjData.getString("distance"));

				mList_daum.add(item);
			}
		}

		public void setFullName( String name )
		{
			FullName = name;
		}
		public String GetFullname()
		{
			return FullName;
		}

		public Vector<Item> getList()
		{
			return mList;
		}
		
		public Vector<Item> getmList_google()
		{
			return mList_google;
		}
		
		public Vector<Item> getmList_daum()
		{
			return mList_daum;
		}
		
		public void clearList()
		{
			mList.clear();
		}

		public static class Item
		{
			public String formatted_address		= "";
			public String prev_address			= "";
			public String title					= "";
			public Double	lat						= 0.0;
			public Double	lng						= 0.0;
			public int distance					= 0;
		}
	}
