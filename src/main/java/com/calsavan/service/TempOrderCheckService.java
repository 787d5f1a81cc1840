/*
 * A background service that polls the server for the current customer's active orders and reacts
 * to their state changes. onCreate recovers a customer id or saved phone number from preferences,
 * stops if neither exists, registers with AppManager, restores persisted delay flags and sends the
 * first ie_GetNowOrder request. Each response reaches onRecvOrderCheck, which walks the order list
 * in DataManager, posts escalating delay notifications for orders in state 2 and shows a
 * driver-info dialog when an order moves to state 4. It then either stops the service when nothing
 * remains or schedules the next poll through mHandler. AppManager's m_prev_state and
 * m_prev_order_id arrays carry the previous poll's state per list index.
 */
package com.calsavan.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.calsavan.common.Util;
import com.calsavan.http.IHttpEvent;
import com.calsavan.http.Procedure;
import com.calsavan.manager.AppManager;
import com.calsavan.manager.DataManager;
import com.calsavan.obj.ObjOrderState;
import com.calsavan.temp.ActivityOrderMsg;
import com.calsavan.temp.R;

public class TempOrderCheckService extends Service implements IHttpEvent{

	//preference
	public static final String	PREFS_NAME="OrderIdPrefs";
	
	private static String TAG = "TempOrderCheckService";
	/**
	 * Delay in milliseconds between handling a response and the next poll (10000 ms = 10 s).
	 */
	private static final int TIME_SERVICE_START = 10000;
	private static final int TIME_SERVICE_Delayed = 5000;  
	/**
	 * Message code that mHandler treats as "poll again".
	 */
	private static final int EVENT_ORDERSTATE_CHECK = 20001;
	public DataManager m_data_mgr = null;
	public AppManager m_app_mgr = null;
	@Override
	public void onCreate() {
		m_app_mgr = AppManager.getInstance();
		m_data_mgr = DataManager.getInstance();
		Log.i(TAG, " ==========> APPID onCreate :"+ m_data_mgr.m_obj_login.CustomerID );
		// A nonzero login id is persisted so that a restarted service can recover it. Otherwise
		// the stored id is used, then the saved phone number. If the id is 0 and the number is
		// empty, the service stops before registering or polling.
		if(m_data_mgr.m_obj_login.CustomerID != 0) {
			saveCustomerid(m_data_mgr.m_obj_login.CustomerID);
		}else{
			m_data_mgr.m_obj_login.CustomerID = getCustomerid();
			if( m_data_mgr.m_obj_login.CustomerID == 0){
				if(m_app_mgr.m_str_num.equals("")){
					m_app_mgr.m_str_num = getSavedPhoneNumber();
					if(m_app_mgr.m_str_num.equals("")){		
						stopSelf();
						return;
					}
				}		
			}
		}
		
		// Registered before initService, so AppManager holds this service before the first request
		// is sent.
		m_app_mgr.setOrderService(this); 
		
		initService();
		super.onCreate();
	}

	private String getSavedPhoneNumber(){
		SharedPreferences sp = getSharedPreferences(getPackageName() , MODE_PRIVATE);
	    return sp.getString("phone_number", "");		
	}
	
	/**
	 * Returns 0 when nothing was ever saved, and the rest of the code treats 0 as "no customer".
	 */
	public int getCustomerid(){
		SharedPreferences pre = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		return pre.getInt(getString(R.string.key_id), 0);
	}
	
	/**
	 * Returns false for a key that was never written, so a fresh install starts with no delay
	 * notices shown.
	 */
	public boolean getDelay(String _key){
		SharedPreferences pre = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		return pre.getBoolean(_key, false);
	}	
	
	/**
	 * commit writes synchronously, so the id is stored before onCreate continues.
	 */
	public void saveCustomerid(int _customerid){
		SharedPreferences m_pre = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = m_pre.edit() ;  
		editor.putInt(getString(R.string.key_id),_customerid );
		editor.commit();
	}
	
	public void saveDelay(String _key, boolean _notice){
		SharedPreferences m_pre = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = m_pre.edit() ;  
		editor.putBoolean(_key, _notice );
		editor.commit();
	}	
	
