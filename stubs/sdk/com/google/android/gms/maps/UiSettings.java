// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps;

/**
 * The map's user-interface switches. Nothing is drawn here, so the stand-in only keeps them.
 */
public final class UiSettings {
	boolean m_zoom_controls = true;
	boolean m_zoom_gestures = true;
	boolean m_scroll_gestures = true;
	boolean m_map_toolbar = true;
	boolean m_my_location_button = true;

	UiSettings()
	{
	}

	public void setZoomControlsEnabled(boolean enabled)
	{
		m_zoom_controls = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled)
	{
		m_zoom_gestures = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled)
	{
		m_scroll_gestures = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled)
	{
		m_map_toolbar = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled)
	{
		m_my_location_button = enabled;
	}
}
