/*
 * Holds the displayed figures of one taximeter job and reports changes through a single
 * ChangeListener. Each notifying setter compares against the stored value and calls the listener
 * only when it differs, so repeating a value triggers no callback. The pulse counters are plain
 * fields whose setters never notify. clear() resets the running figures through those same
 * setters, so it can fire one callback per field that was not already at its starting value.
 */
package com.cyridor.common.data.taximeter;

public class TaximeterModel {
	
	public interface ChangeListener {
		void onModelChange();
	}

	public static enum MovingState { STANDING_STILL,MOVING };
	
	private long jobId;
	private long timeMillis=0;
	private String currency="";
	/**
	 * Fare is a whole number scaled by 1000, so a fare of 12.5 is stored as 12500.
	 */
	private long fareTimesThousand=0;
	private String distanceUnit="";
	private double distance=0;
	private String tariffName="";
	private String scheduleName = "";
	private MovingState movingState=MovingState.STANDING_STILL;
	
	private double totalPulses;
	private double currentPurchasePulses;
	
	private ChangeListener changeListener;
	
	public TaximeterModel(long jobId, ChangeListener listener)
	{
		this.jobId = jobId;
		this.changeListener = listener;
	}
	
	/**
	 * Runs synchronously after the field is updated, so a listener reading the getters sees the
	 * new value.
	 */
	private void notifyChange()
	{
		changeListener.onModelChange();
	}
	
	public long getJobId()
	{
		return jobId;
	}

	public long getTimeMillis() {
		return timeMillis;
	}
	public String getCurrency() {
		return currency;
	}
	public long getFareTimesThousand() {
		return fareTimesThousand;
	}
	public String getDistanceUnit() {
		return distanceUnit;
	}
	public double getDistance() {
		return distance;
	}
	public String getTariffName() {
		return tariffName;
	}
	public String getScheduleName() {
		return scheduleName;
	}
	public MovingState getMovingState() {
		return movingState;
	}
	
	/**
	 * jobId, currency, distance unit, tariff and schedule names are left as they are; only the
	 * counters and the moving state go back to their starting values.
	 */
	public void clear()
	{
		setTime(0);
		setFare(0);
		setDistance(0);
		setTotalPulses(0);
		setCurrentPurchasePulses(0);
		setMovingState(MovingState.STANDING_STILL);
	}
	
	public void setJobId(long id)
	{
		if (this.jobId != id)
		{
			this.jobId  = id;
			notifyChange();
		}
	}
	
	public void setTime(long time)
	{
		if (this.timeMillis != time)
		{
			this.timeMillis = time;
			notifyChange();
		}
	}
	public void setCurrency(String currency)
	{
		// The comparison ignores case, so changing "eur" to "EUR" neither stores the new casing
		// nor notifies.
		if (this.currency.equalsIgnoreCase(currency)==false)
		{
			this.currency = currency;
			notifyChange();
		}
	}
	public void setFare(long fareTimesThousand)
	{
		if (this.fareTimesThousand!=fareTimesThousand)
		{
			this.fareTimesThousand = fareTimesThousand;
			notifyChange();
		}
	}
	public void setDistanceUnit(String unit)
	{
		if (this.distanceUnit.equals(unit)==false)
		{
			this.distanceUnit = unit;
			notifyChange();
		}
	}
	public void setDistance(float distance)
	{
		if (this.distance!=distance)
		{
			this.distance = distance;
			notifyChange();
		}
	}
	public void setTariffName(String name)
	{
		if (tariffName.equals(name)==false)
		{
			tariffName = name;
			notifyChange();
		}
	}	
	public void setScheduleName(String name)
	{
		if (scheduleName.equals(name)==false)
		{
			scheduleName = name;
			notifyChange();
		}
	}	
	public void setMovingState(MovingState movingState)
	{
		if (this.movingState.equals(movingState)==false)
		{
			this.movingState = movingState;
			notifyChange();
		}
	}

	public double getTotalPulses() {
		return totalPulses;
	}

	public void setTotalPulses(double totalPulses) {
		this.totalPulses = totalPulses;
	}

	public double getCurrentPurchasePulses() {
		return currentPurchasePulses;
	}

	public void setCurrentPurchasePulses(double currentPurchasePulses) {
		this.currentPurchasePulses = currentPurchasePulses;
	}
	
	
}
