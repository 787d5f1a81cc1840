/*
 * Builds each row of an order-history list from an objOrderStateDone.Item. It fills in the memo,
 * time, cost and payment labels and styles the row by the order's State. Only State 6 shows the
 * receipt area, and within it the Credit and PayType values pick a card alert, a cash panel or a
 * cancelled-payment label. The cash panel's click handler reads login and billing data from the
 * shared DataManager. It either sends the user to the settings screen through AppManager or opens
 * DialogRecEmail for that order.
 */
package com.calsavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavan.common.Protocol;
import com.calsavan.manager.AppManager;
import com.calsavan.manager.DataManager;
import com.calsavan.obj.objOrderStateDone;
import com.calsavan.temp.ActivityHistory;
import com.calsavan.temp.DialogRecEmail;
import com.calsavan.temp.R;

public class AdapterHistory extends MyArrayAdapter<objOrderStateDone.Item>
{
	/**
	 * Row widget references, gathered fresh for every row since getView never reuses a view.
	 */
	private static class ViewItem
	{					
		LinearLayout m_lay_Item;
		LinearLayout m_lay_rec;		
		
		LinearLayout m_lay_state_color;		
		TextView m_tv_order_state;
		TextView m_tv_smemo;
		TextView m_tv_dmemo;
		TextView m_tv_cost;
		TextView m_tv_cost_type;
		TextView m_tv_time;
		TextView m_tv_toggle_detail;
		
		TextView m_tv_start_point;
		TextView m_tv_order_time;

		ImageView m_iv_alert;
		
		LinearLayout m_lay_money;
		LinearLayout m_lay_card;
	}
	
	/**
	 * Shared DataManager singleton; the click handler reads its billing key and customer name at
	 * click time, not when the row is built.
	 */
	public DataManager m_data_mgr = null;
	
	ActivityHistory m_context;
	AppManager m_app_mgr;
	boolean m_flag_visible = true;
	
