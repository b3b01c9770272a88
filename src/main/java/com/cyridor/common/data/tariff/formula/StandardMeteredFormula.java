package com.cyridor.common.data.tariff.formula;

import com.cyridor.common.data.tariff.formula.components.DistanceRate;
import com.cyridor.common.data.tariff.formula.components.TimeRate;
import com.cyridor.common.data.taximeter.TaximeterModel;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class StandardMeteredFormula extends TariffFormula {
	public final static String JS_DISTANCERATES = "drates";

	@JsonProperty("idistance")
	public float mInitialDistance = 0;

	@JsonProperty("itime")
	public float mInitialTime = 0;

	@JsonProperty("iprice")
	public float mInitialPrice = 0;

	@JsonProperty("min_price")
	public float mMinimumPrice = 0;

	@JsonProperty("wrate")
	public TimeRate mWaitRate;

	@JsonProperty("trate")
	public TimeRate mTimeRate;

	@JsonProperty(JS_DISTANCERATES)
	public ArrayList<DistanceRate> mDistanceRates = new ArrayList<DistanceRate>();

	@Override
	public boolean isTripValid(float meters, float seconds) {
		// Distance must be positive only when the first distance rate charges. Time must be
		// positive only when the time rate charges. mTimeRate must be non-null.
		if ((meters > 0) || (mDistanceRates.size() == 0) || (mDistanceRates.get(0).mRate == 0)) {
			if ((seconds > 0) || (mTimeRate.mRate == 0)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public float getFare(float meters_driven, float seconds_driven, float seconds_waiting) {
		float price = mInitialPrice;

		float driven_distance = meters_driven - mInitialDistance;
		float waited_time = Math.max(seconds_waiting - mInitialTime, 0);

		// This is the share of driven meters beyond the initial distance. For
		// example, 1500 m with 500 m initial gives 0.667, so only that share of driving time is
		// charged.
		float charged_time_share = meters_driven > 0.01f ? Math.max(driven_distance, 0) / meters_driven : 1;

		// Rates are consumed in list order until the distance is used up. A non-positive
		// mForDistance takes all remaining distance.
		for (int index = 0; index < mDistanceRates.size() && driven_distance > 0; index++) {
			DistanceRate rate = mDistanceRates.get(index);

			float distance_rate_driven = rate.mForDistance > 0 ? Math.min(driven_distance, rate.mForDistance) : driven_distance;

			driven_distance -= distance_rate_driven;
			// A zero mPerDistance skips the charge but still consumes its distance, which avoids
			// dividing by zero.
			if (rate.mPerDistance != 0) {
				price += rate.mRate * (distance_rate_driven / rate.mPerDistance);
			}
		}
		if (mWaitRate != null && mWaitRate.mPerTime != 0) {
			price += mWaitRate.mRate * (waited_time / mWaitRate.mPerTime);
		}
		if (mTimeRate.mPerTime != 0) {
			price += mTimeRate.mRate * ((charged_time_share * seconds_driven) / mTimeRate.mPerTime);
		}

		// The minimum price is a floor applied after all charges.
		if (mMinimumPrice > price) {
			return mMinimumPrice;
		}
		return price;

	}

	/**
	 * Adds the time rate price for the elapsed time to the fare, then purchases distance pulses
	 * using the larger of the distance based and the time based pulse count.
	 */
	public void updateModelLegacy(TaximeterModel model, float last_meters, float last_time_seconds) {

		float time_cost = getPriceForTimeRatioWithTimeDiff(last_time_seconds);
		// The fare is kept as a long of thousandths, and the cast truncates fractions of a
		// thousandth.
		model.setFare(model.getFareTimesThousand() + (long) (time_cost * 1000));

		// A new pulse bundle is bought only once the current one is fully used.
		if (model.getCurrentPurchasePulses() == 0) {
			// new pulses 1
			if ((model.getTotalPulses() == 0) && (mInitialDistance == 0)) {
				model.setFare(model.getFareTimesThousand() + (long) (mInitialPrice * 1000.0));
			}
			int current_rate_step = getStageWithTotalPulses(model.getTotalPulses());
			if (current_rate_step == 0) {
				model.setCurrentPurchasePulses(mInitialDistance);
				model.setFare(model.getFareTimesThousand() + (long) (mInitialPrice * 1000));
			} else {

				// A fractional ratio stops the bundle at the stage boundary. Pulses and price are
				// both scaled by it.
				float ratio_to_add = getRatioToAdd(model.getTotalPulses(), current_rate_step);
				model.setCurrentPurchasePulses(mDistanceRates.get(current_rate_step - 1).mPerDistance * ratio_to_add);
				double rate = ratio_to_add * mDistanceRates.get(current_rate_step - 1).mRate;
				model.setFare(model.getFareTimesThousand() + (long) (rate * 1000.0));
			}
		}

		// new pulses 2
		float dpulse_ratio = getCurrentDistanceRatio(model.getTotalPulses());
		float tpulse_ratio = getCurrentTimeRatio(model.getTotalPulses());
		// Pulses used this tick are the larger of real distance and time-equivalent distance.
		float meters_factored = Math.max(dpulse_ratio * last_meters, tpulse_ratio * last_time_seconds);
		// If the bundle runs out, it is closed and the call recurses with the leftover share. For
		// example, with 30 pulses remaining and 100 factored, 70% of meters and seconds carry
		// over.
		if (meters_factored > model.getCurrentPurchasePulses()) {
			float diff_factored = (float) Math.abs(model.getCurrentPurchasePulses() - meters_factored);

			model.setTotalPulses(model.getTotalPulses() + model.getCurrentPurchasePulses());
			model.setCurrentPurchasePulses(0);

			// The call below charges the leftover seconds at the time rate again, so that is taken
			// back first.
			model.setFare(model.getFareTimesThousand() - (long) (getPriceForTimeRatioWithTimeDiff(last_time_seconds * (diff_factored / meters_factored)) * 1000));
			updateModelLegacy(model, last_meters * (diff_factored / meters_factored), last_time_seconds * (diff_factored / meters_factored));
		} else {
			model.setTotalPulses(model.getTotalPulses() + meters_factored);
			model.setCurrentPurchasePulses(model.getCurrentPurchasePulses() - meters_factored);
		}
	}

	/**
	 * this method is used to update the fare with time only from the time rate framework
	 */
	public void updateFareTimeRateWithTime(TaximeterModel model, float last_time_seconds) {
		float time_cost = getPriceForTimeRatioWithTimeDiff(last_time_seconds);
		model.setFare(model.getFareTimesThousand() + (long) (time_cost * 1000));
	}

	/**
	 * Purchases distance pulses using the larger of the distance based and the time based pulse count,
	 * and updates the moving state when a wait rate is set.
	 */
	public void updateModel(TaximeterModel model, double last_meters, double last_time_seconds) {

		// Unlike the legacy method, no time-rate fare is added here; updateFareTimeRateWithTime
		// does that.
		if (model.getCurrentPurchasePulses() == 0) {
			// new pulses 1 should only be done if pulses have been completely used
			if ((model.getTotalPulses() == 0) && (mInitialDistance == 0)) {
				model.setFare(model.getFareTimesThousand() + (long) (mInitialPrice * 1000.0));
			}
			int current_rate_step = getStageWithTotalPulses(model.getTotalPulses());
			if (current_rate_step == 0) {
				model.setCurrentPurchasePulses(mInitialDistance);
				model.setFare(model.getFareTimesThousand() + (long) (mInitialPrice * 1000.0));
			} else {

				double ratio_to_add = getRatioToAdd(model.getTotalPulses(), current_rate_step);
				model.setCurrentPurchasePulses(mDistanceRates.get(current_rate_step - 1).mPerDistance * ratio_to_add);
				double rate = ratio_to_add * mDistanceRates.get(current_rate_step - 1).mRate;
				model.setFare(model.getFareTimesThousand() + (long) (rate * 1000));
			}
		}

		//new pulses 2
		double dpulse_ratio = getCurrentDistanceRatio(model.getTotalPulses());
		double timeBasedDistance = getCurrentTimeRatio(model.getTotalPulses()) * last_time_seconds;
		double realDistance = dpulse_ratio * last_meters;
		double meters_factored = Math.max(timeBasedDistance, realDistance);

		if (mWaitRate != null && mWaitRate.mRate > 0.0f) {
			// we have waitRate, so we need to consider that with calculations
			if (timeBasedDistance > realDistance) {
				model.setMovingState(TaximeterModel.MovingState.STANDING_STILL);
			} else {
				model.setMovingState(TaximeterModel.MovingState.MOVING);
			}

		}

		if (meters_factored > model.getCurrentPurchasePulses()) {
			double diff_factored = Math.abs(model.getCurrentPurchasePulses() - meters_factored);

			model.setTotalPulses(model.getTotalPulses() + model.getCurrentPurchasePulses());
			model.setCurrentPurchasePulses(0);

			updateModel(model, last_meters * (diff_factored / meters_factored), last_time_seconds * (diff_factored / meters_factored));
		} else {
			model.setTotalPulses(model.getTotalPulses() + meters_factored);
			model.setCurrentPurchasePulses(model.getCurrentPurchasePulses() - meters_factored);
		}
	}

	@JsonIgnore
	public float getPriceForTimeRatioWithTimeDiff(float seconds_moving) {
		if (mTimeRate.mRate == 0 || mTimeRate.mPerTime == 0) {
			return 0;
		}
		// For example, a rate of 30 per 60 s over 10 s gives 5.
		return seconds_moving * (mTimeRate.mRate / mTimeRate.mPerTime);
	}

	@JsonIgnore
	public int getStageWithTotalPulses(double pulses) {
		ArrayList<Float> stages = getPulseStages();

		float current_max = 0;
		for (int n = 0; n < stages.size(); n++) {
			if (stages.get(n) == 0 && n > 0) {
				return n; // length of 0 sets rest of list; an initial length of 0 is passed over
			}
			current_max += stages.get(n);
			if (current_max > (pulses + 0.001)) { // we use 0.001 to handle float error
				return n;
			}
		}
		return 0;
	}

	@JsonIgnore
	public ArrayList<Float> getPulseStages() {
		ArrayList<Float> stages = new ArrayList<Float>();
		stages.add(mInitialDistance);
		for (int n = 0; n < mDistanceRates.size(); n++) {
			stages.add(mDistanceRates.get(n).mForDistance);
		}
		return stages;
	}

	@JsonIgnore
	public float getRatioToAdd(double pulses, int current_pulse_rate_stage) {
		ArrayList<Float> stages = getPulseStages();
		float stage_max = mDistanceRates.get(current_pulse_rate_stage - 1).mPerDistance;
		float current_max = 0;
		for (int i = 0; i <= current_pulse_rate_stage; i++) {
			current_max += stages.get(i);
		}

		// this check is here just to make sure it is positive, also makes sure it is within bounds of another pulse group
		if (current_max < (stage_max + pulses) && stages.get(current_pulse_rate_stage) > 0) {
			return (current_max - (float) pulses) / stage_max;
		}

		return 1.0f;
	}

	@JsonIgnore
	public float getCurrentDistanceRatio(double totalPulses) {
		// This is always 1, and totalPulses is not used.
		return 1;
	}

	@JsonIgnore
	public float getCurrentTimeRatio(double totalPulses) {
		int currentStage = getStageWithTotalPulses(totalPulses);
		if (currentStage == 0 && (mInitialTime > 0 || mWaitRate != null)) {
			// Without an initial time, the time for the initial distance is derived from the first
			// distance rate and the wait rate; without either, the ratio is 0 as below.
			float time = mInitialTime <= 0 ? (mInitialDistance / (mDistanceRates.get(0).mPerDistance / (mWaitRate.mPerTime * (mDistanceRates.get(0).mRate / mWaitRate.mRate)))) : mInitialTime;
			return mInitialDistance != 0 ? mInitialDistance / time : 0;
		}

		if (mWaitRate == null || mWaitRate.mRate == 0 || mWaitRate.mPerTime == 0) {
			return 0;
		}
		return mDistanceRates.get(currentStage - 1).mPerDistance / (mWaitRate.mPerTime * (mDistanceRates.get(currentStage - 1).mRate / mWaitRate.mRate));
	}

	@JsonIgnore
	public StandardMeteredFormula copy() {
		StandardMeteredFormula result = new StandardMeteredFormula();
		result.mInitialDistance = mInitialDistance;
		result.mInitialTime = mInitialTime;
		result.mInitialPrice = mInitialPrice;
		result.mMinimumPrice = mMinimumPrice;
		// The wait and time rates are shared with the original, while the distance rates are each
		// copied via copy().
		result.mWaitRate = mWaitRate;
		result.mTimeRate = mTimeRate;
		for (DistanceRate drate : mDistanceRates) {
			result.mDistanceRates.add(drate.copy());
		}
		return result;
	}
}
