/*
 * Collects a new order's start and destination memos and coordinates plus a cost, and checks that
 * they are complete.
 */
package com.calsavan.obj;

public class ObjOrderNew {

	public String   m_s_memo         = "";
	public String   m_d_memo         = ""; 
	
	public double	m_s_xpos		= 0;	
	public double	m_s_ypos		= 0;
	
	public double	m_d_xpos		= 0;
	public double	m_d_ypos		= 0;	
	
	public int		m_end_cost       = 0;
	
	public ObjOrderNew(){
		
	}
	
	public void onOrderClear() {
		m_s_memo = "";
		m_d_memo = "";
		m_s_xpos = 0;
		m_s_ypos = 0;
		m_d_xpos = 0;
		m_d_ypos = 0;
		m_end_cost = 0;
	}
	
	/**
	 * True only when all four coordinates are above zero and both memos are non-empty; a start x
	 * of 0 alone gives false, as right after onOrderClear.
	 */
	public boolean onCheckData() {
		
		if(m_s_xpos <=0 || m_s_ypos <=0 || m_d_xpos <=0 || m_d_ypos <=0 || 
			m_s_memo.equals("") || m_d_memo.equals(""))
			return false;
		
		return true;
	}
}
