// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line drawn on a map: a copy of its options' points, colour and width.
 */
public final class Polyline {
	final List<LatLng> m_points;
	final int m_color;
	final float m_width;

	/** Called by GoogleMap.addPolyline. */
	public Polyline(PolylineOptions options)
	{
		m_points = new ArrayList<>(options.m_points);
		m_color = options.m_color;
		m_width = options.m_width;
	}
}
