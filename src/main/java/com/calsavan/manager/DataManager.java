/*
 * Keeps one process-wide instance of each data holder the app reads and writes: location state,
 * order and payment lists, login and billing data, map address, search and route results, and
 * marker, mileage and bank lists. Each field is public and created eagerly with the object, so
 * callers share the same holder objects instead of passing them around. A list filled through one
 * holder's setData is what a later caller reads back through that holder's getList. getInstance
 * builds the single instance on first call and returns that same object after.
 */
package com.calsavan.manager;

import android.graphics.Bitmap;

import com.calsavan.obj.DataLocate;
import com.calsavan.obj.ObjBankListGet;
import com.calsavan.obj.ObjBankOutListGet;
import com.calsavan.obj.ObjBillInfo;
import com.calsavan.obj.ObjCallInfo;
import com.calsavan.obj.ObjDaumMapSearch;
import com.calsavan.obj.ObjGetAppVersion;
import com.calsavan.obj.ObjLocation;
import com.calsavan.obj.ObjLocationListGet;
import com.calsavan.obj.ObjLogin;
import com.calsavan.obj.ObjMarkerCommentListGet;
import com.calsavan.obj.ObjMarkerListGet;
import com.calsavan.obj.ObjMileageListGet;
import com.calsavan.obj.ObjOrderNew;
import com.calsavan.obj.ObjOrderPayListGet;
import com.calsavan.obj.ObjOrderState;
import com.calsavan.obj.ObjRecommendListGet;
import com.calsavan.obj.ObjTMapPoint;
import com.calsavan.obj.objDaumMapAddress;
import com.calsavan.obj.objFavoritesLocation;
import com.calsavan.obj.objGetDaumMapKeyWord;
import com.calsavan.obj.objGetGoogleMapAddress;
import com.calsavan.obj.objNoticeEvent;
import com.calsavan.obj.objOrderStateDone;
import com.calsavan.obj.objRecCnt;
import com.calsavan.obj.objRiderGetPos;

public class DataManager {
	//////////////////
	//position Info
	public DataLocate Locate = new DataLocate();
	/**
	 * Location holders: Locate tracks provider and user-picked positions, while mSearch starts
	 * with null strings because ObjLocation has no initializers.
	 */
	public ObjLocation mSearch = new ObjLocation();
	//////////////////
	//order Info
	public ObjOrderState			m_obj_order_state = new ObjOrderState();
	public objOrderStateDone		m_obj_order_state_done = new objOrderStateDone();
	/**
	 * Order holders start empty; their lists fill only when a caller passes a JSON array to
	 * setData.
	 */
	public ObjOrderPayListGet 		m_obj_order_pay_list = new ObjOrderPayListGet();
	//////////////////
	//version
	public ObjGetAppVersion		m_obj_version = new ObjGetAppVersion();
	//////////////////
	//etc
	public objGetGoogleMapAddress	m_obj_map_address = new objGetGoogleMapAddress();
	////////////////////
	//pay info
	public objDaumMapAddress 	m_obj_map_address_daum = new objDaumMapAddress();
	public objGetDaumMapKeyWord 	m_obj_keyword_list		= new objGetDaumMapKeyWord();
	public ObjMileageListGet 		m_obj_mileage_list		= new ObjMileageListGet();
	public ObjBankOutListGet 		m_obj_bankout_list		= new ObjBankOutListGet();
	public ObjBankListGet 			m_obj_bank_list			= new ObjBankListGet();
	public ObjLogin					m_obj_login				= new ObjLogin();
	public ObjBillInfo				m_obj_bill_info			= new ObjBillInfo();
	////////////////////
	//bitmap
	public Bitmap					m_logo_s				= null;
	/**
	 * Bitmaps start null and stay null until a caller assigns them, so readers must check for null
	 * first.
	 */
	public Bitmap					m_logo_b				= null;
	public Bitmap					m_loading_bg			= null;
	////////////////////
	//rider
	public objRiderGetPos			m_obj_rider_pos			= new objRiderGetPos();
	public ObjMarkerListGet 		m_obj_marker			= new ObjMarkerListGet();
	public ObjMarkerCommentListGet m_obj_marker_comment 	= new ObjMarkerCommentListGet();
	////////////////////
	//call info
	public ObjCallInfo				m_call_info				= new ObjCallInfo();
	////////////////////
	//my location
	public ObjRecommendListGet 	m_obj_recommend_list 		= new ObjRecommendListGet();
	public ObjLocationListGet		m_obj_location_list		= new ObjLocationListGet();
	////////////////////
	//Tmap 관련
	public ObjTMapPoint			m_obj_tmap_route			= new ObjTMapPoint();
	/**
	 * A second route holder apart from m_obj_tmap_route, so parsing into one does not clear the
	 * other, since ObjTMapPoint.setData empties its list before refilling.
	 */
	public ObjTMapPoint			m_obj_tmap_route_distance	= new ObjTMapPoint();
	public ObjOrderNew			m_obj_order_new				= new ObjOrderNew();
	////////////////////
	//ever favorites
	public objFavoritesLocation    m_obj_favorites				= new objFavoritesLocation();
	public ObjDaumMapSearch		m_obj_daum_search			= new ObjDaumMapSearch();
	public objNoticeEvent 			m_obj_notice				= new objNoticeEvent();

	public objRecCnt m_obj_rec_cnt = new objRecCnt();

	/**
	 * Stays null until the first getInstance call.
	 */
	static private DataManager mThis;
	static public DataManager getInstance(){
		// On the first call every field initializer above runs; later calls skip this and return
		// the same object, so state written through it lasts as long as the class stays loaded.
		if(mThis == null)
			mThis = new DataManager();
		
		return mThis;
	}
	
}
