/*
 * Starts the activity whose Class arrives in a broadcast, using the launch flags carried in the
 * same intent, by wrapping it in a PendingIntent and sending it.
 */
package com.calsavan.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityChangeReceiver extends BroadcastReceiver
{

	public static final String KEY_CLASS = "ActivityClass";
	public static final String KEY_FLAG = "ActivityFlag";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		// The extras must hold a Class under KEY_CLASS; if the flags are missing they default to
		// 0.
		Class<?> activityClass = (Class<?>) extras.getSerializable(KEY_CLASS);

		startActivity(context, activityClass, intent.getIntExtra(KEY_FLAG, 0));
	}

	private void startActivity(Context context, Class<?> ClassName, int flag)
	{
		Intent NewActivity = new Intent(context, ClassName);
		NewActivity.setFlags(flag);

		PendingIntent pintent = PendingIntent.getActivity(context, 0, NewActivity, 0);
		try
		{
			pintent.send();
		} catch (PendingIntent.CanceledException e)
		{
			// When the PendingIntent has been cancelled, its stack trace is printed and the
			// activity is not started.
			e.printStackTrace();
		}
	
	}
}
