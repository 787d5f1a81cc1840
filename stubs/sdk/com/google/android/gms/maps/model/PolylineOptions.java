// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What GoogleMap.addPolyline makes a line from.
 */
public final class PolylineOptions {
	final List<LatLng> m_points = new ArrayList<>();
	int m_color = 0xff000000;
	float m_width = 10.0f;

	public PolylineOptions color(int color)
	{
		m_color = color;
		return this;
	}

	public PolylineOptions width(float width)
	{
		m_width = width;
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points)
	{
		for(LatLng point : points)
			m_points.add(point);
		return this;
	}
}
