/*
 * Parses location JSON into separate Item lists and two name strings. setData keeps every result
 * whose address is not blank once the country name is removed. setData2 keeps only the first
 * result located in Daegu. setDataDaum copies flat entries without a distance. setData_daum reads
 * the nested address of the first element and stores both the full name and a short name with the
 * city, the district and all spaces removed. Each setter touches only its own list or strings, and
 * the getters return the live fields.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class objGetGoogleMapAddress
{
	String short_name = "";
	String ReplaceName = "";
	String FullName = "";

	private Vector<Item> mList = new Vector<>();
	private Vector<Item> mList_google = new Vector<>();
	private Vector<Item> mList_daum = new Vector<>();


	public void setData(JSONArray jArr) throws JSONException {
		mList.clear();

		for (int i = 0; i < jArr.length(); i++) {
			JSONObject jobj = jArr.getJSONObject(i);
			JSONArray jaddress_components = new JSONArray(jobj.getString("address_components"));

			Item item = new Item();
			JsonManager.copy(jobj, item);

			JSONObject jGM = (JSONObject) jobj.get("geometry");
			JSONObject jGM1 = (JSONObject) jGM.get("location");

			Item item1 = new Item();
			JsonManager.copy(jGM1, item1);
			// The country name is stripped from the copied address: "대한민국 대구 중구" becomes " 대구 중구".
			item1.formatted_address = item.formatted_address.replace("대한민국", "");

			if (!item1.formatted_address.replaceAll("\\p{Space}", "").equals("")) {
				mList.add(item1);
			}
		}
	}

	public void setData2(JSONArray jArr) throws JSONException {
		mList_google.clear();
        for (int i = 0; i < jArr.length(); i++ ) {
            JSONObject jobj     = jArr.getJSONObject(i);
            JSONArray jaddress_components           = new JSONArray(jobj.getString("address_components"));
            Item item = new Item();
            JSONObject jsonObj                  = jaddress_components.getJSONObject(0);
            item.title  = jsonObj.getString("long_name");
            item.formatted_address              = jobj.getString("formatted_address");
            // The country name is stripped before the Daegu check, so the stored address never
            // contains it.
            item.formatted_address              = item.formatted_address.replace("대한민국", "");

			// only the first result inside Daegu is kept
			if(!item.formatted_address.contains("대구"))continue;
            JSONObject jsonObj2 = jobj.getJSONObject("geometry");
            JSONObject jsonObjL = jsonObj2.getJSONObject("location");

            item.lat                            = Double.parseDouble(jsonObjL.getString("lat"));
            item.lng                            = Double.parseDouble(jsonObjL.getString("lng"));

            mList_google.add(item);
			// The loop stops at the first match, so mList_google holds at most one item. It is
			// left empty when no result contains "대구".
			break;
        }
    }

    public void setData_daum( JSONArray jArr ) throws JSONException
    {
        // Only element 0 is read, and an empty array throws JSONException. The "address" value is
        // taken as a string and parsed again as JSON on the next line.
        JSONObject jobj = jArr.getJSONObject(0);
        String strObj = jobj.getString("address");

        JSONObject jobjData = new JSONObject( strObj );
        String Title = jobjData.getString("address_name");                                              // 대구 중구 동성로2가
        String City = jobjData.getString("region_1depth_name");                                         // 대구
        String Gu = jobjData.getString("region_2depth_name");

        // Each double space becomes one space. A run of three spaces becomes two, because matches
        // do not overlap.
        Title = Title.replace("  "," ");
        // The full name is stored after the spaces are collapsed but before the city and district
        // are removed.
        setFullName(Title);
        // The trace for "대구 중구 동성로2가", with City "대구" and Gu "중구", runs to " 중구 동성로2가", then "
        // 동성로2가", then "동성로2가" once spaces are removed. replace removes every occurrence, so the
        // city or district text inside the dong name would also disappear.
        Title = Title.replace(City,"");
        Title = Title.replace(Gu,"");
        Title = Title.replace(" ","");
		setReplaceName(Title);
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
            // The values are parsed from strings, so a missing or non-numeric longitude or
            // latitude throws and ends the loop.
            item.lng = Double.parseDouble(jobjData.getString("longitude"));
            item.lat = Double.parseDouble(jobjData.getString("latitude"));

            mList_daum.add(item);
        }
    }

	public void setReplaceName( String name )   {ReplaceName = name; }
	public void setFullName( String name )      {FullName = name; }

	public String GetFullname()     {return FullName;}
	public String GetReplacename()  {return ReplaceName;}

	public Vector<Item> getList()           { return mList; }
	public Vector<Item> getmList_google()   { return mList_google;  }
	public Vector<Item> getmList_daum()     { return mList_daum;    }

	public void clearList() { mList.clear(); }

	public static class Item {
		public String formatted_address = "";
		public String prev_address = "";
		public String title = "";
		public Double lat = 0.0;
		public Double lng = 0.0;
	}
}
