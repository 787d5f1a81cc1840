/*
 * Keeps the app's current position and address up to date. onInit seeds a shared list in
 * DataManager with each provider's last known fix, then subscribes to GPS, network and passive
 * updates. Every non-null fix is appended to that list, and setBetterLocation rescans the list for
 * the best one. When that fix passes the distance check, it is stored and sent to
 * LocationFindGoogle, whose reply lands in mHandler; mHandler stores the address and notifies
 * AppManager. onStop needs the LocationManager that onInit fetches.
 */
package com.calsavan.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calsavan.http.Procedure;
import com.calsavan.manager.AppManager;
import com.calsavan.manager.DataManager;
import com.calsavan.obj.DataLocate.Type;

public class LocationService
{
	private static final String TAG = "LocationService";
	/**
	 * For each of the three providers, updates arrive at most every 5,000 ms and 100 m.
	 */
	private static final float MIN_DISTANCE = 100.0f; // in Meters
	private static final long MIN_TIME = 5000; // in Milliseconds
		
	LocationManager mLocationManager;
	/**
	 * 1200 * 100 is 120,000 ms, which is two minutes.
	 */
	private static final int TWO_MINUTES = 1200 * 100;  // in milliseconds
		
	LocationFindGoogle mLocationFindGoogle;
	DataManager mData;
	AppManager mApp;
	Context mContext;
	
	public LocationService(Context context)
	{
		mContext = context;
		mApp = AppManager.getInstance();
		mData = DataManager.getInstance();
		
		mLocationFindGoogle = new LocationFindGoogle();
	}
	
	public void onInit()
	{
		
		mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		
		if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {}
		else
		{
			mData.Locate.bNotEnableNetworkProvider = false;
		}
			
		if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {} 
		else
		{
			mData.Locate.bNotEnableNetworkProvider = false;
		}
		
		// getLastKnownLocation may return null for a provider with no fix. Those entries stay in
		// the list, and setBetterLocation skips them.
		mData.Locate.ListLoction.add(getLastLocation(LocationManager.NETWORK_PROVIDER));
		mData.Locate.ListLoction.add(getLastLocation(LocationManager.GPS_PROVIDER));
		mData.Locate.ListLoction.add(getLastLocation(LocationManager.PASSIVE_PROVIDER));
		// The seed pass is tagged Network, whichever provider supplied the winning fix.
		setBetterLocation(Type.Network);
		
		setFirstLocation(LocationManager.GPS_PROVIDER,mGPSListener);
		setFirstLocation(LocationManager.NETWORK_PROVIDER,mNetworkListener);
		setFirstLocation(LocationManager.PASSIVE_PROVIDER,mPassiveListener);
	}
	
	/** Removes the listeners onInit registered. */
	public void onStop()
	{
		mLocationManager.removeUpdates(mGPSListener);
		mLocationManager.removeUpdates(mNetworkListener);
		mLocationManager.removeUpdates(mPassiveListener);
	}
	
	private Location getLastLocation(String provider) 
	{
		Location result = mLocationManager.getLastKnownLocation(provider);
		return result;
	}
		
	private void setFirstLocation(String provider,LocationListener listener)
	{
		mLocationManager.requestLocationUpdates(	provider,
													MIN_TIME,
													MIN_DISTANCE,
													listener );
	}
		
