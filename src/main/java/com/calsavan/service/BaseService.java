/*
 * Runs as the app's background service. On creation it registers itself with the shared AppManager
 * and starts location tracking through a LocationService; on destruction it removes that
 * tracking's listeners. It cannot be bound, since onBind returns null.
 */
package com.calsavan.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.calsavan.manager.AppManager;

public class BaseService extends Service
{
	Context mContext;
	LocationService m_location_service;

	/**
	 * Finishes as soon as it is created, so it never stays on screen.
	 */
	public static class QController extends Activity
	{
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			finish();
		}
	}
	
	AppManager m_app_mgr;
	
	public void onCreate()
	{
		mContext = this;
		
		m_app_mgr = AppManager.getInstance();
		m_app_mgr.setService(this);
		
		m_location_service = new LocationService(this);
		// onInit must follow construction, because it registers the location listeners that
		// onStopLocationService later removes.
		m_location_service.onInit();
		
		super.onCreate();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	    
		if( m_location_service != null)
	    {
	    	onStopLocationService();
	    }
	}
	
	public void onStopLocationService()
	{
		m_location_service.onStop();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
