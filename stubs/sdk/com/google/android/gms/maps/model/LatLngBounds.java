// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps.model;

/**
 * A lat/lng rectangle; it may cross the 180th meridian (then southwest.longitude is greater than
 * northeast.longitude).
 */
public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast)
	{
		if(southwest.latitude > northeast.latitude)
			throw new IllegalArgumentException("southern latitude exceeds northern latitude");
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter()
	{
		double lat = (southwest.latitude + northeast.latitude) / 2.0;
		double west = southwest.longitude;
		double east = northeast.longitude;
		// LatLng wraps the longitude when the box crosses the 180th meridian.
		return new LatLng(lat, west <= east ? (west + east) / 2.0 : (west + east + 360.0) / 2.0);
	}

	public static final class Builder {
		private double m_south = Double.POSITIVE_INFINITY;
		private double m_north = Double.NEGATIVE_INFINITY;
		private double m_west = Double.NaN;
		private double m_east = Double.NaN;

		public Builder include(LatLng point)
		{
			m_south = Math.min(m_south, point.latitude);
			m_north = Math.max(m_north, point.latitude);
			double lng = point.longitude;
			if(Double.isNaN(m_west))
			{
				m_west = lng;
				m_east = lng;
			}
			else if(!(m_west <= m_east ? m_west <= lng && lng <= m_east : m_west <= lng || lng <= m_east))
			{
				// Grow the box on the side that needs the smaller extension.
				if((m_west - lng + 360.0) % 360.0 < (lng - m_east + 360.0) % 360.0)
					m_west = lng;
				else
					m_east = lng;
			}
			return this;
		}

		public LatLngBounds build()
		{
			if(Double.isNaN(m_west))
				throw new IllegalStateException("no included points");
			return new LatLngBounds(new LatLng(m_south, m_west), new LatLng(m_north, m_east));
		}
	}
}
