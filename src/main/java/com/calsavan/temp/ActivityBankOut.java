/*
 * Lets a user withdraw mileage points to a bank account and view past withdrawal requests. Each
 * resume requests the bank list, and the response fills the spinner, whose positions index that
 * same list for the bank code at submit time. Requests go through m_app_mgr.m_http_mgr.send after
 * showProgress, and responses arrive in onReceiveEvent keyed by Procedure, whose handlers call
 * hideProgress. A sliding panel, toggled by the change label, shows the withdrawal history through
 * ListItemAdapter and refetches it each time it opens.
 */
package com.calsavan.temp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavan.adapter.MyArrayAdapter;
import com.calsavan.http.Procedure;
import com.calsavan.obj.ObjBankOutListGet;

import java.util.ArrayList;

public class ActivityBankOut extends BaseActivity implements View.OnClickListener {


	private Spinner				m_sp_bank_name			= null;
	private TextView			m_tv_bank_user_mileage	= null;
	private EditText			m_et_bank_user_name		= null;
	private EditText			m_et_bank_user_num		= null;
	private EditText			m_et_bank_user_money	= null;
	private TextView			m_tv_bank_alert			= null;
	private RelativeLayout		m_lay_bank_list			= null;
	private TextView 			m_tv_bank_change		= null;
	private String				m_progress_text			= "";
	private ListView			m_lv_bank_out			= null;
	private ListItemAdapter		m_list_adapter			= null;
	private TextView			m_tv_empty				= null;
	/**
	 * True while the history panel is shown; onClickEventShow reads it and then flips it.
	 */
	private boolean				m_flag_show_list_view	= false;

	/**
	 * Holds bank names in the order of m_obj_bank_list, so a spinner position is also an index
	 * into that list.
	 */
	ArrayList<String>			m_sp_arr_item			= new ArrayList<String>();

