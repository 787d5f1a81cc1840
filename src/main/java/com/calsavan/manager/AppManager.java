package com.calsavan.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calsavan.common.Protocol.SCREEN_MODE;
import com.calsavan.database.DbOpenHelper;
import com.calsavan.http.HttpManager;
import com.calsavan.http.Procedure;
import com.calsavan.http.SendManager;
import com.calsavan.service.TempOrderCheckService;
import com.calsavan.temp.ActivityFavorite;
import com.calsavan.temp.ActivityHistory;
import com.calsavan.temp.ActivityLoading;
import com.calsavan.temp.ActivityManual;
import com.calsavan.temp.ActivityMileage;
import com.calsavan.temp.ActivityNoticeEvent;
import com.calsavan.temp.ActivityOrderProgress;
import com.calsavan.temp.ActivityOrderRequest;
import com.calsavan.temp.ActivitySetting;
import com.calsavan.temp.BaseActivity;
import com.calsavan.temp.DialogDefaultNotice;
import com.calsavan.temp.R;
import com.calsavan.temp.ToastDefault;
import com.calsavan.user.MyAlert;

/**
 * Shared app state and the one place events reach the current screen. Created without a Context;
 * the first call must come from the main thread, since HttpManager's Handler binds to the
 * creating thread's Looper.
 */
public class AppManager {
	//////////////////
	//managers
	public HttpManager		m_http_mgr;
	public DataManager		m_data_mgr;
	public DbOpenHelper		m_db_open_helper = null;
	private Context			m_db_context = null;
	////////////////////
	//screen, services
	public BaseActivity		m_current_activity = null;
	public DialogDefaultNotice	m_dlg_def = null;
	private Service			m_service = null;
	private TempOrderCheckService	m_order_service = null;
	////////////////////
	//app state
	public boolean m_bAppExit = false;
	public boolean m_is_pause = false;
	public boolean m_is_send_rec = false;
	public boolean m_is_notice_show = false;
	public boolean m_is_notice_new_show = false;
	public boolean m_is_login_start = true;
	public boolean m_is_favorite_update = false;
	public String m_background_main_color = "#FFFFFF";
	public String m_str_num = "";
	public String m_str_co_name = "";
	////////////////////
	//location
	public boolean m_flag_gps_type = false;
	public boolean m_flag_location_state = false;
	public int m_img_location_type = 0;
	////////////////////
	//order
	public boolean m_is_order_request = false;
	public boolean m_flag_check_order = false;
	public boolean m_service_send = false;
	public boolean m_is_order_card_rider_req = false;
	public boolean m_is_smemo_choice = false;
	public boolean m_is_dmemo_choice = false;
	public boolean m_is_order_delay_5 = false;
	public boolean m_is_order_delay_10 = false;
	public boolean m_is_order_delay_15 = false;
	public boolean m_is_order_delay_25 = false;
	public int m_n_order_cnt = 0;
	public int m_n_order_start_cnt = 0;
	/**
	 * Previous state and order id per index of the order list; longer than any order list.
	 */
	public int[] m_prev_state = new int[100];
	public int[] m_prev_order_id = new int[100];

	static private AppManager mThis;

	static public AppManager getInstance() {
		if(mThis == null)
			mThis = new AppManager();

		return mThis;
	}

	private AppManager() {
		m_http_mgr = HttpManager.getInstance();
		m_data_mgr = DataManager.getInstance();
	}

	public void setActivity(BaseActivity activity) {
		m_current_activity = activity;
	}

	public Activity getActivity() {
		return m_current_activity;
	}

	public void setService(Service service) {
		m_service = service;
	}

	public void setOrderService(TempOrderCheckService service) {
		m_order_service = service;
	}

	/**
	 * Opens the favourites DB once per application; later calls reuse it.
	 */
	public void initDB(Context context) {
		if(m_db_open_helper == null || m_db_context != context.getApplicationContext()) {
			m_db_context = context.getApplicationContext();
			m_db_open_helper = new DbOpenHelper(m_db_context).open();
		}
	}

	public void onDBClose() {
		if(m_db_open_helper != null) {
			m_db_open_helper.close();
			m_db_open_helper = null;
		}
	}

	/**
	 * Replies and local events go to the current screen's onReceiveEvent; ie_GetNowOrder
	 * replies also go to the order-watch service, whose polling continues from them.
	 */
	public void onReceive(Message msg) {
		Procedure proc = Procedure.values()[msg.what];

		if(m_current_activity != null)
			m_current_activity.onReceiveEvent(msg, proc);

		if(proc == Procedure.ie_GetNowOrder && m_order_service != null)
			m_order_service.onReceiveEvent(msg, proc);
	}

