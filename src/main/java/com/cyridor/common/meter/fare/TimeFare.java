/*
 * Accrues a time-based charge, returning from each call only the increase in the amount.
 */
package com.cyridor.common.meter.fare;

import com.cyridor.common.data.tariff.formula.components.TimeRate;

public class TimeFare {
    final TimeRate timeRate;
    long accruedTime;
    long amount = 0;
    final double amountPerUnit;

    public TimeFare(final TimeRate time) {
        this.timeRate = time;
        if (time.mRate > 0 && time.mPerTime > 0) {
            // Works out to mRate / mPerTime per time unit, and is 0 when the rate or the period is
            // missing.
            this.amountPerUnit = time.mRate / (time.mPerTime * 1000.) * 1000;
        } else
            this.amountPerUnit = 0;
    }

    public long accrue(final long dt) {
        final long current = this.amount;
        accruedTime += dt;
        // Recomputed from total time so truncation never accumulates; e.g. at 1/30 per unit, two
        // calls of 15 return 0 and then 1.
        this.amount = (long) (amountPerUnit * accruedTime);
        return this.amount - current;
    }

    public long getAmount() {
        return this.amount;
    }
}
