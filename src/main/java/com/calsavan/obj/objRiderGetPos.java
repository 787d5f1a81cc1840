/*
 * Builds a list of position records from a JSON array, copying each object into an Item through
 * JsonManager.copy. setData clears the list first, so each call replaces the earlier contents, and
 * getList returns the live Vector.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class objRiderGetPos {
    private Vector<Item> mList = new Vector<Item>();

    public objRiderGetPos()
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

    public Vector<Item> getList(){return mList;}

    public static class Item
    {
        /**
         * x_pos and y_pos are ints, unlike the Double lat and lng used by the address classes.
         */
        public int x_pos = 0;
        public int y_pos = 0;

        public int      r_num       = 0;
        public String   r_name      = "";
        public String   r_pda       = "";
        public String   r_hp_num    = "";
        public int      is_progress = 0;
        public String   car_number  = "";
    }
}
