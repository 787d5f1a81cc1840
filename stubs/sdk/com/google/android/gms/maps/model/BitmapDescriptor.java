// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps.model;

/**
 * A marker image. Opaque to the app, as in the real API; it remembers the drawable resource it
 * was made from.
 */
public final class BitmapDescriptor {
	final int m_res_id;

	BitmapDescriptor(int res_id)
	{
		m_res_id = res_id;
	}
}
