// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory()
	{
	}

	public static BitmapDescriptor fromResource(int resourceId)
	{
		return new BitmapDescriptor(resourceId);
	}
}
