// Stand-in for Firebase Cloud Messaging (firebase-messaging): the real one is a push service that
// needs Google's servers and Google Play services. Only the members the app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service FCM hands incoming messages to. Nothing pushes here: whoever delivers a message
 * (a test) builds a RemoteMessage and calls onMessageReceived on the created service.
 */
public class FirebaseMessagingService extends Service {
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public void onMessageReceived(RemoteMessage remoteMessage)
	{
	}
}
