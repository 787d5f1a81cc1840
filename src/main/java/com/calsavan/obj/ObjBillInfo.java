/*
 * Flat holder of billing and card payment strings that all start empty; it has no methods, so
 * callers set and read the fields directly.
 */
package com.calsavan.obj;

public class ObjBillInfo {
	public String mid = "";
	public String tid = "";
	public String authkey = "";	
	public String card_type = "";
	public String card_no = "";
	public String p_noti  = "";
	public String merchantreserved = "";
	public String data1 = "";

	public String cardkind = "";
	public String pgauthdate = "";

	public String reg_date = "";
	public String billkey  = "";
	public String email  = "";		
	
}
