/*
 * Keeps a list of call entries, each holding start and destination positions and memos as strings
 * plus a card payment flag, reachable through public fields or getter-setter pairs. setData copies
 * the elements of the given list into this class's own ArrayList instead of keeping the caller's
 * list.
 */
package com.calsavan.obj;

import java.util.ArrayList;

public class ObjCallInfo {
	public static class Item {
		    public String XPos	= "";
			public String YPos	= "";
			public String SMemo	= "";
			public String DMemo	= "";
			public String DXPos = "";
			public String DYPos	= "";
			public boolean bCardPay = false;
			
			public String getXPos() {
				return XPos;
			}
			public void setXPos(String xPos) {
				XPos = xPos;
			}
			public String getYPos() {
				return YPos;
			}
			public void setYPos(String yPos) {
				YPos = yPos;
			}
			public String getDXPos() {
				return DXPos;
			}
			public void setDXPos(String dXPos) {
				DXPos = dXPos;
			}
			public String getDYPos() {
				return DYPos;
			}
			public void setDYPos(String dYPos) {
				DYPos = dYPos;
			}
			public String getSMemo() {
				return SMemo;
			}
			public void setSMemo(String sMemo) {
				SMemo = sMemo;
			}
			public String getDMemo() {
				return DMemo;
			}
			public void setDMemo(String dMemo) {
				DMemo = dMemo;
			}
			public boolean isbCardPay() {
				return bCardPay;
			}
			public void setbCardPay(boolean bCardPay) {
				this.bCardPay = bCardPay;
			} 
	}
	
	private ArrayList<Item> mList = new ArrayList<Item>();
	
	/**
	 * Clearing first means a null argument leaves the list empty before addAll throws
	 * NullPointerException. Later changes to the argument list do not reach the stored list,
	 * though both lists hold the same Item objects.
	 */
	public void  setData(ArrayList<Item> list) {
		mList.clear();
		mList.addAll(list);
	}	
	
	public ArrayList<Item> getList() { return mList; }
	public void clearList() { mList.clear(); }
	
	/**
	 * Throws IndexOutOfBoundsException when i is negative or not below the list size.
	 */
	public Item getItem(int i) { return mList.get(i); }
}
