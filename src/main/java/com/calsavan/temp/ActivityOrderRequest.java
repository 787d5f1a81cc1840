/*
 * Runs the ride-order screen: a map shows a start marker, an optional destination marker, a route
 * line and nearby riders, and the order is sent to the server from here. The start and destination
 * can come from the device location, from address-search screens returned through
 * onActivityResult, from a saved home address, or from dragging the map after tapping the start
 * marker. Each change goes through onMapLineSet, which redraws the markers and then asks for a
 * route or for rider positions. Server replies reach onReceiveEvent keyed by Procedure and lead
 * into the next drawing step: the route reply draws a polyline, which requests riders, whose reply
 * adds taxi markers. While the screen is resumed, a handler polls for an active order every ten
 * seconds and switches to the progress screen once one exists.
 */
package com.calsavan.temp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.calsavan.common.Protocol;
import com.calsavan.common.Util;
import com.calsavan.http.Procedure;
import com.calsavan.obj.ObjMarkerListGet;
import com.calsavan.obj.ObjTMapPoint;
import com.calsavan.obj.objNoticeEvent;
import com.calsavan.obj.objRiderGetPos;
import com.calsavan.service.LocationFindGoogle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * The activity is its own click listener, map-ready callback and location-client callback, so all
 * of those callbacks run on this one instance and share the fields below.
 */
