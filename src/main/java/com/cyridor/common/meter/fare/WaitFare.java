/*
 * Splits each update between the initial, free and paid charge totals, depending on whether
 * waiting has started and how long it has lasted, and prices the paid part from elapsed whole
 * seconds. A waitStart of 0 means waiting has not begun, so setWaitStart must be called with a
 * timestamp before updates can leave the initial charge.
 */
package com.cyridor.common.meter.fare;

import com.cyridor.common.data.tariff.formula.StandardWaitFormula;
import com.cyridor.common.meter.state.MeterState;
import com.cyridor.common.meter.state.MeterState.Accumulator;
import com.cyridor.common.meter.state.MeterState.Activity;
import com.cyridor.common.meter.state.MeterState.Charge;
import com.cyridor.common.meter.state.StateListener;

public class WaitFare implements StateListener {
    final MeterState meter;
    long waitElapsed = 0;
    final StandardWaitFormula waitFormula;
    long waitStart;

    public WaitFare(final MeterState meter, final StandardWaitFormula wf) {
        super();
        this.waitFormula = wf;
        this.meter = meter;
    }

    public void setWaitStart(final long ts) {
        this.waitStart = ts;
    }

    public long getWaitStart(final long now_ts) {
        return this.waitStart;
    }

    @Override
    public void onDriving(final long dDistance, final long dTime, final long now_ts) {
        Charge chargeType;

        if (waitStart != 0 && now_ts > waitStart) {
            // has waiting started
            if (waitElapsed < waitFormula.mDelay * 1000L) {
                chargeType = Charge.free;
            } else {
                chargeType = Charge.paid;
            }
            waitElapsed += dTime;
        } else {
            chargeType = Charge.initial;
        }

        final Accumulator t = meter.chargeTotals.get(chargeType);
        t.time += dTime;
        t.distance += dDistance;
        t.recordLast(now_ts);

        if (chargeType == Charge.paid) {
            // The paid amount is overwritten, not added to, with the price for all whole seconds
            // waited, e.g. 61500 elapsed prices 61 seconds, and the wait state total is set to the
            // same value.
            t.amount = (long) (waitFormula.getWaitPrice((int) (waitElapsed / 1000)) * 1e3);
            meter.stateTotals.get(Activity.wait).amount = t.amount;
        }
    }

    @Override
    public MeterState getState() {
        return meter;
    }

}
