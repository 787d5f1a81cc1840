// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher): the package registry
// here does not serve it. Only the members the app calls.
package com.firebase.jobdispatcher;

/**
 * Hands jobs to the scheduling engine.
 */
public interface Driver {
	/** Returns one of the FirebaseJobDispatcher.SCHEDULE_RESULT_* codes. */
	int schedule(Job job);
}