public class ActivityOrderRequest extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    private final String TAG	= "TAG_ORDER";// 로그
    private final static int CALL		= 1;
    private final static int TIME_SERVICE_Delayed			= 3000;
    //request code
    private static final int REQUEST_CHECK_SETTINGS            = 200;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * value must stay distinct for a result to reach the right case.
     */
    private static final int REQUEST_ADDRESS_SEARCH_SMEMO    = 301;
    private static final int REQUEST_ADDRESS_SEARCH_DMEMO    = 302;
    private static final int REQUEST_PAY_UPDATE    = 304;
    private static final int REQUEST_RECOMMEND_UPDATE    = 305;
    private static final int REQUEST_ADDRESS_HOME_SET        = 306;
    private static final int REQUEST_EMAIL_UPDATE        = 307;

    public	Geocoder m_geo;
    //위치관련 변수
    private double m_s_lat		= 0;// 출발지y
    /**
     * A start or destination coordinate of 0 or less counts as unset; onLocationCheck, the marker
     * setters and onHomeSet all test with <= 0.
     */
    private double m_s_lng	    = 0;// 출발지x

    /**
     * Drag tracking for the move-the-start mode: pre holds the point last reverse-geocoded and cur
     * holds the camera target from the previous move event, and dispatchTouchEvent compares them
     * to throttle lookups.
     */
    private double m_pre_lat		= 0;
    private double m_pre_lng	= 0;
    private double m_cur_lat		= 0;
    private double m_cur_lng	= 0;
    private double m_d_lat		= 0;// 도착지y
    private double m_d_lng		= 0;// 도착지x

    private int		m_n_cost = 0;
    private String m_set_semo = "";

    //GPS 관련 변수
    private final static int EVENT_ORDERSTATE_CHECK		    = 20001;

    /**
     * Period in milliseconds of the active-order poll in m_running; the first poll after onResume
     * also waits this long.
     */
    private final static int TIME_SERVICE_Default			= 10000;

    private GoogleApiClient m_google_api_client		= null;
    /**
     * Pending location-settings check created in onGpsCheck; its callback may open the system
     * resolution dialog.
     */
    private PendingResult<LocationSettingsResult> m_result	= null;
    //구글 맵
    private GoogleMap m_google_map = null;
    private MapFragment m_order_map = null;
    /**
     * Set by onInitControl once the start has been taken from the device location; while it is
     * false, each PROC_LOCATION_ADDRESS reply applies the device location again.
     */
    private boolean m_is_find_map = false;
    //출발지, 도착지 버튼
    private TextView	m_tv_smemo			= null;
    private TextView	m_tv_dmemo			= null;
    /**
     * Address label inside m_lay_order_loc; lookups write here instead of m_tv_smemo while
     * m_is_dpt_change is true.
     */
    private TextView m_tv_popup_smemo = null;

    private LinearLayout	m_lay_order_request			= null;
    //마일리지 사용유무
    private Button		m_btn_milage_not_use			= null;
    private Button		m_btn_milage_use				= null;
    //프리미엄
    private Button		m_btn_order_freebies				= null;
    private LinearLayout m_lay_card_info = null;
    private LinearLayout m_lay_card_insert = null;
    private TextView m_tv_card_info = null;

    /**
     * Popup shown when the start marker is tapped and hidden again on touch release in
     * dispatchTouchEvent.
     */
    private LinearLayout m_lay_order_loc = null;

    public LocationFindGoogle m_location_find_google = null;
    /**
     * True while a rider-position or check-point request is outstanding, or once an active order
     * has been found; while it is true, m_running keeps rescheduling but sends no active-order
     * query.
     */
    private boolean m_is_running_check = false;
    //검색 마커
    private Vector<Marker> m_arr_point = new Vector<>();
    /**
     * Holds the start marker, at most one after onMapStartPointMarkerSet, so the marker click
     * listener can recognise it by id.
     */
    private Vector<Marker> m_dpt_point = new Vector<>();

    /**
     * Drag-to-move-start mode: tapping the start marker turns it on, and the next touch release
     * commits the new start and turns it off.
     */
    private boolean m_is_dpt_change = false;
    /**
     * Set before the card-update flow opens from the notice alert; the next onResume sees it and
     * reloads bill info through onCardGet.
     */
    private boolean m_is_card_add = false;

    //10초마다 진행중인 오더 확인
    private Handler m_running_handler = new Handler();
    /**
     * Self-rescheduling poll: each run posts itself again after TIME_SERVICE_Default, until
     * removeCallbacks in onPause or onOrderInsertStep stops it.
     */
    private Runnable m_running = new Runnable() {
        @Override
        public void run()
        {
            if(!m_is_running_check)
            {
                // The reply comes back as ie_GetNowOrder in onReceiveEvent, which moves to the
                // progress screen when the order list is not empty.
                m_app_mgr.m_http_mgr.send(  Procedure.ie_GetNowOrder,
                        true,
                        "AppCode=YOUR_APP_CODE",
                        "CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
            }
            // Rescheduled even when the query is skipped, so polling picks up again as soon as
            // m_is_running_check is cleared.
            m_running_handler.postDelayed(this, TIME_SERVICE_Default);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_order);

        setBaseCommonControl(getString(R.string.title_order_request));

        // Every view lookup in onInit depends on setContentView having run first.
        onInit();
    }
    //컨트롤 초기화
    private void onInit()
    {
        m_app_mgr.m_is_login_start = false;

        m_location_find_google = new LocationFindGoogle();
        // Geocoder with a Korean locale, handed to LocationFindGoogle in getAddressGeoCoding.
        m_geo = new Geocoder(this, new Locale("KO"));

        //결제카드 인포
        m_lay_card_insert = (LinearLayout) findViewById(R.id.lay_order_card_insert);
        m_lay_card_info = (LinearLayout) findViewById(R.id.lay_order_card_info);
        m_tv_card_info = (TextView) findViewById(R.id.tv_card_info);

        m_lay_order_loc = (LinearLayout) findViewById(R.id.lay_order_loc);
        m_tv_popup_smemo = (TextView) findViewById(R.id.tv_popup_smemo);
        //출발지, 도착지
        m_tv_smemo = (TextView) findViewById(R.id.tv_order_smemo);
        m_tv_dmemo = (TextView) findViewById(R.id.tv_order_dmemo);

        //주문하기
        m_lay_order_request = (LinearLayout) findViewById(R.id.lay_order_request);
        //프리미엄
        m_btn_order_freebies = (Button) findViewById(R.id.btn_order_freebies);
        //마일리지 사용유무
        m_btn_milage_not_use		= (Button) findViewById(R.id.btn_milage_not_use);
        // The initial state highlights the not-use button, the same look onMilageuse gives it when
        // it is selected.
        m_btn_milage_not_use.setTextColor(Color.parseColor("#FFFFFF"));
        m_btn_milage_not_use.setBackgroundResource(R.drawable.hu_nine_04);

        m_btn_milage_use			= (Button) findViewById(R.id.btn_milage_use);
        m_btn_milage_use.setTextColor(Color.parseColor("#000000"));
        m_btn_milage_use.setBackgroundResource(R.drawable.hu_nine_05);

        findViewById(R.id.tv_order_start_point).setOnClickListener(this);
        findViewById(R.id.tv_order_destination).setOnClickListener(this);
        findViewById(R.id.lay_order_check_point_add).setOnClickListener(this);
        findViewById(R.id.ray_my_gps).setOnClickListener(this);
        findViewById(R.id.lay_req_home).setOnClickListener(this);
        findViewById(R.id.btn_order_card_insert).setOnClickListener(this);

        m_tv_smemo.setOnClickListener(this);
        m_tv_dmemo.setOnClickListener(this);
        m_lay_order_request.setOnClickListener(this);
        m_btn_milage_use.setOnClickListener(this);
        m_btn_milage_not_use.setOnClickListener(this);
        m_btn_order_freebies.setOnClickListener(this);
        m_lay_card_info.setOnClickListener(this);
        //map
        m_order_map = (MapFragment) getFragmentManager().findFragmentById(R.id.map_order);
        // getMapAsync calls onMapReady later; until then m_google_map is null, and onMapLineSet
        // returns early for that case.
        m_order_map.getMapAsync(this);
        //위치설정
        m_google_api_client = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        //gps 권한 on off
        onGpsCheck();
    }
    //GPS 권한 체크
    public void onGpsCheck()
    {
        // Pairs with disconnect in onDestroy; the settings check below is made through this
        // client.
        m_google_api_client.connect();

        // Two default location requests are checked together; the result says whether the current
        // device settings satisfy them.
        final LocationRequest locationRequestHighAccuracy = new LocationRequest();
        final LocationRequest locationRequestBalancedPowerAccuracy = new LocationRequest();
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequestHighAccuracy)
                .addLocationRequest(locationRequestBalancedPowerAccuracy);
        // Asks the settings API to always offer the resolution dialog when settings fall short.
        builder.setAlwaysShow(true);

        m_result = LocationServices.SettingsApi.checkLocationSettings(m_google_api_client, builder.build());
        m_result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result)
            {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                // Only RESOLUTION_REQUIRED is acted on: the system dialog opens and its outcome
                // returns to onActivityResult under REQUEST_CHECK_SETTINGS, while every other
                // status code does nothing.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(ActivityOrderRequest.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }
    //기본 손님 정보 가져오기
    @Override
    public void onResume()
    {
        super.onResume();
        //콜 건수 초기화
        this.m_app_mgr.m_n_order_cnt = 0;
        // Removes check-point markers left over from before the screen was paused.
        onPointMarkerClear();

        // Starts the active-order poll; onPause removes it, so each resume leaves one pending run,
        // which first fires after ten seconds.
        m_running_handler.postDelayed(m_running, TIME_SERVICE_Default);
        //공지사항 체크
        if(this.m_data_mgr.m_obj_login.CustomerID != 0)
        {
            // The notice list is requested only for a nonzero customer id; the reply shows the
            // new-notice mark through onRecvGetNotice.
            this.m_app_mgr.m_http_mgr.send(Procedure.ie_GetNotice, true,
                    "_AppCode=YOUR_APP_CODE",
                    "_CustomerID=" + this.m_data_mgr.m_obj_login.CustomerID);
        }

        //-> 카드 등록
        m_btn_order_freebies.setVisibility(View.GONE);
        // An empty billkey means no card is on file, so the register layout shows; otherwise the
        // card summary shows.
        if(m_data_mgr.m_obj_bill_info.billkey.equals(""))
        {
            if(m_lay_card_info != null && m_tv_card_info != null)
            {
                m_lay_card_info.setVisibility(View.GONE);
                m_tv_card_info.setText("");
            }

            if(m_lay_card_insert != null)
                m_lay_card_insert.setVisibility(View.VISIBLE);
        }
        else
        {
            if(m_lay_card_info != null && m_tv_card_info != null)
            {
                m_lay_card_info.setVisibility(View.VISIBLE);
                // The label is the card type plus the last four characters of card_no, so
                // card_type X with card_no 1234567812345678 gives X(5678); card_no needs at least
                // four characters or substring throws.
                m_tv_card_info.setText(m_data_mgr.m_obj_bill_info.card_type+"("+
                        m_data_mgr.m_obj_bill_info.card_no.substring(m_data_mgr.m_obj_bill_info.card_no.length() - 4, m_data_mgr.m_obj_bill_info.card_no.length())+")");
            }

            if(m_lay_card_insert != null)
                m_lay_card_insert.setVisibility(View.GONE);
        }

        // Reloads bill info after a return from the card-update flow started by one of the alerts
        // below.
        if(m_is_card_add)
        {
            onCardGet();
        }

        //일자 조회
        SimpleDateFormat dateFormatExpe = new SimpleDateFormat("yyyyMMddHHmmss");
        // Fourteen-digit year-to-second timestamp, taken once here and reused by both alert
        // buttons' onCardUpdate calls.
        final String _cur_date = dateFormatExpe.format(new Date());

        // Applies only when mid equals the literal compared here. NoticeFlag 2 opens a one-button
        // alert and 0 opens a two-button alert with a later option; both set the flag to 1 first,
        // so the alert shows once while the flag stays there.
        if(m_data_mgr.m_obj_login.NoticeFlag == 2 && m_data_mgr.m_obj_bill_info.mid.equals("YOUR_MERCHANT_ID"))
        {
            m_data_mgr.m_obj_login.NoticeFlag = 1;
            m_app_mgr.onOpenAlert(this,
                    "알림",
                    m_data_mgr.m_obj_login.NoticeMsg,
                    "변경하기",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // The shared dialog is dismissed and its reference dropped before
                            // moving on, so later code does not find a stale dialog.
                            if( m_app_mgr.m_dlg_def != null )
                            {
                                m_app_mgr.m_dlg_def.dismiss();
                                m_app_mgr.m_dlg_def = null;
                            }

                            // Marks that bill info must be reloaded on the next onResume.
                            m_is_card_add = true;
                            m_app_mgr.onCardUpdate(ActivityOrderRequest.this,
                                    _cur_date,"");
                        }
                    });
        }
        else if(m_data_mgr.m_obj_login.NoticeFlag == 0 && m_data_mgr.m_obj_bill_info.mid.equals("YOUR_MERCHANT_ID"))
        {
            m_data_mgr.m_obj_login.NoticeFlag = 1;
            m_app_mgr.onOpenAlert(this,
                    "알림",
                    m_data_mgr.m_obj_login.NoticeMsg,
                    "지금 변경하기",
                    "나중에하기",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if( m_app_mgr.m_dlg_def != null )
                            {
                                m_app_mgr.m_dlg_def.dismiss();
                                m_app_mgr.m_dlg_def = null;
                            }

                            m_is_card_add = true;
                            m_app_mgr.onCardUpdate(ActivityOrderRequest.this,
                                    _cur_date,"");
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // Later option: the dialog closes and the postponement is sent as
                            // ie_NewApp_SetBillLate1, whose reply has no case here and goes to the
                            // base class.
                            if( m_app_mgr.m_dlg_def != null )
                            {
                                m_app_mgr.m_dlg_def.dismiss();
                                m_app_mgr.m_dlg_def = null;
                            }
                            //나중에 하기
                           m_app_mgr.m_http_mgr.send(Procedure.ie_NewApp_SetBillLate1, false,
                                   "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
                        }
                    });
        }
    }

    //고객 정보 가져오기
    private void onCardGet()
    {
        // Cleared first, so one card update causes one reload; the bill-info reply has no case in
        // onReceiveEvent and is handled by the base class.
        m_is_card_add = false;
        m_app_mgr.m_http_mgr.send(  Procedure.ie_GetCustomerBillInfo,
                true,
                "AppCode=YOUR_APP_CODE",
                "CustomerID="+ m_data_mgr.m_obj_login.CustomerID);
    }

    //액티비티 중지 처리
    @Override
    public void onPause()
    {
        super.onPause();
        // Stops both repeating runnables so nothing polls or redraws while the screen is hidden;
        // onResume restarts only the order poll.
        if(m_running_handler != null && m_running != null)
            m_running_handler.removeCallbacks(m_running);

        if(mCurLocationHandler != null && mCurLocationRunnable != null)
            mCurLocationHandler.removeCallbacks(mCurLocationRunnable);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with connect() in onGpsCheck.
        m_google_api_client.disconnect();
    }

    @Override
    public void onBackPressed()
    {
        // The back press goes to AlertAppExit instead of the default finish.
        AlertAppExit(this);
    }

    //구글맵 인터페이스
    private void onInitControl()
    {
        // Runs once from onMapReady, so the map is non-null from here on.
        m_google_map.getUiSettings().setZoomGesturesEnabled(true);
        m_google_map.getUiSettings().setScrollGesturesEnabled(true);
        m_google_map.getUiSettings().setMapToolbarEnabled(false);
        // The built-in location dot is off; the custom start marker marks the position instead.
        m_google_map.setMyLocationEnabled(false);

        //출발지 마커 클릭 시 출발지 변경 모드
        m_google_map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // Tapping the start marker removes it and enters drag mode: the popup shows the
                // current start text, and dispatchTouchEvent then follows the camera until
                // release.
                if(m_dpt_point.size() > 0)
                {
                    for(int i = 0; i < m_dpt_point.size(); i++)
                    {
                        if(marker.getId().equals(m_dpt_point.get(i).getId()))
                        {
                            m_dpt_point.get(i).remove();
                            m_dpt_point.clear();

                            m_is_dpt_change = true;
                            m_tv_popup_smemo.setText(m_tv_smemo.getText());
                            m_lay_order_loc.setVisibility(View.VISIBLE);

                            // Returning false keeps the map's default marker behaviour of
                            // centering on the marker and showing its info window.
                            return false;
                        }
                    }
                }
                return false;
            }
        });
        //내 위치 잡기
        try{
            // Centers on the device location once. The catch covers a null anywhere in the
            // Locate.itemLocate chain, and in that case a later PROC_LOCATION_ADDRESS reply can do
            // the centering.
            if(!m_is_find_map && m_data_mgr.Locate.itemLocate.getLocation() != null )
            {
                m_is_find_map = true;
                onCurLocation();
            }
        }catch (NullPointerException e){ }

        // Draws any start and destination that already exist, because selections made before the
        // map was ready returned early in onMapLineSet.
        onMapLineSet();
    }

    private void onCurLocation()
    {
        // Copies the device location into the start and looks up its address. It does not redraw,
        // so callers follow with onMapLineSet where a redraw is wanted.
        if(m_data_mgr.Locate.itemLocate.getLocation() != null && m_google_map != null)
        {
            m_s_lat = m_data_mgr.Locate.itemLocate.getLocation().getLatitude();
            m_s_lng = m_data_mgr.Locate.itemLocate.getLocation().getLongitude();
            onMapCameraMoveSearchDaum(m_s_lat, m_s_lng);
        }
    }

    //지번 가져오기
    private void onMapCameraMoveSearchDaum(double lat, double lng)
    {
        String menu_url = "";
        try{
            // Longitude goes in x and latitude in y, so lat 37.5 with lng 127.0 gives
            // x=127.0&y=37.5; the reply is handled as PROC_LOCATION_SEARCH_ADDRESS.
            menu_url = String.format("https://dapi.kakao.com/v2/local/geo/coord2address.json?x=%s&y=%s&input_coord=WGS84&appKey=YOUR_KAKAO_APP_KEY",
                    String.valueOf(lng), String.valueOf(lat));

            final URL url = new URL(menu_url);
            m_app_mgr.m_http_mgr.send(Procedure.PROC_LOCATION_SEARCH_ADDRESS, false, url);

        }catch (Exception e){
            System.out.println(e);
        }
    }

    //지번 가져오기
    private Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler passed to addrfind in getAddressGeoCoding. Empty text is ignored; other text
            // goes to the popup in drag mode and to the start label otherwise.
            if( msg.obj.toString().equals("") == false )
            {
                if(m_is_dpt_change)
                    m_tv_popup_smemo.setText(msg.obj.toString());
                else
                    m_tv_smemo.setText(msg.obj.toString());
            }

        }
    };

    public void getAddressGeoCoding(double _in_lat, double _in_lng)
    {
        m_location_find_google.addrfind(mEventHandler, m_geo,  _in_lat, _in_lng);
    }

    //이벤트 처리(서버 전문사용)
    @Override
    public void  onReceiveEvent(Message msg, Procedure proc)
    {
        // Each server or web reply arrives here keyed by Procedure; any Procedure without a case
        // goes to the base class.
        switch ( proc )
        {
            case ie_OrderInsert3:
                onEventRequestInfo(msg);
                break;
            case PROC_LOCATION_SEARCH_ADDRESS:
                // Same routing as mEventHandler: drag mode writes the popup, otherwise the start
                // label, and an empty full name changes nothing.
                if( !m_data_mgr.m_obj_map_address.GetFullname().equals("") )
                {
                    if(m_is_dpt_change)
                        m_tv_popup_smemo.setText(m_data_mgr.m_obj_map_address.GetFullname());
                    else
                        m_tv_smemo.setText(m_data_mgr.m_obj_map_address.GetFullname());
                }
                break;
            case PROC_LOCATION_ADDRESS:
                // Applies the device location again only until the first centering has happened.
                if( !m_is_find_map )
                    onCurLocation();
                break;
            case PROC_TMAP_ROUTE:
                // Route reply: drawing it then requests rider positions.
                onPolyLineAdd();
                break;
            case ie_CheckPointGet:
                // Each reply to a flagged request clears m_is_running_check, so the active-order
                // poll can send again.
                m_is_running_check = false;
                onEventPointSet();
                break;
            case ie_GetNowOrder:
                // A non-empty active-order list means an order is running; the flag stops further
                // polls and the screen moves to progress.
                if( m_data_mgr.m_obj_order_state.getList().size() > 0 )
                {
                    m_is_running_check = true;
                    m_app_mgr.m_is_order_request = true;
                    m_app_mgr.changeScreenMode(Protocol.SCREEN_MODE.PROGRESS, this);
                }
                break;
            case ie_GetRiderPos:
                m_is_running_check = false;
                onRecvRiderPos();
                break;
            case ie_GetNotice:
                onRecvGetNotice();
                break;
            case ie_GetCustomerRecCnt:
                onRecvGetRecCnt();
                break;
            case ie_SetCustomerFreebies:
                hideProgress();
                m_app_mgr.onOpenAlert(this, msg.obj.toString());
                // Counts the granted freebie locally and hides the button on this screen.
                m_data_mgr.m_obj_login.nFreebise++;
                m_btn_order_freebies.setVisibility(View.GONE);
                break;
            case ie_SetCustomerEMail:
                // A result of zero or below drops the email stored in onActivityResult, so the
                // next prompt offers registration again.
                if( msg.arg1 <= 0 )
                    m_data_mgr.m_obj_bill_info.email = "";
                Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case EXCEPTION:
                hideProgress();
                break;
            default:
                super.onReceiveEvent(msg, proc);
                break;
        }
    }

    //모바일 추천건수 정보
    public void onRecvGetRecCnt()
    {
        // Writes the two recommendation counts from m_obj_rec_cnt into their labels with a count
        // suffix.
        m_tv_recommend_kakao.setText(m_data_mgr.m_obj_rec_cnt.KAKAO+"건");
        m_tv_recommend_sms.setText(m_data_mgr.m_obj_rec_cnt.MMS+"건");
    }

    //배차 요청
    public void onEventRequestInfo(Message msg)
    {
        // An arg1 above zero means the order was registered. A value of -1 means an order already
        // exists and -2 opens the email prompt; every non-positive code also shows the server
        // message.
        if(msg.arg1 > 0)
        {
            //정상 등록
            m_app_mgr.m_is_order_request = true;
            m_app_mgr.changeScreenMode(Protocol.SCREEN_MODE.PROGRESS, this);
            m_app_mgr.m_n_order_start_cnt = 3;
            m_data_mgr.m_obj_login.nUseCnt++;
        }
        else
        {
            if(msg.arg1 == -1)//이미 오더가 있는경우
            {
                // Looks up the existing order; the ie_GetNowOrder reply then switches to the
                // progress screen.
                m_app_mgr.m_http_mgr.send(  Procedure.ie_GetNowOrder,
                        true,
                        "AppCode=YOUR_APP_CODE",
                        "CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
            }

            if(msg.arg1 == -2)
            {
                onClickCuEmailUpdate();
            }

            Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
        }

        // Runs on every path and closes the progress shown in onOrderInsert.
        hideProgress();
    }
    //이메일 추가
    private void onClickCuEmailUpdate()
    {
        String _title = "";
        String _body = "";
        // The title and question wording depend on whether an email is already stored.
        if(m_data_mgr.m_obj_bill_info.email.equals(""))
        {
            _title = "이메일 등록";
            _body = "이메일을 등록하시겠습니까?";
        }
        else
        {
            _title = "이메일 수정";
            _body = "이메일을 수정하시겠습니까?";
        }

        //공통 모달 팝업창 대입하기(시작)
        Intent i = new Intent(this, DialogDefault.class);
        i.putExtra("DlgTitle", _title);//제목
        i.putExtra("DlgBody", _body);//소제목
        i.putExtra("DlgMainAlert", "카드 영수증 발급과 현금 영수증 발급을\n원하시는 고객님은 반드시 이메일을\n등록하셔야 합니다.");//본문1
        i.putExtra("DlgSubAlert",  "정확한 정보 미등록으로 인해 발생하는\n영수증 발급에 관한 손해를 책임지지 않습니다.");//본문2
        i.putExtra("DlgInputText",  "이메일을 입력하세요.");//입력창 필요시
        i.putExtra("DlgIsEMail",  true);//입력창 타입
        // The entered text comes back as DlgRetEditText under REQUEST_EMAIL_UPDATE.
        startActivityForResult(i, REQUEST_EMAIL_UPDATE);
    }

    private void onRecvGetNotice()
    {
        // The mark is hidden first and shown again if any notice is unread, so an empty list
        // leaves it hidden.
        onSetNoticeHide();

        for(objNoticeEvent.Item item : m_data_mgr.m_obj_notice.getList())
        {
            if(!item.IsRead){
                onSetNoticeNew();
                break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Start and destination search open the same screen with map type 0 or 1 and different
        // request codes; the request code decides in onActivityResult which point is set.
        if( v.getId() == R.id.tv_order_start_point || v.getId() == R.id.tv_order_smemo)
        {
            Intent i = new Intent(this, ActivitySearchArv.class);
            i.putExtra(getString(R.string.key_map_type), 0);
            startActivityForResult(i, REQUEST_ADDRESS_SEARCH_SMEMO);
        }
        else if( v.getId() == R.id.tv_order_destination || v.getId() == R.id.tv_order_dmemo)
        {
            Intent i = new Intent(this, ActivitySearchArv.class);
            i.putExtra(getString(R.string.key_map_type), 1);
            startActivityForResult(i, REQUEST_ADDRESS_SEARCH_DMEMO);
        }
        else if( v.getId() == R.id.lay_order_request)
        {
            onOrderInsertStep();
        }
        else if( v.getId() == R.id.btn_milage_use || v.getId() == R.id.btn_milage_not_use)
        {
            onMilageuse(v);
        }
        else if( v.getId() == R.id.lay_order_check_point_add )
        {
            // The check-point screen opens only when nUseCnt is above zero.
            if(m_data_mgr.m_obj_login.nUseCnt > 0)
                startActivity(new Intent(this, ActivityMapCheckPointAdd.class));
            else
                m_app_mgr.onOpenToast(this, "1회 이상 이용 고객만 이용 가능하십니다.");
        }
        else if( v.getId() == R.id.ray_my_gps )
        {
            // Centers the start on the device again, asks for riders and redraws; onMapLineSet
            // clears the map and may ask for riders once more.
            onCurLocation();
            onGetRiderPos(false);
            onMapLineSet();
        }
        else if( v.getId() == R.id.lay_req_home )
        {
            onHomeSet();
        }
        else if( v.getId() == R.id.iv_new_notice)
        {
            m_app_mgr.changeScreenMode(Protocol.SCREEN_MODE.NOTICE, m_app_mgr.m_current_activity);
        }
        else if( v.getId() == R.id.btn_order_freebies)
        {
            startActivity(new Intent(this, DialogFreebies.class));
        }
        else if(v.getId() == R.id.btn_order_card_insert)
        {
            //이메일 체크
            if(m_data_mgr.m_obj_bill_info.email.equals(""))
                startActivity(new Intent(ActivityOrderRequest.this, ActivityEmail.class));
            else
                startActivity(new Intent(ActivityOrderRequest.this, ActivitySetCard.class));
        }
        else if(v.getId() == R.id.lay_order_card_info)
        {
            m_app_mgr.onOpenToast(this, "카드수정원하시면\n▶설정>내(카드)정보에서\n수정가능하십니다.");
        }
        else
            super.onClick(v);
    }

    //집 주소를 도착지로 설정
    private void onHomeSet()
    {
        //저장된 경도 위도값 가져오기
        double _lat = Double.parseDouble(m_conf_mgr.get(R.string.key_home_lat, "0"));
        // Home coordinates are stored as strings, and a missing key parses to 0, which the check
        // below treats as no home.
        double _lng = Double.parseDouble(m_conf_mgr.get(R.string.key_home_lng, "0"));
        String _memo = m_conf_mgr.get(R.string.key_home_memo, "");

        // With no saved home, search opens with map type 2 and the result both sets the
        // destination and saves it as home. Otherwise the saved home becomes the destination at
        // once.
        if( _lat <= 0 || _lng <= 0 )
        {
            Intent i = new Intent(this, ActivitySearchArv.class);
            i.putExtra(getString(R.string.key_map_type), 2);
            startActivityForResult(i, REQUEST_ADDRESS_HOME_SET);
        }
        else
        {
            m_d_lat = _lat;
            m_d_lng = _lng;
            m_tv_dmemo.setText(_memo);
            onMapLineSet();
        }
    }

    //콜 센터 연결
    private void onCall_Center()
    {
        //연결
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-0000"));
        // ACTION_CALL dials without a confirmation step and needs the CALL_PHONE permission.
        startActivity(i);
    }

    //마일리지 사용
    private void onMilageuse(View v)
    {
        // Toggles which of the two buttons looks selected; only the look changes here, and no
        // value is stored.
        if(v.getId() == R.id.btn_milage_use )
        {
            m_btn_milage_use.setTextColor(Color.parseColor("#FFFFFF"));
            m_btn_milage_use.setBackgroundResource(R.drawable.hu_nine_04);

            m_btn_milage_not_use.setTextColor(Color.parseColor("#000000"));
            m_btn_milage_not_use.setBackgroundResource(R.drawable.hu_nine_05);
        }
        else
        {
            m_btn_milage_not_use.setTextColor(Color.parseColor("#FFFFFF"));
            m_btn_milage_not_use.setBackgroundResource(R.drawable.hu_nine_04);

            m_btn_milage_use.setTextColor(Color.parseColor("#000000"));
            m_btn_milage_use.setBackgroundResource(R.drawable.hu_nine_05);
        }
    }

    //지도 창 띄우기
    private void onMapStartActivityForResult(int request_key, double lng, double lat, String ment)
    {
        Intent i = new Intent(this, ActivityMap.class);
        // Extras are added only when both coordinates are positive, so the map screen gets none
        // for an unset point.
        if( lng > 0 && lat > 0)
        {
            i.putExtra("location_x_pos", lng);
            i.putExtra("location_y_pos", lat);
            i.putExtra("location_address", ment);
        }
        startActivityForResult(i, request_key);
    }

    //금액 변경시
    private void onCostStartActivityForResult(int request_key, int cost)
    {
        //지번 및 도로명 검사
        if( !onLocationCheck() )
            return;

        // The cost dialog opens only after both points pass onLocationCheck and only for a
        // positive cost; otherwise an alert shows.
        if( cost > 0 )
        {
            Intent i = new Intent(this, DialogCostChange.class);
            i.putExtra("key_def_cost", cost);
            startActivityForResult(i, request_key);
        }
        else
            m_app_mgr.onOpenAlert(this, getString(R.string.label_not_found_cost));
    }

    private void onPointStartActivityForResult(int request_key, int pointCnt)
    {
        // pointCnt is passed under key_point_id; zero or below shows an alert instead.
        if(pointCnt > 0 )
        {
            Intent i = new Intent(this, DialogCostChange.class);
            i.putExtra("key_point_id", pointCnt);
            startActivityForResult(i, request_key);
        }
        else
            m_app_mgr.onOpenAlert(this, getString(R.string.label_not_found_point));
    }

    private boolean onLocationCheck()
    {
        // The start is checked before the destination, so with both missing only the start prompt
        // shows; its button opens the matching search screen.
        if( m_s_lat <= 0 || m_s_lng <= 0 )
        {
            m_app_mgr.onOpenAlert(this, "출발지 좌표가 없습니다. 출발지를 설정해주세요.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(ActivityOrderRequest.this, ActivitySearchArv.class);
                    startActivityForResult(i, REQUEST_ADDRESS_SEARCH_SMEMO);
                }
            });
            return false;
        }
        else if( m_d_lat <= 0 || m_d_lng <= 0 )
        {
            m_app_mgr.onOpenAlert(this, "도착지 좌표가 없습니다. 도착지를 설정해주세요.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(ActivityOrderRequest.this, ActivitySearchArv.class);
                    // Map type 1 selects destination search, matching onClick.
                    i.putExtra(getString(R.string.key_map_type), 1);
                    startActivityForResult(i, REQUEST_ADDRESS_SEARCH_DMEMO);
                }
            });
            return false;
        }
        return true;
    }

    //오더 요청
    private void onOrderInsertStep()
    {
        //지번 및 도로명 검사
        if( !onLocationCheck() )
            return;

        // The payment type is chosen in a dialog, and its result under REQUEST_PAY_UPDATE sends
        // the order.
        startActivityForResult(new Intent(this, DialogPayTypeNew.class), REQUEST_PAY_UPDATE);
        // Stops the active-order poll while the dialog is open; onResume posts it again on return.
        m_running_handler.removeCallbacks(m_running);
    }

    @Override
    protected void onActivityResult(int request_key, int result_key, Intent i)
    {
        // A cancelled result returns here for every request code, including codes the default case
        // would pass to the base class.
        if (result_key != RESULT_OK)
            return;

        switch(request_key)
        {
            case REQUEST_CHECK_SETTINGS:
                LocationSettingsStates states = LocationSettingsStates.fromIntent(i);
                break;
            case REQUEST_ADDRESS_SEARCH_SMEMO:
                //이 함수는 출발지, 도착지 단독 사용
                m_app_mgr.m_is_smemo_choice = true;
                // true sets the start fields and false sets the destination fields.
                onRequestSetAddress(i, m_tv_smemo, true);
                break;
            case REQUEST_ADDRESS_SEARCH_DMEMO:
                m_app_mgr.m_is_dmemo_choice = true;
                onRequestSetAddress(i, m_tv_dmemo, false);
                break;
            case REQUEST_PAY_UPDATE:
                // A missing pay type extra defaults to 0.
                onOrderInsert(i.getIntExtra("key_pay_type",0));
                break;
            case REQUEST_ADDRESS_HOME_SET:
                m_app_mgr.m_is_dmemo_choice = true;
                onRequestSetAddress(i, m_tv_dmemo, false );
                // The home search result both fills in the destination and is saved as home.
                onSetHome(i);
                break;
            case REQUEST_EMAIL_UPDATE:
                // Stored locally before the server confirms; the ie_SetCustomerEMail reply clears
                // it again on failure.
                m_data_mgr.m_obj_bill_info.email = i.getStringExtra("DlgRetEditText");
                m_app_mgr.m_http_mgr.send(Procedure.ie_SetCustomerEMail, true,
                        "AppCode=YOUR_APP_CODE",
                        "CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                        "Email=" + m_data_mgr.m_obj_bill_info.email);
                break;
            default:
                super.onActivityResult(request_key, result_key, i);
                break;
        }
    }
    //집지정
    private void onSetHome(Intent i)
    {
        // Same extras as onRequestSetAddress: y is latitude and x is longitude.
        double y = i.getDoubleExtra("key_ret_y_pos", 0);
        double x = i.getDoubleExtra("key_ret_x_pos", 0);
        String memo = i.getStringExtra("key_ret_title");

        m_conf_mgr.set(R.string.key_home_lat, y);
        m_conf_mgr.set(R.string.key_home_lng, x);
        m_conf_mgr.set(R.string.key_home_memo, memo);
    }

    //오더 인설트
    private void onOrderInsert(int _n_pay_type)
    {
        // Progress stays until the ie_OrderInsert3 reply reaches onEventRequestInfo or an
        // EXCEPTION arrives.
        showProgress();

        // Coordinates go through the Util converters and the addresses are the label texts. The
        // pay type is sent as CuponType, cost as 0 and call count as 1; the car options come from
        // saved config with a default of 0.
        this.m_app_mgr.m_http_mgr.send( Procedure.ie_OrderInsert3,
                true,
                "AppCode=YOUR_APP_CODE",
                "Phone=" +this.m_app_mgr.m_str_num,
                "Customerid=" +this.m_data_mgr.m_obj_login.CustomerID,
                "XPos="+ Util.getLongitude(m_s_lng),
                "YPos="+ Util.getLatitude(m_s_lat),
                "SMemo="+ m_tv_smemo.getText(),
                "DMemo="+ m_tv_dmemo.getText(),
                "GpsType="+ this.m_app_mgr.m_img_location_type,
                "GpsAcc="+ this.m_data_mgr.Locate.itemLocate.getradius(),
                "CallCount="+ 1,
                "CuponType="+ _n_pay_type,
                "DXPos="+ Util.getLongitude(m_d_lng),
                "DYPos="+ Util.getLatitude(m_d_lat),
                "Cost="+ 0,
                "bAuto="+ this.m_conf_mgr.get("key_car_auto", 0),
                "nCarType="+ this.m_conf_mgr.get("key_car_type", 0) );
    }

    private void onRequestSetAddress(Intent i, TextView textView, boolean _is_start)
    {
        // Stops the periodic location runnable so the device location does not replace the chosen
        // address.
        if(mCurLocationHandler != null && mCurLocationRunnable != null)
            mCurLocationHandler.removeCallbacks(mCurLocationRunnable);

        // A missing coordinate extra becomes 0, which the marker setters treat as unset.
        double y			    = i.getDoubleExtra("key_ret_y_pos", 0);
        double x			    = i.getDoubleExtra("key_ret_x_pos", 0);
        String memo			= i.getStringExtra("key_ret_title");

        if( _is_start )
        {
            m_s_lat = y;
            m_s_lng = x;
        }
        else
        {
            m_d_lat = y;
            m_d_lng = x;
        }

        textView.setText(memo);
        // Redraws with the new point, which may start a route request.
        onMapLineSet();
    }

    private void onMapLineSet()
    {
        // Until the map is ready there is nothing to draw on; onMapReady draws the line then.
        if(m_google_map == null) return;
        //마커 밀고
        m_google_map.clear();

        // The clear() above removed every marker and line, including rider and check-point
        // markers. Only the start is redrawn here, and with no start the method stops after a
        // searching toast.
        if( !onMapStartPointMarkerSet() )
        {
            Toast.makeText(this, "현재 좌표를 찾는 중 입니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        //도착지가 있으면 -> 라인을 그리고 카메라 이동시키고 레이아웃을 추가 해야한다.
        if( !onMapDestinationMarkerSet() )
        {
            //주변 라이더만 찍자
            onGetRiderPos(false);
            return;
        }

        // Straight-line distance in metres decides the path: under 500 it skips routing and shows
        // riders with progress, so points 300 m apart go to onGetRiderPos(true).
        Location startPoint = new Location("StartPoint");
        Location desPoint = new Location("DesPoint");

        startPoint.setLatitude(m_s_lat); startPoint.setLongitude(m_s_lng);
        desPoint.setLatitude(m_d_lat); desPoint.setLongitude(m_d_lng);

        //500m 미만이면 경로 없이 주변 라이더만 조회
        if(startPoint.distanceTo(desPoint) < 500 )
        {
            onGetRiderPos(true);
            return;
        }
        //티맵 url final
        String url = urlEncode( String.format("https://api2.sktelecom.com/tmap/routes?startX=%f&startY=%f&endX=%f&endY=%f&reqCoordType=WGS84GEO&resCoordType=WGS84GEO",
                m_s_lng,m_s_lat,m_d_lng,m_d_lat));
        try {
            // Spaces are escaped before the string is parsed as a URL.
            url = url.replace(" ", "%20");

            final URL mURL = new URL(url);
            showProgress();
            // The progress shown here is hidden when the rider request made after onPolyLineAdd
            // returns to onRecvRiderPos.
            m_app_mgr.m_http_mgr.send(Procedure.PROC_TMAP_ROUTE, true, mURL);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void onGetRiderPos(boolean _b_run_ck)
    {
        // Only the short-distance path shows progress here; onRecvRiderPos hides it either way.
        if( _b_run_ck )
        {
            showProgress();
        }

        // Set before sending, so the active-order poll pauses until the ie_GetRiderPos reply
        // clears it.
        m_is_running_check = true;
        this.m_app_mgr.m_http_mgr.send( Procedure.ie_GetRiderPos,
                true,
                "CustomerID=" + this.m_data_mgr.m_obj_login.CustomerID,
                "XPos="+ Util.getLongitude(m_s_lng),
                "YPos="+ Util.getLatitude(m_s_lat));
    }

    private boolean onMapStartPointMarkerSet()
    {
        // With no start, the prompt goes into the start label and the method reports failure, so
        // no route or rider lookup runs.
        if(m_s_lat <= 0 || m_s_lng <= 0 )
        {
            m_tv_smemo.setText(getString(R.string.label_order_pick_up_set));
            return false;
        }

        // Removes the previous start marker so the list holds only the new one.
        if(m_dpt_point.size() > 0)
        {
            for(int i = 0; i < m_dpt_point.size(); i++)
                m_dpt_point.get(i).remove();
            m_dpt_point.clear();
        }

        BitmapDescriptor mBitmap_des = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_smemo);
        LatLng latLngAdd = new LatLng(m_s_lat, m_s_lng);

        MarkerOptions markerOp = new MarkerOptions();
        markerOp.title("출발지");
        markerOp.position(latLngAdd);
        markerOp.icon(mBitmap_des);
        m_dpt_point.add(m_google_map.addMarker(markerOp));

        return true;
    }

    private boolean onMapDestinationMarkerSet()
    {
        // With no destination, the camera centers on the start at zoom 15 and the label prompts
        // for a destination.
        if(m_d_lat <= 0 || m_d_lng <= 0 )
        {
            onMoveCamera(new LatLng(m_s_lat, m_s_lng), 15);
            m_tv_dmemo.setText(getString(R.string.label_order_des_set));
            return false;
        }
        onCustomMarkerAdd( new LatLng(m_d_lat, m_d_lng), "도착지",
                BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_dmemo));
        // Fits both points on screen with 100 px padding.
        onDistanceMoveCamera();
        return true;
    }
    ////주변 라이더
    private void onRecvRiderPos()
    {
        // Each rider gets a taxi marker titled from its r_num. These markers are not tracked and
        // disappear on the next map clear; progress closes once all are added.
        int n_size = m_data_mgr.m_obj_rider_pos.getList().size();
        for(int i = 0; i < n_size; i++)
        {
            objRiderGetPos.Item item = m_data_mgr.m_obj_rider_pos.getList().get(i);
            onCustomMarkerAdd( new LatLng(Util.getLatitude(item.y_pos), Util.getLongitude(item.x_pos)), item.r_num  + "호 기사님",
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_taxi));
        }
        hideProgress();
    }

    private void onMoveCamera(LatLng latLng, int n_zoom)
    {
        // animateCamera moves smoothly, while onDistanceMoveCamera jumps with moveCamera.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(n_zoom).build();
        m_google_map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void onDistanceMoveCamera()
    {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(m_s_lat, m_s_lng));
        builder.include(new LatLng(m_d_lat, m_d_lng));

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),100);
        m_google_map.moveCamera(cu);
    }

    /**
     * Adds a marker that is not tracked; it stays until the next clear() in onMapLineSet.
     */
    private void onCustomMarkerAdd(LatLng _latlng, String _str_title, BitmapDescriptor _bitmap)
    {
        MarkerOptions markerOp = new MarkerOptions();
        markerOp.position(_latlng);
        markerOp.title( _str_title );
        markerOp.icon( _bitmap );
        m_google_map.addMarker(markerOp);
    }

    /**
     * Flags a pending request and shows progress; the ie_CheckPointGet reply clears the flag and
     * draws markers in onEventPointSet. true sends nType 1 and false sends 0.
     */
    private void onSendPointGet(boolean _b_type)
    {
        m_is_running_check = true;
        showProgress();

        this.m_app_mgr.m_http_mgr.send(  Procedure.ie_CheckPointGet,
                true,
                "AppCode=YOUR_APP_CODE",
                "CustomerID=" +this.m_data_mgr.m_obj_login.CustomerID,
                "nType="+ (_b_type ? 1 : 0));
    }

    private String urlEncode(String u) {
        // Only a string with exactly one '=' is changed: the text after it is URL-encoded, so a=b
        // c becomes a=b+c, and any other input comes back unchanged.
        String[] s = u.split("=");
        if (s.length == 2) {

            try {
                // new String(bytes) and the one-argument encode both use the platform default
                // charset.
                return s[0] + "="
                        + URLEncoder.encode(new String(
                        s[1].getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {}

        }
        return u;
    }

    private void onPolyLineAdd() {
        // Route points use y_pos as latitude and x_pos as longitude directly. Rider positions are
        // requested next whether or not any points came back.
        if (m_data_mgr.m_obj_tmap_route.getList().size() > 0) {
            ArrayList<LatLng> points = new ArrayList<LatLng>();
            for (int i = 0; i < m_data_mgr.m_obj_tmap_route.getList()
                    .size(); i++) {
                double lat = m_data_mgr.m_obj_tmap_route.getList().get(i).y_pos;
                double lng = m_data_mgr.m_obj_tmap_route.getList().get(i).x_pos;
                LatLng temp = new LatLng(lat, lng);
                points.add(temp);
            }

            PolylineOptions poly = new PolylineOptions();
            poly.color(Color.RED);
            poly.width(10);
            poly.addAll(points);// adding points to polyline
            m_google_map.addPolyline(poly);
            onGetRiderPos(false);
        }
        else
            onGetRiderPos(false);
    }

    private void onEventPointSet()
    {
        // Removes earlier check points first, so repeated replies do not pile up markers.
        onPointMarkerClear();

        int n_size = m_data_mgr.m_obj_marker.getList().size();

        for(int i = 0; i < n_size; i++)
        {
            double lat = Util.getLatitude(m_data_mgr.m_obj_marker.getList().get(i).marker_lat);
            double lon = Util.getLongitude(m_data_mgr.m_obj_marker.getList().get(i).marker_lon);

            // Type 0 gets one ball icon and any other type gets the other.
            BitmapDescriptor mBitmap_des = BitmapDescriptorFactory.fromResource(
                    m_data_mgr.m_obj_marker.getList().get(i).type == 0 ? R.drawable.ic_ball_marker_02 : R.drawable.ic_ball_marker_01);

            LatLng latLngAdd = new LatLng(lat, lon);

            MarkerOptions markerOp = new MarkerOptions();
            markerOp.position(latLngAdd);
            markerOp.icon(mBitmap_des);
            m_arr_point.add(m_google_map.addMarker(markerOp));
        }

        hideProgress();
    }

    private void onPointMarkerClear()
    {
        // Removes each marker from the map, then empties the list.
        if(m_arr_point.size() > 0)
        {
            for(int i = 0; i < m_arr_point.size(); i++)
            {
                m_arr_point.get(i).remove();
            }
            m_arr_point.clear();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // The map reference must be stored before onInitControl, which uses it.
        this.m_google_map = googleMap;
        onInitControl();
    }

    /**
     * Empty: the settings check in onGpsCheck reports through its own result callback.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    //지번 주소 가져오기 루틴
    private Handler mCurLocationHandler = new Handler() {
    };

    /**
     * Repeats every 60 s. While the device location and the map exist and the user has not chosen
     * a start, it refreshes the start, the riders and the route; it posts itself again even when
     * it skips that work.
     */
    private Runnable mCurLocationRunnable = new Runnable() {
        @Override
        public void run()
        {
            //위치 찾고
            if(m_data_mgr.Locate.itemLocate.getLocation() != null && m_google_map != null && !m_app_mgr.m_is_smemo_choice)
            {
                onCurLocation();
                onGetRiderPos(false);

                //경로 라인 연결
                onMapLineSet();
            }
            mCurLocationHandler.postDelayed(this, 60000);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every touch before the views do; super is always called, so map gestures still
        // work.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press records the start as both reference points.
                m_pre_lat = m_s_lat;
                m_pre_lng = m_s_lng;
                m_cur_lat = m_pre_lat;
                m_cur_lng = m_pre_lng;
                break;
            case MotionEvent.ACTION_MOVE:
                //현재 맵이 바뀌면  -> 출발지 점 찍고 -> 출발지좌표 바뀌고  동시에 출력 가능하게 해야된다.
                if(m_is_dpt_change)
                {
                    Location preLocPoint = new Location("PrePoint");
                    Location curLocPoint = new Location("CurPoint");

                    // The distance is taken between the previous move's target and the last
                    // geocoded point, and then cur is updated. More than 30 m triggers a lookup of
                    // the current target and resets the reference, so a 40 m drag since the last
                    // lookup sends one request.
                    curLocPoint.setLatitude(m_cur_lat); curLocPoint.setLongitude(m_cur_lng);
                    preLocPoint.setLatitude(m_pre_lat); preLocPoint.setLongitude(m_pre_lng);

                    m_cur_lat = m_google_map.getCameraPosition().target.latitude;
                    m_cur_lng = m_google_map.getCameraPosition().target.longitude;

                    if (curLocPoint.distanceTo(preLocPoint) > 30 )
                    {
                        m_pre_lat = m_cur_lat;
                        m_pre_lng = m_cur_lng;

                        onMapCameraMoveSearchDaum(
                                m_google_map.getCameraPosition().target.latitude,
                                m_google_map.getCameraPosition().target.longitude);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                if(m_is_dpt_change)
                {
                    // On release in drag mode the camera target becomes the start, the popup
                    // closes, the address is looked up and the map is redrawn. m_is_smemo_choice
                    // then stops the location runnable from replacing this start.
                    m_s_lat = m_google_map.getCameraPosition().target.latitude;
                    m_s_lng = m_google_map.getCameraPosition().target.longitude;

                    m_lay_order_loc.setVisibility(View.GONE);

                    onMapCameraMoveSearchDaum(m_s_lat, m_s_lng);
                    onMapLineSet();
                    m_app_mgr.m_is_smemo_choice = true;

                    m_is_dpt_change = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
