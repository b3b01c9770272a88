/*
 * Converts between an int bit mask and a set of flag constants, each constant owning one bit.
 */
package com.cyridor.common.data.vehicle;

import java.util.HashMap;
import java.util.HashSet;

public enum VehicleFlag 
{
	INVALID      (0),
	HIREABLE     (1 << 0),
	HAILABLE     (1 << 1),
	LINEBUS      (1 << 2),
	INVISIBLE    (1 << 3),
	SUSPENDED    (1 << 8);
	
	/**
	 * Filled once by the static block below, keyed by each constant's code.
	 */
	static HashMap<Integer,VehicleFlag> flagCodes = new HashMap<Integer,VehicleFlag>();
	final int code;
	
	static {
		VehicleFlag ef[] = VehicleFlag.values();
		for (VehicleFlag e : ef) {
			flagCodes.put(e.code,e);
		}
	}
	
	VehicleFlag(int code) {
		this.code = code;
	}
	
	/**
	 * Tests each constant's bit, so 0x103 yields HIREABLE, HAILABLE and SUSPENDED; INVALID has
	 * code 0 and never matches, and bits without a constant are dropped.
	 */
	public static HashSet<VehicleFlag> toSet(int eventCode)
	{
		HashSet<VehicleFlag> ret = new HashSet<VehicleFlag>();
		VehicleFlag[] ev = VehicleFlag.values();
		for (VehicleFlag v : ev)
		{
			if ((v.code & eventCode)!=0)
			{
				ret.add(v);
			}
		}
		return ret;
	}
	
	public static int flagsFromSet(HashSet<VehicleFlag> flags) {
		int r = 0;
		for (VehicleFlag e : flags) {
			r |= e.code;
		}
		return r;
	}
}
