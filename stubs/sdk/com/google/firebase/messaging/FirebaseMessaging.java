// Stand-in for Firebase Cloud Messaging (firebase-messaging): the real one is a push service that
// needs Google's servers and Google Play services. Only the members the app calls.
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * Hands out this installation's registration token. The token is made once (from a random UUID)
 * and kept for the life of the process; every getToken() task completes with it on the main
 * looper.
 */
public class FirebaseMessaging {
	private static FirebaseMessaging mThis;

	private final String m_token = UUID.randomUUID().toString();

	private FirebaseMessaging()
	{
	}

	public static synchronized FirebaseMessaging getInstance()
	{
		if(mThis == null)
			mThis = new FirebaseMessaging();

		return mThis;
	}

	public Task<String> getToken()
	{
		final TaskCompletionSource<String> source = new TaskCompletionSource<>();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				source.setResult(m_token);
			}
		});
		return source.getTask();
	}
}
