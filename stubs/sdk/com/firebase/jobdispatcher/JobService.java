// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher): the package registry
// here does not serve it. Only the members the app calls.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that runs the job named in each ACTION_EXECUTE intent: onStartJob gets the
 * job's parameters; when it returns false the job is done and the service stops itself for that
 * start.
 */
public abstract class JobService extends Service {
	public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
	static final String EXTRA_TAG = "tag";

	public abstract boolean onStartJob(JobParameters job);

	public abstract boolean onStopJob(JobParameters job);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent == null || !ACTION_EXECUTE.equals(intent.getAction()))
		{
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		final String tag = intent.getStringExtra(EXTRA_TAG);
		boolean more_work = onStartJob(new JobParameters() {
			@Override
			public String getTag()
			{
				return tag;
			}
		});
		if(!more_work)
			stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