	/**
	 * Every screen is top level (Back asks to exit the app), so the new screen replaces from,
	 * which is finished. APP_EXIT does what DialogFinish's OK does.
	 */
	public void changeScreenMode(SCREEN_MODE mode, Activity from) {
		if(from == null) from = m_current_activity;
		if(from == null) return;

		Class<?> screen;
		switch(mode) {
			case LOADING:	screen = ActivityLoading.class; break;
			case ORDER:		screen = ActivityOrderRequest.class; break;
			case PROGRESS:	screen = ActivityOrderProgress.class; break;
			case FAVORITES:	screen = ActivityFavorite.class; break;
			case HISTORY:	screen = ActivityHistory.class; break;
			case SETTING:	screen = ActivitySetting.class; break;
			case MILEAGE:	screen = ActivityMileage.class; break;
			case MANUAL:	screen = ActivityManual.class; break;
			case NOTICE:	screen = ActivityNoticeEvent.class; break;
			case APP_EXIT:
				m_bAppExit = true;
				Intent exit = new Intent(from, ActivityLoading.class);
				exit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				from.startActivity(exit);
				return;
			default:
				return;
		}

		from.startActivity(new Intent(from, screen));
		from.finish();
	}

	/**
	 * True when granted, or when the permission does not exist on this API level. Otherwise it is
	 * requested on the current screen (the answer arrives in its onRequestPermissionsResult) and
	 * false is returned.
	 */
	public boolean onPermissionCheck(String permission, int requestCode) {
		if(Manifest.permission.POST_NOTIFICATIONS.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
			return true;
		if(Manifest.permission.READ_PHONE_NUMBERS.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			return true;
		if(m_current_activity == null)
			return false;

		if(ContextCompat.checkSelfPermission(m_current_activity, permission) == PackageManager.PERMISSION_GRANTED)
			return true;

		ActivityCompat.requestPermissions(m_current_activity, new String[]{permission}, requestCode);
		return false;
	}

	/**
	 * Calls the call centre (the login's CoTel).
	 */
	public void ActionCall(Activity activity) {
		ActionCall(activity, m_data_mgr.m_obj_login.CoTel);
	}

	public void ActionCall(Activity activity, String number) {
		if(activity == null) return;
		try {
			activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
		} catch (Exception e) {
			// no CALL_PHONE permission or no dialer
			e.printStackTrace();
		}
	}

	public void onOpenAlert(Activity activity, CharSequence msg) {
		onOpenAlert(activity, msg.toString(), null);
	}

	public void onOpenAlert(Activity activity, String msg, DialogInterface.OnClickListener ok) {
		if(activity == null) return;
		onOpenAlert(activity, activity.getString(R.string.alert_title), msg, ok);
	}

	public void onOpenAlert(Activity activity, String title, String msg, DialogInterface.OnClickListener ok) {
		MyAlert.showAlert(activity, title, msg, ok);
	}

	/**
	 * OK and cancel; a null listener just closes the alert.
	 */
	public void onOpenAlert(Activity activity, String title, String msg, DialogInterface.OnClickListener ok,
							DialogInterface.OnClickListener cancel) {
		if(activity == null || activity.isFinishing()) return;

		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setCancelable(false);
		alert.setPositiveButton(R.string.alert_ok, ok);
		alert.setNegativeButton(R.string.alert_cancel1, cancel);
		alert.show();
	}

	/**
	 * One-button DialogDefaultNotice, kept in m_dlg_def; the listener dismisses it.
	 */
	public void onOpenAlert(Activity activity, String title, String msg, String btn, View.OnClickListener l) {
		if(activity == null || activity.isFinishing()) return;
		onCloseDlgDef();
		m_dlg_def = new DialogDefaultNotice(activity, title, msg, btn, l);
		m_dlg_def.show();
	}

	/**
	 * Two-button DialogDefaultNotice, kept in m_dlg_def; the listeners dismiss it.
	 */
	public void onOpenAlert(Activity activity, String title, String msg, String left, String right,
							View.OnClickListener l, View.OnClickListener r) {
		if(activity == null || activity.isFinishing()) return;
		onCloseDlgDef();
		m_dlg_def = new DialogDefaultNotice(activity, title, msg, left, right, l, r);
		m_dlg_def.show();
	}

	private void onCloseDlgDef() {
		if(m_dlg_def != null && m_dlg_def.isShowing()) m_dlg_def.dismiss();
		m_dlg_def = null;
	}

	/**
	 * ToastDefault shows the text for a second and closes itself.
	 */
	public void onOpenToast(Activity activity, String msg) {
		if(activity == null) return;
		Intent intent = new Intent(activity, ToastDefault.class);
		intent.putExtra("KeyToastMsg", msg);
		activity.startActivity(intent);
	}

	/**
	 * Opens the card gateway's registration page for this customer, with stamp as its order id.
	 * The gateway keeps the billing key; the caller re-reads ie_GetCustomerBillInfo on return.
	 * extra is not used.
	 */
	public void onCardUpdate(Activity activity, String stamp, String extra) {
		if(activity == null) return;
		String url = SendManager.CARD_URL + "/billkey?mid=" + Uri.encode(m_data_mgr.m_obj_bill_info.mid)
				+ "&orderid=" + Uri.encode(stamp)
				+ "&CustomerID=" + m_data_mgr.m_obj_login.CustomerID;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			// no browser
			e.printStackTrace();
		}
	}
}
