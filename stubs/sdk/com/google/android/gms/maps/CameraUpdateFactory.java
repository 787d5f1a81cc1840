// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory()
	{
	}

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition)
	{
		if(cameraPosition == null)
			throw new NullPointerException("CameraPosition must not be null");
		return new CameraUpdate(cameraPosition, null, 0);
	}

	/** padding is in pixels, kept free on each side of the map view. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding)
	{
		if(bounds == null)
			throw new NullPointerException("LatLngBounds must not be null");
		return new CameraUpdate(null, bounds, padding);
	}
}
