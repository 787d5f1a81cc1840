/*
 * Holds one location with its text, provider type and radius, and gives the coordinates as integer
 * millionths of a degree.
 */
package com.calsavan.obj;

import android.location.Location;

public class ItemLocate {
	
    String text        = "";
    Location location  = null;
    DataLocate.Type type = null;
    int radius		   = 0;
    
    public void setradius(int distance) { radius = distance;}
    public int getradius() { return radius; }
    
    public void setText(String text) { this.text = text; }
    public String getText() { return text; }

    public void setType(DataLocate.Type type) { this.type = type; }
    public DataLocate.Type getType() {return type; }

    public void setLocation(Location location) { this.location =location; }
    public Location getLocation() {return location; }
    
	/**
	 * False when no location is set or the longitude truncates to 0, so any longitude between -1
	 * and 1 degrees counts as not located.
	 */
	public boolean isLocate(){
		if(location == null || (int)location.getLongitude()==0)
			return false;
		
		return true;
	}
	
	/**
	 * Scales by one million and truncates, so 37.5665 gives 37566500; throws if no location is
	 * set.
	 */
	public int getServerLat(){
		return (int)(location.getLatitude() * 1000000); 
	}

	public int getServerLng(){
		return (int)(location.getLongitude() * 1000000); 
	}
    
}