	/**
	 * ctx must be an ActivityHistory, because the cast here throws ClassCastException for any
	 * other Context.
	 */
	public AdapterHistory(Context ctx, AppManager app_mgr)	{
		super(ctx);
		m_context = (ActivityHistory)ctx;
		m_app_mgr = app_mgr;
		m_data_mgr = DataManager.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{		
		// Each call inflates a new row and ignores convertView, so no visibility or color set for
		// an earlier row can carry over into this one.
		View itemView = getFlater().inflate(R.layout.list_item_reservation, parent, false);		

		final ViewItem vItem = new ViewItem();
		
		vItem.m_lay_Item  		= (LinearLayout) itemView.findViewById(R.id.lay_res_item);
		vItem.m_lay_rec  =  (LinearLayout) itemView.findViewById(R.id.lay_history_rec);
		vItem.m_lay_state_color =  (LinearLayout) itemView.findViewById(R.id.lay_res_state_color);
		vItem.m_tv_order_state  =  (TextView) itemView.findViewById(R.id.tv_res_state);		
		vItem.m_iv_alert = (ImageView) itemView.findViewById(R.id.iv_res_type_alert);
		
		vItem.m_tv_smemo   		= (TextView) itemView.findViewById(R.id.tv_res_smemo);
		vItem.m_tv_dmemo   		= (TextView) itemView.findViewById(R.id.tv_res_dmemo);
		vItem.m_tv_cost   		= (TextView) itemView.findViewById(R.id.tv_cost);
		vItem.m_tv_cost_type = (TextView) itemView.findViewById(R.id.tv_cost_type);
		vItem.m_tv_time   		= (TextView) itemView.findViewById(R.id.tv_res_time);
		vItem.m_tv_toggle_detail   		= (TextView) itemView.findViewById(R.id.tv_toggle_detail);
		
		vItem.m_tv_start_point = (TextView) itemView.findViewById(R.id.tv_start_point);
		vItem.m_tv_order_time = (TextView) itemView.findViewById(R.id.tv_order_time);

		vItem.m_lay_money = (LinearLayout) itemView.findViewById(R.id.lay_history_money);
		vItem.m_lay_card = (LinearLayout) itemView.findViewById(R.id.lay_history_card);
		
		// Captured as final because the click listener below reads its State, Credit, OrderID and
		// PayType when tapped.
		final objOrderStateDone.Item  item = getItem(position);
	
		int    state = item.State;
		
		String sMemo = item.SMemo.toString();
		String dMemo = item.DMemo.toString();
		String callTime = item.CallTime.toString();
		// PayType 1 shows the card label; 0 and any other value show the cash label.
		String payTypeText = (1 == item.PayType) ? "카드" : "현금";
		int    cost = item.Cost;
		
		vItem.m_tv_smemo.setText(sMemo);
		vItem.m_tv_dmemo.setText(dMemo);
		vItem.m_tv_time.setText(callTime);
		// Formats with grouping separators and a currency suffix, e.g. 12500 becomes "12,500원 ".
		vItem.m_tv_cost.setText(String.format("%,d원 ", cost));
		vItem.m_tv_cost_type.setText(payTypeText);
		
		// States 0 through 7 are handled, with 0 and 2 sharing one label; any other value matches
		// no case and leaves the state text and receipt area as the layout defines them.
		switch(state)
		{
		case 0:
		case 2:
			vItem.m_tv_order_state.setText(R.string.order_state_02);
			vItem.m_tv_order_state.setTextColor( Color.parseColor("#2F9D27") );
			vItem.m_lay_rec.setVisibility(View.GONE);
			break;
			
		case 1:
			vItem.m_tv_order_state.setText(R.string.order_state_01);
			vItem.m_tv_order_state.setTextColor( Color.parseColor("#2F9D27") );
			vItem.m_lay_rec.setVisibility(View.GONE);
			break;
		
		case 3:
			vItem.m_tv_order_state.setText(R.string.order_state_03);
			vItem.m_tv_order_state.setTextColor( Color.parseColor("#2F9D27") );
			vItem.m_lay_rec.setVisibility(View.GONE);
			break;
			
		case 4:
			vItem.m_tv_order_state.setText(R.string.order_state_04);
			vItem.m_tv_order_state.setTextColor( Color.parseColor("#2F9D27") );
			vItem.m_lay_rec.setVisibility(View.GONE);
			break;

		case 5:
			vItem.m_tv_order_state.setText(R.string.order_state_05);
			vItem.m_tv_order_state.setTextColor( Color.parseColor("#2F9D27") );
			vItem.m_lay_rec.setVisibility(View.GONE);
			break;
			
		// Only this state makes the receipt area visible, and the nested branches then decide
		// between the card and cash panels.
		case 6:
			
			vItem.m_tv_order_state.setText(R.string.order_state_06);
			vItem.m_tv_order_state.setTextColor( Color.parseColor("#0000ff") );
			vItem.m_lay_rec.setVisibility(View.VISIBLE);
			
			// Tested before the plain PayType checks so a card order with Credit 2 gets the card
			// alert; e.g. PayType 1 with Credit 0 skips this and falls to the third branch, which
			// hides the whole receipt area.
			if((item.PayType == 1)&&(item.Credit == 2)){	//카드 결제 실패
				vItem.m_iv_alert.setImageResource(R.drawable.txt_history_card_alert_01);
				vItem.m_lay_money.setVisibility(View.GONE);
				vItem.m_lay_card.setVisibility(View.VISIBLE);
				vItem.m_tv_cost_type.setTextColor(Color.parseColor("#ff0000"));
			}else if(item.PayType == 0){
				vItem.m_iv_alert.setImageResource(R.drawable.txt_history_money_alert_01);
				vItem.m_lay_money.setVisibility(View.VISIBLE);
				vItem.m_lay_card.setVisibility(View.GONE);
				vItem.m_tv_cost_type.setTextColor(Color.parseColor("#000000"));				
			}else if(item.PayType == 1){
				vItem.m_tv_order_state.setText("결제취소");
				vItem.m_iv_alert.setImageResource(R.drawable.txt_history_card_alert_01);
				vItem.m_lay_rec.setVisibility(View.GONE);
				vItem.m_lay_money.setVisibility(View.GONE);
				vItem.m_lay_card.setVisibility(View.GONE);
			}else{
				vItem.m_lay_rec.setVisibility(View.GONE);
				vItem.m_lay_money.setVisibility(View.GONE);
				vItem.m_lay_card.setVisibility(View.GONE);
			}	
			break;		
			
		case 7:
			vItem.m_tv_order_state.setText(R.string.order_state_07);
			vItem.m_tv_order_state.setTextColor( Color.parseColor("#e60012") );
			vItem.m_lay_rec.setVisibility(View.GONE);
			break;			
		}
		
		// The listener is attached on every row, but it acts only for State 6 with Credit 0; in
		// every other case a tap does nothing.
		vItem.m_lay_money.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if((item.State == 6)&&(item.Credit == 0)){
					
					// A missing billing key or customer name sends the user to the settings screen
					// and stops, so the dialog opens only when both are present; the key is
					// checked first.
					if(m_data_mgr.m_obj_bill_info.billkey.equals("")){
						Toast.makeText(m_context, "카드 정보를 입력해주세요.", Toast.LENGTH_SHORT).show();
						m_app_mgr.changeScreenMode(Protocol.SCREEN_MODE.SETTING, m_app_mgr.m_current_activity);
						return;
					}
					
					if(m_data_mgr.m_obj_login.CName.equals("")){
						Toast.makeText(m_context, "고객님 이름을 입력해주세요.", Toast.LENGTH_SHORT).show();
						m_app_mgr.changeScreenMode(Protocol.SCREEN_MODE.SETTING, m_app_mgr.m_current_activity);
						return;
					}			
					
					// DialogRecEmail receives the order through the "key_order_id" and
					// "key_pay_type" extras.
					Intent intent = new Intent(m_context, DialogRecEmail.class);
					intent.putExtra("key_order_id", item.OrderID);
					intent.putExtra("key_pay_type", item.PayType);
					m_context.startActivity(intent);
				}				
			}
		});
		
		return itemView;
	}
	/**
	 * Uses the row position as its id, so ids follow positions and change when the list contents
	 * change.
	 */
	@Override
	public long getItemId(int position){	return position;	}
}
