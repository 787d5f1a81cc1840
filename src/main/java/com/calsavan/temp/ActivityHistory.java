/*
 * Shows the customer's completed orders. onCreate sends ie_GetNowOrderStateDone3 for the logged-in
 * customer and shows progress. When the reply event arrives, onDrawList copies the items the data
 * manager parsed into the adapter and hides the progress. A cash receipt reply is shown as an
 * alert, and a network exception shows a toast.
 */
package com.calsavan.temp;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavan.adapter.AdapterHistory;
import com.calsavan.http.Procedure;
import com.calsavan.obj.objOrderStateDone;

public class ActivityHistory extends BaseActivity
	implements View.OnClickListener
{
	private ListView m_lv_history = null;
	private AdapterHistory m_ListAdapter = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_history);
		
		setBaseCommonControl("콜내역");
		onInit();

		// The list is requested once per creation and not in onResume, so returning to this screen
		// shows the list from the earlier request.
		sendOrderList();
	}
	
	private void onInit()
	{
		TextView tv_history_empty = (TextView)findViewById(R.id.tv_history_empty);
		
		m_lv_history = (ListView)findViewById(R.id.lv_history_list);
		m_ListAdapter = new AdapterHistory(this, m_app_mgr);

		m_lv_history.setAdapter(m_ListAdapter);
		// The empty view stands in for the list while the adapter has no items, including before
		// the first reply arrives.
		m_lv_history.setEmptyView(tv_history_empty);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	// 완료된 주문 리스트 요청
	public void sendOrderList()
	{
		showProgress();
		
		m_app_mgr.m_http_mgr
			.send(Procedure.ie_GetNowOrderStateDone3, true
					, "appcode=YOUR_APP_CODE"
					, "customerid=" + m_data_mgr.m_obj_login.CustomerID
					);
	}

	@Override
	public void onReceiveEvent(Message msg, Procedure proc)
	{
		switch(proc)
		{
		case ie_GetNowOrderStateDone3:
			onDrawList();
			break;
		case ie_GetCashReceipt:
			{
				onShowReceiptResult(msg);
			}
			break;
		case EXCEPTION:
			Toast.makeText(this, R.string.alert_network_msg, Toast.LENGTH_SHORT).show();
			// Hides the indicator that sendOrderList showed, so a failed request does not leave it
			// on screen.
			hideProgress();
			break;
		default:
			super.onReceiveEvent(msg, proc);
			break;
		}
	}
	
	public void onShowReceiptResult(Message msg)
	{
		hideProgress();
		// The reply's msg.obj is shown through toString, so it must be non-null here.
		m_app_mgr.onOpenAlert(this, msg.obj.toString());
	}
	
	private void onDrawList()
	{
		// Clearing first means each reply replaces the list rather than adding to it.
		m_ListAdapter.clear();
		
		for(objOrderStateDone.Item item : m_data_mgr.m_obj_order_state_done.getList())
		{
			m_ListAdapter.add(item);
		}
		m_ListAdapter.notifyDataSetChanged();
		
		hideProgress();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		
		default:
			super.onClick(v);
			break;
		}
	}
	
	

	@Override
	public void onBackPressed()
	{
		AlertAppExit(this);
	}
}
