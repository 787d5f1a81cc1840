// Stand-in for the Google Maps Android API (play-services-maps): the real map renderer lives in
// Google Play services, which these machines lack. Only the members the app calls.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapFragment. It draws nothing; it keeps its markers, polylines, camera and UI
 * settings. Camera moves take effect at once (animateCamera has no frames in between) and the
 * camera-change listener is then posted on the main looper with the new position, once per move.
 */
public final class GoogleMap {
	private static final float MIN_ZOOM = 2.0f;
	private static final float MAX_ZOOM = 21.0f;

	private final MapFragment m_fragment;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final UiSettings m_ui_settings = new UiSettings();
	private CameraPosition m_camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
	private boolean m_my_location = false;
	private int m_next_marker_id = 0;
	final List<Marker> m_markers = new ArrayList<>();
	final List<Polyline> m_polylines = new ArrayList<>();
	OnMarkerClickListener m_marker_click_listener = null;
	OnCameraChangeListener m_camera_change_listener = null;

	GoogleMap(MapFragment fragment)
	{
		m_fragment = fragment;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public UiSettings getUiSettings()
	{
		return m_ui_settings;
	}

	/** As on a device, turning the my-location layer on needs a location permission. */
	public void setMyLocationEnabled(boolean enabled)
	{
		if(enabled
				&& m_fragment.getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& m_fragment.getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		m_my_location = enabled;
	}

	public boolean isMyLocationEnabled()
	{
		return m_my_location;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		m_marker_click_listener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener)
	{
		m_camera_change_listener = listener;
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker("m" + m_next_marker_id, options, m_markers);
		m_next_marker_id++;
		m_markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options)
	{
		Polyline polyline = new Polyline(options);
		m_polylines.add(polyline);
		return polyline;
	}

	/** Removes every marker and polyline; marker ids keep counting up. */
	public void clear()
	{
		m_markers.clear();
		m_polylines.clear();
	}

	public CameraPosition getCameraPosition()
	{
		return m_camera;
	}

	public void moveCamera(CameraUpdate update)
	{
		onCameraUpdate(update);
	}

	public void animateCamera(CameraUpdate update)
	{
		onCameraUpdate(update);
	}

	private void onCameraUpdate(CameraUpdate update)
	{
		if(update.m_position != null)
			m_camera = CameraPosition.fromLatLngZoom(update.m_position.target, clampZoom(update.m_position.zoom));
		else
			m_camera = CameraPosition.fromLatLngZoom(update.m_bounds.getCenter(), fitZoom(update.m_bounds, update.m_padding));

		final CameraPosition position = m_camera;
		m_handler.post(new Runnable() {
			@Override
			public void run()
			{
				if(m_camera_change_listener != null)
					m_camera_change_listener.onCameraChange(position);
			}
		});
	}

	/**
	 * The largest zoom at which the box fits in the map view less the padding (256 dp per world
	 * width at zoom 0, Web Mercator). A view not laid out yet keeps the current zoom.
	 */
	private float fitZoom(LatLngBounds bounds, int padding)
	{
		View view = m_fragment.getView();
		if(view == null || view.getWidth() <= 2 * padding || view.getHeight() <= 2 * padding)
			return m_camera.zoom;

		float density = view.getResources().getDisplayMetrics().density;
		double width = (view.getWidth() - 2 * padding) / density;
		double height = (view.getHeight() - 2 * padding) / density;
		double lng_span = bounds.northeast.longitude - bounds.southwest.longitude;
		if(lng_span < 0)
			lng_span += 360.0;
		double y_span = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
		double zoom_x = Math.log(width / 256.0 / (lng_span / 360.0)) / Math.log(2);
		double zoom_y = Math.log(height / 256.0 / y_span) / Math.log(2);
		return clampZoom((float) Math.min(zoom_x, zoom_y));
	}

	/** The latitude's place on the Mercator map, as a fraction of the world's height. */
	private static double mercatorY(double latitude)
	{
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) / (2 * Math.PI);
	}

	private static float clampZoom(float zoom)
	{
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
