/*
 * Prices a ride by recomputing the full fare from cumulative distance and time on every update and
 * billing only the increase over what was already billed. Each update's average speed, compared
 * with trafficSpeedThreshold, decides whether its distance, time and fare increase go to the
 * moving or the traffic motion totals. The same increase is also added to the run totals.
 */
package com.cyridor.common.meter.fare;

import com.cyridor.common.data.tariff.formula.StandardMeteredFormula;
import com.cyridor.common.meter.state.MeterState;
import com.cyridor.common.meter.state.MeterState.Accumulator;
import com.cyridor.common.meter.state.MeterState.Activity;
import com.cyridor.common.meter.state.MeterState.Motion;
import com.cyridor.common.meter.state.StateListener;

public class SpeedFare implements StateListener {

    final MeterState meter;
    final StandardMeteredFormula formula;
    final MeteredFare.MeteredState state = new MeteredFare.MeteredState();

    long totalDistance = 0;
    long totalTime = 0;
    double trafficSpeedThreshold = 8.333333333333334;
    long billedAmount = 0;

    public SpeedFare(final MeterState meter, final StandardMeteredFormula formula) {
        this.meter = meter;
        this.formula = formula;
    }

    @Override
    public MeterState getState() {
        return meter;
    }

    @Override
    public void onDriving(final long dDistance, final long dTime, final long now_ts) {
        totalDistance += dDistance;
        totalTime += dTime;

        double speed = 0;

        if (dTime > 0) {
            // Speed stays 0 for a zero-time update, which classifies that update as traffic.
            speed = dDistance / (double) dTime;
        }

        final Accumulator t = meter.stateTotals.get(Activity.run);

        meter.motion = (speed > trafficSpeedThreshold) ? Motion.moving : Motion.traffic;
        final Accumulator acc = meter.motionTotals.get(meter.motion);

        // Totals are divided by 1e3 before getFare and the result is scaled back up by 1e3; e.g.
        // with 5000 already billed and a new fare of 5400, diff is 400 and billedAmount becomes
        // 5400.
        final long newAmount = (long) (formula.getFare((float) (totalDistance / 1e3), (float) (totalTime / 1e3), 0.f) * 1e3);
        final long diff = newAmount - billedAmount;
        billedAmount = newAmount;
        t.amount += diff;

        acc.distance += dDistance;
        acc.time += dTime;
        acc.amount += diff;

        acc.recordLast(now_ts);
    }
}