	private void setBetterLocation(Type type)
	{
		Location betterLocation = null;
		
		// Scans every fix collected so far, not just the newest. The first non-null fix wins by
		// default, because isBetterLocation accepts anything against a null best.
		for (Location newLocation : mData.Locate.ListLoction)
		{
			if(newLocation == null)	continue;
			
			if (isBetterLocation(newLocation, betterLocation)) 
			{
				betterLocation = newLocation;
			}		
		}
			
		if(betterLocation == null) 
		{
			log("setBetterLocation => BetterLocation is Null");
			return;
		}
		
		// The fix is stored and its address looked up only when no location is held yet or
		// DataManager's distance check passes; otherwise the new best is just logged.
		if(mData.Locate.getLocation().getLocation() == null || mData.Locate.IsUpdateDistance(betterLocation))
		{
			mData.Locate.setLocate(betterLocation,type,(int) betterLocation.getAccuracy());
			mLocationFindGoogle.find(mHandler,betterLocation.getLatitude(), betterLocation.getLongitude());
			log("setBetterLocation => Find Address");
		}
		
		
		else
		{
			log("setBetterLocation => Diff Better Location");
		}
	}
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg == null)
			{
				log("handleMessage ==> Message is Null");
				return;
			}
			String result = (String) msg.obj;
			// An empty address is dropped, and no event is sent.
			if(result.length() == 0) return;
				
			mData.Locate.setAddress(result);
			sendEventMessage(Procedure.PROC_LOCATION_ADDRESS);
		}
	};
	
	private void sendEventMessage(Procedure event)
	{
		Message msg = Message.obtain();
		msg.what = event.ordinal();
		// AppManager receives only the event ordinal; the address itself is read from DataManager.
		mApp.onReceive(msg);
	}

	private LocationListener mGPSListener = new LocationListener()
	{
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		
		@Override
		public void onProviderEnabled(String provider) {}
		
		@Override
		public void onProviderDisabled(String provider) {}
		
		@Override
		public void onLocationChanged(Location location)
		{
			setLocationChanged(location, Type.Gps);
		}
	};
	
	private LocationListener mNetworkListener = new LocationListener()
	{
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		
		@Override
		public void onProviderEnabled(String provider) {}
		
		@Override
		public void onProviderDisabled(String provider) {}
		
		@Override
		public void onLocationChanged(Location location)
		{
			setLocationChanged(location, Type.Network);
		}
	};
	
	private LocationListener mPassiveListener = new LocationListener()
	{
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) 
		{
		}

		@Override
		public void onProviderDisabled(String provider) 
		{
		}
		
		@Override
		public void onLocationChanged(Location location)
		{
			setLocationChanged(location, Type.Passive);
			// The passive listener unsubscribes after its first fix, so it supplies only one
			// update.
			mLocationManager.removeUpdates(mPassiveListener);
		}
	};
	
	private void setLocationChanged(Location location,Type type)
	{
		if(location == null)
		{
			log("LocationChanged => location is Null!");
			return;			
		}
		// Any exception while handling a fix is logged, so it does not propagate out of the
		// listener callback.
		try
		{
			final String provider = location.getProvider();
			
			mData.Locate.ListLoction.add(location);
			log("LocationChanged => Location Provider : "+provider);
			
			setBetterLocation(type);
		}
		catch(Exception e)
		{
			log("LocationChanged => Exception!",e);
		}
	}
	
	/**
	 * Decides by age first, then by accuracy. A fix more than two minutes newer always wins, and
	 * one more than two minutes older always loses. Otherwise a smaller accuracy radius wins, a
	 * newer fix wins if it is not less accurate, and a newer fix that is less accurate by at most
	 * 200 m also wins if it comes from the same provider. If either argument is null, the result
	 * is true.
	 */
	public boolean isBetterLocation(Location location, Location currentBestLocation) 
	{
		if (location == null || currentBestLocation == null) 
		{
	    	return true;
		}
	
		long timeDelta = location.getTime() - currentBestLocation.getTime();
	    boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
	    boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;
	    
		if(isSignificantlyNewer) 
		{
	      return true;
		} 
		else if (isSignificantlyOlder) 
		{
			return false;
		}
	    
		// The difference is truncated to whole metres. For 60 m against 50 m it is 10: a newer fix
		// from the same provider still wins, since 10 is not over 200, but one from another
		// provider loses. For 50.4 against 50.0 it is 0, which counts as neither more nor less
		// accurate.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
	    
	    boolean isFromSameProvider = isSameProvider( location.getProvider(),currentBestLocation.getProvider());
	    
	    if(isMoreAccurate)
	    {
	    	return true;
	    }
	    else if( isNewer && !isLessAccurate )
	    {
	    	return true;
	    }
	    else if(isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
	    {
	    	return true;
	    }
	    
	    return false;
	}
	
	/**
	 * Two null providers count as the same.
	 */
	private boolean isSameProvider(String provider1, String provider2) 
	{
		if (provider1 == null) 
		{
			return provider2 == null;
		}
		
		return provider1.equals(provider2);
	}
	
	private void log(String msg) 
	{
		Log.i(TAG,msg);
	}

	private void log(String msg, Throwable t) 
	{
		Log.e(TAG, msg, t);
	}
}
