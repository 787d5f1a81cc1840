/*
 * Plain holder of a group id, name and type, all starting empty.
 */
package com.calsavan.obj;

public class ObjPhoneGroupAddres {
	public ObjPhoneGroupAddres(){
		
	}
	public String group_id	= "";
	public String group_name= ""; 
	public String group_type= ""; 
}
