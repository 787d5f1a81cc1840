/*
 * Keeps two location records, one fed by a location provider and one picked by the user, plus a
 * flag that chooses which one is current. setLocateUser stores a pick and turns user mode on,
 * while setLocate always writes the provider record without changing the mode, so while user mode
 * is on getLocation keeps returning the user record even as provider updates arrive.
 */
package com.calsavan.obj;

import android.location.Location;

import java.util.Vector;

public class DataLocate {
	public enum Type {		
		Network, Passive, Gps
	}
	
	public static final int UPDATE_DISTANCE = 10;
	
	public Vector<Location> ListLoction = new Vector<Location>();
	
	public boolean bNotEnableNetworkProvider = true;
    public ItemLocate itemLocate     = new ItemLocate();
    public ItemLocate itemLocateUser = new ItemLocate();
    boolean bUserMode = false;
    
    public void setAddress(String strAddress) {
    	if(getUserMode())
    		itemLocateUser.setText(strAddress);
    	else
    		itemLocate.setText(strAddress);
    }
    
    public void setLocate(Location location, Type type, int radius) {
    	itemLocate.setLocation(location);
    	itemLocate.setType(type);
    	itemLocate.setradius(radius);
    }
    
    public void setLocateUser(Location location, String strAddress) {
    	setUserMode(true);
    	itemLocateUser.setLocation(location);
    	itemLocateUser.setText(strAddress);
    }
    
    public void setUserMode(boolean bUse) {
    	bUserMode = bUse;
    }
    
    public boolean getUserMode(){
    	return bUserMode;
    }
    
    public ItemLocate getLocation() {
    	if(getUserMode())
    		return itemLocateUser;
    		
    	return itemLocate;
    }
    
    /**
     * Compares against the provider record only. distanceTo gives metres as a float, truncated to
     * int, so 10.9 m becomes 10 and gives false while 11.2 m gives true; with no earlier location
     * it returns false.
     */
    public boolean IsUpdateDistance(Location location) {
    	Location aoldLocation = itemLocate.getLocation();
    	if(aoldLocation!=null){
    		int idist = (int)aoldLocation.distanceTo(location);
    		if(idist > UPDATE_DISTANCE)
    			return true;
    	}
    	return false;
    }
}
