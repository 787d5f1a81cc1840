// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher): the package registry
// here does not serve it. Only the members the app calls.
package com.firebase.jobdispatcher;

/**
 * Builds jobs and schedules them through its driver.
 */
public final class FirebaseJobDispatcher {
	public static final int SCHEDULE_RESULT_SUCCESS = 0;
	public static final int SCHEDULE_RESULT_BAD_SERVICE = 4;

	private final Driver m_driver;

	public FirebaseJobDispatcher(Driver driver)
	{
		m_driver = driver;
	}

	public Job.Builder newJobBuilder()
	{
		return new Job.Builder();
	}

	public int schedule(Job job)
	{
		return m_driver.schedule(job);
	}
}
