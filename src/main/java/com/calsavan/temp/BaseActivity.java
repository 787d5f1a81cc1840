/*
 * Provides the behaviour shared by the app's screens. onCreate takes the singleton managers and
 * initialises the Kakao SDK. Each onResume registers the screen with AppManager, repaints the
 * background, refreshes the recommendation counts and may launch the notice screen. Subclasses set
 * their content view first and then call setBaseCommonControl, which finds the title, toolbar and
 * drawer views. Only after that can the click routing, count updates and drawer menu work. Two
 * Handlers queue work on the main thread: m_hViewEvent shows alerts or refreshes counts, and
 * m_hEvent routes service and location events. Most navigation goes through
 * AppManager.changeScreenMode, using AppManager's current activity.
 */
package com.calsavan.temp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.common.util.KakaoCustomTabsClient;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.WebSharerClient;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;
import com.calsavan.adapter.DrawerMenuAdapter;
import com.calsavan.common.Protocol;
import com.calsavan.common.QPTC;
import com.calsavan.common.Protocol.SCREEN_MODE;
import com.calsavan.common.Util;
import com.calsavan.downloader.ImageDownload;
import com.calsavan.http.IHttpEvent;
import com.calsavan.http.Procedure;
import com.calsavan.manager.AppManager;
import com.calsavan.manager.ConfigManager;
import com.calsavan.manager.DataManager;
import com.calsavan.user.MyAlert;

public class BaseActivity extends AppCompatActivity implements IHttpEvent, View.OnClickListener {
    private static final String TAG = "BaseActivity";

    protected Toolbar m_tool_bar;
    public DrawerLayout m_drawer_layout;
    private View m_drawer;
    private ListView m_drawer_list;
    public DrawerMenuAdapter m_drawer_adapter;
    private ActionBarDrawerToggle m_dt_toggle;
    /**
     * Request code for DialogRecommendType. onActivityResult matches on it to choose MMS or Kakao
     * sharing.
     */
    private static final int REQUEST_RECOMMEND_UPDATE = 305;

    //공통 기능
    public AppManager m_app_mgr = null;
    public DataManager m_data_mgr = null;
    public ConfigManager m_conf_mgr = null;

    //현재 초기화하고 있는 화면 모드
    public SCREEN_MODE m_ThisScreenMode = SCREEN_MODE.NONE;

    /**
     * Ids for the legacy showDialog mechanism. onCreateDialog builds only DLG_PROGRESS; any other
     * id goes to super.
     */
    public static final int DLG_PROGRESS = 1;
    public static final int DLG_TIME = 2;
    public static final int DLG_DATE = 3;

    //위치 권한 요청
    public static final int PERMISSIONS_REQUEST_ACCESS_LOCATION = 101;
    //전화걸기 권한 요청
    public static final int PERMISSIONS_REQUEST_ACTION_CALL = 102;
    //폰상태 권한 요청
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 103;
    //알림 권한 요청
    public static final int PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 104;

    public static final int PERMISSIONS_REQUEST_ACCESS_STORE = 104;
    public static final int PERMISSION_REQUEST_READ_PHONE = 105;

    /**
     * Holds the progress message. It stays non-empty while showProgress's dialog is meant to be
     * up, and hideProgress uses it as that flag.
     */
    String m_progress_text = "";

    private ImageView m_iv_new_notice = null;
    private ImageView m_iv_kakao_send = null;
    public TextView m_tv_recommend_kakao = null;
    public TextView m_tv_recommend_sms = null;

    /**
     * Lets isUseBaseCommonControl test the subclass this instance really is.
     */
    private BaseActivity m_this = this;

    /**
     * TOKEN
     */
    public String m_fcm_token = "";

    /**
     * Created without a Looper, so it handles messages on the thread that builds the activity,
     * which is the main thread. Alerts are shown on m_app_mgr.m_current_activity, which is not
     * always this instance.
     */
    public Handler m_hViewEvent = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                //커스텀 다이얼로그
                case Protocol.VIEW_EVENT_ALERT:

