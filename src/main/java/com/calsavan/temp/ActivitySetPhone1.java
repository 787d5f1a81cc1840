package com.calsavan.temp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Manual phone number entry, for when neither the stored number nor the SIM gives one. The number
 * goes where ActivityLoading reads it. Reached from ActivityAgreement (already logged in) it goes
 * on to car setup; reached from start-up it returns there so that the login runs with it.
 */
public class ActivitySetPhone1 extends BaseActivity implements View.OnClickListener {

	private EditText	m_et_phone_number	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_input_phone);

		m_et_phone_number	= (EditText) findViewById(R.id.et_input_phone_number);
		findViewById(R.id.btn_input_phone_next).setOnClickListener(this);
	}

	@Override public void onClick(View _view) {

		if (_view.getId() == R.id.btn_input_phone_next) {
			onSetPhoneNumber();
		} else {
			super.onClick(_view);
		}
	}

	private void onSetPhoneNumber() {

		String number = m_et_phone_number.getText().toString().trim();
		if (number.equals("")) {
			Toast.makeText(this, getText(R.string.alert_number_check), Toast.LENGTH_SHORT).show();
			return;
		}

		SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
		editor.putString("phone_number", number);
		editor.commit();
		m_app_mgr.m_str_num = number;

		if (m_data_mgr.m_obj_login.ret_cd > 0) {
			startActivity(new Intent(this, ActivitySetCar.class));
		} else {
			Intent intent = new Intent(this, ActivityLoading.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Back asks to exit the app, as on the other set-up screens.
	 */
	@Override
	public void onBackPressed() {
		AlertAppExit(this);
	}
}
