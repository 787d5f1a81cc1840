/*
 * Shows one reported check point chosen from the shared marker list, along with its comments and
 * like counts, on a Google map. It also lets the user reload all current or earlier points as
 * markers and pick one by tapping it. Selecting a point fills the header fields and sends a
 * comment request. Its reply redraws the comment list and then sends a like-count request, so each
 * selection chains two server round trips. Like, comment and delete actions all use the index held
 * in m_n_pos. A point reload or a successful delete resets that index to -1, and the actions
 * refuse to run until a marker is picked again.
 */
package com.calsavan.temp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calsavan.adapter.AdapterMarkerComment;
import com.calsavan.common.Util;
import com.calsavan.http.Procedure;
import com.calsavan.obj.ObjMarkerCommentListGet;
import com.calsavan.obj.ObjMarkerListGet;

import java.util.Vector;

/**
 * Server replies arrive through onReceiveEvent, which is keyed by Procedure. Map work waits for
 * onMapReady.
 */
public class ActivityMapCheckPointSet extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {
    // 컨트롤
    private Button m_btn_comment = null;
    private EditText m_et_comment = null;
    private TextView m_tv_sub_title = null;
    private TextView m_tv_point_title = null;
    private TextView m_tv_point_up = null;
    private TextView m_tv_point_down = null;
    private TextView m_tv_empty = null;
    private TextView m_tv_comment_cnt = null;
    private TextView m_tv_address = null;
    private TextView m_tv_memo = null;
    private ListView m_lv_comment = null;
    private LinearLayout m_lay_alert = null;
    private LinearLayout m_lay_del_parent = null;
    // 타이틀 지우기 관련
    private LinearLayout m_lay_title_check_point = null;
    private TextView m_tv_title_check_point = null;


    private AdapterMarkerComment m_marker_adapter = null;

    // 온라인 맵
    private MapFragment m_map = null;
    private GoogleMap m_google_map = null;
    /**
     * Longitude (x) and latitude (y) of the last camera target, as passed to onMoveCamera.
     */
    private double m_x_pos = 0;
    private double m_y_pos = 0;
    /**
     * Index into m_data_mgr.m_obj_marker's list of the selected point, or -1 when nothing is
     * selected.
     */
    private int m_n_pos = -1;

    // 모든 포인트 표시
    private Vector<Marker> m_arr_point_check = new Vector<Marker>();
    /**
     * Marker currently drawn with the selected icon, so the next tap can restore its normal icon.
     * It is null after markers are cleared.
     */
    private Marker m_pre_marker = null;

    // 좋아요
    private int m_n_like_cnt = 0;
    /**
     * Like and dislike totals for the selected point, taken from the like-count reply and bumped
     * locally after a like is accepted.
     */
    private int m_n_no_like_cnt = 0;

    //========================================
    // 액티비티
    //========================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_map_check_point_set);
        onInit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    //========================================
    // 초기화
    //========================================

