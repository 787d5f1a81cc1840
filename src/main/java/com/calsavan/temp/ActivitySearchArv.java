/*
 * Lets the user pick a start point, a destination or a home location from saved favorites, from
 * address and keyword search results, or by panning a map, and then returns the chosen name and
 * coordinates to the caller. The map-type extra in the launch intent picks the mode. The favorites
 * list shows first. A search sends an address-geocoding request; its reply fills the address list
 * and then starts a keyword search, whose reply fills the place list. Choosing a row, pressing the
 * GPS button or panning moves the camera, and each camera change stores the map center in lat and
 * lng and requests a reverse lookup whose reply updates address. Those three fields are the shared
 * state that onSet_Arrive hands back, and every network reply arrives through onReceiveEvent, with
 * the parsed data read from m_data_mgr.
 */
package com.calsavan.temp;

import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.calsavan.adapter.MyArrayAdapter;
import com.calsavan.http.Procedure;
import com.calsavan.manager.AppManager;
import com.calsavan.obj.objFavoritesLocation;
import com.calsavan.obj.objGetDaumMapKeyWord;
import com.calsavan.obj.objGetGoogleMapAddress;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Also acts as the map-ready callback, so the map field is filled asynchronously after onCreate.
 */
public class ActivitySearchArv extends BaseActivity implements OnMapReadyCallback {
    private Geocoder m_geo;
    /**
     * One adapter per list: address results, place keyword results, and saved favorites; each
     * inner adapter writes straight into this activity's fields when a row is chosen.
     */
    private AdapterSearcharv_search_google m_ListAdapter_search_google = null;
    private AdapterSearcharv_search_daum m_ListAdapter_search_daum = null;
    private AdapterSearcharv_default m_ListAdapter_default = null;
    private RelativeLayout m_ray_map = null;
    private RelativeLayout m_ray_my_gps = null;
    private ListView m_lv_search_arv_list_default = null;
    private ListView m_lv_search_arv_list_google = null;
    private ListView m_lv_search_arv_list_daum = null;
    private LinearLayout m_lv_more_result = null;
    private LinearLayout m_lay_search_home = null;
    private TextView m_tv_home_memo = null;
    private EditText m_et_search_arv = null;
    private TextView m_tv_search_arv_empty = null;
    private TextView m_tv_popup_smemo = null;
    private TextView m_tv_sub_title = null;
    private ImageButton m_bt_searcharv = null;
    private TextView m_tv_set_arv = null;
    private ImageView m_iv_location = null;
    private ImageView m_iv_set_location = null;
    /**
     * Null until onMapReady runs; onMoveCamera and the camera listener rely on it being set.
     */
    private GoogleMap m_google_map = null;
    private MapFragment m_search_map = null;
    private String m_my_smemo = "";
    private String m_set_semo = "";
    private String m_set_dong = "";
    String m_search_address = "";
    /**
     * address, lat and lng are the current choice returned by onSet_Arrive; row taps, camera
     * changes and reverse-lookup replies all write them, so the last writer wins.
     */
    private String address = "";
    private double lat = 0.0;
    private double lng = 0.0;

    /**
     * Header rows for the two result lists, built once in OninitControl.
     */
    private View m_google_header = null;
    private View m_daum_header = null;

    private TextView m_tv_google_head = null;
    private TextView m_tv_daum_head = null;
    /**
     * True when the last address query sent already contained "대구"; onEventSearch_google retries
     * with that prefix only while this is false, so an empty result is retried at most once per
     * typed query.
     */
    private boolean m_bCheckGoogleSearch = false;

