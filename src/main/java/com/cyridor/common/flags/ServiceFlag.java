/*
 * Named service flags, each carrying the bit mask that FlagFilter tests.
 */
package com.cyridor.common.flags;

public enum ServiceFlag {
	extras_fare(0x0002);
	
	private int flag;
	ServiceFlag(int flag)
	{
		this.flag = flag;
	}
	
	public int getFlag()
	{
		return flag;
	}
	
	

}
