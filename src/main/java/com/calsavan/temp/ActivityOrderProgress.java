/*
 * Shows the live state of the customer's current ride order and the actions on it: adding to the
 * fare, cancelling, card payment, changing payment type and sharing ride details through
 * KakaoTalk. onResume and PROC_ORDER_UPDATE events call onEventOrderUpdate, which reads the first
 * item of the shared order-state list and picks a layout through onCostUpdate or onOrderProgress.
 * Button taps send HTTP procedures through the app manager, and their replies come back through
 * onReceiveEvent to the matching onEvent handler, which updates that same item and the screen.
 * m_order_id stays 0 until an order item exists, and cost changes, payment-type changes and the
 * cancel request all wait for it.
 */
package com.calsavan.temp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kakao.sdk.common.util.KakaoCustomTabsClient;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.WebSharerClient;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;
import com.calsavan.common.Protocol;
import com.calsavan.common.Util;
import com.calsavan.http.Procedure;
import com.calsavan.obj.ObjOrderState;
import com.calsavan.service.TempOrderCheckService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityOrderProgress extends BaseActivity implements View.OnClickListener ,GoogleApiClient.ConnectionCallbacks
		, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * SharedPreferences file used by saveDelay, where the order-delay flags are cleared once a
	 * cancel succeeds.
	 */
	public static final String PREFS_NAME = "OrderIdPrefs";
	/**
	 * Request codes for startActivityForResult; onActivityResult routes results by them and drops
	 * any result that is not RESULT_OK.
	 */
	private static final int REQUEST_COST_UPDATE = 307;
	private final String TAG = "TAG_PROGRESS";
	private static final int REQUEST_ORDER_CANCEL 	= 308;
	private static final int REQUEST_PAY_TYPE 	= 304;


	private LinearLayout m_lay_tip = null;
	private LinearLayout m_lay_cost_alert = null;
	private LinearLayout m_lay_order_cancel = null;
	private LinearLayout m_lay_order_request = null;
	private LinearLayout m_lay_order_alram = null;
	private LinearLayout m_lay_final_fee = null;
	private LinearLayout m_lay_call_driver = null;
	private TextView m_tv_end_cost = null;
	private TextView m_tv_alert = null;
	private TextView m_driver_number = null;
	private TextView m_driver_insurance = null;
	private TextView m_tv_smemo = null;
	private TextView m_tv_dmemo = null;
	private TextView m_tv_smemo_title = null;
	private TextView m_tv_dmemo_title = null;
	private TextView m_tv_add_cost_view = null;
	private TextView m_tv_add_cost_alert = null;
	private TextView m_tv_tip_title = null;
	private TextView m_tv_tip_body = null;
	private Button m_btn_order_cancel = null;
	private Button m_btn_order_request = null;
	private Button m_btn_order_alram = null;
	private Button m_btn_change_payment_method = null;
	private ImageView m_iv_cost_add_00 = null;
	private ImageView m_iv_cost_add_01 = null;
	private ImageView m_iv_cost_add_02 = null;
	/**
	 * Price sent as "price" with a card payment; reset from item.Cost on each order update and
	 * raised by m_n_add_cost after each successful cost update.
	 */
	private int m_def_cost = 0;
	/**
	 * Order id of the first order item, or 0 while no item exists; onEventProgressReq,
	 * onResultOrderCancel and onPayTypeStartActivityForResult check it before acting.
	 */
	private int m_order_id = 0;
	/**
	 * Index of the tip shown at the bottom; advanced on each order update and wrapped back to 0 at
	 * 3.
	 */
	private int m_n_tip_id = 0;
	/**
	 * Transaction id taken from the order item, then replaced by the id a successful card payment
	 * returns in msg.obj.
	 */
	private String m_t_id = "";
	/**
	 * Both select button texts in onSetButtonType; m_request_type 0 makes the request button send
	 * a fare increase, 1 makes it open the card-payment dialog.
	 */
	private int m_cancel_type = 0;
	private int m_request_type = 0;
	private int m_save_d_xpos = 0;
	private int m_save_d_ypos = 0;
	/**
	 * Amount sent as _CostAdd, set only from m_n_cost_add_type by onCostAddType: 0, 5000 or 10000.
	 */
	private int m_n_add_cost = 0;
	private String m_str_cancel_memo = "";
	private boolean m_is_line_add = false;
	private boolean m_is_marker_add = false;
	/**
	 * Which of the three fare-increase options is checked (0, 1 or 2); the option rows set it in
	 * onClick.
	 */
	private int m_n_cost_add_type = 0;
	/** : 생성부분 & onCreate **************/
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_progress);
		setBaseCommonControl(getString(R.string.title_order_request));
		// Hands this activity to the app manager before any views are bound.
		m_app_mgr.setActivity(this);
		// An empty CustomerID opens the loading screen, but onInit below still runs on this
		// activity.
		if (!onCheckValue(m_data_mgr.m_obj_login.CustomerID))
		{
			Intent intent = new Intent(this, ActivityLoading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		// Binds views and listeners; data is filled only later, in onResume.
		onInit();
	}
	/** : onInit *****************************/
	private void onInit()
	{
		m_lay_tip = (LinearLayout) findViewById(R.id.lay_progress_tip);
		m_lay_cost_alert = (LinearLayout) findViewById(R.id.lay_progress_cost_alert);
		m_lay_final_fee = (LinearLayout) findViewById(R.id.lay_final_fee);
		m_lay_call_driver = (LinearLayout) findViewById(R.id.lay_call_driver);
		m_tv_end_cost = (TextView) findViewById(R.id.tv_progress_end_cost);
		m_tv_alert = (TextView) findViewById(R.id.tv_progress_alert);
		m_tv_smemo = (TextView) findViewById(R.id.tv_progress_smemo);
		m_tv_dmemo = (TextView) findViewById(R.id.tv_progress_dmemo);
		m_tv_smemo_title = (TextView) findViewById(R.id.tv_progress_smemo_title);
		m_tv_dmemo_title = (TextView) findViewById(R.id.tv_progress_dmemo_title);
		m_tv_add_cost_view = (TextView) findViewById(R.id.tv_progress_add_cost_view);
		m_tv_add_cost_alert = (TextView) findViewById(R.id.tv_progress_add_cost_alert);
		m_driver_number = (TextView) findViewById(R.id.driver_number);
		m_driver_insurance = (TextView) findViewById(R.id.driver_insurance_number);
		m_tv_tip_title = (TextView) findViewById(R.id.tv_progress_tip_title);
		m_tv_tip_body = (TextView) findViewById(R.id.tv_progress_tip_body);
		m_btn_order_request = (Button) findViewById(R.id.btn_progress_req);
		m_btn_order_alram = (Button) findViewById(R.id.btn_progress_alram);
		m_btn_order_cancel = (Button) findViewById(R.id.btn_progress_cancel);
		m_btn_change_payment_method = (Button) findViewById(R.id.btn_change_payment_method);
		m_lay_order_cancel = (LinearLayout) findViewById(R.id.lay_progress_cancel);
		m_lay_order_request = (LinearLayout) findViewById(R.id.lay_progress_req);
		m_lay_order_alram = (LinearLayout) findViewById(R.id.lay_progress_alram);
		m_iv_cost_add_00 = (ImageView) findViewById(R.id.iv_progress_cost_add_00);
		m_iv_cost_add_01 = (ImageView) findViewById(R.id.iv_progress_cost_add_01);
		m_iv_cost_add_02 = (ImageView) findViewById(R.id.iv_progress_cost_add_02);
		// The three fare-increase option rows share this activity as listener; onClick maps each
		// to m_n_cost_add_type.
		findViewById(R.id.lay_progress_cost_add_00).setOnClickListener(this);
		findViewById(R.id.lay_progress_cost_add_01).setOnClickListener(this);
		findViewById(R.id.lay_progress_cost_add_02).setOnClickListener(this);
		m_btn_order_alram.setOnClickListener(this);
		m_btn_order_request.setOnClickListener(this);
		m_btn_order_cancel.setOnClickListener(this);
		m_lay_call_driver.setOnClickListener(this);
		m_btn_change_payment_method.setOnClickListener(this);
		onStartBlinkingAnimation(m_tv_alert);
		// With m_n_cost_add_type still 0, this checks the first option and sets m_n_add_cost to 0
		// before any tap.
		onCostAddType();
	} //onInit
	/** : onResume ********************************/
	public void onResume()
	{
		super.onResume();
		// Refreshes from the shared order list on every resume, so a return from the cancel,
		// email, card or pay-type screens redraws the current state.
		onEventOrderUpdate();
	} //onResume()
	/**
	 * Sets m_n_add_cost from the chosen option and shows r_chek_02 on that option's image and
	 * r_chek_01 on the other two; e.g. type 1 gives 5000 with only the middle image marked. Any
	 * value other than 0, 1 or 2 leaves the amount and images unchanged.
	 */
	public void onCostAddType()
	{
		switch(m_n_cost_add_type)
		{
			case 0:
				m_n_add_cost = 0;
				if(m_iv_cost_add_00 != null){ m_iv_cost_add_00.setImageResource(R.drawable.r_chek_02); }
				if(m_iv_cost_add_01 != null){ m_iv_cost_add_01.setImageResource(R.drawable.r_chek_01); }
				if(m_iv_cost_add_02 != null){ m_iv_cost_add_02.setImageResource(R.drawable.r_chek_01); }
				break;
			case 1:
				m_n_add_cost = 5000;
				if(m_iv_cost_add_00 != null){ m_iv_cost_add_00.setImageResource(R.drawable.r_chek_01); }
				if(m_iv_cost_add_01 != null){ m_iv_cost_add_01.setImageResource(R.drawable.r_chek_02); }
				if(m_iv_cost_add_02 != null){ m_iv_cost_add_02.setImageResource(R.drawable.r_chek_01); }
				break;
			case 2:
				m_n_add_cost = 10000;
				if(m_iv_cost_add_00 != null){ m_iv_cost_add_00.setImageResource(R.drawable.r_chek_01); }
				if(m_iv_cost_add_01 != null){ m_iv_cost_add_01.setImageResource(R.drawable.r_chek_01); }
				if(m_iv_cost_add_02 != null){ m_iv_cost_add_02.setImageResource(R.drawable.r_chek_02); }
				break;
		}
	}
	/** : onDestroy ****************************/
	public void onDestroy()
	{
		super.onDestroy();
		// a cancel still waiting for its order id goes with the screen
		mFindOrderID.removeCallbacksAndMessages(null);
	}
	/**
	 * Routes HTTP replies by procedure; both cost procedures share one handler, EXCEPTION only
	 * hides the progress indicator, and anything else goes to the base activity.
	 */
	public void onReceiveEvent(Message msg, Procedure pro){
		switch(pro){
			case PROC_ORDER_UPDATE:
				onEventOrderUpdate();
				break;
			case ie_CostUpdateStep:
			case ie_CostUpdate:
				onEventCostUpdate(msg);
				break;
			case INIAppReqrealbill:
				onEventOrderPayResult(msg);
				break;
			case INIAppCancel:
				onEventCardCancelResult(msg);
				break;
			case ie_OrderCancel:
				onEventOrderCancel(msg);
				break;
			case EXCEPTION:
				hideProgress();
				break;
			case ie_PayUpdate:
				onPayUpdate(msg);
				break;
			default:
				super.onReceiveEvent(msg, pro);
				break;
		}
	} //onReceiveEvent()
	// 거리계산에 대한 정보update
	private void onSetDistance(double distance){
		// Distance is in metres; 1534.6 shows as 1.53 km, while 850.9 is truncated by the int cast
		// to 850 m.
		if(distance >= 1000){
			m_tv_alert.setText(String.format("  기사님과의 거리는 %.2fKm  입니다",distance / 1000.0));
		}else{
			m_tv_alert.setText(String.format("  기사님과의 거리는 %dm 입니다.",(int)distance));
		}
	}
	/** : onEventCostUpdate *******************/
	private void onEventCostUpdate(Message msg)
	{
		hideProgress();
		if(msg.arg1 > 0)
		{
			// Only the first list item is treated as the current order.
			ObjOrderState.Item item = m_data_mgr.m_obj_order_state.getList().get(0);
			item.CostAdd = m_n_add_cost;
			// CostAdd is overwritten with the chosen amount, but Cost and m_def_cost are increased
			// by it; two successful 5000 requests leave CostAdd at 5000 and Cost 10000 higher.
			item.Cost += m_n_add_cost;
			m_tv_add_cost_view.setText(String.format("+%,d", item.CostAdd));
			m_tv_add_cost_alert.setVisibility(View.VISIBLE);
			if(m_n_add_cost == 0){m_tv_add_cost_view.setText("+0");}
			m_def_cost += m_n_add_cost;
		}
		// Any non-empty server message is shown, on success and on failure alike.
		if(!msg.obj.toString().equals(""))
		{ m_app_mgr.onOpenAlert(ActivityOrderProgress.this, msg.obj.toString()); }
	}
	/** : onEventOrderUpdate *********************/
	private void onEventOrderUpdate()
	{
		// When no order request is active, the list and the counter are cleared, the check service
		// is stopped and the screen switches to ORDER; the rest is skipped.
		if(m_app_mgr.m_is_order_request == false)
		{
			m_app_mgr.m_n_order_cnt = 0;
			m_data_mgr.m_obj_order_state.getList().clear();
			stopService(new Intent(this, TempOrderCheckService.class));
			m_app_mgr.changeScreenMode(Protocol.SCREEN_MODE.ORDER, this);
			return;
		}
		if(m_data_mgr.m_obj_order_state.getList().size() > 0)
		{
			ObjOrderState.Item item = m_data_mgr.m_obj_order_state.getList().get(0);
			// The order count follows the list size, while the screen itself uses only item 0.
			m_app_mgr.m_n_order_cnt = m_data_mgr.m_obj_order_state.getList().size();
			m_def_cost = item.Cost;
			m_t_id = item.tid;
			String str_card_type = "";
			// CuponType 0 shows the cash label and every other value shows the card label;
			// onPayUpdate applies the same rule.
			if(item.CuponType == 0){ str_card_type = "현재(현금)"; }
			else{ str_card_type = "현재(카드)"; }
			m_tv_end_cost.setText(str_card_type);

			m_order_id = item.OrderID;
			// With a nonzero Credit and CuponType 1, the state switch is skipped, so the action
			// layout stays as the last pass left it and only the cost label and memos refresh.
			if((item.Credit != 0) && (item.CuponType == 1))
			{ ; }else
			{
				// States 0, 2 and 3 get the waiting layout with the fare-increase option; 4 and 5
				// get the driver layout; any other state leaves the layout unchanged.
				switch(item.State){
					case 0:
					case 2:
					case 3:
						onCostUpdate(item);
						break;
					case 4:
					case 5:
						onOrderProgress(item);
						break;
				}
			}
			m_tv_smemo_title.setVisibility(View.VISIBLE);
			m_tv_dmemo_title.setVisibility(View.VISIBLE);
			m_tv_smemo.setText(String.format("%s", item.SMemo));
			m_tv_dmemo.setText(String.format("%s", item.DMemo));
		}else
		{
			m_tv_smemo_title.setVisibility(View.GONE);
			m_tv_dmemo_title.setVisibility(View.GONE);
			m_tv_smemo.setText("오더 설정 중 입니다..");
			m_tv_dmemo.setText("잠시만 기다려주세요..");
			mHandler.sendEmptyMessageDelayed(0, 2000);
			m_order_id = 0;
			m_lay_tip.setVisibility(View.VISIBLE);
			m_tv_alert.setText(getString(R.string.label_baecha_alert));
			m_lay_cost_alert.setVisibility(View.GONE);
		}
		// m_n_tip_id starts at 0, so the first update shows tip 1, then 2, then 0, and so on.
		m_n_tip_id++;
		if(m_n_tip_id == 3){m_n_tip_id = 0;}
		switch(m_n_tip_id)
		{
			case 0:
				m_tv_tip_title.setText("카드 미등록 고객님");
				m_tv_tip_body.setText(getString(R.string.label_progress_alert_01));
				break;
			case 1:
				m_tv_tip_title.setText("여성 고객님");
				m_tv_tip_body.setText(getString(R.string.label_progress_alert_02));
				break;
			case 2:
				m_tv_tip_title.setText("카드콜 고객님");
				m_tv_tip_body.setText(getString(R.string.label_progress_alert_03));
				break;
		}
	} //onEventOrderUpdate()
	/** : onStartBlinkingAnimation ************/
	public void onStartBlinkingAnimation(TextView tv)
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_text_blink);
		tv.startAnimation(animation);
	} //onStartBlinkingAnimation()
	/** : onCheckValue ************************/
	private boolean onCheckValue(String str){if(!str.equals("")){ return true; }else{ return false; }}
	/** : onEventOrderPayResult **************/
	private void onEventOrderPayResult(Message msg)
	{
		// A positive arg1 marks item 0 as Credit 2, stores the returned transaction id and
		// switches to the paid layout. An arg1 of -1 shows the server text, and any other failure
		// shows the generic failure string.
		hideProgress();
		if(msg.arg1 > 0)
		{
			if(m_data_mgr.m_obj_order_state.getList().size() > 0)
			{
				ObjOrderState.Item item = m_data_mgr.m_obj_order_state.getList().get(0);
				item.Credit = 2;
				m_t_id = msg.obj.toString();
				m_app_mgr.onOpenAlert(this, getText(R.string.label_card_pay_success));
				onOrderPaySuccess(item);
			}
		}else{
			if(msg.arg1 == -1){m_app_mgr.onOpenAlert(this, msg.obj.toString());}
			else{m_app_mgr.onOpenAlert(this, getText(R.string.label_card_pay_fail));}
		}
	}
	/** : onEventCardCancelResult ************/
	private void onEventCardCancelResult(Message msg)
	{
		// A positive arg1 sets Credit to 4 and shows the pay-request layout again, so payment can
		// be retried; the server message is shown either way.
		hideProgress();
		if(msg.arg1 > 0)
		{
			if(m_data_mgr.m_obj_order_state.getList().size() > 0)
			{
				ObjOrderState.Item item = m_data_mgr.m_obj_order_state.getList().get(0);
				item.Credit = 4;
				onOrderPayReRequest(item);
			}
		}
		m_app_mgr.onOpenAlert(this, msg.obj.toString());
	}
	/** : onCostUpdate ************************/
	private void onCostUpdate(ObjOrderState.Item item)
	{
		// Removes the call-on-tap listener that onOrderProgress may have set, since no driver is
		// assigned in these states.
		onTextAlertClear();
		m_cancel_type = 0;
		m_request_type = 0;
		onSetButtonType();
		m_lay_order_alram.setVisibility(View.GONE);
		m_lay_cost_alert.setVisibility(View.GONE);
		m_lay_order_request.setVisibility(View.VISIBLE);
		m_lay_tip.setVisibility(View.VISIBLE);
		m_lay_final_fee.setVisibility(View.GONE);
		m_lay_call_driver.setVisibility(View.GONE);

		// The cancel button is re-enabled here because onOrderProgress or onOrderPaySuccess may
		// have disabled it earlier.
		m_btn_order_cancel.setEnabled(true);
		m_lay_order_cancel.setBackgroundResource(R.drawable.d_nine02);

		// Each true flag overwrites the text before it, so the longest active delay wins; with the
		// 5 and 15 flags both set, the 15 text stays.
		if(m_app_mgr.m_is_order_delay_5){m_tv_alert.setText(getString(R.string.toast_order_delay_5));}
		if(m_app_mgr.m_is_order_delay_10){m_tv_alert.setText(getString(R.string.toast_order_delay_10));}
		if(m_app_mgr.m_is_order_delay_15){m_tv_alert.setText(getString(R.string.toast_order_delay_15));}
		if(m_app_mgr.m_is_order_delay_25){m_tv_alert.setText(getString(R.string.toast_order_delay_25));}
		// Only when no delay flag is set does the default waiting text replace the alert.
		if((m_app_mgr.m_is_order_delay_5)
				||(m_app_mgr.m_is_order_delay_10)
				||(m_app_mgr.m_is_order_delay_15)
				||(m_app_mgr.m_is_order_delay_25)) {}
		else{m_tv_alert.setText(getString(R.string.label_baecha_alert));}
		if(item.CostAdd == 0){m_tv_add_cost_view.setText("+0");}
		else{
			m_tv_add_cost_alert.setVisibility(View.VISIBLE);
			m_tv_add_cost_view.setText(String.format("+%,d", item.CostAdd));
		}
	}
	/** : onOrderProgress *********************/
	private void onOrderProgress(ObjOrderState.Item item)
	{
		m_cancel_type = 0;
		m_request_type = 0;
		onSetButtonType();
		m_lay_cost_alert.setVisibility(View.VISIBLE);
		m_lay_order_alram.setVisibility(View.VISIBLE);
		m_lay_tip.setVisibility(View.GONE);
		m_lay_order_request.setVisibility(View.GONE);
		// Distance is shown only when both customer coordinates and both driver coordinates are
		// positive; with customer coordinates alone, the "driver on the way" text is shown.
		if((item.XPos > 0)&&(item.YPos > 0))
		{
			double custom_x = 0;
			double custom_y = 0;
			double driver_x = 0;
			double driver_y = 0;
			custom_x = Util.getLongitude(item.XPos);
			custom_y = Util.getLatitude(item.YPos);
			driver_x = Util.getLongitude(item.RXPos);
			driver_y = Util.getLatitude(item.RYPos);
			if((item.RXPos > 0)&&(item.RYPos > 0))
			{
				Location customer_point = new Location("CustomerPoint");
				Location rider_point = new Location("RiderPoint");
				customer_point.setLatitude(custom_y);
				customer_point.setLongitude(custom_x);
				rider_point.setLatitude(driver_y);
				rider_point.setLongitude(driver_x);
				// distanceTo returns metres along the earth's surface, which onSetDistance
				// formats.
				double distance = customer_point.distanceTo(rider_point);
				onSetDistance(distance);
			}else{m_tv_alert.setText("  기사님이 고객님 위치로 이동 중 입니다.");}
		}
		// Copied to a final local so the click listener below can capture it; tapping the alert
		// line calls this driver number.
		final String num = item.RHPNum;
		m_lay_final_fee.setVisibility(View.VISIBLE);
		m_lay_call_driver.setVisibility(View.VISIBLE);
		m_driver_number.setText(item.RNum+"");
		m_driver_insurance.setText(item.Ricence +"");
		m_tv_alert.setOnClickListener(new View.OnClickListener(){
					public void onClick(View arg0){ m_app_mgr.ActionCall(ActivityOrderProgress.this, num);	}
		});

		// Minutes since the dispatch time in BaechaTime; over 10, or at State 5, cancelling is
		// disabled and the waiting/driving text replaces the distance text.
		long timem = onTimeMinute(item.BaechaTime);

		// The test is strictly greater, so at exactly 10 minutes the cancel button stays enabled.
		if(timem > 10 )
		{
			m_btn_order_cancel.setEnabled(false);
			m_lay_order_cancel.setBackgroundColor(Color.parseColor("#cccccc"));
			m_tv_alert.setText("  기사님 도착 대기 중 또는 운행 중 입니다.");
		}

		if((item.State == 5))
		{
			m_btn_order_cancel.setEnabled(false);
			m_lay_order_cancel.setBackgroundColor(Color.parseColor("#cccccc"));
			m_tv_alert.setText("  기사님 도착 대기 중 또는 운행 중 입니다.");
		}

		if(item.CostAdd == 0){m_tv_add_cost_view.setText("+0");}
		else{
			m_tv_add_cost_alert.setVisibility(View.VISIBLE);
			m_tv_add_cost_view.setText(String.format("+%,d", item.CostAdd));
		}
	}
	/**
	 * Parses the time with minute precision in the device time zone and returns the whole minutes
	 * elapsed since then. Integer division truncates, so a gap of 659,000 ms gives 10.
	 */
	private long onTimeMinute(String baechatime)
	{
		long last_time_buf = 0;
		long pick_time_buf = 0;
		long driver_decrease_minute = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ParsePosition pos = new ParsePosition(0);
		pick_time_buf = formatter.parse(baechatime , pos).getTime();
		Date date1 = Calendar.getInstance().getTime();
		last_time_buf = date1.getTime();
		driver_decrease_minute = (last_time_buf - pick_time_buf)/60000;
		return driver_decrease_minute;
	}
	private String urlEncode(String s)
	{
		String[] a = s.split("=");
		if(a.length == 2)
		{
			try{
				return a[0]+"="+ URLEncoder.encode(new String(a[1].getBytes("UTF-8")));
			}catch(UnsupportedEncodingException e)
			{
				return s;
			}
		}
		return s;
	}
    /** : onOrderPayRequest ********************/
	private void onOrderPayRequest(ObjOrderState.Item item)
	{
		onTextAlertClear();
		m_lay_order_alram.setVisibility(View.VISIBLE);
		m_lay_order_cancel.setVisibility(View.VISIBLE);
		m_lay_order_request.setVisibility(View.VISIBLE);
		m_tv_alert.setText(getString(R.string.order_card_pay));
		m_cancel_type = 0;
		m_request_type = 1;
		onSetButtonType();
	} //onOrderPayRequest()
	/** : onOrderPayReRequest ********************/
	private void onOrderPayReRequest(ObjOrderState.Item item)
	{
		// Shows the request button again with m_request_type 1, so the next tap opens the
		// card-payment dialog instead of sending a fare increase.
		onTextAlertClear();
		m_lay_order_alram.setVisibility(View.VISIBLE);
		m_lay_order_cancel.setVisibility(View.VISIBLE);
		m_lay_order_request.setVisibility(View.VISIBLE);
		m_tv_alert.setText(getString(R.string.order_card_pay));
		m_cancel_type = 0;
		m_request_type = 1;
		onSetButtonType();
	} //onOrderPayReRequest()
	/** : onOrderPaySuccess ************/
	private void onOrderPaySuccess(ObjOrderState.Item item)
	{
		// After payment, cancelling is disabled and the request button is hidden; onSetButtonType
		// keeps whatever types are current.
		onTextAlertClear();
		m_lay_order_alram.setVisibility(View.VISIBLE);
		m_lay_order_cancel.setVisibility(View.VISIBLE);
		m_btn_order_cancel.setEnabled(false);
		m_lay_order_cancel.setBackgroundColor(Color.parseColor("#cccccc"));
		onSetButtonType();
		m_lay_order_request.setVisibility(View.GONE);
		m_tv_alert.setText(getString(R.string.label_pay_success));
	}
	/** : onTextAlertClear *********/
	private void onTextAlertClear()
	{
		// Leaves m_tv_alert with no click listener, so taps no longer start a call.
		m_tv_alert.setOnClickListener(null);
	} //onTextAlertClear() 
	/** : onSetButtonType *********************/
	private void onSetButtonType()
	{
		// The cancel text is set only for type 0, and the request text switches between fare
		// increase (0) and payment request (1).
		if(m_cancel_type == 0){m_btn_order_cancel.setText("접수취소");}
		if(m_request_type == 0){m_btn_order_request.setText("추가 요금 적용");}
		else{m_btn_order_request.setText("결제 요청");}
	}
	/** : onClick ****************************/
	public void onClick(View v)
	{
		// The payment-method button first requires a billing email, then a card billing key; only
		// with both does it open the pay-type dialog.
		if(v.getId() == R.id.btn_progress_req){onEventProgressReq();}
		else if(v.getId() == R.id.btn_progress_cancel){onEventProgressCancel();}
		else if(v.getId() == R.id.btn_progress_alram){onKaKaoAlram();}
		else if(v.getId() == R.id.btn_change_payment_method)
		{
			// 이메일이 없을 때
			if(m_data_mgr.m_obj_bill_info.email.equals("")) {
				startActivity(new Intent(this, ActivityEmail.class));
			}else{ // 카드 정보가 없을 때
				if (m_data_mgr.m_obj_bill_info.billkey.equals("")) {
					startActivity(new Intent(this, ActivitySetCard.class));
				}
				// 정보가 있을 때
				else {
					onPayTypeStartActivityForResult(REQUEST_PAY_TYPE);
				}
			}
		}
		else if(v.getId() == R.id.lay_progress_cost_add_00){m_n_cost_add_type = 0; onCostAddType();}
		else if(v.getId() == R.id.lay_progress_cost_add_01){m_n_cost_add_type = 1; onCostAddType();}
		else if(v.getId() == R.id.lay_progress_cost_add_02){m_n_cost_add_type = 2; onCostAddType();}
		else{super.onClick(v);}
	}
	/** : onSetAddText ************************/
	private void onSetAddText()
	{
	}
	/** : onCustomCostSet ********************/
	private void onCustomCostSet(int cost)
	{
		m_n_add_cost += cost;
		if(m_n_add_cost < 0){m_n_add_cost = 0;}
		onSetAddText();
	}
	/** : onKaKaoAlram *****************************/
	private void onKaKaoAlram()
	{
		// Builds a feed template from item 0's call time, start memo, driver insurance and driver
		// phone; both links of the template open this app's store page.
		ObjOrderState.Item item = m_data_mgr.m_obj_order_state.getList().get(0);
		String call_time = "시간 : " + item.CallTime;
		String sBody = call_time + "\n출발지 : " + item.SMemo + "\n기사보험 : " + item.Ricence + "\n기사연락처 : " + item.RHPNum + "\n☎1500-0000☎\n예시콜센터\n이용중이십니다.\n\n-카드결제/안심귀가/영수증ok\n▶홈페이지설치↓↓↓\n-www.app.example";
		FeedTemplate params = new FeedTemplate(
				new Content(
						sBody,
						"http://images.example/share.jpg",
						new Link(
								"market://details?id=" + getPackageName(),
								"market://details?id=" + getPackageName()
						)));


		// With KakaoTalk sharing available, the share intent from the callback is started;
		// otherwise the web sharer URL is opened.
		if(ShareClient.getInstance().isKakaoTalkSharingAvailable(this)) {
			// 카카오톡으로 카카오톡 공유 가능
			ShareClient.getInstance().shareDefault(this, params, (sharingResult, error) -> {
				if (error != null) {
					Log.e(TAG, "카카오톡 공유 실패", error);
				}
				else if (sharingResult != null) {
					Log.d(TAG, "카카오톡 공유 성공 " + sharingResult.getIntent());
					startActivity(sharingResult.getIntent());

					// 카카오톡 공유 시 경고 메시지 전달
					Log.w(TAG, "Warning Msg: " + sharingResult.getWarningMsg());
					Log.w(TAG, "Argument Msg: " + sharingResult.getArgumentMsg());
				}
                // The callback is a Kotlin function type, so the Java lambda has to return a
                // value; it returns null.
                return null;
			});
		}
		else {

			// Web fallback: the sharer URL opens in a Custom Tab, and when no browser supports
			// Custom Tabs it is opened again by the plain open call; any remaining failure is only
			// logged.
			String sharerUrl = WebSharerClient.getInstance().makeDefaultUrl(params).toString();

			// 2. CustomTabs으로 웹 공유 가능
			try {
				KakaoCustomTabsClient.INSTANCE.openWithDefault(this, Uri.parse(sharerUrl));
			} catch(UnsupportedOperationException e) {
				// CustomTabsService를 지원하는 웹 브라우저가 없을 때 예외처리
				e.printStackTrace();

				// 3. CustomTabs으로 웹 공유 불가능
				try {
					KakaoCustomTabsClient.INSTANCE.open(this, Uri.parse(sharerUrl));
				} catch (ActivityNotFoundException e1) {
					// Chrome Custom Tabs이 glide되는 웹브라우저가 없을 때 예외처리
					e1.printStackTrace();
				}
			}
		}

	}
	/** : onEventProgressReq ***********************/
	private void onEventProgressReq()
	{
		// Type 0 sends ie_CostUpdateStep with the selected m_n_add_cost, and the reply is handled
		// in onEventCostUpdate; type 1 opens the card-payment confirmation.
		if(m_order_id==0){m_app_mgr.onOpenToast(this, "현재 요금 설정 중 입니다."); return;}
		if(m_request_type == 0)
		{
			showProgress();
			m_app_mgr.m_http_mgr.send(
					Procedure.ie_CostUpdateStep, true,
					"_OrderID=" + m_order_id,
					"_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
					"_CostAdd=" + m_n_add_cost);
		}else{onClickEventCardPay();}
	} //onEventProgressReq()
	/** : onEventProgressCancel *****************/
	private void onEventProgressCancel()
	{
		// The cancel screen gets key_order_state: 4 if the 15-minute delay flag is set, else 3 for
		// the 10-minute flag, else 2 when item 0 is in State 4, and 1 otherwise. The 15 check runs
		// first, so it wins when both flags are set.
		if(m_cancel_type == 0)
		{
			if(m_data_mgr.m_obj_order_state.getList().size() > 0) {}
			else{
				m_app_mgr.onOpenAlert(this, "현재 주문 정보를 알 수 없습니다.");
				return;
			}
			int state = 0;
			if(m_data_mgr.m_obj_order_state.getList().size() > 0) {
				state = m_data_mgr.m_obj_order_state.getList().get(0).State;
			}
			Intent intent = new Intent(this, ActivityOrderCancel.class);
			if(m_app_mgr.m_is_order_delay_15){intent.putExtra("key_order_state", 4);}
			else if(m_app_mgr.m_is_order_delay_10){intent.putExtra("key_order_state", 3);}
			else{
				if(4 == state){intent.putExtra("key_order_state", 2);}
				else{intent.putExtra("key_order_state", 1);}
			}
			startActivityForResult(intent, REQUEST_ORDER_CANCEL);
		}
	} //onEventProgressCancel()
	/**
	 * The confirm action is on the negative button, labelled OK, and the positive button, labelled
	 * cancel, only dismisses the dialog. Payment needs a stored billing key, and without one an
	 * alert is shown instead.
	 */
	private void onClickEventCardPay()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert_title);
		builder.setMessage(getText(R.string.label_order_sel_card_pay));
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.alert_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if(!m_data_mgr.m_obj_bill_info.billkey.equals(""))
				{
					int taxfree = 0;

					// With receipts requested, taxfree is item 0's Cost minus 2750, so a Cost of
					// 20000 gives 17250; otherwise it is 0. The price sent is m_def_cost, not
					// item.Cost.
					if(m_data_mgr.m_obj_order_state.getList().get(0).Receipts >0){
						taxfree = m_data_mgr.m_obj_order_state.getList().get(0).Cost - 2750;
					}
					else{
						//taxfree default param= taxfree=0
						taxfree = 0;
					}

					showProgress();


					try {
						// The goods name and buyer name are EUC-KR URL-encoded; the reply returns
						// as INIAppReqrealbill and is handled by onEventOrderPayResult.
						m_app_mgr.m_http_mgr.onCardSend(Procedure.INIAppReqrealbill,false
								,"order_id="+m_order_id
								,"billKey="+m_data_mgr.m_obj_bill_info.billkey
								,"goodname="+ URLEncoder.encode("대리운전요금","euc-kr")
								,"price="+m_def_cost
								,"buyername="+URLEncoder.encode(m_data_mgr.m_obj_login.CName,"euc-kr")
								,"buyeremail="+m_data_mgr.m_obj_bill_info.email
								,"buyertel="+m_data_mgr.m_obj_login.Chp
								,"cardquota=00"
								,"currency=WON"
								,"quotainterest=0"
								,"authentification=01"
								,"taxfree=" + taxfree
								,"mid="+m_data_mgr.m_obj_bill_info.mid);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOrderProgress.this);
					builder.setTitle(R.string.alert_title);
					builder.setMessage(R.string.label_order_bill_not_found);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.alert_ok, null);
					builder.show();
				}
			}
		});
		builder.setPositiveButton(R.string.alert_cancel1, null);
		builder.show();
	}

	/** : onEventOrderCancel ******************/
	private void onEventOrderCancel(Message msg)
	{
		// On success the use count drops by one, and dismissing the alert clears the four delay
		// flags in memory and in preferences, ends the order request, stops the check service and
		// returns to the ORDER screen. On failure only the message is shown.
		hideProgress();
		if(msg.arg1 > 0)
		{
			m_data_mgr.m_obj_login.nUseCnt--;
			m_app_mgr.onOpenAlert(this, msg.obj.toString(), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					m_app_mgr.m_is_order_delay_5 = false;
					m_app_mgr.m_is_order_delay_10 = false;
					m_app_mgr.m_is_order_delay_15 = false;
					m_app_mgr.m_is_order_delay_25 = false;
					saveDelay(getString(R.string.key_delay_5), false);
					saveDelay(getString(R.string.key_delay_10), false);
					saveDelay(getString(R.string.key_delay_15), false);
					saveDelay(getString(R.string.key_delay_25), false);
					m_app_mgr.m_is_order_request = false;
					m_data_mgr.m_obj_order_state.getList().clear();
					stopService(new Intent(ActivityOrderProgress.this, TempOrderCheckService.class));
					m_app_mgr.changeScreenMode(Protocol.SCREEN_MODE.ORDER, ActivityOrderProgress.this);
				}
			});
		}else{m_app_mgr.onOpenAlert(ActivityOrderProgress.this, msg.obj.toString());}
	}
	public void onConnected(Bundle bundle){}
	public void onConnectionSuspended(int i){}
	public void onConnectionFailed(ConnectionResult connectionResult){}
	/**
	 * Posted from onEventOrderUpdate while the order list is still empty. It clears
	 * m_service_send, then starts the check service, stopping it first when isServiceRunning
	 * reports it absent; starting a running service delivers a new start command to it.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			m_app_mgr.m_service_send = false;
			if(!isServiceRunning("com.calsavan.service.TempOrderCheckService"))
			{
				stopService(new Intent(ActivityOrderProgress.this, TempOrderCheckService.class));
				startService(new Intent(ActivityOrderProgress.this, TempOrderCheckService.class));
			}
			else
			{
				startService(new Intent(ActivityOrderProgress.this, TempOrderCheckService.class));
			}
		} // handleMessage()
	};
	/**
	 * commit writes synchronously, so the cleared flag is stored before the screen changes.
	 */
	public void saveDelay(String key, boolean value)
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	/**
	 * Stores arg1 from the ie_PayUpdate reply as item 0's CuponType and refreshes the cash/card
	 * label with the same rule as onEventOrderUpdate.
	 */
	private void onPayUpdate(Message msg)
	{
		hideProgress();
		ObjOrderState.Item item = m_data_mgr.m_obj_order_state.getList().get(0);
		item.CuponType = msg.arg1;
		String str_card_type = "";
		if(item.CuponType == 0){ str_card_type = "현재(현금)"; }
		else{ str_card_type = "현재(카드)"; }
		m_tv_end_cost.setText(str_card_type);
		Toast.makeText(this, ""+msg.obj.toString(), Toast.LENGTH_SHORT).show();
	}
	private void onCostStartActivityForResult(int code, int def_cost)
	{
		if(def_cost > 0)
		{
			Intent intent = new Intent(this, DialogCostChange.class);
			intent.putExtra("key_def_cost", def_cost);
			startActivityForResult(intent, code);
		}else{m_app_mgr.onOpenAlert(this, getString(R.string.label_not_found_cost));}
	} //onCostStartActivityForResult()
	/** : onActivityResult ********************/
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result other than RESULT_OK, including for codes this class does not handle,
		// returns here before the switch and never reaches the base class.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch(requestCode)
		{
			case REQUEST_PAY_TYPE:
				onRequestPayType(data);
				break;
			case REQUEST_COST_UPDATE://요금수정
				break;
			case REQUEST_ORDER_CANCEL:
				// The memo entered on the cancel screen is sent as _memo.
				m_str_cancel_memo = data.getStringExtra("key_order_cancel_memo");
				onResultOrderCancel();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	} //onActivityResult()
	/**
	 * The reply arrives as ie_OrderCancel and is handled in onEventOrderCancel.
	 */
	private void onResultOrderCancel()
	{
		showProgress();
		// Without an order id yet, the cancel is retried every second through mFindOrderID, until
		// the screen is destroyed; the progress stays shown.
		if(m_order_id > 0){m_app_mgr.m_http_mgr.send(Procedure.ie_OrderCancel, true, "_app_code=YOUR_APP_CODE", "_order_id=" + m_order_id, "_memo=" + m_str_cancel_memo);}
		else{mFindOrderID.sendEmptyMessageDelayed(0, 1000);}
	}
	/**
	 * Created on the main thread, so it polls there; onDestroy removes its pending message.
	 */
	private Handler mFindOrderID = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(m_order_id > 0){onResultOrderCancel();}
			else{mFindOrderID.sendEmptyMessageDelayed(0, 1000);}
		}
	};
	/**
	 * With an order id, opens the pay-type dialog preset to item 0's CuponType; without one,
	 * returns to the loading screen.
	 */
	private void onPayTypeStartActivityForResult(int req_code)
	{
		if(m_order_id > 0)
		{
			ObjOrderState.Item item = m_data_mgr.m_obj_order_state.getList().get(0);
			Intent intent = new Intent(this, DialogPayType.class);
			intent.putExtra(getString(R.string.key_pay_type), item.CuponType);
			startActivityForResult(intent, req_code);
		}else
		{
			Intent intent = new Intent(this, ActivityLoading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	/**
	 * A missing extra sends pay type 0; the ie_PayUpdate reply is handled by onPayUpdate.
	 */
	private void onRequestPayType(Intent data)
	{
		int pay_type_id = data.getIntExtra("key_pay_type", 0);
		showProgress();
		m_app_mgr.m_http_mgr.send(
				Procedure.ie_PayUpdate, true,
				"AppCode=" + "YOUR_APP_CODE",
				"OrderID=" + m_order_id,
				"CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
				"PayType=" + pay_type_id);
	}
    /** : onBackPressed ***********************/
    public void onBackPressed()
    { AlertAppExit(this); }
	private boolean onCheckValue(int value){ return value != 0; }
}
