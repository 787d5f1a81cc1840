/*
 * Shows notices and events as rows whose body expands and collapses when the title is tapped.
 * Unread items carry a "new" badge on the title. The first tap removes the badge, reports the read
 * to the server through AppManager's HTTP manager, and marks the matching entry in DataManager's
 * notice list as read.
 */
package com.calsavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsavan.http.Procedure;
import com.calsavan.manager.AppManager;
import com.calsavan.manager.DataManager;
import com.calsavan.obj.objNoticeEvent;
import com.calsavan.temp.ActivityNoticeEvent;
import com.calsavan.temp.R;

public class AdapterNoticeEvent extends MyArrayAdapter<objNoticeEvent.Item>
{
	private static class ViewItem
	{					
		LinearLayout m_lay_title_view;
		LinearLayout m_lay_content_view;
		
		TextView m_tv_notice_event_title;
		TextView m_tv_notice_event_date;
		TextView m_tv_notice_event_text;
		ImageView m_lv_arror;
	}
	
	public DataManager m_data_mgr = null;
	
	/**
	 * ctx must be an ActivityNoticeEvent; the constructor cast fails for any other Context.
	 */
	ActivityNoticeEvent m_context;
	AppManager m_app_mgr;
	boolean m_flag_visible = true;
	
	public AdapterNoticeEvent(Context ctx, AppManager app_mgr)	{
		super(ctx);
		m_context = (ActivityNoticeEvent)ctx;
		m_app_mgr = app_mgr;
		m_data_mgr = DataManager.getInstance();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{		
		// A new row is inflated on every call, so the badge and expanded state always start from
		// the layout's defaults.
		View itemView = getFlater().inflate(R.layout.list_item_notice_event, parent, false);		

		final ViewItem vItem = new ViewItem();
		
		vItem.m_lay_title_view  		= (LinearLayout) itemView.findViewById(R.id.lay_title_view);
		vItem.m_lay_content_view  		= (LinearLayout) itemView.findViewById(R.id.lay_content_view);
		vItem.m_tv_notice_event_title  =  (TextView) itemView.findViewById(R.id.tv_notice_event_title);
		vItem.m_tv_notice_event_date		= (TextView) itemView.findViewById(R.id.tv_notice_event_date);
		vItem.m_tv_notice_event_text		= (TextView) itemView.findViewById(R.id.tv_notice_event_text);
		vItem.m_lv_arror		= (ImageView) itemView.findViewById(R.id.lv_arror);
		
		final objNoticeEvent.Item  item = getItem(position);
		
		vItem.m_tv_notice_event_title.setText(item.Title);
		// Only unread items get the badge; read items keep the layout's default title drawables.
		if(!item.IsRead){
			vItem.m_tv_notice_event_title.setCompoundDrawablesWithIntrinsicBounds(null, null, m_context.getDrawable(R.drawable.ic_notice_new), null);
		}
		vItem.m_tv_notice_event_date.setText(item.InDate);
		vItem.m_tv_notice_event_text.setText(item.Body);
		
		vItem.m_lay_title_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{									
				// Toggles between GONE and VISIBLE; any other starting visibility, such as
				// INVISIBLE, becomes GONE.
				vItem.m_lay_content_view.setVisibility(vItem.m_lay_content_view.getVisibility()==View.GONE ? View.VISIBLE : View.GONE);
				// Reads the visibility just set, so a collapsed body shows ic_notice_more and an
				// expanded one ic_notice_morex.
				vItem.m_lv_arror.setBackgroundResource(vItem.m_lay_content_view.getVisibility()==View.GONE ? R.drawable.ic_notice_more : R.drawable.ic_notice_morex);

				// 안 읽음 체크 여부
				if(!item.IsRead){
					vItem.m_tv_notice_event_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

					//서버로 읽음 정보 전달					
					m_app_mgr.m_http_mgr.send(Procedure.ie_CheckNotice, true, 							
							"_AppCode=YOUR_APP_CODE",
							"_CustomerID="+m_data_mgr.m_obj_login.CustomerID,
							"_TID="+item.TID			
							);					
					
					// Relies on position indexing the same notice in DataManager's list as in this
					// adapter.
					m_data_mgr.m_obj_notice.getList().get(position).IsRead = true;
				}
			}
		});
		return itemView;
	}
	@Override
	public long getItemId(int position){	return position;	}
}
