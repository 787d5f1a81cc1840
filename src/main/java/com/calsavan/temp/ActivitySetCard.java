package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calsavan.http.Procedure;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Card (billing key) registration. Shows the card on file, opens the gateway's registration page,
 * and reads bill info again on every resume, so a card registered there shows on return. Leaving
 * it ends first-run set-up when that is not yet done.
 */
public class ActivitySetCard extends BaseActivity implements View.OnClickListener {

	private TextView	m_tv_card		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_register_card);

		setBaseCommonControl(getString(R.string.title_card_reg), false);

		m_tv_card	= (TextView) findViewById(R.id.tv_card_title);

		findViewById(R.id.toolbar_backbutton).setOnClickListener(this);
		findViewById(R.id.layout_register_card).setOnClickListener(this);
		findViewById(R.id.layout_register_cancel).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		onShowCard();
		showProgress();
		m_app_mgr.m_http_mgr.send(Procedure.ie_GetCustomerBillInfo, true, "AppCode=YOUR_APP_CODE", "CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
	}

	@Override public void onClick(View _view) {

		if (_view.getId() == R.id.layout_register_card) {
			// The stamp is the registration's order id: year to seconds, 14 characters.
			String stamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			m_app_mgr.onCardUpdate(this, stamp, "");
		} else if (_view.getId() == R.id.layout_register_cancel) {
			onNext();
		} else if (_view.getId() == R.id.toolbar_backbutton) {
			finish();
		} else {
			super.onClick(_view);
		}
	}

	@Override
	public void onReceiveEvent(Message msg, Procedure _procedure) {
		switch (_procedure) {
			case ie_GetCustomerBillInfo:
				hideProgress();
				onShowCard();
				break;
			default:
				super.onReceiveEvent(msg, _procedure);
				break;
		}
	}

	private void onShowCard() {
		if (m_data_mgr.m_obj_bill_info.billkey.equals(""))
			m_tv_card.setText(R.string.label_empty_card_reg);
		else
			m_tv_card.setText(m_data_mgr.m_obj_bill_info.card_type + " " + m_data_mgr.m_obj_bill_info.card_no);
	}

	/**
	 * During first-run set-up this ends it as ActivitySetCar.onCheckRecommender does; otherwise it
	 * returns to the screen that opened it.
	 */
	private void onNext() {
		if (m_conf_mgr.get("key_first_app_start", false)) {
			finish();
			return;
		}
		m_conf_mgr.set("key_first_app_start", true);

		Intent intent = new Intent(this, ActivityLoading.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