    // 초기화
    private void onInit() {
        // The caller passes the list index of the point to open. A missing extra gives -1, which
        // closes the screen before any view is bound.
        m_n_pos = getIntent().getIntExtra("key_point_pos", -1);

        // ===================
        // 해당 족보가 없는 경우 창 닫기
        if (m_n_pos == -1) {
            finish();
            return;
        }

        // ===================
        // 타이틀
        // ===================
        m_lay_title_check_point = (LinearLayout) findViewById(R.id.lay_title_check_point);
        m_tv_title_check_point = (TextView) findViewById(R.id.tv_title_check_point_cnt);

        m_tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        m_tv_point_title = (TextView) findViewById(R.id.tv_check_point_title);
        m_tv_point_up = (TextView) findViewById(R.id.tv_check_point_up);
        m_tv_point_down = (TextView) findViewById(R.id.tv_check_point_down);
        m_tv_comment_cnt = (TextView) findViewById(R.id.tv_check_point_comment_cnt);
        m_tv_address = (TextView) findViewById(R.id.tv_check_point_address);
        m_tv_memo = (TextView) findViewById(R.id.tv_check_point_type);
        m_et_comment = (EditText) findViewById(R.id.et_check_point_comment);
        m_lay_alert = (LinearLayout) findViewById(R.id.lay_check_point_alert);
        m_lay_del_parent = (LinearLayout) findViewById(R.id.lay_check_point_del_parent);
        m_tv_empty = (TextView) findViewById(R.id.tv_check_point_empty);

        // ===================
        // 어댑터
        // ===================
        m_lv_comment = (ListView) findViewById(R.id.lv_check_point_comment);
        m_marker_adapter = new AdapterMarkerComment(this);
        m_lv_comment.setAdapter(m_marker_adapter);

        // The empty text view is shown in place of the list whenever the adapter holds zero
        // comments.
        m_lv_comment.setEmptyView(m_tv_empty);

        // ===================
        // 버튼 정의
        // ===================
        findViewById(R.id.lay_check_point_del).setOnClickListener(this);
        findViewById(R.id.lay_sub_back).setOnClickListener(this);
        findViewById(R.id.lay_check_point_cur).setOnClickListener(this);
        findViewById(R.id.lay_check_point_pre).setOnClickListener(this);
        findViewById(R.id.btn_check_point_comment).setOnClickListener(this);
        findViewById(R.id.lay_check_point_up).setOnClickListener(this);
        findViewById(R.id.lay_check_point_down).setOnClickListener(this);

        // ===================
        // 서브 타이틀
        // ===================
        m_tv_sub_title.setText(m_app_mgr.m_str_co_name);

        // 온라인 맵
        m_map = (MapFragment) getFragmentManager().findFragmentById(R.id.map_check_point);
        // The map arrives later in onMapReady. setPointTitleText below runs before that and
        // touches only views and the network, never m_google_map.
        m_map.getMapAsync(this);

        setPointTitleText(m_n_pos);
    }

    // 상단 텍스트 설정
    private void setPointTitleText(int n_pos) {
        if (m_data_mgr.m_obj_marker.getList().size() >= n_pos) {
            // The progress shown here stays up through the comment request and is hidden by
            // onDrawList when the comment reply arrives.
            showProgress();

            m_lay_alert.setVisibility(View.VISIBLE);

            ObjMarkerListGet.Item item = m_data_mgr.m_obj_marker.getList().get(n_pos);

            // ------------------
            // 자기 글인 경우 삭제
            // ------------------
            if (item.customer_id == m_data_mgr.m_obj_login.CustomerID) {
                // The delete control appears only when the point's customer_id equals the
                // logged-in CustomerID.
                m_lay_del_parent.setVisibility(View.VISIBLE);
            } else {
                m_lay_del_parent.setVisibility(View.GONE);
            }

            // ------------------
            m_tv_memo.setVisibility(View.VISIBLE);
            m_tv_memo.setText(item.memo);
            m_tv_address.setText(String.format("위치 : %s", item.title));

            String str_tel = "";
            // Only the last four digits of chp are shown; for example, "01012345678" gives "5678".
            // A value of four characters or fewer leaves the masked suffix empty.
            if (item.chp.length() > 4)
                str_tel = item.chp.substring(item.chp.length() - 4, item.chp.length());

            // Type 1 points are aged in hours, with 0 hours shown as just registered. Any other
            // type is aged in days.
            if (item.type == 1) // 현재
            {
                if (item.hour_diff == 0)
                    m_tv_point_title.setText(String.format("제보자:[고객 XXXX-%s님]방금 등록", str_tel));
                else
                    m_tv_point_title.setText(String.format("제보자:[고객 XXXX-%s님]%d시간전 등록", str_tel, item.hour_diff));
            } else {
                m_tv_point_title.setText(String.format("제보자:[고객 XXXX-%s님]%d일전 등록", str_tel, item.day_diff));
            }

            // 댓글 가져오기
            m_app_mgr.m_http_mgr.send(Procedure.ie_CheckPointCommentGet, true,
                    "AppCode=APP_CODE_PLACEHOLDER",
                    "PointID=" + m_data_mgr.m_obj_marker.getList().get(m_n_pos).marker_id
            );
        }
    }

