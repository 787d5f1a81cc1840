package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Asks for the cancel reason. key_order_state picks the notice: 1 waiting, 2 driver assigned,
 * 3 waiting over 10 minutes, 4 over 15 minutes. The request returns RESULT_OK with the memo in
 * key_order_cancel_memo; back returns RESULT_CANCELED.
 */
public class ActivityOrderCancel extends BaseActivity implements View.OnClickListener {

	private TextView			m_tv_memo					= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_order_cancel);

		setBaseCommonControl(getString(R.string.label_order_cancel), false);

		m_tv_memo = (TextView) findViewById(R.id.tv_order_cancel_memo);

		switch (getIntent().getIntExtra("key_order_state", 1)) {
			case 2:
				findViewById(R.id.tv_order_cancel_state_02).setVisibility(View.VISIBLE);
				break;
			case 4:
				((TextView) findViewById(R.id.tv_order_cancel_state_03)).setText(R.string.alert_order_delay_15);
				// the delay notice, with the 15-minute text
			case 3:
				findViewById(R.id.tv_order_cancel_state_03).setVisibility(View.VISIBLE);
				break;
			default:
				findViewById(R.id.tv_order_cancel_state_01).setVisibility(View.VISIBLE);
				break;
		}

		findViewById(R.id.toolbar_backbutton).setOnClickListener(this);
		findViewById(R.id.btn_order_cancel_req).setOnClickListener(this);
	}

	@Override public void onClick(View _view) {

		if (_view.getId() == R.id.btn_order_cancel_req) {
			Intent intent = new Intent();
			intent.putExtra("key_order_cancel_memo", m_tv_memo.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		} else if (_view.getId() == R.id.toolbar_backbutton) {
			onBackPressed();
		} else {
			super.onClick(_view);
		}
	}
}
