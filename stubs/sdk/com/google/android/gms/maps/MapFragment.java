// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A framework fragment (placed in layouts with
 * &lt;fragment class="com.google.android.gms.maps.MapFragment"&gt;) that shows a plain view in
 * place of the map. It owns one GoogleMap; getMapAsync hands that same map to each callback,
 * posted on the main looper.
 */
public class MapFragment extends Fragment {
	private GoogleMap m_map = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return new View(inflater.getContext());
	}

	public void getMapAsync(final OnMapReadyCallback callback)
	{
		if(Looper.myLooper() != Looper.getMainLooper())
			throw new IllegalStateException("getMapAsync() must be called on the main thread");
		if(m_map == null)
			m_map = new GoogleMap(this);

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				callback.onMapReady(m_map);
			}
		});
	}
}
