// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps.model;

/**
 * Where the camera points: its target and zoom level (tilt and bearing are not used by the app).
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	private CameraPosition(LatLng target, float zoom)
	{
		if(target == null)
			throw new NullPointerException("camera target must not be null.");
		this.target = target;
		this.zoom = zoom;
	}

	public static CameraPosition fromLatLngZoom(LatLng target, float zoom)
	{
		return new CameraPosition(target, zoom);
	}

	@Override
	public String toString()
	{
		return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
	}

	public static final class Builder {
		private LatLng m_target = null;
		private float m_zoom = 0;

		public Builder target(LatLng target)
		{
			m_target = target;
			return this;
		}

		public Builder zoom(float zoom)
		{
			m_zoom = zoom;
			return this;
		}

		public CameraPosition build()
		{
			return new CameraPosition(m_target, m_zoom);
		}
	}
}
