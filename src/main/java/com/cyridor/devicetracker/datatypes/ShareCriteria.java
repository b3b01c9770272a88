/*
 * A plain holder for sharing constraints plus a flag. The constructor sets every field to an
 * empty, false or zero value.
 */
package com.cyridor.devicetracker.datatypes;

public class ShareCriteria {
	public String gender;
	public boolean verifyChanges;
	public int maxCompanions;
	public long earliestPickup;
	public long latestDropoff;
	
	public boolean flagged;
	
	public ShareCriteria(){
		gender = "";
		verifyChanges = false;
		maxCompanions = 0;
		earliestPickup = 0;
		latestDropoff = 0;		
		flagged = false;;
	}
}
