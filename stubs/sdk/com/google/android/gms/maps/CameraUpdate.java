// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by CameraUpdateFactory and applied by GoogleMap: either an exact camera
 * position or a box to fit with padding.
 */
public final class CameraUpdate {
	final CameraPosition m_position;
	final LatLngBounds m_bounds;
	final int m_padding;

	CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding)
	{
		m_position = position;
		m_bounds = bounds;
		m_padding = padding;
	}
}
