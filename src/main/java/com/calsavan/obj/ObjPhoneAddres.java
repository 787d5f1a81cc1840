/*
 * Plain holder of a name, phone number and group id, all starting empty.
 */
package com.calsavan.obj;

public class ObjPhoneAddres {
	
	public String name  = "";	 	    //성명
	public String number= "";	    //전화번호
	public String groupid= "";			//그룹아이디
	
	public ObjPhoneAddres(){
		
	}
	
}
