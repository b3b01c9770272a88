/*
 * Prices a metered ride by walking a list of fare segments built from the tariff formula: an
 * initial flat segment, then one segment per distance rate, with the last one open-ended. Each
 * driving update becomes a step length in quanta, the larger of the distance and the
 * time-at-segment-speed equivalent, and that step is consumed against a per-unit budget. Whenever
 * the budget reaches zero, the whole price of the next unit is added to the run totals up front.
 * Consumed quanta also add a pro-rated amount, distance and time to the current motion's totals,
 * and the time rate is accrued separately once the segment loop ends.
 */
package com.cyridor.common.meter.fare;

import com.cyridor.common.data.tariff.formula.StandardMeteredFormula;
import com.cyridor.common.data.tariff.formula.components.DistanceRate;
import com.cyridor.common.format.Scale;
import com.cyridor.common.meter.state.MeterState;
import com.cyridor.common.meter.state.MeterState.Accumulator;
import com.cyridor.common.meter.state.MeterState.Activity;
import com.cyridor.common.meter.state.StateListener;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeteredFare implements StateListener {

    /**
     * One fare band measured in quanta: endMark is the cumulative consumed position where the band
     * ends, price is charged once per unitLength, and speed converts elapsed time into an
     * equivalent length.
     */
    public static class FareSegment {
        public long length;
        public long endMark;
        public long price;// in 1e-3 currency units
        public double pricePerUnit = 0;

        public long unitLength;
        public double speed = 0;// For time calculations.
    }

    /**
     * Progress shared by onDriving, refillBudget and findCurrentSegment: consumed is the total
     * quanta used so far, current is the segment that holds that position, and budget is what is
     * left of the unit already paid for.
     */
    public static class MeteredState {
        long consumed;
        FareSegment current;
        long budget;
    }

    static final Logger LOG = LoggerFactory.getLogger(MeteredFare.class);

    /**
     * Converts distances into the integer quanta in which segment lengths, budgets and step
     * lengths are all expressed.
     */
    final Scale quantizer = new Scale(1000);

    final MeterState meter;
    final StandardMeteredFormula formula;
    final ArrayList<FareSegment> segments;
    final TimeFare timeFare;

    final MeteredState state = new MeteredState();

    int updateCount;

    public MeteredFare(final MeterState meter, final StandardMeteredFormula formula) {
        this.meter = meter;
        this.formula = formula;
        this.timeFare = new TimeFare(formula.mTimeRate);
        segments = buildSegments(formula, quantizer);
        // The ride starts in the initial segment; buildSegments always adds it first, so index 0
        // exists.
        state.current = segments.get(0);
    }

    public StandardMeteredFormula getFormula() {
        return formula;
    }

    @Override
    public MeterState getState() {
        return meter;
    }

    @Override
    public void onDriving(final long dDistance, final long dTime, final long now_ts) {
        ++updateCount;
        long segmentLength;
        long remainingDistance = dDistance;
        long remainingTime = dTime;
        long segmentDistance;
        long segmentTime;

        // Stops once both remainders are used up, or when findCurrentSegment returns null because
        // a tariff with only the initial segment has been fully consumed.
        while ((remainingDistance > 0 || remainingTime > 0) && state.current != null) {
            segmentLength = computeStepLength(remainingDistance, remainingTime);

            // A zero budget means the previous unit is used up, so the next unit is paid for
            // before any of it is consumed.
            if (state.budget == 0) {
                refillBudget();
            }

            // A step longer than the paid unit is cut to the budget, and distance and time are
            // split in the same ratio, rounded to nearest; e.g. budget 100, step 250 and distance
            // 50 give f 0.4 and 20 distance now, leaving 30 for the next pass.
            if (segmentLength > state.budget) {

                final double f = state.budget / (double) segmentLength;
                segmentLength = state.budget;
                segmentDistance = (long) (remainingDistance * f + .5);
                segmentTime = (long) (remainingTime * f + .5);
            } else {
                segmentDistance = remainingDistance;
                segmentTime = remainingTime;
            }
            accumulateSegment(segmentLength, segmentDistance, segmentTime, now_ts);
            // Subtracting at least 1 forces progress even when the proportional split rounds to 0,
            // so the loop cannot spin; a remainder may therefore end slightly below zero.
            remainingDistance -= Math.max(segmentDistance, 1);
            remainingTime -= Math.max(segmentTime, 1);

        }

        // The time rate is charged on the whole update, independently of segments and motion.
        final Accumulator t = meter.stateTotals.get(Activity.run);
        t.amount += timeFare.accrue(dTime);
    }

    /**
     * Consumes part of the current segment and adds it to the totals of the current motion.
     *
     * @param segmentLength length of the segment in quanta
     * @param segmentDistance distance covered in this part
     * @param segmentTime time spent in this part
     * @param now_ts timestamp of the update
     */
    private void accumulateSegment(final long segmentLength, final long segmentDistance, final long segmentTime, final long now_ts) {
        state.consumed += segmentLength;
        state.budget -= segmentLength;
        final Accumulator acc = meter.motionTotals.get(meter.motion);
        acc.distance += segmentDistance;
        acc.time += segmentTime;

        // Motion totals get a pro-rated share at the segment's price per quantum, on top of the
        // whole-unit price that refillBudget already added to the run totals.
        acc.amount += segmentLength * state.current.pricePerUnit;
        acc.recordLast(now_ts);

        // Re-evaluated after every part so that crossing an endMark moves the next pass into the
        // following segment.
        state.current = findCurrentSegment();
    }

    private long computeStepLength(final long updateDistance, final long updateDTime) {
        // distance equivalent of the elapsed time at the segment's speed
        final long timeLength = this.quantizer.scale(this.state.current.speed * updateDTime / 1000.);
        final long distanceLength = this.quantizer.scaleMillis(updateDistance);
        // The step covers whichever is larger, so a slow update is still billed by time at the
        // segment's speed.
        final long stepLength = Math.max(timeLength, distanceLength);
        // Motion is reclassified only when a positive wait rate exists; otherwise the previous
        // motion is kept.
        if (formula.mWaitRate != null && formula.mWaitRate.mRate > 0.f) {
            if (timeLength > distanceLength) {
                meter.motion = MeterState.Motion.traffic;
            } else
                meter.motion = MeterState.Motion.moving;
        }
        return stepLength;
    }

    private void refillBudget() {
        final FareSegment lt = state.current;
        final long remaining = (lt.endMark - state.consumed);
        final long seg;
        final long price;
        // Near the end of a bounded segment the unit is shortened to what remains and priced pro
        // rata; e.g. endMark 1000, consumed 950 and unitLength 200 give f 0.25, a budget of 50 and
        // a quarter of the price.
        if (remaining < lt.unitLength && lt.length > 0) {
            final double f = remaining / (double) lt.unitLength;
            seg = (long) (lt.unitLength * f);
            price = (long) (lt.price * f);

        } else {
            seg = lt.unitLength;
            price = lt.price;
        }
        state.budget = seg;
        final Accumulator t = meter.stateTotals.get(Activity.run);

        // The whole unit price is charged at refill time, before the distance it covers is driven.
        t.amount += price;

    }

    public float getPriceForTimeRatioWithTimeDiff(float diff) {
        // Returns 0 rather than dividing by a zero mPerTime; otherwise diff is priced linearly,
        // e.g. diff 30 at rate 2 per 60 gives 1.
        if ((formula.mTimeRate.mRate == 0.0f) || (formula.mTimeRate.mPerTime == 0.0f)) {
            return 0.0f;
        }
        return diff * (formula.mTimeRate.mRate / formula.mTimeRate.mPerTime);
    }

    public FareSegment findCurrentSegment() {
        // Segments are ordered by increasing endMark, so the first one ending beyond consumed
        // holds it; null comes back only after a sole initial segment is used up.
        for (final FareSegment e : this.segments) {
            if (e.endMark > state.consumed) {
                return e;
            }
        }
        return null;
    }

    public static ArrayList<FareSegment> buildSegments(final StandardMeteredFormula formula, final Scale quantizer) {
        final ArrayList<FareSegment> ret = new ArrayList<FareSegment>();
        final FareSegment initial = new FareSegment();
        initial.length = quantizer.scale(formula.mInitialDistance);
        initial.endMark = initial.length;
        initial.price = (long) (formula.mInitialPrice * 1e3);
        initial.unitLength = initial.length;

        if (formula.mInitialTime > 0) {
            // The initial segment's speed is its distance over its time, in the formula's own
            // units.
            initial.speed = formula.mInitialDistance / formula.mInitialTime;
        }
        if (initial.unitLength > 0)
            initial.pricePerUnit = initial.price / (double) initial.unitLength;

        ret.add(initial);
        long base = initial.endMark;

        for (int i = 0; i < formula.mDistanceRates.size(); ++i) {
            final DistanceRate l = formula.mDistanceRates.get(i);
            final FareSegment seg = new FareSegment();
            seg.length = quantizer.scale(l.mForDistance);
            seg.endMark = base + seg.length;
            seg.price = (long) (l.mRate * 1e3);
            seg.unitLength = quantizer.scale(l.mPerDistance);
            // A rate with a zero unit length is dropped and does not advance base, so it never
            // appears in the list.
            if (seg.unitLength != 0) {
                // Speed at which the wait rate and this distance rate charge the same
                if (formula.mWaitRate != null && formula.mWaitRate.mRate > 0 && formula.mWaitRate.mPerTime > 0 && l.mRate > 0) {
                    // Time the wait rate needs to charge l.mRate; e.g. wait 30 per 60 with rate 1
                    // gives 2, and with mPerDistance 0.5 the speed is 0.25.
                    final double speedEstimateInTimeTerms = formula.mWaitRate.mPerTime
                            * (l.mRate / formula.mWaitRate.mRate);
                    seg.speed = l.mPerDistance / speedEstimateInTimeTerms;
                }

                seg.pricePerUnit = seg.price / (double) seg.unitLength;

                ret.add(seg);
                base = seg.endMark;
            }
        }
        // convert last segment to Long.MAX_VALUE
        if (ret.size() > 1) {
            // Only a distance-rate segment is made open-ended, so the initial segment of a tariff
            // without rates keeps its finite end.
            final FareSegment l = ret.get(ret.size() - 1);
            l.endMark = Long.MAX_VALUE;
            l.length = Long.MAX_VALUE;

        }
        // Without an initial time, the initial segment borrows the first rate's speed so that time
        // still counts during it.
        if (formula.mInitialTime <= 0 && ret.size() > 1)
            ret.get(0).speed = ret.get(1).speed;
        return ret;
    }
}
