// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher): the package registry
// here does not serve it. Only the members the app calls.
package com.firebase.jobdispatcher;

/**
 * What a JobService is told about the job it runs.
 */
public interface JobParameters {
	String getTag();
}
