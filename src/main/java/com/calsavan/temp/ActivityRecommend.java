/*
 * Lets the user pick phone contacts to recommend the app to, and shows the people already
 * recommended. onInit loads contacts from the contacts provider through getAddr into
 * mRecommendListItemAdapter, and the search box drives that adapter's filter. The same UserInfo
 * objects carry the check flags that SendSMS reads. Tapping the change label toggles a second
 * panel; when the panel opens, the recommender list is requested from the server. onReceiveEvent
 * routes that reply to onSetRecommendList, which fills ListItemAdapter and hides the progress
 * shown before the request, and it routes per-contact registration replies to onSMSResult.
 */
package com.calsavan.temp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavan.adapter.MyArrayAdapter;
import com.calsavan.common.Util;
import com.calsavan.http.Procedure;
import com.calsavan.manager.AppManager;
import com.calsavan.obj.ObjRecommendListGet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class ActivityRecommend extends BaseActivity implements View.OnClickListener {

	/**
	 * Contact picker adapter; after getAddr it holds the same m_list_addr object as this activity.
	 */
	private mRecommendListItemAdapter m_Recommend_list_adapter = null;

	private ListView m_lv_search			= null;
	private ListView m_lv_recommend_out 	= null;
	private TextView m_tv_recommend_empty = null;
	private TextView m_tv_recommend_out_empty	= null;
	private TextView m_tv_recommend_change	= null;
	private EditText m_et_search			= null;
	private LinearLayout m_lay_recommend_list = null;
	/**
	 * True while the recommended-list panel is shown; flipped on each tap of the change label.
	 */
	private boolean m_flag_show_list_view	= false;

	/**
	 * Deduplicated contacts; each entry's check flag is what SendSMS reads when building the
	 * message.
	 */
	private ArrayList<UserInfo> m_list_addr = new ArrayList<>();

	/**
	 * Adapter for the recommended list returned by the server.
	 */
	private ListItemAdapter m_Recommend_Adapter = null;

	private TextView			m_tv_sub_title				= null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_recommend);

		onInit();
	}

	@Override
	public void onResume() {
		super.onResume();

	}


	private void onInit(){

		m_tv_recommend_empty 	= (TextView)findViewById(R.id.tv_recommend_empty);
		m_tv_recommend_out_empty		= (TextView)findViewById(R.id.tv_recommend_out_empty);
		m_lay_recommend_list		= (LinearLayout)findViewById(R.id.lay_recommend_list);
		m_et_search					= (EditText)findViewById(R.id.et_search);
		m_tv_recommend_change		= (TextView)findViewById(R.id.tv_recommend_change);
		m_lv_search 				= (ListView)findViewById(R.id.lv_recommend);
		m_lv_recommend_out		= (ListView)findViewById(R.id.lv_recommend_out);
		m_Recommend_list_adapter 	= new mRecommendListItemAdapter(this, m_app_mgr);
		m_Recommend_Adapter		= new ListItemAdapter(this);

		findViewById(R.id.tv_recommend_change).setOnClickListener(this);
		findViewById(R.id.lay_recommend_send).setOnClickListener(this);

		// Fills the picker adapter before it is attached, so the first layout already has rows.
		getAddr();

		m_lv_search.setAdapter(m_Recommend_list_adapter);
		// The empty label also appears whenever the search filter leaves no contact.
		m_lv_search.setEmptyView(m_tv_recommend_empty);

		// editText 검색 시 adpater 정리
		editTextSearch();


		m_lv_recommend_out.setAdapter(m_Recommend_Adapter);
		m_lv_recommend_out.setEmptyView(m_tv_recommend_out_empty);

		m_tv_sub_title = (TextView)findViewById(R.id.tv_sub_title);
		m_tv_sub_title.setText(getString(R.string.title_recommend));
		findViewById(R.id.lay_sub_back).setOnClickListener(this);

	}

	private void editTextSearch(){

		m_et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs after every edit, including deleting back to an empty box, which restores
				// all contacts.
				String searchKeyword = m_et_search.getText().toString();

				m_Recommend_list_adapter.filter(searchKeyword);

			}
		});
	}


	/**
	 * Reads every contact phone row sorted by display name and drops a row only when its number
	 * equals the last kept number, so duplicates separated by another contact survive. Example:
	 * rows (Ann, 111), (Ann, 111), (Ben, 222), (Cal, 111) keep three entries. Any exception is
	 * swallowed, leaving the adapter as far as it got, and the cursor is still closed.
	 */
	public void getAddr(){


		m_list_addr.clear();

		Cursor c = null;
		try{

			Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
			c = getContentResolver().query(phoneUri, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

			// skip consecutive rows that repeat the previous phone number
			while (c.moveToNext()) {
				// Rows without a number are skipped entirely.
				if (c.getString(1) != null) {
					if (m_list_addr.size() == 0) {
						UserInfo info = new UserInfo();
						info.setName(c.getString(0));
						info.setPhoneNumber(c.getString(1));
						m_list_addr.add(info);
					} else {
						if (!m_list_addr.get(m_list_addr.size() - 1).getPhoneNumber().equals(c.getString(1))) {
							UserInfo info = new UserInfo();
							info.setName(c.getString(0));
							info.setPhoneNumber(c.getString(1));
							m_list_addr.add(info);
						}
					}
				}
			}//end while
			// addList keeps this list object itself and copies its entries as the unfiltered
			// master that filter rebuilds from.
			m_Recommend_list_adapter.addList(m_list_addr);
			m_Recommend_list_adapter.notifyDataSetInvalidated();

		}catch (Exception e){

		}finally {
			if ( c != null ){
				c.close();
			}
		}
	}

	/**
	 * Ids not handled here fall through to BaseActivity.
	 */
	@Override
	public void onClick(View v) {
		if(  v.getId() == R.id.lay_sub_back ){

			super.onBackPressed();
		}
	      else if( v.getId() == R.id.lay_recommend_send ){

			sendKaKaoLink();

		}

		else if( v.getId() == R.id.tv_recommend_change ){

			onClickEventShow();

		}


		else{

			super.onClick(v);
		}

	}

	/**
	 * Opening starts the down animation and shows the panel at once, then requests the list;
	 * closing defers hiding to onAnimationExitCheck. The flag flips after either branch, so it
	 * always matches the state just requested.
	 */
	private void onClickEventShow(){

		if(!m_flag_show_list_view){
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_down);
			m_lay_recommend_list.startAnimation(anim);
			m_lay_recommend_list.setVisibility(View.VISIBLE);
			m_tv_recommend_change.setText(getText(R.string.label_recommend));
			// Paired with hideProgress in onSetRecommendList when the reply arrives.
			showProgress();
			m_app_mgr.m_http_mgr.send(  Procedure.ie_Customer_RecommanderListGet                               	, true ,
					"_app_code=APP_CODE_PLACEHOLDER"
					, "_customer_id=" + m_data_mgr.m_obj_login.CustomerID );


		}else{
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_riseup);
			onAnimationExitCheck(anim);
		}
		m_flag_show_list_view = !m_flag_show_list_view;
	}

	/**
	 * Hiding waits for onAnimationEnd, because setting GONE right away would remove the panel
	 * before the rise-up animation could be seen.
	 */
	private void onAnimationExitCheck(Animation anim){

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				m_lay_recommend_list.setVisibility(View.GONE);
				m_tv_recommend_change.setText(getText(R.string.label_recommend_list));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});


		m_lay_recommend_list.startAnimation(anim);
	}

	/**
	 * Builds one smsto URI listing every checked contact, each number followed by a semicolon;
	 * checked numbers 111 and 222 give smsto:111;222;. It also sends a registration request per
	 * checked contact, answered through onSMSResult. Only entries currently in m_list_addr count,
	 * and since filter rewrites that same list, a checked contact hidden by the search is left
	 * out.
	 */
	public void SendSMS()
	{
		String smsnumber = "smsto:";

		for(int i = 0 ; i <m_list_addr.size(); i++ ) {

			if (m_list_addr.get(i).isChkbox()){
				smsnumber += m_list_addr.get(i).getPhoneNumber() + ";";

				m_app_mgr.m_http_mgr.send(  Procedure.ie_Customer_ParentSet                               	, true ,
						"_app_code=APP_CODE_PLACEHOLDER"
						, "_customer_id=" + m_data_mgr.m_obj_login.CustomerID 
						, "_target_phone=" + m_list_addr.get(i).getPhoneNumber()
						, "_target_name=" + m_list_addr.get(i).getName() );
			}
		}

		Intent sIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsnumber));
		// The message body comes from the logged-in user's data.
		sIntent.putExtra("sms_body", m_data_mgr.m_obj_login.SMSRecommender);  //문자내용

		startActivity(sIntent);
	}


	/**
	 * Splits on '=' and URL-encodes only the value when there are exactly two parts, so name=Kim
	 * Lee becomes name=Kim+Lee; input with no '=' or with several is returned unchanged, as it is
	 * on an encoding failure.
	 */
	private String urlEncode(String str){
	    String[] array = str.split("=");
	    if( array.length==2){
	        try {
	            return array[0]+"="+URLEncoder.encode(new String(array[1].getBytes("UTF-8")));
	        } catch (UnsupportedEncodingException e) {
	            return str;
	        }
	    }else{
	        return str;
	    }
	}


	@Override
	public void onReceiveEvent(Message msg, Procedure procedure) {
		switch (procedure) {
			// Accepted here but deliberately does nothing.
			case PROC_LOCATION_SEARCH:

				break;

			case ie_Customer_RecommanderListGet:

				onSetRecommendList(msg);

				break;

			case ie_Customer_ParentSet:

				onSMSResult(msg);
				break;

			default:
				super.onReceiveEvent(msg, procedure);
				break;
		}
	}

	/**
	 * Uses the list held by the data manager, not the contents of msg, and replaces the adapter's
	 * rows with it.
	 */
	public void onSetRecommendList(Message msg){

		m_Recommend_Adapter.clear();

		for ( ObjRecommendListGet.Item item : m_data_mgr.m_obj_recommend_list.getList() ){
			m_Recommend_Adapter.add(item);

		}

		m_Recommend_Adapter.notifyDataSetChanged();
		hideProgress();
	}

	/**
	 * A toast with the text in msg.obj appears only when arg1 is 0; other results show nothing.
	 */
	public void onSMSResult(Message msg){

		if ( msg.arg1 == 0 ) {
			Toast.makeText(this, ""+msg.obj.toString(),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Contact picker. m_list_addr is the visible, filtered list, and m_list_addr_point keeps every
	 * contact so filter can rebuild the visible list.
	 */
	private static class mRecommendListItemAdapter extends BaseAdapter {

		ActivityRecommend m_context;
		AppManager		m_app_mgr;
		private LayoutInflater mLayoutInflater;
		ArrayList<UserInfo> m_list_addr = null;
		private ArrayList<UserInfo> m_list_addr_point = null;

		public mRecommendListItemAdapter(Context context, AppManager app_mgr) {

			m_context = (ActivityRecommend) context;
			m_app_mgr = app_mgr;
			m_list_addr = new ArrayList<UserInfo>();
			m_list_addr_point = new ArrayList<UserInfo>();

		}

		/**
		 * Replaces the visible list with the caller's object and appends its entries to the master
		 * list.
		 */
		public void addList( ArrayList<UserInfo> array){
			m_list_addr = array;
			m_list_addr_point.addAll(array);
		}

		@Override
		public View getView(final int mposition, View convertView, ViewGroup parent) {
			final ViewItem view;

				if(convertView == null) {

					convertView = LayoutInflater.from(m_context).inflate(R.layout.list_item_recommend,parent, false);
					view = new ViewItem();

					view.m_lay_Item = (LinearLayout) convertView.findViewById(R.id.lay_recommend_item);
					view.m_chbox_recommend = (CheckBox) convertView.findViewById(R.id.chbox_recommend);
					view.m_tv_recommend_number = (TextView) convertView.findViewById(R.id.tv_recommend_number);
					view.m_tv_recommend_name = (TextView) convertView.findViewById(R.id.tv_recommend_name);

					convertView.setTag(view);
				}else{
					view = (ViewItem) convertView.getTag();
				}

				view.m_tv_recommend_name.setText(m_list_addr.get(mposition).getName());
				view.m_tv_recommend_number.setText(m_list_addr.get(mposition).getPhoneNumber());
				// The new listener is attached before setChecked below, so the check change on a
				// recycled row writes to this position's contact rather than to the contact the
				// row showed before.
				view.m_chbox_recommend.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if ( view.m_chbox_recommend.isChecked()){
							m_list_addr.get(mposition).setChkbox(true);

						}else{
							m_list_addr.get(mposition).setChkbox(false);
						}
					}



				});
				// A recycled row shows this contact's own check.
				view.m_chbox_recommend.setChecked(m_list_addr.get(mposition).isChkbox());


			// Tapping anywhere on the row flips the contact's flag and the box together.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( m_list_addr.get(mposition).isChkbox()){
						view.m_chbox_recommend.setChecked(false);
						m_list_addr.get(mposition).setChkbox(false);
					}else{
						view.m_chbox_recommend.setChecked(true);
						m_list_addr.get(mposition).setChkbox(true);
					}
				}
			});

			return convertView;
		}

		public int getCount() {
			return m_list_addr.size();
		}

		/**
		 * Returns the position, not the UserInfo.
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Rebuilds the visible list from the master. Empty text restores all contacts; otherwise
		 * it keeps contacts whose lowercased name contains the lowercased text or whose number
		 * contains the text as typed. Example: 'kim' matches the name 'Kim Minsu', and '010'
		 * matches the number '010-1234-5678'.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			m_list_addr.clear();
			if (charText.length() == 0) {
				m_list_addr.addAll(m_list_addr_point);
			}else{
				for( int i = 0 ; i < m_list_addr_point.size() ; i++){
					String name = m_list_addr_point.get(i).getName();
					String number = m_list_addr_point.get(i).getPhoneNumber();
					if( name.toLowerCase().contains(charText) || number.contains(charText)){
						m_list_addr.add(m_list_addr_point.get(i));
					}
				}
			}
			notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}
	}

    private static class ViewItem{

		LinearLayout m_lay_Item;
		CheckBox m_chbox_recommend;
		TextView	m_tv_recommend_number;
		TextView	m_tv_recommend_name;
    }

	/**
	 * Contact row data; chkbox is the selection shared by the picker rows and SendSMS.
	 */
	class UserInfo {

		String Name;
		String PhoneNumber;
		boolean chkbox = false;

		public UserInfo() {

		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getPhoneNumber() {
			return PhoneNumber;
		}
		public boolean isChkbox() {
			return chkbox;
		}
		public void setChkbox(boolean chkbox) {
			this.chkbox = chkbox;
		}
		public void setPhoneNumber(String phoneNumber) {
			PhoneNumber = phoneNumber;
		}

	}


	class RecommendUserInfo{

		String Name;
		String PhoneNumber;
		String Date;

		public String getName() {
			return Name;
		}

		public RecommendUserInfo(){

		}

		public void setName(String name) {
			Name = name;
		}

		public String getPhoneNumber() {
			return PhoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			PhoneNumber = phoneNumber;
		}

		public String getDate() {
			return Date;
		}

		public void setDate(String date) {
			Date = date;
		}
	}


	/**
	 * Renders each recommended entry from the server with a fixed label before each value. Rows
	 * show the phone formatted by Util.getTelNum, but a tap dials the raw phone value.
	 */
	public class ListItemAdapter extends MyArrayAdapter<ObjRecommendListGet.Item>{

		ActivityRecommend	m_context;
		LayoutInflater		m_inflater;

		public ListItemAdapter(Context context) {
			super(context);
			m_context = (ActivityRecommend)context;
			m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private class ViewItem {

			TextView m_tv_recommend_item_name;
			TextView m_tv_recommend_item_number;
			TextView m_tv_recommend_item_date;


		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewItem	holder;

			if( convertView == null ){
				convertView = m_inflater.inflate(R.layout.list_item_recommend_out, parent , false);
				holder = new ViewItem();

				holder.m_tv_recommend_item_name = (TextView)convertView.findViewById(R.id.tv_recommend_item_name);
				holder.m_tv_recommend_item_number = (TextView)convertView.findViewById(R.id.tv_recommend_item_number);
				holder.m_tv_recommend_item_date = (TextView)convertView.findViewById(R.id.tv_recommend_item_date);

				convertView.setTag(holder);

			}else{
				holder = (ViewItem)convertView.getTag();
			}

			final ObjRecommendListGet.Item item = getItem(position);

			holder.m_tv_recommend_item_name.setText("이름 : "+item.name);
			holder.m_tv_recommend_item_number.setText("전화번호 : "+ Util.getTelNum(item.phone) );
			holder.m_tv_recommend_item_date.setText("날짜 : "+ item.in_date );


			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call at once instead of opening the dialer, which
					// requires the call-phone permission.
					Intent intent= new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+item.phone));
					intent	.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_context.startActivity(intent);
				}
			});
			return convertView;

		}

	}


}