                    // With the EXIT option, OK sets m_bAppExit and relaunches ActivityLoading with
                    // CLEAR_TOP. If ActivityLoading is already in the task, the screens above it
                    // are cleared.
                    if (msg.arg1 == Protocol.ALERT_OPTION.EXIT.ordinal()) {
                        DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                m_app_mgr.m_bAppExit = true;
                                Intent intent = new Intent(BaseActivity.this, ActivityLoading.class);
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                startActivity(intent);
                            }
                        };

                        // msg.obj must be a String[] of at least two entries: index 0 is the title
                        // and index 1 the message.
                        String[] s = (String[]) msg.obj;
                        MyAlert.showAlert(m_app_mgr.m_current_activity, s[0], s[1], o);
                    } else {

                        String[] s = (String[]) msg.obj;
                        MyAlert.showAlert(m_app_mgr.m_current_activity, s[0], s[1], null);
                    }

                    break;

                case Protocol.VIEW_EVENT_ERROR:
                    DialogInterface.OnClickListener oExit = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            m_app_mgr.m_bAppExit = true;

                            Intent intent = new Intent(BaseActivity.this, ActivityLoading.class);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            startActivity(intent);
                        }
                    };

                    // Uses MyAlert's int-argument overload with zeros. Its OK button takes the
                    // same exit path as an EXIT alert.
                    MyAlert.showAlert(m_app_mgr.m_current_activity, 0, 0, oExit);
                    break;
                case Protocol.VIEW_EVENT_REC_UPDATE:

                    // Needs initToolbar to have filled these views. onResume posts this message
                    // only after checking that both are non-null.
                    m_tv_recommend_kakao.setText(m_data_mgr.m_obj_rec_cnt.KAKAO + "건");
                    m_tv_recommend_sms.setText(m_data_mgr.m_obj_rec_cnt.MMS + "건");

                    break;
            }
        }
    };

    /**
     * EVENT_SET_SERVICE goes to the onEventSetService hook. The three location events all go to
     * onEventLocationInfo, which switches on msg.what again.
     */
    public Handler m_hEvent = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case QPTC.EVENT_SET_SERVICE:

                    onEventSetService();
                    break;

                case QPTC.EVENT_NETWORK_INFO:
                case QPTC.EVENT_GPS_INFO:
                case QPTC.EVENT_WPS_INFO:

                    onEventLocationInfo(msg);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /*매니저 초기화*/
        m_app_mgr = AppManager.getInstance();
        // The managers are fetched before super.onCreate, so they are ready for any callback that
        // super triggers.
        m_data_mgr = DataManager.getInstance();
        m_conf_mgr = ConfigManager.getInstance(this);

        super.onCreate(savedInstanceState);

        // The SDK is set up with the app key from resources on every create. This must happen
        // before sendKaKaoLink uses ShareClient.
        KakaoSdk.init(this, getResources().getString(R.string.kakao_app_key));//카카오 앱키 등록
    }

    @Override
    protected void onResume() {

        // Runs before super.onResume, so the screen is handed to AppManager before anything else
        // in resume runs.
        m_app_mgr.setActivity(this);
        super.onResume();

        onKillCheck();            //kill check
        onSetBackGroundColor();                //배경 색상

        // Cleared here and set again in onPause, so the flag reflects whether a screen is in the
        // foreground.
        m_app_mgr.m_is_pause = false;

        //추천 콜백
        if (m_app_mgr.m_is_send_rec && m_tv_recommend_kakao != null && m_tv_recommend_sms != null) {

            // The flag is cleared before posting, so one send leads to one refresh. The 1000 ms
            // delay pushes the count update a second past the resume.
            m_app_mgr.m_is_send_rec = false;
            m_hViewEvent.sendEmptyMessageDelayed(Protocol.VIEW_EVENT_REC_UPDATE, 1000);
        }

        // The check runs against the class of m_current_activity. ActivityLoading and
        // ActivityNoticeEvent never launch the notice screen, so the one-shot m_is_notice_show
        // flag survives until another screen resumes.
        if (m_app_mgr.m_current_activity.getClass() != ActivityLoading.class &&
                m_app_mgr.m_current_activity.getClass() != ActivityNoticeEvent.class) {

            if (m_app_mgr.m_is_notice_show) {
                m_app_mgr.m_is_notice_show = false;
                Intent intent = new Intent(this, ActivityNoticeEvent.class);
                startActivity(intent);

            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        m_app_mgr.m_is_pause = true;
    }

    private void onSetBackGroundColor() {

        // Screens whose layout has no lay_bg_main are skipped. Color.parseColor throws
        // IllegalArgumentException if the stored colour string cannot be parsed.
        LinearLayout lay_bg_color = (LinearLayout) findViewById(R.id.lay_bg_main);
        if (lay_bg_color != null) {
            lay_bg_color.setBackgroundColor(Color.parseColor(m_app_mgr.m_background_main_color));
        }
    }

    /**
     * 앱 매니저가 없으면 앱을 재시작한다.
     */
    private void onKillCheck() {

        // When the manager reference is null, the restart flag is stored, ActivityLoading is
        // started with CLEAR_TOP, and the process is killed.
        if (m_app_mgr == null) {

            Util.setAppReStart(this, true);

            Intent intent = new Intent(this, ActivityLoading.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);

            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**************************************************************************
     *
     * Progress Dialog
     *
     **************************************************************************/
    public void showProgress() {
        // Each overload ends in showProgress(String). The text it gets is shown, not the default
        // message.
        this.showProgress(getString(R.string.loading_wait));
    }

    public void showProgress(int res_id) {
        this.showProgress(getString(res_id));
    }

    public void showProgress(String text) {
        m_progress_text = text;
        // showDialog calls onCreateDialog only the first time. onPrepareDialog runs before every
        // show.
        showDialog(DLG_PROGRESS);
    }

    public void hideProgress() {
        // dismissDialog throws for an id that was never shown, so the empty-text check keeps it
        // from being called without a prior showProgress with non-empty text.
        if (m_progress_text.length() > 0) {
            m_progress_text = "";
            dismissDialog(DLG_PROGRESS);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DLG_PROGRESS:
                // Tab-mode로 구동 중인 경우를 위해
                Activity group = this.getParent();
                // getParent is non-null when this activity runs inside a tab host. The dialog is
                // then built on the parent so it has a usable window.
                Activity obj = (group == null) ? this : group;

                ProgressDialog m_progress = new ProgressDialog(obj);
                // A placeholder only; onPrepareDialog replaces it with m_progress_text before each
                // show.
                m_progress.setMessage(getString(R.string.loading_wait));
                m_progress.setIndeterminate(true);
                m_progress.setCancelable(true);
                return m_progress;

            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dg) {

        switch (id) {

            // Sets the message here because the cached dialog is reused and onCreateDialog does
            // not run again.
            case DLG_PROGRESS:
                ((ProgressDialog) dg).setMessage(m_progress_text);
                break;
        }
        super.onPrepareDialog(id, dg);
    }

    /**
     * The context argument is ignored. The exit prompt is its own activity, DialogFinish, started
     * from this one.
     */
    public void AlertAppExit(Context context) {

        Intent intent = new Intent(this, DialogFinish.class);
        startActivity(intent);
    }

    /**
     * The IHttpEvent callback. It has only a default branch, so the base class ignores every
     * procedure and subclasses supply the handling.
     */
    public void onReceiveEvent(Message msg, Procedure proc) {

        switch (proc) {

            default: {
                break;
            }
        }
    }

    public void onSetNoticeHide() {

        if (m_iv_new_notice != null) {
            m_iv_new_notice.setVisibility(View.GONE);
        }
    }

    public void onSetNoticeNew() {

        // The flag is read by DrawerMenuAdapter's constructor. initDrawer is called again so a new
        // adapter picks it up.
        m_app_mgr.m_is_notice_new_show = true;

        if (m_iv_new_notice != null) {
            m_iv_new_notice.setVisibility(View.VISIBLE);
        }

        initDrawer();
    }

    @Override
    protected void onDestroy() {

        // Drops only the field. Messages already queued on the handler are not removed by this.
        if (m_hViewEvent != null) {
            m_hViewEvent = null;
        }

        super.onDestroy();
    }

    public void log(String _tag, String _message) {
        Log.i(_tag, _message);
    }

    public void log(String _tag, String _message, Throwable _throwable) {
        Log.e(_tag, _message, _throwable);
    }

    /**
     * The DB is closed and AppManager's references are cleared before the process is killed. The
     * task is moved to the back just before the kill.
     */
    public void onKillProcess() {

        //db close
        m_app_mgr.onDBClose();

        m_app_mgr.m_current_activity = null;
        m_app_mgr = null;

        moveTaskToBack(true);
        //종료와 동시에 프로세스 죽임
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Keeps a small state in AppManager: m_img_location_type is 0 for network, 1 for WPS and 2 for
     * GPS. A higher source is never lowered. For example, after WPS (type 1), a network event
     * leaves 1 because m_flag_location_state is set. After GPS (type 2), WPS leaves 2 because
     * m_flag_gps_type is set.
     */
    public void onEventLocationInfo(Message msg) {

        switch (msg.what) {

            //네트워크 정보
            case QPTC.EVENT_NETWORK_INFO: {

                Log.i("QBaseActivity", " ==========> EVENT_NETWORK_INFO");

                if (!m_app_mgr.m_flag_gps_type && !m_app_mgr.m_flag_location_state) {
                    m_app_mgr.m_img_location_type = 0;
                }
                break;
            }

            //GPS 정보
            case QPTC.EVENT_GPS_INFO: {
                Log.i("QBaseActivity", " ==========> EVENT_GPS_INFO");
                m_app_mgr.m_flag_gps_type = true;
                m_app_mgr.m_img_location_type = 2;
                break;
            }

            //WPS 정보
            case QPTC.EVENT_WPS_INFO: {
                m_app_mgr.m_flag_location_state = true;
                Log.i("QBaseActivity", " ==========> EVENT_WPS_INFO");
                if (!m_app_mgr.m_flag_gps_type) {
                    m_app_mgr.m_img_location_type = 1;
                }
                break;
            }
        }
    }

    /**
     * An empty hook reached through m_hEvent's EVENT_SET_SERVICE; subclasses override it.
     */
    public void onEventSetService() {

    }


    /*** ====================================================================
    layout common control
     === ====================================================================*/
    protected void setBaseCommonControl(String _title) {

        // Requires the layout to hold tv_order_type, the toolbar views and the drawer views.
        // initToolbar must run here before the delayed count refresh can update anything.
        TextView tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_order_type.setText(_title);

        initToolbar();
        initDrawer();
    }

    /**
     * Sets only the title. The toolbar and drawer stay uninitialised, so the count refresh in
     * onResume is skipped for such screens.
     */
    protected void setBaseCommonControl(String _title, boolean _is_google) {

        TextView tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_order_type.setText(_title);
    }

    //툴바 초기화
    protected void initToolbar() {

        // Stores the views that onResume and VIEW_EVENT_REC_UPDATE read later, shows the current
        // KAKAO and MMS counts, and routes both icons to onClick.
        m_iv_kakao_send = (ImageView) findViewById(R.id.iv_kakao_send);
        m_iv_new_notice = (ImageView) findViewById(R.id.iv_new_notice);

        m_tv_recommend_sms = (TextView) findViewById(R.id.tv_recommend_sms);
        m_tv_recommend_kakao = (TextView) findViewById(R.id.tv_recommend_kakao);

        m_tv_recommend_kakao.setText(m_data_mgr.m_obj_rec_cnt.KAKAO + "건");
        m_tv_recommend_sms.setText(m_data_mgr.m_obj_rec_cnt.MMS + "건");

        m_iv_kakao_send.setOnClickListener(this);
        m_iv_new_notice.setOnClickListener(this);
    }

    protected void initDrawer() {

        // Every call builds a new adapter and toggle, so the menu reflects the current notice
        // flag.
        m_drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        m_drawer = findViewById(R.id.left_drawer);
        m_drawer_list = (ListView) m_drawer_layout.findViewById(R.id.drawer_list);
        m_drawer_adapter = new DrawerMenuAdapter(this, m_app_mgr.m_is_notice_new_show);

        m_tool_bar = (Toolbar) findViewById(R.id.main_toolbar);
        // The toolbar must be the support action bar before the toggle is tied to it.
        setSupportActionBar(m_tool_bar);

        m_drawer_list.setAdapter(m_drawer_adapter);

        // The toggle of an earlier call is taken off first, so only one listens.
        if (m_dt_toggle != null)
            m_drawer_layout.removeDrawerListener(m_dt_toggle);
        m_dt_toggle = new ActionBarDrawerToggle(this, m_drawer_layout, m_tool_bar,
                R.string.drawer_open, R.string.drawer_close
        );

        m_drawer_layout.addDrawerListener(m_dt_toggle);
        // syncState matches the indicator to the drawer's current open state. The custom icon is
        // set after it, so ic_slide is the icon left on the toolbar.
        m_dt_toggle.syncState();
        m_tool_bar.setNavigationIcon(R.drawable.ic_slide);

        m_drawer.findViewById(R.id.lay_drawer_close).setOnClickListener(this);
        m_drawer.findViewById(R.id.iv_drawer_request).setOnClickListener(this);
        m_drawer_list.setOnItemClickListener(new DrawerItemClickListener());
    }

    /**
     * Returns false for exactly four screen classes and true for every other.
     */
    private boolean isUseBaseCommonControl() {

        if (m_this.getClass().equals(ActivityLoading.class))
            return false;
        else if (m_this.getClass().equals(ActivityOrderMsg.class))
            return false;
        else if (m_this.getClass().equals(ActivitySetPhone1.class))
            return false;
        else if (m_this.getClass().equals(ActivityBankOut.class))
            return false;
        else
            return true;
    }

    /********************************************************************
    onClick
     ********************************************************************/
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_kakao_send) {

            Intent intent = new Intent(this, DialogRecommendType.class);
            // The chosen type comes back through onActivityResult under REQUEST_RECOMMEND_UPDATE.
            startActivityForResult(intent, REQUEST_RECOMMEND_UPDATE);

        } else if (v.getId() == R.id.lay_event) {

            m_app_mgr.onOpenAlert(this, "준비중입니다..");

        } else if (v.getId() == R.id.lay_setting) {

            m_app_mgr.changeScreenMode(SCREEN_MODE.SETTING, m_app_mgr.m_current_activity);

        } else if (v.getId() == R.id.lay_call) {

            m_app_mgr.ActionCall(this);

        }
        else if (v.getId() == R.id.lay_drawer_close) {

            m_drawer_layout.closeDrawers();
        }
        else if (v.getId() == R.id.iv_drawer_request) {

            m_drawer_layout.closeDrawers();

            // Order goes to ORDER only when the order-state list is empty and no request is
            // pending. Either an entry or a pending request sends it to PROGRESS.
            if (m_data_mgr.m_obj_order_state.getList().size() <= 0 &&
                    !m_app_mgr.m_is_order_request) {
                m_app_mgr.changeScreenMode(SCREEN_MODE.ORDER, m_app_mgr.m_current_activity);
            }
            else {
                m_app_mgr.changeScreenMode(SCREEN_MODE.PROGRESS, m_app_mgr.m_current_activity);
            }
        }
        else if (v.getId() == R.id.iv_new_notice) {

            m_app_mgr.changeScreenMode(SCREEN_MODE.NOTICE, m_app_mgr.m_current_activity);

        }
    }

    /**
     * Treats list positions as fixed indices 0 to 5. Position 5 places a call instead of changing
     * screens, and any other position does nothing.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            m_drawer_layout.closeDrawer(m_drawer); //해당 item 클릭시 drawerLayout 닫음

            switch (position) {
                case 0:
                    m_app_mgr.changeScreenMode(SCREEN_MODE.HISTORY, m_app_mgr.m_current_activity);
                    break;
                case 1:
                    m_app_mgr.changeScreenMode(SCREEN_MODE.MILEAGE, m_app_mgr.m_current_activity);
                    break;
                case 2:
                    m_app_mgr.changeScreenMode(SCREEN_MODE.MANUAL, m_app_mgr.m_current_activity);
                    break;
                case 3:
                    m_app_mgr.changeScreenMode(SCREEN_MODE.NOTICE, m_app_mgr.m_current_activity);
                    break;
                case 4:
                    m_app_mgr.changeScreenMode(SCREEN_MODE.SETTING, m_app_mgr.m_current_activity);
                    break;
                case 5:
                    m_app_mgr.ActionCall(m_app_mgr.m_current_activity);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return here for every request code, so super only ever receives OK
        // results for other codes.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {

            case REQUEST_RECOMMEND_UPDATE:

                // Expects the extra key_recommend_type. "MMS" picks the MMS path, and any other
                // value shares through Kakao.
                String recType = data.getStringExtra("key_recommend_type");

                if (recType.equals("MMS")) {

                    final String path = Environment.getExternalStorageDirectory().toString() + "/coop/coop.jpg";
                    // The MMS screen opens once the download has ended, off the main thread. A
                    // failed download is only logged, and the MMS screen still opens.
                    ImageDownload imgDown = new ImageDownload() {
                        @Override
                        protected void onPostExecute(Void result) {
                            SendMMS(path);
                        }
                    };
                    imgDown.execute("http://cdn.example/coop/coop.jpg");
                } else {

                    sendKaKaoLink();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Opens the messaging app with the login's SMSRecommender text as the body. The MMS mime type
     * selects the composer.
     */
    public void SendMMS(String imgPath) {

        Intent mmsIntent = new Intent(Intent.ACTION_VIEW);
        mmsIntent.putExtra("sms_body", m_data_mgr.m_obj_login.SMSRecommender);
        mmsIntent.setType("vnd.android-dir/mms-sms");

        startActivity(mmsIntent);
    }

    /**
     * 추천 메시지를 카카오톡으로 공유한다.
     */
    public void sendKaKaoLink() {

        // The recommendation text becomes the feed content's title, with a Play Store link to this
        // package used for both the web and mobile link.
        String recommend = m_data_mgr.m_obj_login.SMSRecommender;

        String goMarket = "market://details?id=" + getPackageName();
        String imgUrl = "http://cdn.example/coop/coop.jpg";

        //피드형 : 이미지 / 커머스형 : 할인율
        FeedTemplate params = new FeedTemplate(
                new Content(
                        recommend,
                        imgUrl,
                        new Link(goMarket, goMarket)

                )
        );

        // 카카오링크 사용 가능 여부 확인
        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(this)) {

            // 카카오톡으로 카카오톡 공유 가능
            ShareClient.getInstance().shareDefault(this, params, (sharingResult, e) -> {
                // Errors are only logged. On success the SDK returns an intent that opens
                // KakaoTalk, and starting it is what carries out the share.
                if (e != null) {
                    Log.e(TAG, "카카오톡 공유 실패", e);
                }
                else if (sharingResult != null) {

                    Log.d(TAG, "카카오톡 공유 성공 " + sharingResult.getIntent());
                    startActivity(sharingResult.getIntent());

                    // 경고 메시지
                    Log.w(TAG, "Warning Msg: " + sharingResult.getWarningMsg());
                    Log.w(TAG, "Argument Msg: " + sharingResult.getArgumentMsg());
                }

                // The callback is a Kotlin function returning Unit, so the Java lambda returns
                // null.
                return null;
            });

        }
        else {

            // 카카오톡 미설치: 웹 공유 사용
            String url = WebSharerClient.getInstance().makeDefaultUrl(params).toString();

            // CustomTabs으로 웹 브라우저 열기

            // 1. CustomTabs로 열기 (웹 브라우저 선택 창이 뜰 수 있음)
            try {
                // On success this returns at once. If no CustomTabs app is found, it falls through
                // to the plain open below.
                KakaoCustomTabsClient.INSTANCE.openWithDefault(this, Uri.parse(url));
                return;
            } catch (UnsupportedOperationException e) {
                // CustomTabs 지원하는 앱이 단말에 없는 경우
                e.printStackTrace();
            }

            // 2. CustomTabs으로 여는데, 웹 브라우저 선택 창이 뜨지 않게 하기
            try {
                // Only the no-browser case is caught; any other failure propagates.
                KakaoCustomTabsClient.INSTANCE.open(this, Uri.parse(url));
            } catch (ActivityNotFoundException e) {
                // 디바이스에 설치된 웹 브라우저가 없는 경우
                e.printStackTrace();
            }
        }
    }

    /**
     * 화면 전환 작업(메인홈 클릭)
     */
    private void onClickLayMainHome() {

        Intent intent = new Intent(this, ActivityOrderRequest.class);
        // CLEAR_TOP with SINGLE_TOP reuses an ActivityOrderRequest instance already in the task
        // and clears what is above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    public Drawable getDrawable(Context context, int res) {

        // Delegates to Context.getDrawable, which needs API level 21 or later.
        return context.getDrawable(res);
    }

    /**
     * 서비스 실행 여부
     */
    public Boolean isServiceRunning(String serviceName) {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Compares fully qualified class names. On newer Android versions getRunningServices lists
        // only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // For every handled code, a denial, or an empty grantResults such as a cancelled request,
        // sets m_bAppExit. A grant changes nothing here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case PERMISSIONS_REQUEST_ACCESS_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    m_app_mgr.m_bAppExit = true;
                }
                break;

            case PERMISSIONS_REQUEST_ACTION_CALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    m_app_mgr.m_bAppExit = true;
                }
                break;

            case PERMISSIONS_REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    m_app_mgr.m_bAppExit = true;
                }
                break;

            case PERMISSIONS_REQUEST_POST_NOTIFICATIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    m_app_mgr.m_bAppExit = true;
                }
                break;

            case PERMISSION_REQUEST_READ_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    m_app_mgr.m_bAppExit = true;
                }
                break;
        }
    }
}
