package com.cyridor.common.data.tariff;

import com.cyridor.common.data.taximeter.TaximeterConfiguration;

/**
 * Tariff utilities
 */
public class TariffUtils {

    /**
     * Rounds the given value to significant number of figures
     */
    public static double roundToSignificantFigures(double value, int figures) {
        // Zero returns early because log10(0) is negative infinity and would make the scale factor
        // unusable.
        if (value == 0) {
            return 0;
        } else {

            // log10 needs a positive argument, so the magnitude is used. The sign is kept through
            // value at the rounding step.
            double modVal = value < 0 ? -value : value;
            // p is the decimal shift that leaves the wanted digits left of the point. For example,
            // 1234.5 with 2 figures gives ceil(3.09)=4, p=-2, round(12.345)=12, result 1200.
            int p = figures - (int) Math.ceil(Math.log10(modVal));
            double fd = Math.pow(10, p);
            long i = Math.round(value * fd);
            return i / fd;
        }
    }

    /**
     * Checks if the given TaximeterConfiguration contains any tariffs that have
     * cost information. If there are zero tariffs or tariffs that have zero
     * entries, it will return false. If there is at least one tariff that has
     * at least one entry, it will return true.
     */
    public static boolean hasTaximeterConfigurationAnyTariffs(TaximeterConfiguration taximeterConfig) {
        if (taximeterConfig == null) {
            return false;
        }
        // Only "in_app" configurations count. Any other mode returns false even when tariffs
        // exist.
        if (!taximeterConfig.mode.equals("in_app")) {
            return false;
        }
        if (taximeterConfig.tariff_options == null) {
            return false;
        }
        if (taximeterConfig.tariff_options.tariffs == null) {
            return false;
        }
        if (taximeterConfig.tariff_options.tariffs.size() <= 0) {
            return false;
        }
        // The first tariff with entries decides, so list order does not matter.
        for (Tariff tariff : taximeterConfig.tariff_options.tariffs) {
            if (tariff.hasEntries()) {
                return true;
            }
        }
        return false;

    }
}
