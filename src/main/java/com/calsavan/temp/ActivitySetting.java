package com.calsavan.temp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavan.http.Procedure;
import com.calsavan.obj.ObjBillInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Settings (SCREEN_MODE.SETTING): the customer's name, set with ie_SetCustomerUserName, and the card on
 * file from m_obj_bill_info, whose registration or change opens the card gateway. Bill info is read
 * again when the screen comes back from the gateway.
 */
public class ActivitySetting extends BaseActivity implements View.OnClickListener {
	private boolean m_is_card_add = false;
	// the name sent, kept until the server accepts it
	private String m_str_name = "";

	private TextView m_tv_user_name = null;
	private TextView m_tv_card_info = null;
	private TextView m_tv_card_title = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting);

		setBaseCommonControl(getString(R.string.title_setting));

		m_tv_user_name = findViewById(R.id.tv_user_name);
		m_tv_card_info = findViewById(R.id.tv_card_info);
		m_tv_card_title = findViewById(R.id.tv_card_title);

		findViewById(R.id.lay_user_name).setOnClickListener(this);
		findViewById(R.id.lay_card).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// back from the card gateway: the registration is known only to the server
		if(m_is_card_add) {
			m_is_card_add = false;
			showProgress();
			m_app_mgr.m_http_mgr.send(Procedure.ie_GetCustomerBillInfo, true,
					"AppCode=YOUR_APP_CODE",
					"CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
		}
		onDraw();
	}

	@Override
	public void onReceiveEvent(Message msg, Procedure proc) {
		switch(proc) {
			case ie_GetCustomerBillInfo:
				hideProgress();
				onDraw();
				break;
			case ie_SetCustomerUserName:
				hideProgress();
				if(msg.arg1 > 0) {
					m_data_mgr.m_obj_login.CName = m_str_name;
					onDraw();
				}
				m_app_mgr.onOpenAlert(this, msg.obj.toString());
				break;
			case EXCEPTION:
				hideProgress();
				Toast.makeText(this, R.string.alert_network_msg, Toast.LENGTH_SHORT).show();
				break;
			default:
				super.onReceiveEvent(msg, proc);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.lay_user_name) {
			onClickCuNameUpdate();
		}
		else if(v.getId() == R.id.lay_card) {
			onCardInfo();
		}
		else {
			super.onClick(v);
		}
	}

	private void onDraw() {
		String name = m_data_mgr.m_obj_login.CName;
		m_tv_user_name.setText(name.equals("") ? getString(R.string.label_setting_name_body) : name);

		// the card type with the last four digits of the card number, as the order screen shows it
		ObjBillInfo bill = m_data_mgr.m_obj_bill_info;
		if(bill.billkey.equals("")) {
			m_tv_card_info.setText(R.string.label_setting_card_message);
			m_tv_card_title.setText(R.string.label_setting_card_title2);
		}
		else {
			m_tv_card_info.setText(bill.card_type + "(" + bill.card_no.substring(bill.card_no.length() - 4) + ")");
			m_tv_card_title.setText(R.string.label_update_card_reg);
		}
	}

	private void onClickCuNameUpdate() {
		String msg = m_data_mgr.m_obj_login.CName.equals("") ? getString(R.string.label_setting_name_message) : getString(R.string.label_setting_name_update_message);

		final EditText et_name_input = new EditText(this);
		et_name_input.setText(m_data_mgr.m_obj_login.CName);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.label_setting_name_title));
		builder.setMessage(msg);
		builder.setView(et_name_input);
		builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onSetUserName(et_name_input.getText().toString());
			}
		});
		builder.setNegativeButton(R.string.alert_cancel1, null);
		builder.show();
	}

	private void onSetUserName(String name) {
		m_str_name = name.trim();
		showProgress();
		m_app_mgr.m_http_mgr.send(Procedure.ie_SetCustomerUserName, true,
				"AppCode=YOUR_APP_CODE",
				"CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
				"CName=" + m_str_name);
	}

	private void onCardInfo() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		m_app_mgr.onCardUpdate(this, dateFormat.format(new Date()), "");
		// lets the next onResume know it is a return from registration
		m_is_card_add = true;
	}

	@Override
	public void onBackPressed() {
		AlertAppExit(this);
	}
}
