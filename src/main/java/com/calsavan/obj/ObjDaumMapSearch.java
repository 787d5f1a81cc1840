/*
 * Holds search entries that each carry one memo string; with no setter, it is filled through
 * getList.
 */
package com.calsavan.obj;

import java.util.Vector;

public class ObjDaumMapSearch {
	public static class Item {
    	 public String SMemo	= "";
    }
	
 	private Vector<Item>   mList = new Vector<Item>();
	
	public Vector<Item> getList() { return mList; }
}
