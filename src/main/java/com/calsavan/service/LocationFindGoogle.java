/*
 * Turns coordinates into an address and an address into coordinates, and reports each answer to a
 * caller's Handler. find and findPos build Google geocoding URLs, fetch them with
 * GoogleTaskManager and parse the JSON in mResultHandler and mPosHandler. addrfind instead asks
 * the platform Geocoder on an AsyncTask. All three store the caller's Handler in the shared
 * mSendHandler, so a later call redirects the reply of one still running. Replies carry what 0 for
 * a reverse lookup, 1 for a forward lookup and -1 when the URL cannot be built; the Geocoder reply
 * also has what 0 from obtainMessage, with only obj set.
 */
package com.calsavan.service;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calsavan.common.Util;
import com.calsavan.http.Procedure;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFindGoogle
{
	private static final String TAG = "LocationFindGoogle";
	Handler mSendHandler;
	/**
	 * These hold the coordinates after Util's conversion and are sent back as arg1 and arg2 of the
	 * reverse-lookup reply.
	 */
	int mlat,mlon;
	String mAddr;
	Geocoder m_geo;
	double m_addr_lat,m_addr_lon;
	
	public void find(Handler handler, double l_lat, double l_lon)
	{
		mlat = Util.getLatitude(l_lat);
		mlon = Util.getLongitude(l_lon);
		
		mSendHandler = handler;
		getLocation(String.valueOf(l_lat), String.valueOf(l_lon));
	}
	
	/**
	 * Guards addrfind so that only one Geocoder task runs at a time; onPostExecute clears it.
	 */
	boolean m_is_find = false;
	public void addrfind(Handler handler, Geocoder geo, double addr_lat, double addr_lon)
	{
		mSendHandler = handler;
		m_geo = geo;
		m_addr_lat = addr_lat;
		m_addr_lon = addr_lon;
		// While a task is running, a call only replaces the handler and coordinates. No second
		// task starts, and the reply goes to the latest handler.
		if (m_is_find == false)
		{
			m_is_find = true;
			new FindAddressGeoCoding().execute();
		}

	}
	
	private void getLocation(String l_lat, String l_lon)
	{
		try 
		{
			String address = null;
			address = urlEncode("http://maps.googleapis.com/maps/api/geocode/json?latlng=" + l_lat + "," + l_lon + "&sensor=false");
			URL url = new URL(address);
			new GoogleTaskManager(Procedure.PROC_LOCATION_ADDRESS,mResultHandler).execute(url);
		} 
		catch (MalformedURLException e) 
		{
			mSendHandler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}
	
	/**
	 * Encodes everything after the '=' only when the string holds exactly one; for example, 'q=a
	 * b' becomes 'q=a+b'. With zero or several '=' the input comes back unchanged.
	 */
	private String urlEncode(String url) 
	{
		String result = url;
		String[] splited = url.split("=");
		if(splited.length == 2)
		{
			try 
			{
				result = splited[0] + "=" + URLEncoder.encode(new String(splited[1].getBytes("UTF-8")));
			} 
			catch (UnsupportedEncodingException e) 
			{
				log("UrlEncode => " + url, e);
			}
		}
		return result;
	}
	
	public void findPos(Handler handler,String addr)
	{
		mSendHandler = handler;
		getPos(addr);
	}
	
	Handler mPosHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// Only the first entry of results is used, and an empty array sends no reply.
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				JSONArray resultObj = jsonObject.getJSONArray("results");
				
				if(resultObj.length() > 0)
				{
					JSONObject obj = null;
					obj = resultObj.getJSONObject(0);
					// This local shadows the field, so the field mAddr keeps the last
					// reverse-lookup address.
					String mAddr = obj.getString("formatted_address");
					mAddr = mAddr.replace("대한민국","");
					
					JSONObject geoObj = obj.getJSONObject("geometry");
					JSONObject geoLoc = geoObj.getJSONObject("location");
					
					Message message = mSendHandler.obtainMessage();
					message.what = 1;
					message.arg1 = Util.getLatitude(geoLoc.getDouble("lat"));
					message.arg2 = Util.getLongitude(geoLoc.getDouble("lng"));
					message.obj = mAddr;
					mSendHandler.sendMessage(message);
				}
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	};
	
	Handler mResultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			JSONObject jsonObject;
			try
			{
				// An empty results array sends nothing, so the caller gets no reply for that
				// lookup; a JSON error is only printed.
				jsonObject = new JSONObject((String) msg.obj);
				JSONArray resultObj = jsonObject.getJSONArray("results");
				
				if(resultObj.length() > 0)
				{
					JSONObject obj = resultObj.getJSONObject(0);
					mAddr = obj.getString("formatted_address");
					mAddr = mAddr.replace("대한민국","");
					
					Message message = mSendHandler.obtainMessage();
					message.what = 0;
					message.arg1 = mlat;
					message.arg2 = mlon;
					message.obj = mAddr;
					mSendHandler.sendMessage(message);
					
					log("Address : "+mAddr+"  lat :"+mlat+"  lon :"+mlon);
				}
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	};
	
	private void getPos(String location)
	{
		try 
		{
			String address = null;
			address = "http://maps.googleapis.com/maps/api/geocode/json?sensor=true&";
			// The address is encoded whole: urlEncode leaves text holding a second "=" as it is.
			address = address + "address=" + URLEncoder.encode(location);
			URL url = new URL(address);
			new GoogleTaskManager(Procedure.PROC_GEOCODE_ADDRESS,mPosHandler).execute(url);
		} 
		catch (MalformedURLException e) 
		{
			mSendHandler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
	}
	
	private class FindAddressGeoCoding extends AsyncTask<Void, Integer, String> 
	{
		protected String doInBackground(Void... params) 
		{
			String sAddr = "";
			
			try 
			{
				// Asks for at most one address. An empty list or an IOException leaves the result
				// as the empty string.
				List<Address> list = m_geo.getFromLocation(m_addr_lat, m_addr_lon, 1);
				if (list.size() > 0) 
				{
					Address addr = list.get(0);
					// Concatenating or formatting a missing part yields the text 'null', which the
					// next line strips; if only spaces remain, 'unknown' is used.
					sAddr = String.format("%s %s %s", addr.getAdminArea() + " " + addr.getLocality(), addr.getThoroughfare(), addr.getSubThoroughfare());
					sAddr = sAddr.replace("null", "");
					
					if (sAddr.replace(" ", "").equals("") == true)
					{
						sAddr = "unknown";						
					}
					
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			return sAddr;
		}
		
		protected void onPostExecute(String result)
		{		
			// The flag is cleared before replying, so the handler can start another lookup at
			// once.
			m_is_find = false;
			
			
			Message message = mSendHandler.obtainMessage();
			message.obj = result;
			mSendHandler.sendMessage(message);		
		}
	}
	
	public void log(String msg) 
	{
		Log.i(TAG,msg);
	}

	public void log(String msg, Throwable t) 
	{
		Log.e(TAG, msg, t);
	}
	
	
}