    //========================================
    // 이벤트
    //========================================

    // 맵 초기화
    @Override
    public void onMapReady(GoogleMap map) {
        // Kept in a field because marker drawing, camera moves and clearing all go through it
        // later.
        m_google_map = map;
        onInitMap();
    }

    // 맵 초기화
    private void onInitMap() {
        // Zoom controls and gestures, scrolling, the map toolbar and the my-location button are
        // all enabled.
        m_google_map.getUiSettings().setZoomControlsEnabled(true);
        m_google_map.getUiSettings().setZoomGesturesEnabled(true);
        m_google_map.getUiSettings().setScrollGesturesEnabled(true);
        m_google_map.getUiSettings().setMapToolbarEnabled(true);
        m_google_map.getUiSettings().setMyLocationButtonEnabled(true);

        // 마커를 보여줘야 하는 경우
        if (m_data_mgr.m_obj_marker.getList().get(m_n_pos).marker_lon > 0 && m_data_mgr.m_obj_marker.getList().get(m_n_pos).marker_lat > 0) {
            // Reached only when both stored coordinates are positive. They are converted through
            // Util before use, and the opened point is drawn with the selected icon.
            m_x_pos = Util.getLongitude(m_data_mgr.m_obj_marker.getList().get(m_n_pos).marker_lon);
            m_y_pos = Util.getLatitude(m_data_mgr.m_obj_marker.getList().get(m_n_pos).marker_lat);

            BitmapDescriptor bit_map = BitmapDescriptorFactory.fromResource(R.drawable.ic_ball_marker_03);
            LatLng lat_lon = new LatLng(m_y_pos, m_x_pos);

            MarkerOptions option = new MarkerOptions();
            option.position(lat_lon);
            option.icon(bit_map);

            Marker marker = m_google_map.addMarker(option);
            // Stored so the click listener can recognise it. m_pre_marker is not set here, so a
            // first tap on another marker resets no icon.
            m_arr_point_check.add(marker);

            onMoveCamera(m_y_pos, m_x_pos);
        } else // 현재 정보가 없는 경우 현재위치 부터 보여준다.
        {
            // Without stored coordinates, the camera goes to the device's last known location. If
            // that location is null, the camera keeps the map's default position.
            if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
                if (m_google_map != null) {
                    m_x_pos = m_data_mgr.Locate.itemLocate.getLocation().getLongitude();
                    m_y_pos = m_data_mgr.Locate.itemLocate.getLocation().getLatitude();

                    onMoveCamera(m_y_pos, m_x_pos);
                }
            }
        }

