/*
 * Binds check-point marker items to list rows. Each row shows the date, the title as the address,
 * a memo line, and an icon chosen by marker type. The memo line holds the last four characters of
 * chp and how many hours ago the item was registered. Rows are reused through a ViewItem holder
 * kept in the view tag. Tapping a row passes the item and its displayed memo back to the host
 * screen. The host must be an ActivityMapCheckPointAdd, because the constructor casts to it and
 * throws ClassCastException for any other Context.
 */
package com.calsavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavan.obj.ObjMarkerListGet;
import com.calsavan.temp.ActivityMapCheckPointAdd;
import com.calsavan.temp.R;

public class AdapterCheckPoint extends MyArrayAdapter<ObjMarkerListGet.Item> {
    ActivityMapCheckPointAdd m_context;
    LayoutInflater m_inflater;

    public AdapterCheckPoint(Context context) {
        super(context);
        this.m_context = (ActivityMapCheckPointAdd) context;
        this.m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem viewHolder = null;
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.list_item_check_point, parent, false);
            viewHolder = new ViewItem();
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_check_point_date);
            viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_check_point_type);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_check_point_address);
            viewHolder.tv_memo = (TextView) convertView.findViewById(R.id.tv_check_point_memo);

            convertView.setTag(viewHolder);

        } else {
            // A reused row already carries its holder from the first inflation, so findViewById is
            // skipped.
            viewHolder = (ViewItem) convertView.getTag();
        }

        final ObjMarkerListGet.Item markerItem = getItem(position);

        viewHolder.tv_address.setText(markerItem.title);
        viewHolder.tv_date.setText(markerItem.FormatDate);

        // This keeps the last four characters only when chp is longer than four. For example,
        // "abcdef" gives "cdef". A chp of four characters or fewer leaves the suffix empty.
        String s_chp="";
        if(markerItem.chp.length()>4) {
            s_chp = markerItem.chp.substring(markerItem.chp.length()-4, markerItem.chp.length());
        }

        // An hour_diff of 0 shows "registered just now". Otherwise the count is shown. For
        // example, 3 with suffix "cdef" gives "[고객 XXXX-cdef님]3시간전 등록", meaning "registered 3
        // hours ago".
        if(markerItem.hour_diff==0){
            viewHolder.tv_memo.setText(String.format("[고객 XXXX-%s님]방금 등록", s_chp));
        }else{
            viewHolder.tv_memo.setText(String.format("[고객 XXXX-%s님]%d시간전 등록", s_chp, markerItem.hour_diff));
        }


        // Only types 0 to 3 set an icon. Any other value leaves the image a reused row already
        // had.
        switch (markerItem.marker_type) {
            case 0:
                viewHolder.iv_type.setImageResource(R.drawable.ic_report_htype_01);
                break;
            case 1:
                viewHolder.iv_type.setImageResource(R.drawable.ic_report_htype_02);
                break;
            case 2:
                viewHolder.iv_type.setImageResource(R.drawable.ic_report_htype_03);
                break;
            case 3:
                viewHolder.iv_type.setImageResource(R.drawable.ic_report_htype_04);
                break;
        }

        // The anonymous listener needs a final reference. The listener is set again on every bind,
        // so a reused row reports its current item and not an older one.
        final ViewItem finalViewHolder = viewHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_context.onReportItemClick(markerItem, finalViewHolder.tv_memo.getText().toString());
            }
        });

        return convertView;
    }

    private class ViewItem {
        TextView tv_date = null;
        TextView tv_address = null;
        TextView tv_memo = null;
        ImageView iv_type = null;
    }
}
