/*
 * Shows address search results as list rows. Each row has the result's formatted_address and a
 * search icon that alternates between two images down the list. Rows are reused through a ViewItem
 * holder stored in the view tag. The constructor casts the Activity to ActivityMap, so any other
 * host throws ClassCastException. It also keeps the shared AppManager.
 */
package com.calsavan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavan.manager.AppManager;
import com.calsavan.obj.objGetGoogleMapAddress;
import com.calsavan.temp.ActivityMap;
import com.calsavan.temp.R;

public class AdapterDaumSearch extends MyArrayAdapter<objGetGoogleMapAddress.Item> {
    ActivityMap m_Context;
    LayoutInflater m_inflater;
    AppManager   m_app_mgr	;

    public AdapterDaumSearch(Activity context, AppManager app_mgr)
    {
        super(context);
        this.m_Context	= (ActivityMap)context;
        this.m_app_mgr	= app_mgr;
        this.m_inflater	= (LayoutInflater)this.m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class ViewItem {
        ImageView iv_search;
        TextView tv_address;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem viewHolder = null;
        if(convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_item_map_search, parent , false);
            viewHolder = new ViewItem();
            viewHolder.iv_search    = (ImageView) convertView.findViewById(R.id.iv_map_search);
            viewHolder.tv_address = (TextView)  convertView.findViewById(R.id.tv_map_search);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewItem) convertView.getTag();

        }
        objGetGoogleMapAddress.Item item = getItem(position);
        viewHolder.tv_address.setText(item.formatted_address);

        // Even positions get the first icon and odd positions the second. For example, position 0
        // shows ic_search_01 and position 3 shows ic_search_02.
        if(position%2==0){
            viewHolder.iv_search.setImageResource(R.drawable.ic_search_01);
        }else{
            viewHolder.iv_search.setImageResource(R.drawable.ic_search_02);
        }

        return convertView;
    }
}
