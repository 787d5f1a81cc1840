/*
 * Turns each procedure's reply text into the matching DataManager object or Message fields, chosen
 * by a switch on the procedure, and ends each call by passing one Message to AppManager.onReceive.
 * Object replies are copied from the array's first element, and list replies are handed whole to
 * their list object. Outside API replies pass the array under their named key, and route replies
 * pass the raw text. Any other procedure is read as a result code. Any exception, from an empty
 * body to a missing field, turns the Message into an EXCEPTION one.
 */
package com.calsavan.http;

import android.os.Message;

import com.calsavan.manager.AppManager;
import com.calsavan.manager.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses each reply into its DataManager object and hands a Message (what = procedure ordinal,
 * arg1, arg2, obj) to AppManager.onReceive. Replies are JSON arrays; result-code replies are
 * [{"ret_cd":n,"ret_msg":"text"}] and give arg1 = ret_cd, obj = ret_msg. obj is never null. An
 * empty or unparsable reply becomes Procedure.EXCEPTION with the failed procedure's name as obj.
 */
public class ReceiveManager {

	static private ReceiveManager mThis;

	static public ReceiveManager getInstance() {
		if(mThis == null)
			mThis = new ReceiveManager();

		return mThis;
	}

	public void recv(Procedure proc, String body) {
		DataManager data = DataManager.getInstance();
		Message msg = Message.obtain();
		msg.what = proc.ordinal();
		// Set first so obj stays a String for procedures that fill no obj.
		msg.obj = "";

		try {
			// An empty reply, which TaskManager gives for a failed request, is thrown so it takes
			// the EXCEPTION path below.
			if(body == null || body.trim().length() == 0) throw new JSONException("empty reply");

			switch(proc) {
				// single objects
				case ie_GetAppVersion:
					JsonManager.copy(first(body), data.m_obj_version);
					break;
				case ie_GetCustomerIDByCoop3:
					JsonManager.copy(first(body), data.m_obj_login);
					msg.arg1 = data.m_obj_login.ret_cd;
					msg.obj = data.m_obj_login.ret_msg;
					break;
				case ie_GetCustomerBillInfo:
					JsonManager.copy(first(body), data.m_obj_bill_info);
					break;
				case ie_GetCustomerRecCnt:
					JsonManager.copy(first(body), data.m_obj_rec_cnt);
					break;
				// lists
				case ie_GetNowOrder:
					data.m_obj_order_state.setData(JsonManager.get(body));
					break;
				case ie_GetNowOrderStateDone2:
				case ie_GetNowOrderStateDone3:
					data.m_obj_order_state_done.setData(JsonManager.get(body));
					break;
				case ie_GetOrderPayList:
					data.m_obj_order_pay_list.setData(JsonManager.get(body));
					break;
				case ie_GetRiderPos:
					data.m_obj_rider_pos.setData(JsonManager.get(body));
					break;
				case ie_Customer_BankListGet:
					data.m_obj_bank_list.setData(JsonManager.get(body));
					break;
				case ie_Customer_MileageListGet:
					data.m_obj_mileage_list.setData(JsonManager.get(body));
					break;
				case ie_Customer_BankOutListGet:
					data.m_obj_bankout_list.setData(JsonManager.get(body));
					break;
				case ie_Customer_RecommanderListGet:
					data.m_obj_recommend_list.setData(JsonManager.get(body));
					break;
				case ie_CheckPointGet:
					data.m_obj_marker.setData(JsonManager.get(body));
					break;
				// adding a comment replies the point's comment list
				case ie_CheckPointCommentGet:
				case ie_CheckPointCommentAdd:
					data.m_obj_marker_comment.setData(JsonManager.get(body));
					break;
				case ie_GetNotice:
					data.m_obj_notice.setData(JsonManager.get(body));
					break;
				case ie_GetLocateLev0:
				case ie_GetLocateLev1:
				case ie_GetLocateLev2:
					data.m_obj_location_list.setData(JsonManager.get(body));
					break;
				case ie_CheckPointLikeGet:
					JSONObject like = first(body);
					// getInt throws when a count is missing, so a partial reply becomes EXCEPTION
					// rather than zeros.
					msg.arg1 = like.getInt("like_cnt");
					msg.arg2 = like.getInt("dislike_cnt");
					break;
				// outside web APIs
				case PROC_LOCATION_SEARCH_ADDRESS:
				case PROC_LOCATION_SEARCH_DAUM_CAMERA:
					data.m_obj_map_address.setData_daum(JsonManager.get(body, "documents"));
					break;
				case PROC_LOCATION_SEARCH_KEYWORD:
				case PROC_LOCATION_SEARCH_DAUM:
					data.m_obj_keyword_list.setData(JsonManager.get(body, "documents"));
					break;
				case PROC_LOCATION_SEARCH_GOOGLE:
					data.m_obj_map_address.setData2(JsonManager.get(body, "results"));
					break;
				case PROC_LOCATION_SEARCH:
					data.m_obj_map_address.setData(JsonManager.get(body, "results"));
					break;
				case PROC_TMAP_ROUTE:
					// Route replies are handed over unparsed.
					data.m_obj_tmap_route.setData(body);
					break;
				case PROC_TMAP_DISTANCE_CUSTOMER_DRIVER:
					data.m_obj_tmap_route_distance.setData(body);
					break;
				// result codes, the card gateway's included
				default:
					JSONObject ret = first(body);
					// optInt and optString keep a reply that lacks either field from failing,
					// giving arg1 0 and obj ""; only a reply that is not a non-empty array fails
					// here.
					msg.arg1 = ret.optInt("ret_cd", 0);
					msg.obj = ret.optString("ret_msg", "");
					break;
			}
		} catch (Exception e) {
			msg.what = Procedure.EXCEPTION.ordinal();
			// Both args are reset, so counts already set from a failing reply are not passed on.
			msg.arg1 = 0;
			msg.arg2 = 0;
			// The name, for example "ie_GetNotice", tells the screen which request failed.
			msg.obj = proc.name();
		}

		AppManager.getInstance().onReceive(msg);
	}

	private JSONObject first(String body) throws JSONException {
		// An empty array "[]" makes getJSONObject(0) throw, which recv reports as EXCEPTION.
		return JsonManager.get(body).getJSONObject(0);
	}
}
