package com.cyridor.devicetracker.fare;

/**
 * Provides an analysis of trip costs
 */
public interface FareCalculator
{
    /**
     * Implementations define the units of distance, duration and start.
     */
    public boolean isTripValid(float distance, float duration);
    public float getFare(float distance, float duration, float start);

}
