/*
 * Drives the fare classes through DistanceTracker with a scripted position source and checks the
 * totals MeterState gathers by activity, motion and charge, then the report printed from them.
 * Each tick sets the source's time and longitude and lets the tracker read them. The results reach
 * the shared MeterState through the fares given to the tracker. The test sets the state's activity
 * before its ticks, and that activity picks which totals the ticks land in.
 */
package com.cyridor.common.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyridor.common.data.tariff.formula.StandardMeteredFormula;
import com.cyridor.common.data.tariff.formula.StandardWaitFormula;
import com.cyridor.common.format.ReportFormat;
import com.cyridor.common.json.JsonUtil;
import com.cyridor.common.meter.fare.MeteredFare;
import com.cyridor.common.meter.fare.SpeedFare;
import com.cyridor.common.meter.fare.WaitFare;
import com.cyridor.common.meter.state.MeterState;
import com.cyridor.common.meter.state.MeterState.Activity;
import com.cyridor.common.meter.state.MeterState.Charge;
import com.cyridor.common.meter.state.MeterState.Motion;
import com.cyridor.common.meter.state.StateListener;
import com.cyridor.common.meter.tracking.DistanceTracker;
import com.cyridor.devicetracker.datatypes.GeoPoint;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MeterTest {

    // 3.00 for the first 1000 m, then 1.00 per 100 m; waiting 30.00 an hour, time 6.00 an hour.
    static final String FORMULA = "{'@type':'std_meter', 'idistance':1000, 'itime':%d, 'iprice':3,"
            + " 'wrate':{'rate':30, 'per_time':3600}, 'trate':{'rate':%d, 'per_time':3600},"
            + " 'drates':[{'rate':1, 'per_distance':100, 'for_distance':0}]}";

    /**
     * Fills the free initial time and the time rate into FORMULA, so MeteredFare and SpeedFare can
     * run on different settings.
     */
    static StandardMeteredFormula formula(int itime, int timeRate) {
        return JsonUtil.readValue(String.format(FORMULA, itime, timeRate).replace('\'', '"'), StandardMeteredFormula.class);
    }

    /** A position source moved by the test: time in ms, position on the equator. */
    static class Source implements DistanceTracker.PositionSource {
        long time;
        double lon;

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public DistanceTracker.Position getPosition() {
            DistanceTracker.Position p = new DistanceTracker.Position();
            // The second argument stays 0, so every move runs along the equator, where 0.01
            // degrees of longitude is about 1113.195 m.
            p.coords = new GeoPoint(lon, 0);
            p.valid = true;
            return p;
        }

        /**
         * Time and position are set before the tracker reads them.
         */
        void tick(DistanceTracker t, long ms, double lon) {
            time = ms;
            this.lon = lon;
            t.tick();
        }
    }

    @Test
    public void trackerDrivesFaresIntoMeterTotals() {
        MeterState ms = new MeterState();
        WaitFare wait = new WaitFare(ms, JsonUtil.readValue("{\"d\":60, \"up\":0.5, \"ul\":30}", StandardWaitFormula.class));
        Source src = new Source();
        DistanceTracker t = new DistanceTracker(src, new MeteredFare(ms, formula(0, 6)), wait);
        ms.state = Activity.run;
        // The first tick only sets the start point; the second, 10 s later and 0.01 degrees east,
        // is the first to carry distance.
        src.tick(t, 1000, 0);
        src.tick(t, 11000, 0.01);
        // 3.00 + two started 100 m units, plus 10 s of time rate (0.016)
        assertEquals(5016, ms.stateTotals.get(Activity.run).amount);
        // Distance is kept in thousandths of a metre: 1113195 stands for 1113.195 m.
        assertEquals(1113195, ms.stateTotals.get(Activity.run).distance, 1);
        assertEquals(Motion.moving, ms.motion);
        // 60 s standing is worth 50 m at the wait rate: it uses the unit already paid.
        src.tick(t, 71000, 0.01);
        // Standing still at the same point for 60 s makes the motion traffic; the 0.50 wait value
        // equals 50 m, already paid, so run rises only by the time rate, 60 s × 6 / 3600 s = 0.10,
        // giving 5116.
        assertEquals(Motion.traffic, ms.motion);
        assertEquals(5116, ms.stateTotals.get(Activity.run).amount);
        // Traffic records the 0.50 wait value, 500, although it adds nothing to the run total.
        assertEquals(500, ms.motionTotals.get(Motion.traffic).amount, 1);
        // Run time is 70 s, from the first tick at 1000 ms to 71000 ms.
        assertEquals(70000, ms.stateTotals.get(Activity.run).time);

        // Waiting: 60 s free, then 0.50 per started 30 s.
        ms.state = Activity.wait;
        // The wait starts at the last run tick, so the ticks at 30, 60 and 90 s after it belong to
        // the wait.
        wait.setWaitStart(71000);
        for (int i = 1; i <= 3; i++) {
            src.tick(t, 71000 + i * 30000, 0.01);
        }
        // 60 of the 90 s are free; the paid 30 s from 60 to 90 s counts two started units under
        // the wait rule, 1.00.
        assertEquals(60000, ms.chargeTotals.get(Charge.free).time);
        assertEquals(1000, ms.chargeTotals.get(Charge.paid).amount);
        assertEquals(1000, ms.stateTotals.get(Activity.wait).amount);

        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so the printed report can be checked, and restored in
        // finally even if printing throws.
        System.setOut(new PrintStream(buf));
        try {
            ReportFormat.printMovement("trip", ms);
            ReportFormat.printWait("wait", ms);
        } finally {
            System.setOut(out);
        }
        // The run fare 5.116 is printed with two decimals as 5.12.
        assertTrue(buf.toString(), buf.toString().contains("run       :    1113.19 m,      70.00 s, fare:       5.12"));
        assertTrue(buf.toString(), buf.toString().contains("paid      :       0.00 m,      30.00 s, fare:       1.00"));

        // SpeedFare bills the formula on the totals: 3.00 at the start, 1.13 more for 1113 m and
        // 6.00/h for the driven share of 10 s beyond 1000 m, the time charged once. Waiting below
        // the initial free time takes nothing off.
        MeterState speed = new MeterState();
        Source s2 = new Source();
        // No wait fare is given; itime is 60 s.
        DistanceTracker t2 = new DistanceTracker(s2, new SpeedFare(speed, formula(60, 6)), null);
        speed.state = Activity.run;
        s2.tick(t2, 1000, 0);
        s2.tick(t2, 11000, 0.01);
        // The 113.195 m beyond 1000 m is worth 1.132; the driven share of 10 s is 10 × 113.195 /
        // 1113.195 ≈ 1.02 s, worth 0.0017 at 6/h; 1.1336 truncates to 1133, and with the 3.00
        // initial price the total is 4133.
        assertEquals(4133, speed.stateTotals.get(Activity.run).amount);
        assertEquals(1133, speed.motionTotals.get(Motion.moving).amount);

        // A formula without a wait rate still makes a metered fare.
        StandardMeteredFormula noWait = formula(0, 6);
        // The wait rate is cleared before construction, and the check is that creating the fare
        // does not throw.
        noWait.mWaitRate = null;
        new MeteredFare(new MeterState(), noWait);
    }
}
