/*
 * Fetches one or more URLs on a background thread and hands the body of the last one to a Handler,
 * in a message whose what is the Procedure ordinal. Each response is read fully as UTF-8 text. Any
 * exception restarts the whole batch from the first URL after a pause. When the retry limit runs
 * out, the empty string is returned.
 */
package com.calsavan.service;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calsavan.http.Procedure;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GoogleTaskManager extends AsyncTask<java.net.URL, Integer, String>
{	
	private static final String TAG = "GoogleTaskManager";
	private static final String CHARSET_NAME = "UTF-8";
	/**
	 * The connect timeout is 10,000 ms and the read timeout is 5,000 ms.
	 */
	private static final int TIMEOUT_CONNECT = 1000 * 10;
	private static final int TIMEOUT_READ = 1000 * 5;
	private static final int RECONNECT_COUNT = 10;
	private static final int RECONNECT_SLEEP = 2000;
	Procedure mEvent;
	Handler mHandler;
	Handler mProgress;
	
	public GoogleTaskManager(Procedure event,Handler handler) 
	{
		mEvent = event;
		mHandler = handler;
	}
	
	public GoogleTaskManager(Procedure event,Handler handler,Handler progress) 
	{
		mEvent = event;
		mHandler = handler;
		mProgress = progress;
	}
	
	protected String doInBackground(URL... param) 
	{
		URL url = null;
		HttpURLConnection con = null;
		String response = "";
		int count = 0;
		
		while(true)
		{
			try 
			{
				log("Event => " + mEvent.name());
				
				int count_ = 0;
				for(URL request : param) 
				{
					url = request;
					con = (HttpURLConnection) url.openConnection();
					con.setDoOutput(false);
					con.setConnectTimeout(TIMEOUT_CONNECT);
					con.setReadTimeout(TIMEOUT_READ);
					con.connect();
					
					InputStream in =con.getInputStream();
					InputStreamReader reader = new InputStreamReader(in, CHARSET_NAME);
					BufferedReader buffer = new BufferedReader(reader);
					
					StringBuilder sb = new StringBuilder();
					int ch;
					while ((ch = buffer.read()) > -1)
					{
						sb.append((char) ch);
					}
					
					// Each URL overwrites response, so only the last body is returned.
					response = sb.toString();
					buffer.close();
					con.disconnect();
					
					onProgressUpdate(++count_, param.length);
				}
				
				return response;
			}
			catch (Exception e) 
			{
				log("Event => " + mEvent.name() + ", URL => " + url, e);
				// The failed request's connection is let go before the retry.
				if(con != null) con.disconnect();
			}
			
			try 
			{
				Thread.sleep(RECONNECT_SLEEP);
			} 
			catch (InterruptedException e) {}
			
			// count is compared before it is incremented. After the 11th failure it is 10 and the
			// loop stops, so at most 11 attempts run, with 2,000 ms of sleep after each one.
			if(count++ >= RECONNECT_COUNT) 
			{				
				break;
			}
				
		}
		
		return "";
	}
	
	protected void onPostExecute(String result) 
	{
		// A failed run still posts a message, because its result is the empty string rather than
		// null; handlers must cope with an empty body.
		if(result == null || mHandler == null) 
		{
			return;
		}
		
		log("Post Execute Message.");
		Message msg = mHandler.obtainMessage(mEvent.ordinal());
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
	
	private void log(String msg) 
	{
		Log.i(TAG, msg);
	}
	
	private void log(String msg, Throwable t) 
	{
		Log.e(TAG, msg, t);
	}
}
