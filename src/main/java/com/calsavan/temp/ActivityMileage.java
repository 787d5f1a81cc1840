/*
 * Shows the logged-in customer's mileage point history for a chosen date range and lets the user
 * filter it by the sign of each amount. init wires the views, sets the range to the month ending
 * today and checks the first filter box. onResume, the search button and every accepted date
 * change call onSendMileageList, which shows a progress dialog and sends the list request. When
 * the reply event arrives, onReceiveEvent calls onDrawList, which refills ListItemAdapter from the
 * mileage list held in m_data_mgr and hides the progress dialog. The range lives in prev_date and
 * after_date as yyyyMMdd integers, used by both the request and the date checks.
 */
package com.calsavan.temp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavan.adapter.MyArrayAdapter;
import com.calsavan.common.Util;
import com.calsavan.http.Procedure;
import com.calsavan.obj.ObjMileageListGet.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityMileage extends BaseActivity implements View.OnClickListener {

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
	 */
	static final int DATE_DIALOG = 0;
	static final int DLG_PROGRESS = 1;

	private int m_cur_year;
	private int m_cur_month;
	private int m_cur_day;

	private TextView m_tv_prev_date;
	private TextView m_tv_after_date;
	private CheckBox m_cb_mile_save;
	private CheckBox m_cb_mile_use;
	private CheckBox m_cb_mile_bankout;
	private LinearLayout m_btn_mile_search;

	private CheckBox m_cb_bankout;

	private ListView m_lv_mile_check;

	private int prev_year;
	private int prev_month;
	private int prev_day;

	private int after_year;
	private int after_month;
	private int after_day;

	private TextView m_tv_mile_check_money;
	/**
	 * True while the shared date picker edits the start date (prev_*), false for the end date
	 * (after_*); set in onClick before the picker opens and read in onUpdateDate.
	 */
	private Boolean SelectDate1 = false;

	/**
	 * Message for the progress dialog; a non-empty value also marks the dialog as shown.
	 */
	String m_progress_text = "";

	private TextView m_tv_empty;

	/**
	 * Dates packed as year*10000 + month*100 + day with a 1-based month, so plain integer
	 * comparison orders them by date.
	 */
	private int prev_date = 0;
	private int after_date = 0;
	private int m_cur_date = 0;

  private ListItemAdapter m_list_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_milage);
		setBaseCommonControl(getString(R.string.title_mileage));	
		init();

	}
	protected void onResume() {
		super.onResume();
		onSendMileageList();
	}

	private void init() {
		m_tv_empty = (TextView)findViewById(R.id.tv_empty);

		m_lv_mile_check = (ListView)findViewById(R.id.lv_mileage);
		m_list_adapter = new ListItemAdapter(this);
		m_lv_mile_check.setAdapter(m_list_adapter);
		m_lv_mile_check.setEmptyView(m_tv_empty);
		
		m_cb_mile_save = (CheckBox)findViewById(R.id.cb_mile_save);
		// The three boxes form a one-of-three filter: checking one unchecks the other two and
		// redraws from the already-loaded list without a new request, while unchecking only
		// restores the unselected look.
		m_cb_mile_save.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()  { @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {

					m_cb_mile_save.setBackgroundColor(getResources().getColor(R.color.cb_checked));
					m_cb_mile_save.setTextColor(Color.parseColor("#FFFFFF"));
					m_cb_mile_bankout.setChecked(false);
					m_cb_mile_use.setChecked(false);

					onDrawList();

					} else {
					m_cb_mile_save.setBackgroundDrawable(getDrawable(ActivityMileage.this, R.drawable.ck_left));
					m_cb_mile_save.setTextColor(Color.parseColor("#000000"));
				}
			}
		});

		m_cb_mile_use = (CheckBox)findViewById(R.id.cb_mile_use);
		m_cb_mile_use.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()  { @Override

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					m_cb_mile_use.setBackgroundResource(R.drawable.ck_press);
					m_cb_mile_use.setTextColor(Color.parseColor("#FFFFFF"));
					m_cb_mile_bankout.setChecked(false);
					m_cb_mile_save.setChecked(false);

					onDrawList();

				} else {
					m_cb_mile_use.setBackgroundResource(R.drawable.ck_left);
					m_cb_mile_use.setTextColor(Color.parseColor("#000000"));

				}
			}
		});

		m_cb_mile_bankout = (CheckBox)findViewById(R.id.cb_mile_bank_out);
		m_cb_mile_bankout.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()  { @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					m_cb_mile_bankout.setBackgroundColor(getResources().getColor(R.color.cb_checked));
					m_cb_mile_bankout.setTextColor(Color.parseColor("#FFFFFF"));
					m_cb_mile_save.setChecked(false);
					m_cb_mile_use.setChecked(false);

					onDrawList();
					} else {
					m_cb_mile_bankout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ck_left));
					m_cb_mile_bankout.setTextColor(Color.parseColor("#000000"));
				}
			}
		});

		m_tv_prev_date = (TextView)findViewById(R.id.tv_prev_date);
		m_tv_prev_date.setOnClickListener(this);

		m_tv_after_date = (TextView)findViewById(R.id.tv_after_date);
		m_tv_after_date.setOnClickListener(this);



		// An empty StateListDrawable removes the tick mark, so each box shows only as a styled
		// tab.
		m_cb_mile_save.setButtonDrawable(new StateListDrawable());
		m_cb_mile_use.setButtonDrawable(new StateListDrawable());
		m_cb_mile_bankout.setButtonDrawable(new StateListDrawable());


		m_btn_mile_search = (LinearLayout)findViewById(R.id.btn_mile_search);
		m_btn_mile_search.setOnClickListener(this);

		m_tv_mile_check_money = (TextView)findViewById(R.id.tv_mile_check_money);
		// %,d adds grouping separators and the trailing p is literal, e.g. 12345 becomes 12,345p.
		m_tv_mile_check_money.setText(String.format("%,dp", m_data_mgr.m_obj_login.MileagePoint));

		Calendar cal = Calendar.getInstance();
		m_cur_year = after_year = cal.get(Calendar.YEAR);
		m_cur_month = after_month = cal.get(Calendar.MONTH);
		m_cur_day = after_day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar months are 0-based, hence the +1: month index 0 on day 5 adds 100 + 5 to
		// year*10000.
		m_cur_date = after_date = after_year * 10000 + (after_month+1) * 100 + after_day;

		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat format2 = new SimpleDateFormat ("yyyy-MM-dd");
		Date date = null;

		try {
			// Parsing the packed integer as yyyyMMdd and formatting it again turns it into the
			// dashed yyyy-MM-dd label text.
			date = format1.parse(after_date+"");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String str = format2.format(date);

		m_tv_after_date.setText(str);


		// Calendar.add rolls the year back when needed and clamps the day to the shorter month,
		// e.g. day 31 moved into a 30-day month becomes 30.
		cal.add(Calendar.MONTH, -1);
		prev_year = cal.get(Calendar.YEAR);
		prev_month = cal.get(Calendar.MONTH);
		prev_day = cal.get(Calendar.DAY_OF_MONTH);
		prev_date = prev_year * 10000 + (prev_month+1) * 100 + prev_day;

		try {
			date = format1.parse(prev_date+"");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		str = format2.format(date);

		m_tv_prev_date.setText(str);

		// Checking the first box fires its listener, which styles it and calls onDrawList.
		m_cb_mile_save.setChecked(true);
		
		findViewById(R.id.btn_milage_bank_out).setOnClickListener(this);

	}

	/**
	 * Validates a picked date against today and the other end of the range, then stores it in the
	 * fields for the side chosen by SelectDate1, updates that label and reloads the list. A
	 * rejected date shows a toast and leaves the range unchanged.
	 */
	private void onUpdateDate(int year, int monthOfYear, int dayOfMonth) {
		String str_date = "";

		int select_date = year * 10000 + (monthOfYear+1) * 100 + dayOfMonth;

		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat format2 = new SimpleDateFormat ("yyyy-MM-dd");
		Date date = null;

		try {
			date = format1.parse(select_date+"");
			// If parsing fails, str_date stays empty and the label is set to that empty text.
			str_date = format2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if(SelectDate1)
		{
			// A start date may not be later than today or later than the current end date.
			if(select_date >m_cur_date || select_date > after_date)
			{
				Toast.makeText(this, getText(R.string.label_mileage_start_date_fail), Toast.LENGTH_SHORT).show();
				return;
			}
			prev_date = select_date;
			prev_year = year;
			prev_month = monthOfYear;
			prev_day = dayOfMonth;
			m_tv_prev_date.setText(str_date);

		}
		else
		{
			// An end date may not be later than today or earlier than the current start date; a
			// start and end on the same day are allowed.
			if(select_date > m_cur_date || select_date < prev_date)
			{
				Toast.makeText(this, getText(R.string.label_mileage_end_date_fail), Toast.LENGTH_SHORT).show();
				return;
			}
			after_date = select_date;
			after_year = year;
			after_month = monthOfYear;
			after_day	=	dayOfMonth;
			m_tv_after_date.setText(str_date);
		}

		onSendMileageList();
	}

	public Dialog onCreateDialog(int id) {
		switch(id) {
			case DATE_DIALOG :
			{
				// Built once with the start date; onPrepareDialog sets the shown date each time
				// the dialog opens.
				return new DatePickerDialog(this, mDateSetListener, prev_year, prev_month, prev_day);
			}
			case DLG_PROGRESS : {
				// When hosted inside a parent activity the dialog uses the parent as its context,
				// otherwise this activity.
				Activity pAct = getParent();
				if(pAct == null) { pAct = this; }
				ProgressDialog dlg = new ProgressDialog(pAct);
				dlg.setMessage(getString(R.string.call_loading));
				dlg.setIndeterminate(true);
				dlg.setCancelable(true);
				return dlg;
			}
		}
		return null;
	}

	public void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
			case DATE_DIALOG :
				((DatePickerDialog)dialog).updateDate(m_cur_year, m_cur_month, m_cur_day);
				break;
			case DLG_PROGRESS :
				((ProgressDialog)dialog).setMessage(m_progress_text);
				break;
		}

	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// 날짜체크
			int select_date = year * 10000 + (monthOfYear+1) * 100 + dayOfMonth;
			// A negative result from Util.getDiffByDay between today and the pick is rejected with
			// a toast before onUpdateDate applies its own range checks.
			long diff = Util.getDiffByDay(m_cur_date, select_date);
			if(diff < 0 ) {
				Toast.makeText(getApplicationContext(), ActivityMileage.this.getText(R.string.label_mileage_date_fail), Toast.LENGTH_SHORT).show();
				return;
			}
			onUpdateDate(year, monthOfYear, dayOfMonth);		

		}
	};

	public void showProgress() {
		showProgress(getString(R.string.call_loading));
	}
	public void showProgress(int res_id) {
		showProgress(getString(res_id));
	}
	public void showProgress(String msg) {
		m_progress_text = msg;
		showDialog(DLG_PROGRESS);
	}
	public void hideProgress() {
		// Dismisses only while the text is non-empty, so extra calls, such as onDrawList run from
		// a checkbox with no request pending, do nothing.
		if(m_progress_text.length() > 0) {
			m_progress_text = "";
			dismissDialog(DLG_PROGRESS);
		}
	}

	// C. 이벤트에 대한 네트워크 처리 루틴 --------------------------------------------------------
	public void onSendMileageList() {
		showProgress();
		// The range is sent as the packed integers, so _dt_f and _dt_t carry values like prev_date
		// and after_date directly.
		m_app_mgr.m_http_mgr.send(Procedure.ie_Customer_MileageListGet, true
				, "_app_code=YOUR_APP_CODE"
				, "_dt_f="+prev_date
				, "_dt_t="+after_date
				, "_customer_id="+m_data_mgr.m_obj_login.CustomerID
				);
	}
	/**
	 * Rebuilds the visible rows from the cached mileage list: with the use box checked only
	 * entries with Cash above zero are kept, with the bank-out box only those below zero,
	 * otherwise every entry. Entries with Cash equal to zero appear only in the unfiltered view.
	 */
	public void onDrawList() {
		m_list_adapter.clear();
		for(Item item : m_data_mgr.m_obj_mileage_list.getList()) {
			
		if(m_cb_mile_use.isChecked()){
			if(item.Cash>0){
			m_list_adapter.add(item);
			}
		}
		else if(m_cb_mile_bankout.isChecked()){
			
			if(item.Cash<0){
			m_list_adapter.add(item);
			}
			
		}else{
			m_list_adapter.add(item);
		}
			
		}
		m_list_adapter.notifyDataSetChanged();
		// Also closes the progress dialog opened by onSendMileageList once the reply has been
		// drawn.
		hideProgress();
	}

	@Override
	public void onReceiveEvent(Message msg, Procedure pd) {
		switch(pd) {
			case ie_Customer_MileageListGet:
				onDrawList();
				break;
			default:
				super.onReceiveEvent(msg, pd);
				break;
		}
	}

	@Override
	public void onClick(View v) {
	
		// Both date labels open the same picker; SelectDate1 tells onUpdateDate which end of the
		// range is being edited.
		if(v.getId() == R.id.tv_prev_date) {
			SelectDate1 = true;
			showDialog(DATE_DIALOG);
		} else if(v.getId() == R.id.tv_after_date) {
			SelectDate1 = false;
			showDialog(DATE_DIALOG);			
		} else if(v.getId() == R.id.btn_mile_search)
		{
			onSendMileageList();
		}
		else if(v.getId() == R.id.btn_milage_bank_out)
		{
			Intent intent = new Intent(this,ActivityBankOut.class);
			startActivity(intent);
		} else {
			// Other ids, such as the common controls set up by the base class, go to its handler.
			super.onClick(v);
		}
	}

	/**
	 * Binds each mileage Item to a recycled row view, caching the child views in a ViewItem tag so
	 * findViewById runs only when a row is first inflated.
	 */
	public class ListItemAdapter extends MyArrayAdapter<Item> {

		LayoutInflater m_inflater;
		ActivityMileage m_context;

		public ListItemAdapter(Context context) {
			super(context);
			// The cast requires the adapter to be created with an ActivityMileage as its context.
			m_context = (ActivityMileage)context;
			m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private class ViewItem {
			LinearLayout lay_mileage;
			TextView tv_item_mile_date_memo;
			TextView tv_item_mile_use_title;
			TextView tv_item_mile_use_memo;
			TextView tv_item_mile_saving_memo;
			TextView tv_item_mile_content_memo;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewItem holder;
			if(convertView == null) {
				convertView = m_inflater.inflate(R.layout.list_item_mileage_check, parent, false);
				holder = new ViewItem();
				holder.lay_mileage = (LinearLayout)convertView.findViewById(R.id.lay_mileage);			
				holder.tv_item_mile_date_memo = (TextView)convertView.findViewById(R.id.tv_item_mile_date_memo);
				holder.tv_item_mile_use_memo = (TextView)convertView.findViewById(R.id.tv_item_mile_use_memo);
				holder.tv_item_mile_saving_memo = (TextView)convertView.findViewById(R.id.tv_item_mile_saving_memo);
				holder.tv_item_mile_content_memo = (TextView)convertView.findViewById(R.id.tv_item_mile_memo);
				holder.tv_item_mile_use_title = (TextView)convertView.findViewById(R.id.tv_item_mile_use_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewItem)convertView.getTag();
			}
			Item item = getItem(position);

			int use_money = item.Cash;
			String str_use_money = String.format("%,dp", use_money);

			// Negative amounts show in red under the use title as formatted, e.g. -1500 gives
			// -1,500p; zero and positive amounts get a leading + in blue under the save title,
			// e.g. +1,500p.
			if(use_money < 0) {
				holder.tv_item_mile_use_memo.setText(str_use_money);
				holder.tv_item_mile_use_memo.setTextColor(Color.RED);
				holder.tv_item_mile_use_title.setText(ActivityMileage.this.getText(R.string.label_mileage_use));
			}
				else {
				holder.tv_item_mile_use_memo.setText("+" + str_use_money);
				holder.tv_item_mile_use_memo.setTextColor(Color.BLUE);
				holder.tv_item_mile_use_title.setText(ActivityMileage.this.getText(R.string.label_mileage_save));
			}

			holder.tv_item_mile_date_memo.setText(item.Indate + "");
			// SumCash uses the same grouped p format as the amount.
			String str_saving_money = String.format("%,dp", item.SumCash);
			holder.tv_item_mile_saving_memo.setText(str_saving_money + "");
			holder.tv_item_mile_content_memo.setText(item.Memo + "");

			return convertView;
		}
	}
	@Override
	public void onBackPressed() {
		AlertAppExit(this);
	}
}
