/*
 * Shows three agreement texts, each with a checkbox, and moves on to phone or car setup only once
 * all three boxes are checked. A box gets checked either through the all-agree box or by accepting
 * the dialog opened from its content label; checking a box directly is undone by
 * onCheckViewContent. Every path that checks a box ends in onAllCheck, which reads the device
 * phone number to pick the next screen. Back, from the toolbar or the system key, goes to
 * AlertAppExit.
 */
package com.calsavan.temp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavan.common.Util;

public class ActivityAgreement extends BaseActivity implements View.OnClickListener {

	CheckBox	m_cb_all_agreement		= null;
	CheckBox	m_chk_01				= null;
	CheckBox	m_chk_02				= null;
	CheckBox	m_chk_03				= null;

	Toast		mToast = null;

	ImageButton toolbar_backbutton = null;

	TextView	tv_agreement1			= null;
	TextView	tv_agreement2			= null;
	TextView	tv_agreement3			= null;

	/**
	 * These are only read and never assigned in this class, so onCheckViewContent always receives
	 * false.
	 */
	boolean		is_show_m_chk_01 = false;
	boolean		is_show_m_chk_02 = false;
	boolean		is_show_m_chk_03 = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_agreement);

		setBaseCommonControl("약관", false);

		onInit();
	}

	private void onInit() {
		m_cb_all_agreement		= (CheckBox)findViewById(R.id.cb_all_agreement_ok);
		m_chk_01				= (CheckBox)findViewById(R.id.chk_agreement_01);
		m_chk_02				= (CheckBox)findViewById(R.id.chk_agreement_02);
		m_chk_03				= (CheckBox)findViewById(R.id.chk_agreement_03);

		tv_agreement1			= (TextView) findViewById(R.id.tv_agreement1);
		tv_agreement2			= (TextView) findViewById(R.id.tv_agreement2);
		tv_agreement3			= (TextView) findViewById(R.id.tv_agreement3);

		toolbar_backbutton		= (ImageButton) findViewById(R.id.toolbar_backbutton);

		tv_agreement1.setText(getString(R.string.service_agreement_msg));
		tv_agreement2.setText(getString(R.string.agreement_private_msg));
		tv_agreement3.setText(getString(R.string.gps_agreement_msg));

		m_cb_all_agreement.setOnClickListener	(this);

		m_chk_01.setOnClickListener	(this);
		m_chk_02.setOnClickListener	(this);
		m_chk_03.setOnClickListener	(this);

		toolbar_backbutton.setOnClickListener	(this);

		findViewById(R.id.tv_agreement_content_01).setOnClickListener	(this);
		findViewById(R.id.tv_agreement_content_02).setOnClickListener	(this);
		findViewById(R.id.tv_agreement_content_03).setOnClickListener	(this);

	}

	/**
	 * Dispatches by view id; each checkbox is paired with a content label whose dialog shows the
	 * same string resource that onInit put into its text view.
	 */
	@Override public void onClick(View _view) {

		if( _view.getId() == R.id.cb_all_agreement_ok) {
			onCheckAllAgreement();
		} else if( _view.getId() == R.id.chk_agreement_01) {
			onCheckViewContent(m_chk_01, is_show_m_chk_01);
		} else if( _view.getId() == R.id.tv_agreement_content_01) {
			AlertApp_agreement(this, m_chk_01, getString(R.string.service_agreement_msg));
		} else if( _view.getId() == R.id.chk_agreement_02) {
			onCheckViewContent(m_chk_02, is_show_m_chk_02);
		} else if( _view.getId() == R.id.tv_agreement_content_02) {
			AlertApp_agreement(this, m_chk_02, getString(R.string.agreement_private_msg));
		} else if( _view.getId() == R.id.chk_agreement_03) {
			onCheckViewContent(m_chk_03, is_show_m_chk_03);
		} else if( _view.getId() == R.id.tv_agreement_content_03) {
			AlertApp_agreement(this, m_chk_03, getString(R.string.gps_agreement_msg));
		} else if( _view.getId() == R.id.toolbar_backbutton) {
			AlertAppExit(this);
		}

	}

	/**
	 * The negative button checks the given box and then calls onAllCheck without a toast, so
	 * accepting the last missing agreement goes straight to the next screen; the positive button
	 * only dismisses.
	 */
	public void AlertApp_agreement(Context context, final CheckBox _chk, String _body) {
		AlertDialog.Builder alert;
		alert = new AlertDialog.Builder(this);
		alert.setTitle("이용약관");
		alert.setMessage(_body);

		alert.setNegativeButton("동의", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				_chk.setChecked(true);
				onAllCheck(false);
			}
		});

		alert.setPositiveButton("취소", null);

		alert.show();
	}

	/**
	 * By the time onClick runs the box has already toggled, so a tap that checked it is reverted
	 * here with a toast, while a tap that unchecked it is left alone.
	 */
	private void onCheckViewContent(CheckBox _chk, boolean _value) {
		if( _chk.isChecked() ) {
			if( _value == false ) {
				mToast = Toast.makeText(this, getText(R.string.label_agreement_fail), Toast.LENGTH_SHORT);
				mToast.show();
				_chk.setChecked(false);
				return;
			}
		}
	}

	/**
	 * All three boxes are checked first, so the following onAllCheck call always finds them
	 * checked and starts the next screen.
	 */
	private void onCheckAllAgreement() {

		m_chk_01.setChecked(true);
		m_chk_02.setChecked(true);
		m_chk_03.setChecked(true);

		onAllCheck(true);
	}

	/**
	 * _is_toast decides whether an incomplete set is reported; dialog acceptance passes false, so
	 * accepting one of three stays silent.
	 */
	private void onAllCheck(boolean _is_toast) {

		if( m_chk_01.isChecked() && 	m_chk_02.isChecked() && 	m_chk_03.isChecked() ) {
			// 다음페이지 !
			m_app_mgr.m_str_num = Util.getPhoneNumber(this);
			// An empty number sends the user to ActivitySetPhone1; any other value goes to
			// ActivitySetCar. This activity is not finished, so back returns here.
			if( m_app_mgr.m_str_num.equals("")) {
				Intent iScreen = new Intent(this, ActivitySetPhone1.class);
				startActivity(iScreen);
			} else {
				Intent iScreen = new Intent(this, ActivitySetCar.class);
				startActivity(iScreen);
			}
		} else {
			// 모두 동의해주세요??
			if( _is_toast ) {
				mToast = Toast.makeText(this, getText(R.string.label_agreement_all_fail), Toast.LENGTH_SHORT);
				mToast.show();
				return;
			}
		}
	}

	@Override
	public void onBackPressed() {
		AlertAppExit(this);
	}
	
}
