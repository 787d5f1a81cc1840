// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps.model;

/**
 * A point in degrees. As in the real class, latitude is clamped to [-90, 90] and longitude is
 * wrapped into [-180, 180).
 */
public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude)
	{
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
		if(-180.0 <= longitude && longitude < 180.0)
			this.longitude = longitude;
		else
			this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
	}

	@Override
	public String toString()
	{
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
