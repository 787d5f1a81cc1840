/*
 * Lists notices and events for the logged-in customer. Each resume clears the app manager's
 * notice-show flag and requests the notice list; when the ie_GetNotice reply arrives, the adapter
 * is refilled from the list held in m_data_mgr. When an ie_CheckNotice reply arrives and no cached
 * notice is unread, the new-notice flag is cleared, the indicator hidden and the drawer rebuilt.
 */
package com.calsavan.temp;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calsavan.adapter.AdapterNoticeEvent;
import com.calsavan.http.Procedure;
import com.calsavan.obj.objNoticeEvent;

public class ActivityNoticeEvent extends BaseActivity implements View.OnClickListener {
	
	private AdapterNoticeEvent NEAdapter;
	private ListView m_lv_notice_event;
	private ImageView m_iv_new_notice = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.screen_notice_event);
	    this.setBaseCommonControl(getText(R.string.label_slide_08).toString());
	    
	   initControl();
	}
	
	public void onResume() {
		// Cleared before the base class resumes.
		m_app_mgr.m_is_notice_show = false;
		super.onResume();
	   
		m_app_mgr.m_http_mgr.send(Procedure.ie_GetNotice, true, "_AppCode=YOUR_APP_CODE", "_CustomerID="+m_data_mgr.m_obj_login.CustomerID	);
		
	}
	
	private void initControl() {
		NEAdapter = new AdapterNoticeEvent(this, m_app_mgr);
		m_lv_notice_event = (ListView) findViewById(R.id.lv_notice_event);
		m_iv_new_notice = (ImageView) findViewById(R.id.iv_new_notice);
		
		m_lv_notice_event.setAdapter(NEAdapter);
	}
		
	@Override
	public void onBackPressed() {
		// Back press goes to AlertAppExit and does not call the default handler.
		AlertAppExit(this);
	}
	
	public void onReceiveEvent(Message msg, Procedure pd) {
		switch(pd) {
		case ie_GetNotice : 
			onRecvGetNotice();
			break;

		case ie_CheckNotice:
			onRecvCheckNotice();
			break;
		default :
			super.onReceiveEvent(msg, pd);
			break;
	}
	}
	
	private void onRecvGetNotice() {

		NEAdapter.clear();
		for(objNoticeEvent.Item item : m_data_mgr.m_obj_notice.getList()){
			NEAdapter.add(item);
		}
		NEAdapter.notifyDataSetChanged();
	}
	
	private void onRecvCheckNotice() {
		
		// Returns at the first unread item; only when none is unread, including an empty list,
		// does it clear the flag and refresh the drawer.
		for(int i = 0 ; i< m_data_mgr.m_obj_notice.getList().size() ; i++){		     
		     objNoticeEvent.Item item = m_data_mgr.m_obj_notice.getList().get(i);
		     if(item.IsRead == false)
		    	return;
		    }
		
		  m_app_mgr.m_is_notice_new_show = false;
		  onSetNoticeHide();
		  initDrawer();
	}
	
	
}