	static final int DLG_PROGRESS		= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_bank_out);

		onInit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen, so the bank spinner is rebuilt from fresh server
		// data each time.
		onSendBankList();

	}

	private void onInit() {

		m_sp_bank_name				= (Spinner)findViewById(R.id.sp_bank_name);

		m_tv_bank_user_mileage		= (TextView)findViewById(R.id.tv_bank_user_mileage);
		m_et_bank_user_name			= (EditText)findViewById(R.id.et_bank_user_name);
		m_et_bank_user_num			= (EditText)findViewById(R.id.et_bank_user_num);
		m_et_bank_user_money		= (EditText)findViewById(R.id.et_bank_user_money);

		m_tv_bank_alert				= (TextView)findViewById(R.id.tv_bank_alert);
		m_lay_bank_list				= (RelativeLayout)findViewById(R.id.lay_bank_list);
		m_tv_bank_change			= (TextView)findViewById(R.id.tv_bank_chagne);

		findViewById(R.id.btn_bank_close).setOnClickListener(this);
		findViewById(R.id.btn_bank_out).setOnClickListener(this);
		m_tv_bank_change.setOnClickListener(this);

		// Mileage is shown with grouping and a p suffix, e.g. 25000 as 25,000p in a default locale
		// that groups with commas.
		m_tv_bank_user_mileage.setText(String.format("%,dp", m_data_mgr.m_obj_login.MileagePoint));
		m_tv_bank_alert.setText(m_data_mgr.m_obj_login.MileageAlert);

		m_tv_empty					= (TextView) findViewById(R.id.tv_empty);
		m_lv_bank_out				= (ListView) findViewById(R.id.lv_bank_out);
		m_list_adapter				= new ListItemAdapter(this);

		m_lv_bank_out.setAdapter(m_list_adapter);
		// The empty view takes the list's place whenever the adapter holds no items.
		m_lv_bank_out.setEmptyView(m_tv_empty);
	}

	private void onSendBankList() {
		showProgress();

		String strHttpKey = "_app_code=" + "00000000-0000-0000-0000-000000000000";
		// The answer comes back to onReceiveEvent as ie_Customer_BankListGet and is drawn by
		// onSpinnerDrawList.
		m_app_mgr.m_http_mgr.send(Procedure.ie_Customer_BankListGet, true, strHttpKey);
	}

	@Override public void onClick(View _view) {
		if (_view.getId() == R.id.btn_bank_out) {
			onSendBankOutRequest();
		} else if (_view.getId() == R.id.btn_bank_close) {
			finish();
		} else if (_view.getId() == R.id.tv_bank_chagne) {

			onClickEventShow();

		}
	}

	/**
	 * Validates in a fixed order and stops with an alert at the first failure: balance below the
	 * minimum payout, amount not a positive multiple of 10,000, empty name, account or amount
	 * field, then amount above the balance; only then is the request sent.
	 */
	public void onSendBankOutRequest() {

		String			value_bank_name			= m_sp_bank_name.getSelectedItem().toString();
		String 			value_user_money		= m_et_bank_user_money.getText().toString();
		// The bank code comes from the list entry at the spinner's position, which works because
		// onSpinnerDrawList built the spinner from that same list.
		int 			value_bank_cd			= m_data_mgr.m_obj_bank_list.getList().get(m_sp_bank_name.getSelectedItemPosition()).SettleCD;

		int 			i_money					= 0;

		// Empty or non-numeric text, or a number outside int range, leaves i_money at 0, which the
		// multiple-of-10,000 check then rejects.
		try {
			i_money = Integer.parseInt(value_user_money);
		} catch (NumberFormatException e) {}

		if( m_data_mgr.m_obj_login.MileagePoint < m_data_mgr.m_obj_login.MinMileageOut ) {
			m_app_mgr.onOpenAlert(this, getText(R.string.label_mileage_fail_min));
			return ;
		}

		// E.g. 25000 fails because 25000 % 10000 is 5000, and 30000 passes; 0 passes the remainder
		// test but fails the minimum.
		if( i_money % 10000 != 0 || i_money < 10000 ) {	//	10,000 이상, 10,000 단위로만 출금
			m_app_mgr.onOpenAlert(this, getText(R.string.label_mileage_fail_fee));
			return ;
		}

		if( onTextCheck(m_et_bank_user_name, getText(R.string.label_mileage_bank_user_name).toString()) == false ) {
			return ;
		}

		if( onTextCheck(m_et_bank_user_num, getText(R.string.label_mileage_bank_user_num).toString()) == false ) {
			return ;
		}

		if( onTextCheck(m_et_bank_user_money, getText(R.string.label_mileage_bank_user_money).toString()) == false ) {
			return ;
		}

		// This runs after the field checks, so an amount of 50000 against a 40000 balance reaches
		// this alert only once name and account are filled.
		if( i_money > m_data_mgr.m_obj_login.MileagePoint) {
			m_app_mgr.onOpenAlert(this, getText(R.string.label_mileage_fail_over));
			return ;
		}

		showProgress();
		m_app_mgr.m_http_mgr.send(Procedure.ie_Customer_BankOutRequest, true,
				"_app_code=" + "00000000-0000-0000-0000-000000000000",
				"_customer_id=" + m_data_mgr.m_obj_login.CustomerID,
				"_bank_cd=" + value_bank_cd,
				"_bank_name=" + value_bank_name,
				"_bank_num=" + m_et_bank_user_num.getText(),
				"_user_name=" + m_et_bank_user_name.getText(),
				"_money=" + i_money);
	}

	/**
	 * Returns false for an empty field after focusing it and showing the field label followed by
	 * the empty-field message.
	 */
	public boolean onTextCheck (EditText _et, String _str) {
		if( _et.getText().toString().equals("")) {
			_et.requestFocus();
			m_app_mgr.onOpenAlert(this, _str + getText(R.string.label_mileage_bank_user_empty));

			return false;
		}

		return true;
	}

	@Override
	public void onReceiveEvent(Message msg, Procedure _procedure) {
		switch(_procedure)
		{
			case ie_Customer_BankOutRequest:
				onEventBankOutRequest(msg);
				break;

			case ie_Customer_BankOutListGet:
				onDrawList();
				break;

			case ie_Customer_BankListGet:
				onSpinnerDrawList();
				break;

			case EXCEPTION:
				Toast.makeText(this, R.string.alert_network_msg, Toast.LENGTH_SHORT).show();
				hideProgress();
				break;

			default:
				super.onReceiveEvent(msg, _procedure);
				break;
		}
	}

	/**
	 * An arg1 of 1 means accepted; in both cases the text in msg.obj is shown in a dialog that
	 * can't be cancelled, so the user must press OK.
	 */
	private void onEventBankOutRequest(Message msg) {
		hideProgress();
		if(msg.arg1 == 1)
		{
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

			alertBuilder.setTitle(getText(R.string.alert_title));
			alertBuilder.setMessage(msg.obj.toString());
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton(
					getText(R.string.alert_ok),
					new DialogInterface.OnClickListener() {
						// After a successful request the history is fetched and the panel toggled;
						// if the panel is closed, onClickEventShow opens it and sends its own
						// history request as well.
						public void onClick(DialogInterface dialog, int which) {
							showProgress();
							m_app_mgr.m_http_mgr.send(Procedure.ie_Customer_BankOutListGet, true,
									"_app_code=" + "00000000-0000-0000-0000-000000000000",
									"_customer_id=" + m_data_mgr.m_obj_login.CustomerID);
							onClickEventShow();


						}
					});
			alertBuilder.show();
		} else {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

			alertBuilder.setTitle(getText(R.string.alert_title));
			alertBuilder.setMessage(msg.obj.toString());
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton(getText(R.string.alert_ok), null);
			alertBuilder.show();
		}

	}

	/**
	 * Replaces all rows with the items in m_obj_bankout_list; an empty list leaves the empty view
	 * showing.
	 */
	private void onDrawList() {
		m_list_adapter.clear();
		for(ObjBankOutListGet.Item item : m_data_mgr.m_obj_bankout_list.getList()) {
			m_list_adapter.add(item);
		}
		m_list_adapter.notifyDataSetChanged();
		hideProgress();
	}

	private void onSpinnerDrawList() {


		// Cleared first so that repeated resumes don't append duplicate bank names.
		m_sp_arr_item.clear();

		for(int i = 0; i < m_data_mgr.m_obj_bank_list.getList().size(); i++){
			m_sp_arr_item.add(m_data_mgr.m_obj_bank_list.getList().get(i).BankName);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
			this,R.layout.list_item_bank_name,m_sp_arr_item);

		m_sp_bank_name.setAdapter(adapter);
		m_sp_bank_name.setSelection(0);
		hideProgress();
	}

	/**
	 * Opening shows the panel at once with a slide-down animation, swaps the label and alert text
	 * and fetches the history. Closing only starts the rise-up animation; onAnimationExitCheck
	 * hides the panel and restores the texts when it ends.
	 */
	private void onClickEventShow() {

		if( !m_flag_show_list_view ){
			Animation loMoveAnim = AnimationUtils.loadAnimation(this, R.anim.anim_down);
			m_lay_bank_list.startAnimation(loMoveAnim);
			m_lay_bank_list.setVisibility(View.VISIBLE);

			m_tv_bank_change.setText(getText(R.string.label_bank_out));
			m_tv_bank_alert.setText(m_data_mgr.m_obj_login.ListAlert);

			showProgress();
			m_app_mgr.m_http_mgr.send(Procedure.ie_Customer_BankOutListGet, true,
					"_app_code=" + "00000000-0000-0000-0000-000000000000",
					"_customer_id=" + m_data_mgr.m_obj_login.CustomerID);
		} else {
			Animation hiden = AnimationUtils.loadAnimation(this, R.anim.anim_riseup);
			onAnimationExitCheck(hiden);
		}
		// Flipped after the branch, so the flag records the state just entered: false before the
		// first tap, true after it.
		m_flag_show_list_view = !m_flag_show_list_view;
	}

	private void onAnimationExitCheck(Animation _ani) {
		_ani.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationRepeat(Animation animation) { }

			@Override public void onAnimationStart(Animation animation) { }

			// Hiding waits for the animation to end, so the panel stays visible while it slides
			// away.
			@Override public void onAnimationEnd(Animation animation) {
				m_lay_bank_list.setVisibility(View.GONE);
				m_tv_bank_change.setText(getText(R.string.label_bank_out_list));
				m_tv_bank_alert.setText(m_data_mgr.m_obj_login.MileageAlert);
			}
		});
		m_lay_bank_list.startAnimation(_ani);
	}

	public class ListItemAdapter extends MyArrayAdapter<ObjBankOutListGet.Item> {

		ActivityBankOut m_context;
		LayoutInflater	m_inflater;
		public ListItemAdapter(Context context) {
			super(context);

			// The cast requires an ActivityBankOut context; any other context throws
			// ClassCastException.
			m_context = (ActivityBankOut)context;
			m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(int position, View _view, ViewGroup parent) {
			ViewItem item;
			// Recycled rows reuse the ViewItem stored in their tag instead of looking up the four
			// text views again.
			if(_view == null) {
				_view = m_inflater.inflate(R.layout.list_item_bank_out, parent, false);
				item = new ViewItem();

				item.m_tv_bank_out_date = (TextView) _view.findViewById(R.id.tv_bank_out_date);
				item.m_tv_bank_out_money = (TextView) _view.findViewById(R.id.tv_bank_out_money);
				item.m_tv_bank_out_memo = (TextView) _view.findViewById(R.id.tv_bank_out_memo);
				item.m_tv_bank_out_state = (TextView) _view.findViewById(R.id.tv_bank_out_state);

				_view.setTag(item);
			} else {
				item = (ViewItem) _view.getTag();
			}

			ObjBankOutListGet.Item itemInfo = getItem(position);
			String out_Money = String.format("%,dp", itemInfo.money);

			item.m_tv_bank_out_date.setText(itemInfo.insert_date + "");
			item.m_tv_bank_out_money.setText(out_Money);
			item.m_tv_bank_out_memo.setText(itemInfo.memo + "");

			// States 0 and 1 get their own labels; every other value, negatives included, shows
			// the cancel label.
			if( itemInfo.state == 0 ) {
				item.m_tv_bank_out_state.setText(ActivityBankOut.this.getText(R.string.label_bank_out_wait));
			} else if( itemInfo.state == 1 ) {
				item.m_tv_bank_out_state.setText(ActivityBankOut.this.getText(R.string.label_bank_out_success));
			} else {
				item.m_tv_bank_out_state.setText(ActivityBankOut.this.getText(R.string.label_bank_out_cancel));
			}

			return _view;
		}

		private class ViewItem {
			public TextView m_tv_bank_out_date;
			public TextView m_tv_bank_out_money;
			public TextView m_tv_bank_out_memo;
			public TextView m_tv_bank_out_state;
		}
	}

}