	@Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }
	@Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
	}

	/**
	 * Restores the four delay flags so that notices already shown before a restart are not shown
	 * again, then starts polling.
	 */
	public void initService()
	{
		m_app_mgr.m_is_order_delay_5 = getDelay(getString(R.string.key_delay_5));
		m_app_mgr.m_is_order_delay_10 = getDelay(getString(R.string.key_delay_10));
		m_app_mgr.m_is_order_delay_15 = getDelay(getString(R.string.key_delay_15));
		m_app_mgr.m_is_order_delay_25 = getDelay(getString(R.string.key_delay_25));
		sendOrderState();
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_STICKY asks the system to recreate the service after killing it, and onCreate then
     * recovers the customer id from preferences.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
    
    /**
     * The flag is set before sending, so repeated calls from initService or the handler do not
     * stack requests until the handler clears it.
     */
    public void sendOrderState()
    {
		if(m_data_mgr.m_obj_login.CustomerID == 0) m_data_mgr.m_obj_login.CustomerID = getCustomerid();
        if (!m_app_mgr.m_service_send) {
        	Log.e("TEST","sendOrderState");
            m_app_mgr.m_service_send = true;
            m_app_mgr.m_http_mgr.send(Procedure.ie_GetNowOrder, true,
            		"AppCode=YOUR_APP_CODE",
            		"CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
        }
    }
    
    /**
     * Created on the thread that constructs the service, so handleMessage runs there alongside the
     * other callbacks that touch AppManager state.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	// The in-flight flag must be cleared first, or sendOrderState would skip the request.
        	if( msg.what == EVENT_ORDERSTATE_CHECK )
			{
        		Log.d("TEST","EVENT_ORDERSTATE_CHECK");
        		m_app_mgr.m_service_send = false;
        		sendOrderState();
			}
        }
    };

	@Override
	public void onReceiveEvent(Message msg, Procedure proc) {
		switch (proc)
		{
		case ie_GetNowOrder:
			Log.d("TEST","ie_GetNowOrder");
			onRecvOrderCheck(msg);
			break;
		default:
			break;
		}	
	}

	/**
	 * Works on the list already parsed into m_obj_order_state, and msg itself is not read. List
	 * index i is tied to m_prev_state[i] and m_prev_order_id[i], so the list must fit those
	 * arrays.
	 */
	private void onRecvOrderCheck(Message msg) {
		boolean bNotice = false;
		String str_msg ="";	
		for(int i = 0; i < m_data_mgr.m_obj_order_state.getList().size(); i++){
			ObjOrderState.Item item_order_state = m_data_mgr.m_obj_order_state.getList().get(i);
			// an order that already reached state 7 keeps it
			if(m_app_mgr.m_prev_state[i] == 7 && m_app_mgr.m_prev_order_id[i] == item_order_state.OrderID)
				item_order_state.State = 7;
			
			// Each threshold fires once, because its test requires its own flag and every higher
			// flag to be false. Example: the first check sees an elapsed value of 12. The 5 block
			// and then the 10 block both fire, and str_msg ends up with the 10 text. At 16, only
			// the 15 block fires.
			if(item_order_state.State == 2 ) {
				if(Util.onGetElapsedTime(item_order_state.CallTime)>=5 && !m_app_mgr.m_is_order_delay_5 && !m_app_mgr.m_is_order_delay_10 && !m_app_mgr.m_is_order_delay_15 && !m_app_mgr.m_is_order_delay_25 ){
					m_app_mgr.m_is_order_delay_5 = true;
					saveDelay(getString(R.string.key_delay_5),true);	
					str_msg = getText(R.string.toast_order_delay_5).toString();
					bNotice = true;
				}
				if(Util.onGetElapsedTime(item_order_state.CallTime)>=10 && !m_app_mgr.m_is_order_delay_10 && !m_app_mgr.m_is_order_delay_15 && !m_app_mgr.m_is_order_delay_25){
					m_app_mgr.m_is_order_delay_10 = true;
					saveDelay(getString(R.string.key_delay_10),true);	
					str_msg = getText(R.string.toast_order_delay_10).toString();
					bNotice = true;
				}
				if(Util.onGetElapsedTime(item_order_state.CallTime)>=15 && !m_app_mgr.m_is_order_delay_15 && !m_app_mgr.m_is_order_delay_25){
					m_app_mgr.m_is_order_delay_15 = true;
					saveDelay(getString(R.string.key_delay_15),true);	
					str_msg = getText(R.string.toast_order_delay_15).toString();
					bNotice = true;
				}
				if(Util.onGetElapsedTime(item_order_state.CallTime)>=25 && !m_app_mgr.m_is_order_delay_25){
					m_app_mgr.m_is_order_delay_25 = true;
					saveDelay(getString(R.string.key_delay_25),true);	
					str_msg = getText(R.string.toast_order_delay_25).toString();
					bNotice = true;
				}
			}else{
				saveDelay(getString(R.string.key_delay_5),false);
				saveDelay(getString(R.string.key_delay_10),false);
				saveDelay(getString(R.string.key_delay_15),false);
				saveDelay(getString(R.string.key_delay_25),false);
				m_app_mgr.m_is_order_delay_5 = false;
				m_app_mgr.m_is_order_delay_10 = false;
				m_app_mgr.m_is_order_delay_15 = false;
				m_app_mgr.m_is_order_delay_25 = false;
			}

			// Only a real change from a previously seen nonzero state counts. A drop to 0 counts
			// only if the old state was at most 2. The dialog needs an activity context, so it is
			// skipped when no activity is set.
			if(m_app_mgr.m_prev_state[i] != 0 && item_order_state.State != m_app_mgr.m_prev_state[i]) {
				if(item_order_state.State != 0 || m_app_mgr.m_prev_state[i] <= 2) {
					if(item_order_state.State == 4 && m_app_mgr.getActivity() != null) {
						onOpenAlert_driverinfo(m_app_mgr.getActivity(), i);
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(1000);
					}
					
				}
			}
			// Latched true by the first order with Credit 8 and CuponType 1, and not reset here.
			if(!m_app_mgr.m_is_order_card_rider_req){
				if(item_order_state.Credit == 8 && item_order_state.CuponType == 1){
					m_app_mgr.m_is_order_card_rider_req = true;
				}
			}

			// Once a slot holds 7 it is frozen. Together with the check above, this keeps the same
			// order reported as 7 on later polls.
			if(m_app_mgr.m_prev_state[i] != 7){
				m_app_mgr.m_prev_state[i] = item_order_state.State;
				m_app_mgr.m_prev_order_id[i] = item_order_state.OrderID;
			}
			// Posted per order with the latest message. bNotice is reset so the next order does
			// not repost it.
			if(bNotice) {
				openNotification(str_msg);
				bNotice = false;
			}
		}
		// Sent after every response, before deciding whether to stop or poll again.
		sendEventMessage(Procedure.PROC_ORDER_UPDATE);
		// Stops only when the list is empty and no start count is pending. It then clears the
		// flags, prev states and request flag. m_prev_order_id is left as is.
		if(m_data_mgr.m_obj_order_state.getList().size() == 0 && m_app_mgr.m_n_order_start_cnt == 0){
			m_app_mgr.m_service_send = false;

			m_app_mgr.m_is_order_delay_5 = false;
			m_app_mgr.m_is_order_delay_10 = false;
			m_app_mgr.m_is_order_delay_15 = false;
			m_app_mgr.m_is_order_delay_25 = false;
			saveDelay(getString(R.string.key_delay_5),false);
			saveDelay(getString(R.string.key_delay_10),false);
			saveDelay(getString(R.string.key_delay_15),false);
			saveDelay(getString(R.string.key_delay_25),false);
			for(int i = 0; i < m_app_mgr.m_prev_state.length; i++){
				m_app_mgr.m_prev_state[i] = 0;
			}
			m_app_mgr.m_is_order_request = false;
			stopSelf();
			
		}else{
			// Each response uses up one start count, so the empty lists seen just after an order
			// is placed do not stop the service. m_service_send stays true until the handler
			// fires, which blocks other sends.
			if(m_app_mgr.m_n_order_start_cnt > 0) m_app_mgr.m_n_order_start_cnt--;
			m_app_mgr.m_is_order_request = true;
			mHandler.sendEmptyMessageDelayed(EVENT_ORDERSTATE_CHECK, TIME_SERVICE_START);
		}
	}

	/**
	 * The receiver gets the Procedure ordinal in what, so it must compare against ordinals.
	 */
	private void sendEventMessage(Procedure proc)
    {
        Message msg = Message.obtain();
        msg.what = proc.ordinal();
        Log.d("TEST","sendEventMessage");
        m_app_mgr.onReceive(msg);
    }

	private void onOpenAlert(final Context context, final CharSequence msg){
       
    	
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(R.string.alert_title);
        alert.setMessage(msg);
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { // 확인 클릭
            }
        });
        alert.show();
    }
    
    /**
     * pos is the loop index into the same list. The dialog cannot be cancelled, so only the OK
     * button closes it.
     */
    private void onOpenAlert_driverinfo(final Context context, int pos){

		final ObjOrderState.Item item_order_state = m_data_mgr.m_obj_order_state.getList().get(pos);
		final Dialog d;
		d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.driver_info);
		d.setCancelable(false);
		d.setCanceledOnTouchOutside(false);
		final TextView text;
		final  TextView insnumber;
		Button button;
		text = (TextView) d.findViewById(R.id.driver_number);
		insnumber = (TextView) d.findViewById(R.id.driver_insurance_number);
		button = (Button)  d.findViewById(R.id.driver_info_ok_button);
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();	
			}
		});
		
        // The labels show the driver number and the insurance number from the order item.
        text.setText("기사번호 : "+ item_order_state.RNum);
        insnumber.setText("보험번호 : "+ item_order_state.Ricence);
        d.show();
    }
    
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any pending poll, so a destroyed service does not send again.
		mHandler.removeMessages(EVENT_ORDERSTATE_CHECK);
	}

	@SuppressWarnings("deprecation")
	private void openNotification(String msg) {

		NotificationManager oNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);

		// A fixed id means each new notice replaces the previous one.
		final int NOTI_ID = 2; 
		NotificationCompat.Builder oBuilder = new NotificationCompat.Builder(this);
		// The sound is a raw resource addressed by a hard-coded package name. In the vibrate
		// pattern, entries alternate wait and vibrate in ms: wait 100, vibrate 200, three times.
		oBuilder.setSmallIcon(R.drawable.icon).setContentTitle(getText(R.string.app_name)).setContentText(msg).setSound(
				Uri.parse("android.resource://"+"com.calsavan.temp"+"/" + R.raw.defsound)).setAutoCancel(true).setVibrate(new long[]{
				100, 200, 100, 200, 100, 200
		});  
		Intent i = new Intent(getApplicationContext(), ActivityOrderMsg.class);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent for ActivityOrderMsg.
		PendingIntent oPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		oBuilder.setContentIntent(oPendingIntent);

		oNotificationManager.notify(NOTI_ID, oBuilder.build());

    }
}
