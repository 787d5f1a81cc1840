// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker makes a marker from.
 */
public final class MarkerOptions {
	LatLng m_position = null;
	String m_title = null;
	BitmapDescriptor m_icon = null;

	public MarkerOptions position(LatLng latlng)
	{
		if(latlng == null)
			throw new IllegalArgumentException("latlng cannot be null - a position is required.");
		m_position = latlng;
		return this;
	}

	public MarkerOptions title(String title)
	{
		m_title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon)
	{
		m_icon = icon;
		return this;
	}
}
