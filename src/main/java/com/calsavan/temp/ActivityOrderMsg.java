package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Opened from the order-watch service's delay notification, with no extras. It shows the message
 * of the latest delay flag set (25, 15, 10 then 5 minutes) and OK leads to the progress screen.
 */
public class ActivityOrderMsg extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_default_ok);

		int msg = R.string.label_baecha_alert;
		if (m_app_mgr.m_is_order_delay_25) msg = R.string.toast_order_delay_25;
		else if (m_app_mgr.m_is_order_delay_15) msg = R.string.toast_order_delay_15;
		else if (m_app_mgr.m_is_order_delay_10) msg = R.string.toast_order_delay_10;
		else if (m_app_mgr.m_is_order_delay_5) msg = R.string.toast_order_delay_5;
		((TextView) findViewById(R.id.tv_dlg_body)).setText(msg);

		findViewById(R.id.btn_dlg_ok).setOnClickListener(this);
	}

	@Override public void onClick(View _view) {

		if (_view.getId() == R.id.btn_dlg_ok) {
			// The progress screen already open is brought back rather than opened twice.
			Intent intent = new Intent(this, ActivityOrderProgress.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else {
			super.onClick(_view);
		}
	}
}
