/*
 * Plain public holder of two integer positions, a type code, an Acc value and a name.
 */
package com.calsavan.obj;

public class LocationInfo {
	public int  XPos	= 0;
	public int  YPos	= 0;
	public int  loctype	= 0;
	public int  Acc		= 0;
	public String  Name	= "";
}
