/*
 * Registers the user's email address before card setup. Each resume asks for the bill info, and if
 * the ie_GetCustomerBillInfo response finds an email already stored, it forwards to
 * ActivitySetCard and closes. Submitting validates the address, stores it in the shared bill info
 * and sends it; success forwards and closes, while failure clears the stored value and shows the
 * returned message. The next area skips to ActivitySetCard and leaves this screen on the back
 * stack.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calsavan.common.Util;
import com.calsavan.http.Procedure;

public class ActivityEmail extends BaseActivity implements View.OnClickListener {

	private EditText			m_email_user_email				= null;
	private Button				m_email_ok_button				= null;
	private ImageButton			toolbar_backbutton				= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_email);

		setBaseCommonControl("이메일 등록", false);

		m_email_user_email			= (EditText) findViewById(R.id.user_Email);
		m_email_ok_button			= (Button) findViewById(R.id.btn_email_ok);
		toolbar_backbutton			= (ImageButton) findViewById(R.id.toolbar_backbutton);

		findViewById(R.id.lay_email_next).setOnClickListener(this);
		toolbar_backbutton.setOnClickListener(this);
		m_email_ok_button.setOnClickListener(this);
	}

	@Override public void onClick(View _view) {

		if (_view.getId() == R.id.btn_email_ok) {
			email_onSetUserEmail();
		} else if (_view.getId() == R.id.lay_email_next) {
			email_next();
		} else if (_view.getId() == R.id.toolbar_backbutton) {
			super.onBackPressed();
		} else {
			super.onClick(_view);
		}

	}

	private void email_exit() {
		AlertAppExit(this);
	}

	private void email_onSetUserEmail() {

		// An invalid address only shows a toast; nothing is stored or sent.
		if (Util.CheckEmailFormat(m_email_user_email.getText().toString())) {
			//정상 이메일
				showProgress();
			// The request's Email parameter is read back from this field, so the field must be set
			// before the send.
			m_app_mgr.m_data_mgr.m_obj_bill_info.email = m_email_user_email.getText().toString();
			m_app_mgr.m_http_mgr.send(Procedure.ie_SetCustomerEMail, true, "AppCode=" + "00000000-0000-0000-0000-000000000000", "CustomerID=" + m_data_mgr.m_obj_login.CustomerID , "Email=" + m_app_mgr.m_data_mgr.m_obj_bill_info.email);
		} else {
			Toast.makeText(getApplicationContext(),"이메일 양식에 맞게 입력해주십시오", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * This runs on every resume. With an email already on file it forwards to ActivitySetCard and
	 * closes, so leaving ActivitySetCard does not come back here and forward again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showProgress();
		m_app_mgr.m_http_mgr.send(Procedure.ie_GetCustomerBillInfo, true, "AppCode=" + "00000000-0000-0000-0000-000000000000", "CustomerID=" + m_data_mgr.m_obj_login.CustomerID);

	}

	@Override
	public void onReceiveEvent(Message msg, Procedure _procedure) {
		switch (_procedure) {
			case ie_SetCustomerEMail:
				onRecvEventEmail(msg);
				break;
			case ie_GetCustomerBillInfo:
				hideProgress();
				// The stored email is compared with an empty string, so an empty value keeps the
				// user on this screen to enter one.
				if( !m_app_mgr.m_data_mgr.m_obj_bill_info.email.equals("")) {
					Intent iScreen = new Intent(ActivityEmail.this, ActivitySetCard.class);
					startActivity(iScreen);
					finish();
				}
				break;
			default:
				super.onReceiveEvent(msg, _procedure);
				break;
		}
	}

	private void email_next() {
		Intent iScreen = new Intent(ActivityEmail.this, ActivitySetCard.class);
		startActivity(iScreen);
	}

	private void onRecvEventEmail(Message msg) {
		hideProgress();

		// A positive arg1 means the address was accepted.
		if( msg.arg1 > 0 ) {
			//이메일 등록 완료 호출
			Intent iScreen = new Intent(ActivityEmail.this, ActivitySetCard.class);
			startActivity(iScreen);
			finish();

		} else {
			// Cleared so the shared bill info does not keep an address that was rejected.
			m_app_mgr.m_data_mgr.m_obj_bill_info.email = "";
			m_app_mgr.onOpenAlert(this, msg.obj.toString());
		}
	}
}
