/*
 * Builds a list of order records from a JSON array, copying each object into an Item through
 * JsonManager.copy. setData clears the list first, so each call replaces the earlier contents, and
 * getList returns the live Vector. Item has the same fields as objOrderNowState plus a payment
 * type, a cost and a credit amount.
 */
package com.calsavan.obj;

import com.calsavan.http.JsonManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class objOrderStateDone {
    private Vector<Item>			mList			= new Vector<Item>();

    public objOrderStateDone()
    {

    }

    public void setData(JSONArray jArr) throws JSONException
    {
        mList.clear();

        for ( int i = 0; i < jArr.length(); i++ )
        {
            JSONObject jObj		= jArr.getJSONObject( i );
            Item item			= new Item();
            // One Item is added for each array element in order, so the list indices match the
            // array indices.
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
        public int State = 0;
        public int OrderID = 0;
        public int OrderNum = 0;
        public String SMemo = "";
        public String DMemo = "";
        public String CallTime = "";
        public String Remark = "";
        public String RNum = "";
        public String RName = "";
        public String RHPNum = "";
        public int PayType = 0; // 결재 유형
        public int Cost = 0; // 거리별 요금수당
        public int Credit = 0; // 미수금액
    }
}
