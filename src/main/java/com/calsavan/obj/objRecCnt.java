/*
 * Holds two integer counters, KAKAO and MMS, both starting at zero.
 */
package com.calsavan.obj;

public class objRecCnt
{
	public int KAKAO		= 0;
	public int MMS		= 0;
	
	public objRecCnt()
	{
		
	}
}
