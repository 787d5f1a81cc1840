/*
 * Binds marker comments to recycled list rows, showing the comment body, a preformatted date and a
 * masked customer label built from the phone number.
 */
package com.calsavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsavan.obj.ObjMarkerCommentListGet;
import com.calsavan.temp.R;

public class AdapterMarkerComment extends MyArrayAdapter<ObjMarkerCommentListGet.Item>
{	
	Context m_context;
	LayoutInflater m_inflater = null;
		
	public AdapterMarkerComment(Context ctx){
		super(ctx);
		m_context = ctx;
		m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private class ViewItem
	{	
		TextView tv_user;
		TextView tv_date;
		TextView tv_comment;		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewItem vItem;
		
		// Widget lookups are cached in the tag on first inflation so recycled rows reuse them.
		if (convertView == null) {
			
			convertView = m_inflater.inflate(R.layout.list_item_comment, parent, false);
			
			vItem = new ViewItem();
			vItem.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment_body);
			vItem.tv_date = (TextView) convertView.findViewById(R.id.tv_comment_date);
			vItem.tv_user = (TextView) convertView.findViewById(R.id.tv_comment_user);
			convertView.setTag(vItem);			
            
		} else {
            
			vItem = (ViewItem) convertView.getTag();
		}
				
		ObjMarkerCommentListGet.Item item = getItem(position);	
		
		vItem.tv_comment.setText(item.Comment);
		vItem.tv_date.setText(item.FormatDate);

		// Only the last four digits of the phone number are shown
		String CHp  = "";
		// A number of four characters or fewer leaves the suffix empty rather than showing it
		// whole; e.g. "1234567" gives "4567".
		if(item.CHp.length() > 4)
			CHp = item.CHp.substring( item.CHp.length()-4, item.CHp.length() );
		
		vItem.tv_user.setText(String.format("고객 XXXX-%s님", CHp));		
		
		return convertView;
	}
}
