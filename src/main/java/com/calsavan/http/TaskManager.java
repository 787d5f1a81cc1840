package com.calsavan.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs each URL and hands the last response text to the Handler under proc's ordinal, as
 * CardTaskManager does for its POSTs. A failed request gives an empty string.
 */
public class TaskManager extends AsyncTask<URL, Integer, String> {
	private static final String CHARSET_NAME = "UTF-8";

	private static final int RECONNECT_COUNT = 10;
	private static final int TIMEOUT_CONNECT = 4000;
	private static final int TIMEOUT_READ = 4000;
	private static final int RECONNECT_SLEEP = 2000;

	private boolean repeat;
	private Handler post;
	private Procedure proc;

	/**
	 * A failure is retried (up to RECONNECT_COUNT times, RECONNECT_SLEEP apart) only when retry
	 * is set and err_proc is not; err_proc gives up at once.
	 */
	public TaskManager(Procedure procedure, boolean err_proc, Handler handler, boolean retry) {
		proc = procedure;
		post = handler;
		repeat = retry && !err_proc;
	}

	protected String doInBackground(URL... urls) {
		String body = "";

		int count = 0;
		HttpURLConnection urlConn = null;
		for(; ; ) {
			try {
				for(URL url : urls) {
					// A URL that could not be built counts as a failed request.
					if(url == null) throw new Exception("no url");

					urlConn = (HttpURLConnection) url.openConnection();
					urlConn.setConnectTimeout(TIMEOUT_CONNECT);
					urlConn.setReadTimeout(TIMEOUT_READ);
					urlConn.setDefaultUseCaches(false);
					urlConn.setDoInput(true);
					urlConn.setRequestMethod("GET");

					BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), CHARSET_NAME));
					StringBuilder buffer = new StringBuilder();
					String line;
					while((line = in.readLine()) != null) {
						buffer.append(line + "\n");
					}
					in.close();
					urlConn.disconnect();
					body = buffer.toString();
				}
				break;
			} catch (Exception ex) {
				// The failed request's connection is let go before a retry or the give-up.
				if(urlConn != null) urlConn.disconnect();
				if(!repeat || count++ >= RECONNECT_COUNT) {
					return "";
				}
				try {
					Thread.sleep(RECONNECT_SLEEP);
				} catch (InterruptedException ex2) {
				}
			}
		}

		return body;
	}

	protected void onPostExecute(String body) {
		if(body != null && post != null) {
			Message msg = new Message();
			msg.what = proc.ordinal();

			msg.obj = body;
			post.sendMessage(msg);
		}
	}
}