        m_google_map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker IDs are compared with each stored marker, so taps on markers not in
                // m_arr_point_check are ignored.
                if (m_arr_point_check.size() > 0) {
                    for (int i = 0; i < m_arr_point_check.size(); i++) {
                        if (marker.getId().equals(m_arr_point_check.get(i).getId())) {
                            // 이전 글 바꾸기: the previous marker gets back its own item's icon (none
                            // while a reload has cleared the selection)
                            if (m_pre_marker != null && m_n_pos >= 0) {
                                BitmapDescriptor bit_map = (m_data_mgr.m_obj_marker.getList().get(m_n_pos).type == 0) ? BitmapDescriptorFactory.fromResource(R.drawable.ic_ball_marker_02) : BitmapDescriptorFactory.fromResource(R.drawable.ic_ball_marker_01);
                                m_pre_marker.setIcon(bit_map);
                            }

                            // Marker i is item i once the list's markers are drawn; the one
                            // marker of the first load is item m_n_pos already.
                            if (m_arr_point_check.size() == m_data_mgr.m_obj_marker.getList().size())
                                m_n_pos = i;

                            // 현재 선택중인 글
                            m_pre_marker = marker;

                            // The tapped marker takes the highlight icon, while unselected markers
                            // use the type-based icons set in onEventPointSet.
                            BitmapDescriptor bit_map = BitmapDescriptorFactory.fromResource(R.drawable.ic_ball_marker_03);
                            marker.setIcon(bit_map);

                            // Refilling the header also starts the comment-then-like request chain
                            // for the newly selected point.
                            setPointTitleText(m_n_pos);
                        }
                    }
                }
                // Returning false leaves the map's default marker-tap behaviour in place, which
                // centres the camera on the marker.
                return false;
            }
        });
    }


    // 클릭 이벤트
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lay_sub_back) {
            super.onBackPressed();
        } else if (view.getId() == R.id.lay_check_point_cur) {
            // The current button sends nType=1 and the previous button sends nType=0. These match
            // the type values used for marker icons and ages.
            onSendPointGet(true);
        } else if (view.getId() == R.id.lay_check_point_pre) {
            onSendPointGet(false);
        } else if (view.getId() == R.id.btn_check_point_comment) {
            onSendCommentAdd();
        } else if (view.getId() == R.id.lay_check_point_up) {
            onSendLikeAdd(1);
        } else if (view.getId() == R.id.lay_check_point_down) {
            onSendLikeAdd(-1);
        } else if (view.getId() == R.id.lay_check_point_del) {
            onSendPointDel();
        } else {
            // IDs not handled here fall through to the base activity's click handling.
            super.onClick(view);
        }
    }

    // HTTP 요청에 대한 응답 수신
    @Override
    public void onReceiveEvent(Message msg, Procedure procedure) {
        // Adding a comment and fetching comments share one handler, so a posted comment is
        // followed by a fresh list and like counts.
        switch (procedure) {
            case ie_CheckPointGet:
                onEventPointSet();
                break;

            case ie_CheckPointLikeAdd:
                onEventLikeSet(msg);
                break;

            case ie_CheckPointCommentAdd:
            case ie_CheckPointCommentGet:
                onEventCommentGet();
                break;

            case ie_CheckPointLikeGet:
                onEventLikeGet(msg);
                break;

            case ie_CheckPointDel:
                onEventPointDel(msg);
                break;

            default:
                // Unknown procedures still hide the progress indicator before the base class
                // handles them.
                hideProgress();
                super.onReceiveEvent(msg, procedure);
                break;
        }
    }

    // 마커 입력
    private void onEventPointSet() {
        // Old markers and the highlight are removed first, so a reload never leaves stale markers
        // behind.
        onPointMarkerClear();

        double x_pos;
        double y_pos;
        // Markers are added in list order, so marker i matches list item i. The click listener
        // relies on this when it sets m_n_pos.
        for (int i = 0; i < m_data_mgr.m_obj_marker.getList().size(); i++) {
            y_pos = Util.getLatitude(m_data_mgr.m_obj_marker.getList().get(i).marker_lat);
            x_pos = Util.getLongitude(m_data_mgr.m_obj_marker.getList().get(i).marker_lon);

            // 유형에 따라 마커 아이콘 선택
            BitmapDescriptor bit_map = (m_data_mgr.m_obj_marker.getList().get(i).type == 0) ? BitmapDescriptorFactory.fromResource(R.drawable.ic_ball_marker_02) : BitmapDescriptorFactory.fromResource(R.drawable.ic_ball_marker_01);
            LatLng lat_lon = new LatLng(y_pos, x_pos);

            MarkerOptions option = new MarkerOptions();
            option.position(lat_lon);
            option.icon(bit_map);

            Marker marker = m_google_map.addMarker(option);
            m_arr_point_check.add(marker);
        }

        // The memo view is reused to show the number of loaded points; for example, 12 points show
        // "12건".
        m_tv_memo.setText(String.format("%d건", m_data_mgr.m_obj_marker.getList().size()));
        hideProgress();
    }

    // 좋아요 수 수신
    private void onEventLikeGet(Message msg) {
        // The reply carries likes in arg1 and dislikes in arg2 rather than in obj.
        m_n_like_cnt = msg.arg1;
        m_n_no_like_cnt = msg.arg2;

        hideProgress();
        onSetLikeText();
    }

    // 좋아요 리액션
    private void onEventLikeSet(Message msg) {
        hideProgress();
        // An arg1 of 0 means the like was refused, and msg.obj carries the text to show. Otherwise
        // arg1 of 1 adds a like and -1 adds a dislike.
        if (msg.arg1 == 0) {
            m_app_mgr.onOpenAlert(ActivityMapCheckPointSet.this, msg.obj.toString());
        } else {
            // If the selection was lost while the request was pending, counts are not touched and
            // the screen closes once the alert is dismissed.
            if (m_n_pos >= 0) {
                if (msg.arg1 == 1)
                    m_n_like_cnt++;
                else if (msg.arg1 == -1)
                    m_n_no_like_cnt++;

                onSetLikeText();
            } else {
                m_app_mgr.onOpenAlert(ActivityMapCheckPointSet.this, "선택한 마커를 찾을 수 없습니다.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

            }

        }
    }

    // 등록된 족보 삭제
    private void onEventPointDel(Message msg) {
        hideProgress();

        // The server message is shown whether or not the delete succeeded.
        m_app_mgr.onOpenAlert(ActivityMapCheckPointSet.this, msg.obj.toString());

        // 서버에서 처리된 경우 고객정보에서 차감하고 화면을 초기화
        if (msg.arg1 > 0) {
            // A positive arg1 means the point was removed. The user's point count goes down by
            // one, and the selection and every marker are cleared.
            m_data_mgr.m_obj_login.nCheckPoint--;
            if (m_tv_title_check_point != null)
                m_tv_title_check_point.setText(m_data_mgr.m_obj_login.nCheckPoint + "건");

            onClear();
            onPointMarkerClear();
        }
    }

    // 좋아요텍스트 설정
    private void onSetLikeText() {
        // For example, counts of 3 and 1 show "추천 3" and "비추천 1".
        m_tv_point_up.setText(String.format("추천 %d", m_n_like_cnt));
        m_tv_point_down.setText(String.format("비추천 %d", m_n_no_like_cnt));
    }

    // 수신된 데이터
    private void onEventCommentGet() {
        // The list is redrawn before the like request goes out, and that request uses the
        // still-current m_n_pos.
        onDrawList();

        // 좋아요 리스트 가져오기
        m_app_mgr.m_http_mgr.send(Procedure.ie_CheckPointLikeGet, true,
                "AppCode=APP_CODE_PLACEHOLDER",
                "PointID=" + m_data_mgr.m_obj_marker.getList().get(m_n_pos).marker_id
        );
    }

    // 카메라를 이동한다
    private void onMoveCamera(double y_pos, double x_pos) {
        // The camera jumps to the target at zoom level 15 without animation.
        LatLng lat_lon = new LatLng(y_pos, x_pos);

        CameraPosition pos = new CameraPosition.Builder()
                .target(lat_lon)
                .zoom(15)
                .build();

        m_google_map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
    }

    //========================================
    // 데이터
    //========================================

    // 포인트 요청
    private void onSendPointGet(boolean b_cur) {
        // The selection is cleared before the reload, so actions stay blocked until a newly drawn
        // marker is tapped.
        onClear();

        showProgress();

        // 족보 가져오기
        m_app_mgr.m_http_mgr.send(Procedure.ie_CheckPointGet, true,
                "AppCode=APP_CODE_PLACEHOLDER",
                "CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                "nType=" + ((b_cur) ? 1 : 0)
        );
    }

    // 좋아요 추가
    private void onSendLikeAdd(int n_like) {
        // A value of 1 is sent for a like and -1 for a dislike.
        if (m_n_pos == -1) {
            m_app_mgr.onOpenAlert(ActivityMapCheckPointSet.this, "마커를 선택해주세요.");
            return;
        }

        showProgress();

        // 좋아요 처리
        m_app_mgr.m_http_mgr.send(Procedure.ie_CheckPointLikeAdd, true,
                "AppCode=APP_CODE_PLACEHOLDER",
                "PointID=" + m_data_mgr.m_obj_marker.getList().get(m_n_pos).marker_id,
                "CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                "LikeCnt=" + n_like
        );
    }

    // 코멘트 추가
    private void onSendCommentAdd() {
        if (m_n_pos == -1) {
            m_app_mgr.onOpenAlert(ActivityMapCheckPointSet.this, "마커를 선택해주세요.");
            return;
        }

        // Only a fully empty box is rejected. Text made of spaces is still sent.
        if (m_et_comment.getText().toString().equals("")) {
            m_app_mgr.onOpenAlert(ActivityMapCheckPointSet.this, "댓글을 입력해주세요.");
            return;
        }

        // The soft keyboard is closed before the progress indicator appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_et_comment.getWindowToken(), 0);

        showProgress();

        // 답글 추가
        m_app_mgr.m_http_mgr.send(Procedure.ie_CheckPointCommentAdd, true,
                "AppCode=APP_CODE_PLACEHOLDER",
                "PointID=" + m_data_mgr.m_obj_marker.getList().get(m_n_pos).marker_id,
                "CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                "Comment=" + m_et_comment.getText().toString()
        );

        // The box is emptied as soon as the request is queued, before any reply, so a failed post
        // loses the typed text.
        m_et_comment.setText("");
    }

    // 포인트 삭제
    private void onSendPointDel() {
        if (m_n_pos == -1) {
            m_app_mgr.onOpenAlert(ActivityMapCheckPointSet.this, "마커를 선택해주세요.");
            return;
        }

        showProgress();

        // 포인트 삭제 요청
        m_app_mgr.m_http_mgr.send(Procedure.ie_CheckPointDel, true,
                "app_code=APP_CODE_PLACEHOLDER",
                "customer_id=" + m_data_mgr.m_obj_login.CustomerID,
                "PointID=" + m_data_mgr.m_obj_marker.getList().get(m_n_pos).marker_id
        );

        // The comment box is emptied when a delete request is sent as well.
        m_et_comment.setText("");
    }

    //========================================
    // 기타
    //========================================

    // 선택 정보 클리어
    private void onClear() {
        // Only the selection, counts, header texts and alert layout are reset. The comment list
        // and its count stay until the next comment reply.
        m_n_pos = -1;

        m_n_like_cnt = 0;
        m_n_no_like_cnt = 0;

        m_tv_point_title.setText("");
        m_tv_point_up.setText("");
        m_tv_point_down.setText("");
        m_tv_memo.setText("");

        m_lay_alert.setVisibility(View.GONE);
    }

    // 모든 포인트를 표시하는 마커 초기화
    private void onPointMarkerClear() {
        // m_google_map must already be set by onMapReady, because clearing the map removes every
        // marker drawn on it.
        if (m_arr_point_check.size() > 0) {
            m_arr_point_check.clear();
        }

        m_pre_marker = null;
        m_google_map.clear();
    }

    // 리스트 갱신
    private void onDrawList() {
        // The adapter is rebuilt from the shared comment list on every reply, not merged with it.
        m_marker_adapter.clear();
        for (ObjMarkerCommentListGet.Item item : m_data_mgr.m_obj_marker_comment.getList()) {
            m_marker_adapter.add(item);
        }

        // The count comes from the adapter after the rebuild; for example, five comments show
        // "댓글5".
        m_tv_comment_cnt.setText(String.format("댓글%d", m_marker_adapter.getCount()));
        m_marker_adapter.notifyDataSetChanged();

        hideProgress();
    }
}
