/*
 * Pairs a meter's code and name with its MeterState snapshot.
 */
package com.cyridor.common.meter.state;

public class MeterStatus
{
	public String code;
	public String name;
	public MeterState meter;
}
