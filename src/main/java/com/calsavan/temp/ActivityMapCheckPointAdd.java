/*
 * Shows the customer's current check points as map markers and list rows, and lets them report a
 * new one at the phone's location. Every resume reloads the list with ie_CheckPointGet; the reply
 * copies m_data_mgr.m_obj_marker into the adapter and redraws the markers. The map arrives later
 * through getMapAsync, and onDrawMarker does nothing until it is set, so whichever of onMapReady
 * and the list reply comes last draws the markers. Adding runs from the button through
 * DialogMarkerAdd and onActivityResult to onSendPointAdd, and the ie_CheckPointAdd reply bumps the
 * count and reloads the list.
 */
package com.calsavan.temp;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calsavan.adapter.AdapterCheckPoint;
import com.calsavan.common.Util;
import com.calsavan.http.Procedure;
import com.calsavan.obj.ObjMarkerListGet;

/**
 * The current check points (족보: customers' road reports) on the map and in a list. "Add" reports
 * one at the current location with the type picked in DialogMarkerAdd; a row opens its detail,
 * ActivityMapCheckPointSet, which works on the same m_obj_marker list.
 */
public class ActivityMapCheckPointAdd extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Pairs the startActivityForResult in onClick with onActivityResult; results with any other
     * code go to the base class.
     */
    private static final int REQUEST_MARKER_ADD = 309;

    // 컨트롤
    private TextView m_tv_title_check_point = null;
    /**
     * Refilled from m_obj_marker on each list reply, so its row positions match that list's order.
     */
    private AdapterCheckPoint m_adapter = null;

    // 온라인 맵
    private GoogleMap m_google_map = null;

    //========================================
    // 액티비티
    //========================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_map_check_point_add);
        onInit();
    }

    // 상세 화면에서 지우거나 목록을 바꾸고 돌아오므로 매번 다시 받는다
    @Override
    public void onResume() {
        super.onResume();
        // The count comes from the login object, not the list, so it shows before the reply;
        // onInit must already have found the title view.
        onSetCount();
        onSendPointGet();
    }

    private void onInit() {
        ((TextView) findViewById(R.id.tv_sub_title)).setText("족보");
        m_tv_title_check_point = (TextView) findViewById(R.id.tv_title_check_point_cnt);

        m_adapter = new AdapterCheckPoint(this);
        ((ListView) findViewById(R.id.lv_check_point_add)).setAdapter(m_adapter);

        findViewById(R.id.lay_sub_back).setOnClickListener(this);
        findViewById(R.id.btn_check_point_add).setOnClickListener(this);

        ((MapFragment) getFragmentManager().findFragmentById(R.id.map_check_point_add)).getMapAsync(this);
    }

    //========================================
    // 이벤트
    //========================================

    @Override
    public void onMapReady(GoogleMap map) {
        // Kept before onDrawMarker so its null check passes; list replies that came earlier drew
        // nothing.
        m_google_map = map;

        // 현재 위치부터 보여준다
        Location location = m_data_mgr.Locate.itemLocate.getLocation();
        // Without a fix the camera stays where the map starts, but the markers are still drawn.
        if (location != null) {
            CameraPosition pos = new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .zoom(15)
                    .build();
            m_google_map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
        }
        onDrawMarker();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lay_sub_back) {
            super.onBackPressed();
        } else if (view.getId() == R.id.btn_check_point_add) {
            // Checked before the type dialog opens, since onSendPointAdd reads the location for
            // XPos and YPos.
            if (m_data_mgr.Locate.itemLocate.getLocation() == null) {
                m_app_mgr.onOpenAlert(this, "현재 위치를 찾을 수 없습니다.");
                return;
            }
            startActivityForResult(new Intent(this, DialogMarkerAdd.class), REQUEST_MARKER_ADD);
        } else {
            super.onClick(view);
        }
    }

    // 목록 한 줄: 상세 화면은 m_obj_marker 안의 순번으로 찾는다
    public void onReportItemClick(ObjMarkerListGet.Item item, String memo) {
        Intent intent = new Intent(this, ActivityMapCheckPointSet.class);
        // indexOf matches the row's item within the same list the adapter was filled from, so the
        // second row gives position 1.
        intent.putExtra("key_point_pos", m_data_mgr.m_obj_marker.getList().indexOf(item));
        startActivity(intent);
    }

    // 제보 유형 선택: key_type 0~3, key_text 는 문자열 리소스 id
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MARKER_ADD && resultCode == Activity.RESULT_OK) {
            // The type code becomes MarkerType and the chosen type's text becomes the memo;
            // picking the first type sends 0 with its label.
            onSendPointAdd(data.getIntExtra("key_type", 0), getString(data.getIntExtra("key_text", 0)));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // HTTP 요청에 대한 응답 수신
    @Override
    public void onReceiveEvent(Message msg, Procedure procedure) {
        switch (procedure) {
            case ie_CheckPointGet:
                onEventPointGet();
                break;

            case ie_CheckPointAdd:
                onEventPointAdd(msg);
                break;

            case EXCEPTION:
                hideProgress();
                break;

            default:
                super.onReceiveEvent(msg, procedure);
                break;
        }
    }

    private void onEventPointGet() {
        // Clearing first keeps rows from piling up across repeated resumes.
        m_adapter.clear();
        for (ObjMarkerListGet.Item item : m_data_mgr.m_obj_marker.getList()) {
            m_adapter.add(item);
        }
        m_adapter.notifyDataSetChanged();

        onDrawMarker();
    }

    // 등록되면 고객정보의 제보 수를 늘리고 목록을 다시 받는다
    private void onEventPointAdd(Message msg) {
        hideProgress();

        // The server's message is shown on both success and failure; only a positive arg1 counts
        // as added.
        m_app_mgr.onOpenAlert(this, msg.obj.toString());

        if (msg.arg1 > 0) {
            // The local counter is raised instead of reading the login again, so 2 reports become
            // "3건".
            m_data_mgr.m_obj_login.nCheckPoint++;
            onSetCount();
            onSendPointGet();
        }
    }

    // 유형에 따라 마커 아이콘 선택 (이전 0 / 현재 1)
    private void onDrawMarker() {
        if (m_google_map == null)
            return;

        // Clears every marker before redrawing, so points gone from the list also leave the map.
        m_google_map.clear();
        for (ObjMarkerListGet.Item item : m_data_mgr.m_obj_marker.getList()) {
            MarkerOptions option = new MarkerOptions();
            option.position(new LatLng(Util.getLatitude(item.marker_lat), Util.getLongitude(item.marker_lon)));
            // Only type 0 takes the _02 icon; every other type shares _01.
            option.icon(BitmapDescriptorFactory.fromResource(item.type == 0 ? R.drawable.ic_ball_marker_02 : R.drawable.ic_ball_marker_01));
            m_google_map.addMarker(option);
        }
    }

    private void onSetCount() {
        m_tv_title_check_point.setText(m_data_mgr.m_obj_login.nCheckPoint + "건");
    }

    //========================================
    // 데이터
    //========================================

    // 현재 족보 가져오기
    private void onSendPointGet() {
        m_app_mgr.m_http_mgr.send(Procedure.ie_CheckPointGet, true,
                "AppCode=APP_CODE_PLACEHOLDER",
                "CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                "nType=1"
        );
    }

    // 현재 위치에 제보
    private void onSendPointAdd(int n_type, String str_text) {
        // Relies on the location checked in onClick before the dialog opened; Title is the same
        // location's address text.
        Location location = m_data_mgr.Locate.itemLocate.getLocation();

        showProgress();

        m_app_mgr.m_http_mgr.send(Procedure.ie_CheckPointAdd, true,
                "AppCode=APP_CODE_PLACEHOLDER",
                "CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                "MarkerType=" + n_type,
                "Title=" + m_data_mgr.Locate.itemLocate.getText(),
                "Memo=" + str_text,
                "XPos=" + Util.getLongitude(location.getLongitude()),
                "YPos=" + Util.getLatitude(location.getLatitude())
        );
    }
}
