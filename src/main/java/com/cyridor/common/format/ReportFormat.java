/*
 * Prints meter totals as labelled text rows. printMovement reads the run activity and the moving
 * and traffic motion accumulators from a MeterState, and printWait reads the wait activity and the
 * initial, free and paid charge accumulators. Each row goes through formatLine, which divides
 * distance, time and amount by 1000 and shows them with two decimals. Each report ends with a
 * dashed divider line.
 */
package com.cyridor.common.format;

import com.cyridor.common.meter.state.MeterState;
import com.cyridor.common.meter.state.MeterState.Accumulator;

import java.text.DecimalFormat;

public class ReportFormat {
    /**
     * Pattern 0.00 always prints two decimals and at least one integer digit, so 50 shows as 0.05
     * after formatKilo divides by 1000.
     */
    static DecimalFormat formatter = new DecimalFormat("0.00");

    public static String formatKilo(long distance) {
        return formatter.format(((double) distance) / 1000);
    }

    public static String formatLine(String lbl, Accumulator acc) {
        // The label is left-aligned in 10 characters and each value right-aligned in 10, so rows
        // from both reports line up in columns.
        return String.format("%-10s: %10s m, %10s s, fare: %10s", lbl, formatKilo(acc.distance), formatKilo(acc.time), formatKilo(acc.amount));
    }

    public static void printMovement(String msg, MeterState ms) {
        Accumulator run = ms.stateTotals.get(MeterState.Activity.run);
        Accumulator moving = ms.motionTotals.get(MeterState.Motion.moving);
        Accumulator traffic = ms.motionTotals.get(MeterState.Motion.traffic);
        System.out.println(String.format("%s%n%s%n%s%n%s",
                msg,
                formatLine("run", run),
                formatLine("moving", moving),
                formatLine("traffic", traffic)
        ));
        System.out.println("-------------------------------------------------");
    }

    public static void printWait(String msg, MeterState ms) {
        Accumulator wait = ms.stateTotals.get(MeterState.Activity.wait);
        Accumulator initial = ms.chargeTotals.get(MeterState.Charge.initial);
        Accumulator free = ms.chargeTotals.get(MeterState.Charge.free);
        Accumulator paid = ms.chargeTotals.get(MeterState.Charge.paid);
        System.out.println(String.format("%s%n%s%n%s%n%s%n%s",
                msg,
                formatLine("wait", wait),
                formatLine("initial", initial),
                formatLine("free", free),
                formatLine("paid", paid)
        ));
        System.out.println("-------------------------------------------------");
    }
}
