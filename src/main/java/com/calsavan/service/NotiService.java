/*
 * Runs as a foreground service that posts the notification built by NotiControl, with id 1, when
 * it is created. Start commands use the default Service behaviour, and binding is refused because
 * onBind returns null.
 */
package com.calsavan.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calsavan.Noti.NotiControl;

public class NotiService extends Service
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		Log.d("NotiService","onCreate");
		
		NotiControl m_nc = new NotiControl(this);
		Notification m_noti = m_nc.getNoti();
		startForeground(1,m_noti);
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		Log.d("NotiService","onStart");
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.d("NotiService","onStartCommand");
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
}
