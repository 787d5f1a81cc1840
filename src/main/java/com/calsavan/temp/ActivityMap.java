/*
 * Keeps one chosen place in m_lat, m_lng and m_address, which three paths update: the starting
 * location from the Intent, a tap on a search result, and the map camera settling on a new centre.
 * A new centre clears the address and asks for that centre's address. Search and address replies
 * come back through onReceiveEvent, which fills the result list or the address. The map arrives
 * asynchronously, so camera moves are ignored until onMapReady has run. The choice can only be
 * returned once an address is known.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.calsavan.adapter.AdapterDaumSearch;
import com.calsavan.http.Procedure;
import com.calsavan.obj.objGetGoogleMapAddress;

import java.net.URL;
import java.net.URLEncoder;

/**
 * Picks a place on the map: it starts on the given location (location_x_pos, location_y_pos,
 * location_address) or on the current one, an address search lists places that move the map, and
 * the map centre with its address goes back as key_ret_x_pos (longitude), key_ret_y_pos
 * (latitude) and key_ret_title, with key_colum_id when the caller gave one. Back returns
 * RESULT_CANCELED.
 */
public class ActivityMap extends BaseActivity
	implements OnMapReadyCallback
{
	private GoogleMap m_google_map = null;
	private AdapterDaumSearch m_ListAdapter = null;
	private ListView m_lv_search = null;
	private EditText m_et_search = null;
	private TextView m_tv_address = null;

	// the chosen place: the map centre and its address ("" until known)
	private double m_lat = 0.0;
	private double m_lng = 0.0;
	private String m_address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_map);

		onInit();
	}

	private void onInit()
	{
		((TextView)findViewById(R.id.tv_sub_title)).setText("위치 설정");
		// The back bar, the search button and the confirm area all go to onClick below.
		findViewById(R.id.lay_sub_back).setOnClickListener(this);
		findViewById(R.id.btn_search_ok).setOnClickListener(this);
		findViewById(R.id.lay_map_favorite).setOnClickListener(this);

		m_tv_address = findViewById(R.id.tv_search_ret);
		m_et_search = findViewById(R.id.et_search_memo);
		m_et_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the keyboard's done action searches; other actions return false and keep
				// their default handling.
				if(actionId != EditorInfo.IME_ACTION_DONE)
					return false;
				onMapSearch(m_et_search.getText().toString());
				return true;
			}
		});

		m_ListAdapter = new AdapterDaumSearch(this, m_app_mgr);
		m_lv_search = findViewById(android.R.id.list);
		m_lv_search.setAdapter(m_ListAdapter);
		m_lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onSearchItemChoice(m_ListAdapter.getItem(position));
			}
		});

		((MapFragment)getFragmentManager().findFragmentById(R.id.map_search)).getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		m_google_map = googleMap;
		m_google_map.getUiSettings().setZoomGesturesEnabled(true);
		m_google_map.getUiSettings().setScrollGesturesEnabled(true);
		m_google_map.getUiSettings().setMapToolbarEnabled(false);

		// A camera that comes to rest elsewhere than the chosen place makes its centre the choice.
		m_google_map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition)
			{
				// A place just set from the Intent or a search item matches the target here, so
				// the camera move it started keeps that place's address.
				if(cameraPosition.target.latitude == m_lat && cameraPosition.target.longitude == m_lng)
					return;
				m_lat = cameraPosition.target.latitude;
				m_lng = cameraPosition.target.longitude;
				// The address is cleared until the lookup reply arrives, so the choice cannot be
				// returned with the previous place's address.
				setAddress("");
				onMapCenterAddress(m_lat, m_lng);
			}
		});

		Intent intent = getIntent();
		double x_pos = intent.getDoubleExtra("location_x_pos", 0.0);
		double y_pos = intent.getDoubleExtra("location_y_pos", 0.0);
		// A missing extra reads as 0.0, so both coordinates must be positive to use the given
		// place; the place is stored before the move so the listener keeps its address.
		if(x_pos > 0 && y_pos > 0)
		{
			m_lat = y_pos;
			m_lng = x_pos;
			setAddress(intent.getStringExtra("location_address"));
			onMoveCamera(new LatLng(m_lat, m_lng));
		}
		else if(m_data_mgr.Locate.itemLocate.getLocation() != null)
		{
			// Only the camera moves here; m_lat and m_lng keep their old values, so the camera
			// change that follows takes the new centre and looks up its address.
			onMoveCamera(new LatLng(m_data_mgr.Locate.itemLocate.getLocation().getLatitude(),
					m_data_mgr.Locate.itemLocate.getLocation().getLongitude()));
		}
		else
		{
			// With no location the address stays empty, so confirming is refused until the map is
			// moved or a result is picked.
			m_tv_address.setText("GPS 사용을 체크해 주세요.");
		}
	}

	private void onMoveCamera(LatLng choice)
	{
		// Before onMapReady there is no map, and the move is dropped.
		if(m_google_map == null)
			return;
		m_google_map.moveCamera(CameraUpdateFactory.newCameraPosition(
				new CameraPosition.Builder().target(choice).zoom(15).build()));
	}

	private void setAddress(String address)
	{
		m_address = (address == null) ? "" : address.trim();
		m_tv_address.setText(m_address);
	}

	// Google geocoding of the typed text; the reply fills m_obj_map_address's list.
	private void onMapSearch(String s)
	{
		try
		{
			String url = String.format("https://maps.google.com/maps/api/geocode/json?address=%s&language=ko&sensor=true&components=country:kr",
					URLEncoder.encode(s, "UTF-8"));
			// The progress shown here is hidden by the search reply or by an EXCEPTION event.
			showProgress();
			m_app_mgr.m_http_mgr.send_daum(Procedure.PROC_LOCATION_SEARCH, new URL(url));
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}

	// Kakao reverse geocoding of the map centre (x is longitude, y latitude).
	private void onMapCenterAddress(double lat, double lng)
	{
		try
		{
			// x takes the longitude and y the latitude, the reverse of this method's argument
			// order.
			String url = String.format("https://dapi.kakao.com/v2/local/geo/coord2address.json?x=%s&y=%s&input_coord=WGS84&appKey=YOUR_KAKAO_APP_KEY",
					String.valueOf(lng), String.valueOf(lat));
			m_app_mgr.m_http_mgr.send(Procedure.PROC_LOCATION_SEARCH_ADDRESS, false, new URL(url));
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}

	@Override
	public void onReceiveEvent(Message msg, Procedure proc)
	{
		switch(proc)
		{
		case PROC_LOCATION_SEARCH:
			onDrawSearchList();
			break;
		case PROC_LOCATION_SEARCH_ADDRESS:
			setAddress(m_data_mgr.m_obj_map_address.GetFullname());
			break;
		// A failed request of either kind ends the progress; the address stays as it was, which is
		// empty after a camera move.
		case EXCEPTION:
			hideProgress();
			break;
		default:
			super.onReceiveEvent(msg, proc);
			break;
		}
	}

	private void onDrawSearchList()
	{
		hideProgress();

		// Cleared first so results from an earlier search do not stay in the list.
		m_ListAdapter.clear();
		for(objGetGoogleMapAddress.Item item : m_data_mgr.m_obj_map_address.getList())
		{
			m_ListAdapter.add(item);
		}
		m_ListAdapter.notifyDataSetChanged();

		// With no results a short notice shows and the list is hidden.
		if(m_ListAdapter.getCount() <= 0)
		{
			Toast.makeText(this, R.string.empty_list, Toast.LENGTH_SHORT).show();
			m_lv_search.setVisibility(View.GONE);
		}
		else
		{
			m_lv_search.setVisibility(View.VISIBLE);
		}
	}

	// The picked place becomes the choice before the map moves, so its own address is kept.
	private void onSearchItemChoice(objGetGoogleMapAddress.Item item)
	{
		m_lv_search.setVisibility(View.GONE);
		m_lat = item.lat;
		m_lng = item.lng;
		setAddress(item.formatted_address);
		onMoveCamera(new LatLng(m_lat, m_lng));
	}

	private void onSetLocation()
	{
		// An empty address means no place has been chosen yet, or a lookup is still pending after
		// a camera move.
		if(m_address.length() <= 0)
		{
			Toast.makeText(this, "위치를 선택해 주세요.", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("key_ret_x_pos", m_lng);	// 경도
		intent.putExtra("key_ret_y_pos", m_lat);	// 위도
		intent.putExtra("key_ret_title", m_address);
		// key_colum_id is returned unchanged, and only when the caller sent it.
		if(getIntent().hasExtra("key_colum_id"))
			intent.putExtra("key_colum_id", getIntent().getIntExtra("key_colum_id", 0));
		setResult(RESULT_OK, intent);

		finish();
	}

	@Override
	public void onClick(View v)
	{
		// lay_map_favorite confirms the choice; clicks on any other view keep the base screen's
		// handling.
		if(v.getId() == R.id.btn_search_ok)
			onMapSearch(m_et_search.getText().toString());
		else if(v.getId() == R.id.lay_map_favorite)
			onSetLocation();
		else if(v.getId() == R.id.lay_sub_back)
			onBackPressed();
		else
			super.onClick(v);
	}
}
