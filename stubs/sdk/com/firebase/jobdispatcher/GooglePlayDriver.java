// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher): the package registry
// here does not serve it. Only the members the app calls.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/**
 * The real driver hands jobs to Google Play services' scheduler; with no such scheduler here,
 * a job runs at once: its JobService is started through the context with ACTION_EXECUTE and the
 * job's tag.
 */
public final class GooglePlayDriver implements Driver {
	private final Context m_context;

	public GooglePlayDriver(Context context)
	{
		m_context = context;
	}

	@Override
	public int schedule(Job job)
	{
		Intent intent = new Intent(m_context, job.getService());
		intent.setAction(JobService.ACTION_EXECUTE);
		intent.putExtra(JobService.EXTRA_TAG, job.getTag());
		if(m_context.startService(intent) == null)
			return FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE;
		return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
	}
}
