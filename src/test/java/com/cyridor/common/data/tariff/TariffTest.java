/*
 * Checks the standard metered and wait formulas read from JSON: fare calculation, trip validity,
 * incremental updates of a TaximeterModel, and the TariffUtils helpers. CONFIG holds two tariffs,
 * the first empty, so a search for any priced tariff must reach the second. The model tests feed
 * distance in metres and time in seconds and read the fare in thousandths. The counter handed to
 * the model records each change it reports.
 */
package com.cyridor.common.data.tariff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyridor.common.data.tariff.formula.StandardMeteredFormula;
import com.cyridor.common.data.tariff.formula.StandardWaitFormula;
import com.cyridor.common.data.taximeter.TaximeterConfiguration;
import com.cyridor.common.data.taximeter.TaximeterModel;
import com.cyridor.common.json.JsonUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TariffTest {

    static String json(String s) {
        return s.replace('\'', '"');
    }

    // 3.00 for the first 1000 m, then 1.00 per 100 m; waiting 30.00 an hour, time 6.00 an hour.
    static final String CONFIG = json("{'mode':'in_app', 'tariff_options':{'tariffs':[{'entries':[]},"
            + " {'entries':[{'@type':'std_meter', 'idistance':1000, 'itime':60, 'iprice':3, 'min_price':3.5,"
            + " 'wrate':{'rate':30, 'per_time':3600}, 'trate':{'rate':6, 'per_time':3600},"
            + " 'drates':[{'rate':1, 'per_distance':100, 'for_distance':0}]}]}]}}");

    @Test
    public void formulasFromConfigurationPriceTripsAndModel() throws Exception {
        TaximeterConfiguration conf = JsonUtil.readValue(CONFIG, TaximeterConfiguration.class);
        // True because mode is in_app and the second tariff has an entry; the empty first one does
        // not end the search.
        assertTrue(TariffUtils.hasTaximeterConfigurationAnyTariffs(conf));
        StandardMeteredFormula f = (StandardMeteredFormula) conf.tariff_options.tariffs.get(1).entries.get(0);
        // Written back, the formula keeps its type and reads again the same.
        String back = JsonUtil.toJson(f);
        assertTrue(back, back.contains("\"@type\":\"std_meter\""));
        // The single rate in "drates" is read into mDistanceRates.
        assertEquals(1, JsonUtil.readValue(back, StandardMeteredFormula.class).mDistanceRates.size());

        // 3 + 5 units of 100 m + the third of 120 s driven beyond 1000 m at 6/h + 60 s paid wait
        // at 30/h
        assertEquals(3 + 5 + 40 / 600f + 0.5f, f.getFare(1500, 120, 120), 1e-4);
        // The minimum price is the floor, and waiting within the free time costs nothing.
        assertEquals(3.5f, f.getFare(0, 0, 0), 1e-4);
        // In the fare above, 40/600 is 40 s × 6 / 3600 s, and 0.5 is the 60 s of wait beyond the
        // 60 s itime at 30 / 3600 s; here 3 + 5 = 8, because the 30 s of wait lies within itime
        // and adds nothing.
        assertEquals(8f, f.getFare(1500, 0, 30), 1e-4);
        // A zero first argument makes the trip invalid here.
        assertTrue(f.isTripValid(10, 1));
        assertFalse(f.isTripValid(0, 1));

        AtomicInteger changes = new AtomicInteger();
        // Each change the model reports increments the counter checked below.
        TaximeterModel model = new TaximeterModel(7, changes::incrementAndGet);
        // The update runs on a copy, and the next steps use f itself on the same model, so what is
        // carried forward between steps is held in the model.
        f.copy().updateModel(model, 1113.19, 10);
        // The initial bundle, then two started 100 m units.
        assertEquals(5000, model.getFareTimesThousand());
        // 1113.19 m is 3.00 for the first 1000 m plus two started 100 m units for the 113.19 m
        // beyond, giving 5.00, that is 5000.
        assertEquals(1113.19, model.getTotalPulses(), 1e-3);
        assertEquals(TaximeterModel.MovingState.MOVING, model.getMovingState());
        // Standing 60 s uses the unit already paid, as 50 m.
        f.updateModel(model, 0, 60);
        // 60 s at 30/h is 0.50, the price of 50 m; 1113.19 + 50 m stays inside the second unit,
        // paid up to 1200 m, so the fare does not rise.
        assertEquals(5000, model.getFareTimesThousand());
        assertEquals(TaximeterModel.MovingState.STANDING_STILL, model.getMovingState());
        // 60 s at 6 per 3600 s adds 0.10, so 5000 becomes 5100.
        f.updateFareTimeRateWithTime(model, 60);
        assertEquals(5100, model.getFareTimesThousand());
        assertEquals(6, changes.get());
        // The legacy update charges the 10 s at the time rate once, also when bundles run out.
        TaximeterModel legacy = new TaximeterModel(8, () -> { });
        f.updateModelLegacy(legacy, 1113.19f, 10);
        // 10 s × 6 / 3600 s is 0.0167; it is kept as 16 thousandths, so the fraction is dropped,
        // not rounded, giving 5016.
        assertEquals(5016, legacy.getFareTimesThousand());

        // After d = 60 free seconds, a new 0.50 unit starts at each 30 s mark, the mark itself
        // included: 61 s is one unit, and 120 s is 60 / 30 + 1 = 3 units, 1.50.
        StandardWaitFormula w = JsonUtil.readValue(json("{'d':60, 'up':0.5, 'ul':30}"), StandardWaitFormula.class);
        assertEquals(0f, w.getWaitPrice(60), 0);
        assertEquals(0.5f, w.getWaitPrice(61), 0);
        assertEquals(1.5f, w.getWaitPrice(120), 0);

        // Two significant figures: 1234.5 becomes 1200, and -0.00123 becomes -0.0012 with its sign
        // kept.
        assertEquals(1200, TariffUtils.roundToSignificantFigures(1234.5, 2), 0);
        assertEquals(-0.0012, TariffUtils.roundToSignificantFigures(-0.00123, 2), 1e-12);
    }

    @Test
    public void meterWithoutInitialDistanceAdvancesThroughTheRates() {
        // With idistance 0 there is no initial distance bundle: after the 2.00 initial price the
        // distance rates apply in order, the first for its 300 m and the last for the rest.
        StandardMeteredFormula f = JsonUtil.readValue(json("{'@type':'std_meter', 'idistance':0, 'iprice':2,"
                + " 'wrate':{'rate':24, 'per_time':3600}, 'trate':{'rate':0, 'per_time':3600},"
                + " 'drates':[{'rate':0.6, 'per_distance':150, 'for_distance':300},"
                + " {'rate':0.4, 'per_distance':150, 'for_distance':0}]}"), StandardMeteredFormula.class);
        TaximeterModel model = new TaximeterModel(7, () -> { });
        f.updateModel(model, 1000, 0);
        // 2 units of 0.60 for the first 300 m, then 5 started units of 0.40.
        assertEquals(5200, model.getFareTimesThousand());
        // 2.00 + 2 × 0.60 + 5 × 0.40 = 5.20, because the 700 m left after 300 m is 4.67 units of
        // 150 m and starts 5.
        assertEquals(1000, model.getTotalPulses(), 1e-3);
    }

    @Test
    public void meterWithoutWaitRatePricesAndBuysPulses() {
        // This is the CONFIG formula without wrate, and the results match the earlier ones, 8 and
        // 5000.
        StandardMeteredFormula f = JsonUtil.readValue(json("{'@type':'std_meter', 'idistance':1000, 'itime':60, 'iprice':3,"
                + " 'trate':{'rate':6, 'per_time':3600}, 'drates':[{'rate':1, 'per_distance':100, 'for_distance':0}]}"),
                StandardMeteredFormula.class);
        assertEquals(8f, f.getFare(1500, 0, 30), 1e-4);
        TaximeterModel model = new TaximeterModel(7, () -> { });
        f.updateModel(model, 1113.19, 10);
        assertEquals(5000, model.getFareTimesThousand());
    }

    @Test
    public void configurationsWithoutPricedTariffsHaveNone() {
        TaximeterConfiguration conf = JsonUtil.readValue(CONFIG, TaximeterConfiguration.class);
        // Any mode other than in_app gives false even with priced tariffs; tariffs with no
        // entries, or no tariff_options at all, also give false rather than throwing.
        conf.mode = "device";
        assertFalse(TariffUtils.hasTaximeterConfigurationAnyTariffs(conf));
        assertFalse(TariffUtils.hasTaximeterConfigurationAnyTariffs(JsonUtil.readValue(
                json("{'mode':'in_app', 'tariff_options':{'tariffs':[{'entries':[]}]}}"), TaximeterConfiguration.class)));
        assertFalse(TariffUtils.hasTaximeterConfigurationAnyTariffs(JsonUtil.readValue(json("{'mode':'in_app'}"), TaximeterConfiguration.class)));
    }
}
