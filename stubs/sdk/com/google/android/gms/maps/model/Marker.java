// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * A marker on a map. The map makes it with a unique id ("m0", "m1", ... per map) and keeps it
 * in its own collection until remove() or the map's clear().
 */
public final class Marker {
	private final String m_id;
	private final Collection<Marker> m_owner;
	LatLng m_position;
	String m_title;
	BitmapDescriptor m_icon;

	/** Called by GoogleMap.addMarker, which puts the marker into owner. */
	public Marker(String id, MarkerOptions options, Collection<Marker> owner)
	{
		if(options.m_position == null)
			throw new IllegalArgumentException("Position must be set in MarkerOptions.");
		m_id = id;
		m_owner = owner;
		m_position = options.m_position;
		m_title = options.m_title;
		m_icon = options.m_icon;
	}

	public String getId()
	{
		return m_id;
	}

	public LatLng getPosition()
	{
		return m_position;
	}

	public String getTitle()
	{
		return m_title;
	}

	public void setIcon(BitmapDescriptor icon)
	{
		m_icon = icon;
	}

	/** Takes the marker off its map; removing it again (or after clear()) does nothing. */
	public void remove()
	{
		m_owner.remove(this);
	}
}
