/*
 * Shows a web page in a WebView under a title taken from a string resource; a back press asks
 * whether to exit the app.
 */
package com.calsavan.temp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ActivityManual extends BaseActivity
    implements View.OnClickListener
{
	private WebView m_wv_notice_event = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_manual);
		
		setBaseCommonControl(getText(R.string.label_slide_05).toString());
		
		m_wv_notice_event = findViewById(R.id.wv_notice_event);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The page is reloaded on every resume with JavaScript on. The default WebViewClient keeps
		// link navigation inside this view.
		m_wv_notice_event.getSettings().setJavaScriptEnabled(true);
		// The customer id is joined with '&', so WebNoticeURL needs to already carry a query
		// string.
		m_wv_notice_event.loadUrl(m_data_mgr.m_obj_login.WebNoticeURL + "&customer=" + m_data_mgr.m_obj_login.CustomerID);
		m_wv_notice_event.setWebViewClient(new WebViewClient());
	}
	
	
	@Override
	public void onBackPressed()
	{
		AlertAppExit(this);
	}
}