    /**
     * Raised only by the home-set button; when true, onSet_Arrive also stores the choice as the
     * saved home.
     */
    private boolean m_is_home_set = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_searcharv);
        OninitControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void OninitControl() {
        // Mode from the caller: 0 start, 1 destination, 2 home. A missing extra defaults to 0, and
        // onCreateSet finishes the activity on any other value.
        int nType = getIntent().getIntExtra(getString(R.string.key_map_type), 0);

        m_geo = new Geocoder(this, new Locale("KR"));
        findViewById(R.id.lay_sub_back).setOnClickListener(this);
        m_tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        m_ListAdapter_search_google = new AdapterSearcharv_search_google(this, m_app_mgr);
        m_ListAdapter_search_daum = new AdapterSearcharv_search_daum(this, m_app_mgr);
        m_ListAdapter_default = new AdapterSearcharv_default(this, m_app_mgr);
        m_lv_search_arv_list_default = (ListView) findViewById(R.id.lv_search_arv_list_default);
        m_lv_search_arv_list_google = (ListView) findViewById(R.id.lv_search_arv_list_google);
        m_lv_search_arv_list_daum = (ListView) findViewById(R.id.lv_search_arv_list_daum);
        m_et_search_arv = (EditText) findViewById(R.id.et_search_arv);
        m_lv_search_arv_list_default.setAdapter(m_ListAdapter_default);
        m_lv_search_arv_list_google.setAdapter(m_ListAdapter_search_google);
        m_lv_search_arv_list_daum.setAdapter(m_ListAdapter_search_daum);
        m_lay_search_home = (LinearLayout) findViewById(R.id.lay_search_home);
        m_tv_home_memo = (TextView) findViewById(R.id.tv_search_home_memo);
        m_tv_popup_smemo = (TextView) findViewById(R.id.tv_popup_smemo);
        m_bt_searcharv = (ImageButton) findViewById(R.id.bt_searcharv);
        m_tv_set_arv = (TextView) findViewById(R.id.tv_set_arv);
        m_iv_location = (ImageView) findViewById(R.id.iv_location);
        m_iv_set_location = (ImageView) findViewById(R.id.iv_set_map_location);

        m_ray_map = (RelativeLayout) findViewById(R.id.ray_map);
        m_ray_my_gps = (RelativeLayout) findViewById(R.id.ray_my_gps);
        m_lv_search_arv_list_default.setAdapter(m_ListAdapter_default);
        m_bt_searcharv.setOnClickListener(this);
        m_tv_set_arv.setOnClickListener(this);
        findViewById(R.id.ray_my_gps).setOnClickListener(this);
        findViewById(R.id.btn_search_home_req).setOnClickListener(this);
        findViewById(R.id.btn_search_home_set).setOnClickListener(this);
        // getMapAsync delivers the map later to onMapReady, so the map can't be used directly
        // after this call.
        m_search_map = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map_search_arv);
        m_search_map.getMapAsync(this);

        // Two separate header views are needed because a single view can have only one parent
        // list.
        m_google_header = getLayoutInflater().inflate(
                R.layout.list_item_searchitem_header, null, false);

        m_daum_header = getLayoutInflater().inflate(
                R.layout.list_item_searchitem_header, null, false);

        m_tv_google_head = m_google_header.findViewById(R.id.title);
        m_tv_google_head.setText("주소검색결과");

        m_tv_daum_head = m_daum_header.findViewById(R.id.title);
        m_tv_daum_head.setText("장소검색결과");

        m_lv_search_arv_list_daum.addHeaderView(m_daum_header);
        m_lv_search_arv_list_google.addHeaderView(m_google_header);

        m_et_search_arv.addTextChangedListener(onTextWatcher);

        // The keyboard's done action runs the same address search as the search button, but it
        // only hides the favorites list; the result lists become visible when onEventSearch_google
        // and onEventSearch_daum find rows.
        m_et_search_arv.setOnEditorActionListener(
                new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(m_et_search_arv.getWindowToken(), 0);

                            m_lv_search_arv_list_default.setVisibility(View.GONE);
                            onMapSearchGoogle(m_et_search_arv.getText().toString());
                            return true;
                        }
                        return false;
                    }
                });
        // Mode setup runs last because it uses the views looked up above.
        onCreateSet(nType);
    }

    /**
     * Always resets to the favorites list first, then applies the title, icons and panels for the
     * mode; an unknown mode closes the screen.
     */
    private void onCreateSet(int nType) {
        Setdefault_arv();

        switch (nType) {
            case 0:
                onStartSet();
                break;
            case 1:
                onDesSet();
                break;
            case 2:
                onHomeSet();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Start mode is the only mode that shows the current-location button; the saved-home shortcut
     * is hidden.
     */
    private void onStartSet() {
        m_tv_sub_title.setText("출발지 위치 설정");
        m_iv_location.setImageResource(R.drawable.ic_loc_smemo);
        m_iv_set_location.setImageResource(R.drawable.ic_loc_smemo);
        m_ray_my_gps.setVisibility(View.VISIBLE);
        m_lay_search_home.setVisibility(View.GONE);
    }

    private void onDesSet() {
        // Home coordinates are stored as strings with a "0" default, so an unset home parses to
        // 0.0 for both values.
        double dLat = Double.parseDouble(m_conf_mgr.get(R.string.key_home_lat, "0"));
        double dLng = Double.parseDouble(m_conf_mgr.get(R.string.key_home_lng, "0"));
        m_tv_sub_title.setText("도착지 위치 설정");
        m_iv_location.setImageResource(R.drawable.ic_loc_dmemo);
        m_iv_set_location.setImageResource(R.drawable.ic_loc_dmemo);
        m_ray_my_gps.setVisibility(View.GONE);

        // The home shortcut appears when either coordinate is positive: stored "0"/"0" hides it,
        // while a home at 35.87, 128.60 shows it along with its saved memo.
        if (dLat > 0d || dLng > 0d) {
            m_lay_search_home.setVisibility(View.VISIBLE);
        } else {
            m_lay_search_home.setVisibility(View.GONE);
            return;
        }

        m_tv_home_memo.setText(m_conf_mgr.get(R.string.key_home_memo, ""));
    }

    /**
     * Reached at launch with type 2 or from the home-set button, which also raises m_is_home_set
     * before calling onCreateSet.
     */
    private void onHomeSet() {
        m_tv_sub_title.setText("우리집 위치 설정");
        m_ray_my_gps.setVisibility(View.GONE);
        m_iv_location.setImageResource(R.drawable.ic_map_myhome);
        m_iv_set_location.setImageResource(R.drawable.ic_map_myhome);
        m_lay_search_home.setVisibility(View.GONE);
    }

    /**
     * Restores the idle screen by hiding the map panel and both result lists, then reloads the
     * favorites from the local database in the order getItems returns them.
     */
    private void Setdefault_arv() {
        m_ray_map.setVisibility(View.GONE);
        m_lv_search_arv_list_google.setVisibility(View.GONE);
        m_lv_search_arv_list_daum.setVisibility(View.GONE);
        m_lv_search_arv_list_default.setVisibility(View.VISIBLE);

        m_ListAdapter_default.clear();
        for (objFavoritesLocation item : m_app_mgr.m_db_open_helper.getItems()) {
            m_ListAdapter_default.add(item);
        }
        m_ListAdapter_default.notifyDataSetChanged();
    }

    /**
     * Lists the saved favorites; each row can delete its entry or select it as the current choice.
     */
    public class AdapterSearcharv_default extends
            MyArrayAdapter<objFavoritesLocation> {
        boolean m_flag_visible = true;
        AppManager m_app_mgr;
        ActivitySearchArv m_context;

        public AdapterSearcharv_default(Context con, AppManager app_mgr) {
            super(con);
            m_context = (ActivitySearchArv) con;
            m_app_mgr = app_mgr;

        }

        public class ViewItem {
            Button m_bt_searcharv_set;
            ImageButton m_bt_searcharv_delete;
            TextView m_tv_searcharv_title;
            TextView m_tv_searcharv_address;
            String address;
            String title;
            double lng;
            double lat;
        }

        /**
         * Inflates a fresh row on every call instead of reusing convertView, so the ViewItem tag
         * is never read back; the row data is captured in final locals for the two click handlers.
         * Each call also raises the app manager's m_is_favorite_update flag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewItem vItem = new ViewItem();
            m_app_mgr.m_is_favorite_update = true;
            View view = getFlater().inflate(R.layout.list_item_searcharv,
                    parent, false);
            vItem.m_tv_searcharv_title = (TextView) view
                    .findViewById(R.id.tv_searcharv_title);
            vItem.m_tv_searcharv_address = (TextView) view
                    .findViewById(R.id.tv_searcharv_address);
            vItem.m_bt_searcharv_set = (Button) view
                    .findViewById(R.id.bt_searcharv_set);
            vItem.m_bt_searcharv_delete = (ImageButton) view
                    .findViewById(R.id.bt_searcharv_delete);

            view.setTag(vItem);

            final objFavoritesLocation item = getItem(position);
            final int _id = item.m_id;
            // Missing coordinates become 0.0; a non-numeric string makes parseDouble throw
            // NumberFormatException while the row is drawn.
            final double lon = item.m_favorites_lon != null ? Double
                    .parseDouble(item.m_favorites_lon) : 0.0;
            double dLat = item.m_favorites_lat != null ? Double
                    .parseDouble(item.m_favorites_lat) : 0.0;
            // m_favorites_address must be non-null because toString is called on it.
            vItem.address = item.m_favorites_address.toString();
            vItem.lat = dLat;
            vItem.lng = lon;
            vItem.title = item.m_favorites_title;

            vItem.m_tv_searcharv_title.setText(vItem.title);
            vItem.m_tv_searcharv_address.setText(vItem.address);
            vItem.m_bt_searcharv_delete.setVisibility(View.VISIBLE);

            vItem.m_bt_searcharv_delete
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Deletes by row id. Setdefault_arv then reloads the list and returns
                            // the screen to its idle state, and the FAVORITE_UPDATE message tells
                            // the app manager that the stored favorites changed.
                            m_app_mgr.m_db_open_helper.deleteColumn(_id);
                            Setdefault_arv();

                            Message msg = Message.obtain();
                            msg.what = Procedure.FAVORITE_UPDATE.ordinal();
                            m_app_mgr.onReceive(msg);
                        }
                    });

            vItem.m_bt_searcharv_set
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Moves the camera to the favorite at zoom 15 and stores its address
                            // and coordinates as the current choice. The camera-change listener
                            // from onInitMap also rewrites lat and lng from the map center and
                            // requests a reverse lookup whose reply rewrites address.
                            LatLng choice = new LatLng(vItem.lat, vItem.lng);
                            onMoveCamera(choice, 15);

                            address = vItem.address;
                            lat = vItem.lat;
                            lng = vItem.lng;
                            m_tv_popup_smemo.setText(vItem.address);
                            m_lv_search_arv_list_default.setVisibility(View.GONE);
                            m_ray_map.setVisibility(View.VISIBLE);
                        }
                    });

            return view;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

    }

    /**
     * Shows address-geocoding results. Only the formatted address is displayed, as the row title.
     */
    public class AdapterSearcharv_search_google extends
            MyArrayAdapter<objGetGoogleMapAddress.Item> {
        boolean m_flag_visible = true;
        AppManager m_app_mgr;
        ActivitySearchArv m_context;

        public AdapterSearcharv_search_google(Context con, AppManager app_mgr) {
            super(con);
            m_context = (ActivitySearchArv) con;
            m_app_mgr = app_mgr;

        }

        public class ViewItem {
            Button m_bt_searcharv_set;
            ImageButton m_bt_searcharv_delete;
            TextView m_tv_searcharv_title;
            TextView m_tv_searcharv_address;

            String address;
            String title;
            double lng;
            double lat;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewItem vItem = new ViewItem();

            View view = getFlater().inflate(R.layout.list_item_searcharv,
                    parent, false);
            vItem.m_tv_searcharv_title = (TextView) view
                    .findViewById(R.id.tv_searcharv_title);
            vItem.m_tv_searcharv_address = (TextView) view
                    .findViewById(R.id.tv_searcharv_address);
            vItem.m_bt_searcharv_set = (Button) view
                    .findViewById(R.id.bt_searcharv_set);
            vItem.m_bt_searcharv_delete = (ImageButton) view
                    .findViewById(R.id.bt_searcharv_delete);

            view.setTag(vItem);

            // title is copied but not shown on the row; only the formatted address is used for
            // display and for selection.
            objGetGoogleMapAddress.Item item = getItem(position);
            vItem.title = item.title;
            vItem.lat = item.lat;
            vItem.lng = item.lng;
            vItem.address = item.formatted_address;
            // An empty formatted address shows a fixed notice in place of the title, but selecting
            // the row still returns the empty string as address. A null address would make equals
            // throw.
            if (vItem.address.equals("")) {
                vItem.m_tv_searcharv_title.setText("해당 주소의 주소명을 불러 올 수 없습니다.");
            } else {
                vItem.m_tv_searcharv_title.setText(vItem.address);
            }

            vItem.m_tv_searcharv_address.setVisibility(View.GONE);
            vItem.m_bt_searcharv_delete.setVisibility(View.GONE);

            // Selecting a result hides both result lists, makes it the current choice, moves the
            // camera, and also saves it to the favorites database with a fixed notice as its
            // title.
            vItem.m_bt_searcharv_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    m_lv_search_arv_list_google.setVisibility(View.GONE);
                    m_lv_search_arv_list_daum.setVisibility(View.GONE);

                    address = vItem.address;
                    lat = vItem.lat;
                    lng = vItem.lng;
                    LatLng choice = new LatLng(vItem.lat, vItem.lng);
                    onMoveCamera(choice, 15);
                    m_tv_popup_smemo.setText(vItem.address);

                    m_app_mgr.m_db_open_helper.insertColumn(
                            String.valueOf(vItem.lat),
                            String.valueOf(vItem.lng),
                            vItem.address,
                            "아래 주소 명을 확인해주세요.");

                    m_ray_map.setVisibility(View.VISIBLE);
                }
            });

            return view;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

    }

    /**
     * Shows keyword place results, with both the place name and its address on each row.
     */
    public class AdapterSearcharv_search_daum extends
            MyArrayAdapter<objGetDaumMapKeyWord.Item> {
        boolean m_flag_visible = true;
        AppManager m_app_mgr;
        ActivitySearchArv m_context;

        public AdapterSearcharv_search_daum(Context con, AppManager app_mgr) {
            super(con);
            m_context = (ActivitySearchArv) con;
            m_app_mgr = app_mgr;

        }

        public class ViewItem {
            Button m_bt_searcharv_set;
            ImageButton m_bt_searcharv_delete;
            TextView m_tv_searcharv_title;
            TextView m_tv_searcharv_address;

            String address;
            String title;
            double lng;
            double lat;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewItem vItem = new ViewItem();

            View view = getFlater().inflate(R.layout.list_item_searcharv,
                    parent, false);
            vItem.m_tv_searcharv_title = (TextView) view
                    .findViewById(R.id.tv_searcharv_title);
            vItem.m_tv_searcharv_address = (TextView) view
                    .findViewById(R.id.tv_searcharv_address);
            vItem.m_bt_searcharv_set = (Button) view
                    .findViewById(R.id.bt_searcharv_set);
            vItem.m_bt_searcharv_delete = (ImageButton) view
                    .findViewById(R.id.bt_searcharv_delete);

            view.setTag(vItem);

            objGetDaumMapKeyWord.Item item = getItem(position);
            vItem.title = item.place_name;
            vItem.lat = item.lat;
            vItem.lng = item.lng;
            vItem.address = item.formatted_address;


            // A null address or place name would make these equals calls throw; empty strings just
            // leave the lines blank.
            if (vItem.address.equals("")) {
                vItem.m_tv_searcharv_address.setText("");
            } else {
                vItem.m_tv_searcharv_address.setText(vItem.address);
            }

            if (vItem.title.equals("")) {
                vItem.m_tv_searcharv_title.setText("");
            } else {
                vItem.m_tv_searcharv_title.setText(vItem.title);
            }
            vItem.m_bt_searcharv_delete.setVisibility(View.GONE);

            // Same selection flow as the address adapter, except the favorite is saved with the
            // place name as its title.
            vItem.m_bt_searcharv_set
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_lv_search_arv_list_google.setVisibility(View.GONE);
                            m_lv_search_arv_list_daum.setVisibility(View.GONE);
                            address = vItem.address;
                            lat = vItem.lat;
                            lng = vItem.lng;
                            LatLng choice = new LatLng(vItem.lat, vItem.lng);
                            onMoveCamera(choice, 15);
                            m_tv_popup_smemo.setText(vItem.address);

                            m_app_mgr.m_db_open_helper.insertColumn(
                                    String.valueOf(vItem.lat),
                                    String.valueOf(vItem.lng),
                                    vItem.address,
                                    vItem.title);
                            m_ray_map.setVisibility(View.VISIBLE);
                        }
                    });
            return view;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

    }

    /**
     * Only clearing the field has an effect: an empty box hides both result lists and brings back
     * the favorites, and typing by itself sends no request.
     */
    TextWatcher onTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (s.toString().length() <= 0) {
                m_lv_search_arv_list_google.setVisibility(View.GONE);
                m_lv_search_arv_list_daum.setVisibility(View.GONE);
                m_lv_search_arv_list_default.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Handles every click listener set in OninitControl; any other id goes to the base activity.
     */
    @Override
    public void onClick(View v) {
        // The search button shows both result lists before the reply arrives; onEventSearch_google
        // and onEventSearch_daum then hide whichever list comes back empty.
        if (v.getId() == R.id.bt_searcharv) {
            m_lv_search_arv_list_google.setVisibility(View.VISIBLE);
            m_lv_search_arv_list_daum.setVisibility(View.VISIBLE);
            m_lv_search_arv_list_default.setVisibility(View.GONE);
            onMapSearchGoogle(m_et_search_arv.getText().toString());

        } else if (v.getId() == R.id.tv_set_arv) {
            onSet_Arrive();
        } else if (v.getId() == R.id.lay_sub_back) {
            super.onBackPressed();
        } else if (v.getId() == R.id.ray_my_gps) {
            // Centers the map on the last known device location at zoom 15, or shows a GPS prompt
            // when no location is known. The camera change then updates lat, lng and address.
            if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
                double my_lat = m_data_mgr.Locate.itemLocate.getLocation().getLatitude();
                double my_lon = m_data_mgr.Locate.itemLocate.getLocation().getLongitude();
                LatLng choice = new LatLng(my_lat, my_lon);

                onMoveCamera(choice, 15);
            } else {
                Toast.makeText(ActivitySearchArv.this, "GPS 사용을 체크해주세요.", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btn_search_home_req) {
            onSetHomeArrive();
        } else if (v.getId() == R.id.btn_search_home_set) {
            // Switches this screen into home mode in place, so the next confirm stores the choice
            // as home before returning it.
            m_is_home_set = true;
            onCreateSet(2);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Returns the current choice: title from address, x from longitude and y from latitude. In
     * home mode the same values are first written to the config as home lat, lng and memo.
     */
    private void onSet_Arrive() {
        if (m_is_home_set) {
            m_conf_mgr.set(R.string.key_home_lat, lat);
            m_conf_mgr.set(R.string.key_home_lng, lng);
            m_conf_mgr.set(R.string.key_home_memo, address);
        }
        Intent intent = new Intent();
        intent.putExtra("key_ret_title", address); // 목적지 or 출발지 동 명칭
        intent.putExtra("key_ret_x_pos", lng); // 경도
        intent.putExtra("key_ret_y_pos", lat); // 위도
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Returns the saved home directly, using the same positive-coordinate test as onDesSet. With
     * no saved home, only a toast is shown and no result is set, so finish delivers
     * RESULT_CANCELED to the caller.
     */
    private void onSetHomeArrive() {
        double dLat = Double.parseDouble(m_conf_mgr.get(R.string.key_home_lat, "0"));
        double dLng = Double.parseDouble(m_conf_mgr.get(R.string.key_home_lng, "0"));

        if (dLat > 0 || dLng > 0) {
            Intent intent = new Intent();
            intent.putExtra("key_ret_title", m_conf_mgr.get(R.string.key_home_memo, "")); // 목적지 or 출발지 동 명칭
            intent.putExtra("key_ret_x_pos", dLng); // 경도
            intent.putExtra("key_ret_y_pos", dLat); // 위도
            setResult(RESULT_OK, intent);
        } else {
            Toast.makeText(ActivitySearchArv.this, "잘못된 접근", Toast.LENGTH_SHORT).show();
        }

        finish();
    }


    /**
     * Keyword place search. The query gets a default region prefix from onDaeguAdd, is URL-encoded
     * as UTF-8 and is sent as PROC_LOCATION_SEARCH_KEYWORD, with the reply handled in
     * onReceiveEvent. An exception while building the URL is printed and no request is sent.
     */
    private void onMapSearchDaum(String s) {
        URL url = null;
        try {
            String searchLocationEncode = URLEncoder
                    .encode(onDaeguAdd(s), "UTF-8");

            String string = String
                    .format("https://dapi.kakao.com/v2/local/search/keyword.json?query=%s&appKey=YOUR_KAKAO_APP_KEY",
                            searchLocationEncode);
            url = new URL(string);

            m_app_mgr.m_http_mgr.send(
                    Procedure.PROC_LOCATION_SEARCH_KEYWORD, false,
                    url);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Address geocoding limited to Korea with Korean output. The flag records whether this query
     * already contains "대구", and onEventSearch_google checks it before retrying.
     */
    private void onMapSearchGoogle(String s) {
        m_bCheckGoogleSearch = s.contains("대구");
        URL url = null;
        try {
            String searchLocationEncode = URLEncoder.encode(s, "UTF-8");
            String string = String
                    .format("https://maps.google.com/maps/api/geocode/json?address=%s&language=ko&sensor=true&components=country:kr",
                            searchLocationEncode);
            url = new URL(string);

            m_app_mgr.m_http_mgr.send_daum(Procedure.PROC_LOCATION_SEARCH_GOOGLE,
                    url);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Reverse lookup of the map center. x carries longitude and y carries latitude, so a center at
     * 35.87, 128.60 sends x=128.6 and y=35.87.
     */
    private void onMap_CameraMove_SearchDaum(double lat, double lng) {
        URL url = null;
        try {
            String string = String
                    .format("https://dapi.kakao.com/v2/local/geo/coord2address.json?x=%s&y=%s&input_coord=WGS84&appKey=YOUR_KAKAO_APP_KEY",
                            String.valueOf(lng), String.valueOf(lat));
            url = new URL(string);

            m_app_mgr.m_http_mgr.send(Procedure.PROC_LOCATION_SEARCH_ADDRESS,
                    false, url);
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    @Override
    public void onReceiveEvent(Message msg, Procedure proc) {
        // Both keyword reply codes fill the place list in the same way.
        switch (proc) {
            case PROC_LOCATION_SEARCH_DAUM:
                onEventSearch_daum();
                break;
            case PROC_LOCATION_SEARCH_KEYWORD:
                onEventSearch_daum();
                break;

            // The looked-up name is shown only while a device location is known; otherwise a GPS
            // prompt is shown. address takes the looked-up name in both cases, so confirming
            // returns that name even while the prompt is on screen.
            case PROC_LOCATION_SEARCH_ADDRESS:
                if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
                    m_tv_popup_smemo
                            .setText(m_data_mgr.m_obj_map_address.GetReplacename());
                } else {
                    m_tv_popup_smemo
                            .setText("GPS 사용을 체크해주세요.");
                }
                address = m_data_mgr.m_obj_map_address.GetReplacename();

                break;

            // Searches run in sequence: the address reply is handled first, then a keyword search
            // is sent with the current field text. Each address reply, retries included, therefore
            // starts its own keyword search.
            case PROC_LOCATION_SEARCH_GOOGLE:
                onEventSearch_google();
                onMapSearchDaum(m_et_search_arv.getText().toString());

                break;
            case PROC_LOCATION_SEARCH_DAUM_CAMERA:

                if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
                    m_tv_popup_smemo
                            .setText(m_data_mgr.m_obj_map_address.GetReplacename());
                } else {
                    m_tv_popup_smemo
                            .setText("GPS 사용을 체크해주세요.");
                }

                address = m_data_mgr.m_obj_map_address.GetReplacename();

                break;
            default:
                break;
        }
    }

    /**
     * Fills the address list from the parsed reply and shows the list only when it has rows.
     */
    private void onEventSearch_google() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_et_search_arv.getWindowToken(), 0);
        hideProgress();
        // No result: retry once with "대구" prefixed
        if (m_data_mgr.m_obj_map_address.getmList_google().size() == 0 && !m_bCheckGoogleSearch) {

            // Example: "중앙로" returns no rows with the flag false, so "대구 중앙로" is sent and the flag
            // becomes true; if the second reply is also empty, no further retry is made. The empty
            // first result is still loaded below, and the retry's reply refills the list later.
            String temp = "대구 " + m_et_search_arv.getText().toString();
            onMapSearchGoogle(temp);
        }
        // The list is cleared before refilling so rows from a previous search never mix with new
        // ones.
        m_ListAdapter_search_google.clear();
        for (int i = 0; i < m_data_mgr.m_obj_map_address.getmList_google().size(); i++) {
            objGetGoogleMapAddress.Item item = m_data_mgr.m_obj_map_address
                    .getmList_google().get(i);
            m_ListAdapter_search_google.add(item);
        }

        m_ListAdapter_search_google.notifyDataSetChanged();
        if (m_data_mgr.m_obj_map_address.getmList_google().size() <= 0) {
            m_lv_search_arv_list_google.setVisibility(View.GONE);
        } else {
            m_lv_search_arv_list_google.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the place list from the parsed keyword reply. An empty reply shows a toast and hides
     * the list.
     */
    private void onEventSearch_daum() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_et_search_arv.getWindowToken(), 0);
        hideProgress();
        if (m_data_mgr.m_obj_keyword_list.getList().size() == 0) {

            Toast.makeText(this, getText(R.string.empty_list),
                    Toast.LENGTH_SHORT).show();
        }
        m_ListAdapter_search_daum.clear();
        for (objGetDaumMapKeyWord.Item item : m_data_mgr.m_obj_keyword_list.getList()) {
            m_ListAdapter_search_daum.add(item);
        }

        m_ListAdapter_search_daum.notifyDataSetChanged();
        if (m_data_mgr.m_obj_keyword_list.getList().size() <= 0) {
            m_lv_search_arv_list_daum.setVisibility(View.GONE);
        } else {
            m_lv_search_arv_list_daum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for onMoveCamera and the camera listener, then configures it.
        m_google_map = googleMap;
        onInitMap();

    }

    private void onInitMap() {
        m_google_map.getUiSettings().setZoomGesturesEnabled(true);
        m_google_map.getUiSettings().setScrollGesturesEnabled(true);
        m_google_map.getUiSettings().setMapToolbarEnabled(false);
        m_google_map.setMyLocationEnabled(false);
        // Every camera move, whether from a gesture or from onMoveCamera, replaces lat and lng
        // with the new center and sends a reverse lookup, so panning alone sets the choice without
        // tapping a row.
        m_google_map
                .setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        onMapGetLocation();

                        lat = m_google_map.getCameraPosition().target.latitude;
                        lng = m_google_map.getCameraPosition().target.longitude;

                        onMap_CameraMove_SearchDaum(lat, lng);
                    }
                });

        // The initial view is the device location at zoom 15 when it is known; the resulting
        // camera change fills the address through the listener.
        if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
            double my_lat = m_data_mgr.Locate.itemLocate.getLocation().getLatitude();
            double my_lon = m_data_mgr.Locate.itemLocate.getLocation().getLongitude();
            LatLng choice = new LatLng(my_lat, my_lon);

            onMoveCamera(choice, 15);
        } else {
            m_tv_popup_smemo.setText("GPS 사용을 체크해 주세요.");
        }

    }

    /**
     * Jumps to the target without animation; every caller here passes zoom 15. m_google_map must
     * already be set by onMapReady.
     */
    private void onMoveCamera(LatLng choice, int zoom) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(choice).zoom(zoom).build();
        m_google_map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * Copies the current map center into lat and lng.
     */
    private void onMapGetLocation() {
        lat = m_google_map.getCameraPosition().target.latitude;
        lng = m_google_map.getCameraPosition().target.longitude;
    }

    // Prefixes "대구" unless the query already names a region
    private String onDaeguAdd(String s) {
        // The check is a plain substring match: "부산 서면" is returned unchanged, while "중앙로" becomes
        // "대구 중앙로".
        if (s.contains("서울") || s.contains("부산")
                || s.contains("인천") || s.contains("대구")
                || s.contains("광주") || s.contains("대전")
                || s.contains("울산") || s.contains("경기")
                || s.contains("강원") || s.contains("충북")
                || s.contains("충남") || s.contains("전북")
                || s.contains("전남") || s.contains("경북")
                || s.contains("경남") || s.contains("제주")) {
        } else {
            s = "대구 " + s;
        }
        return s;

    }

}
