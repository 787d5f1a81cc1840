/*
 * Holds one saved favorite location with its address, title, coordinates kept as strings and a
 * count, plus a Vector that can carry further favorites of the same type.
 */
package com.calsavan.obj;

import java.util.Vector;

public class objFavoritesLocation
{
	public int m_id =0;
    public String m_favorites_address ="";        // 주소
    public String m_favorites_title ="";          // 타이틀명
    /**
     * Latitude and longitude are stored as text, so callers must parse them before doing any
     * arithmetic.
     */
    public String m_favorites_lat ="";
    public String m_favorites_lon =""; 
    public int m_favorites_count = 0;

	public Vector<objFavoritesLocation> list = new Vector<objFavoritesLocation>();
	
	public objFavoritesLocation(){}
	
	/**
	 * This constructor leaves m_favorites_title at its empty default.
	 */
	public objFavoritesLocation(int id,int index,String favorites_address,String favorites_lat,String favorites_lon,int favorites_count)
	{
		m_id = id;
		m_favorites_address =favorites_address;    
		m_favorites_lat = favorites_lat;            
		m_favorites_lon = favorites_lon; 
		m_favorites_count = favorites_count;  
	}	
}
