package com.calsavan.http;

import android.os.Handler;

/**
 * Plain GET for the outside search APIs: no retry, a failure gives an empty string at once.
 */
public class TaskManagerDaum extends TaskManager {

	public TaskManagerDaum(Procedure procedure, Handler handler) {
		super(procedure, true, handler, false);
	}
}
