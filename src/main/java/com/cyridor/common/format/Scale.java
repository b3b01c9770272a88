/*
 * Multiplies values by a fixed factor, truncating the result to a long.
 */
package com.cyridor.common.format;

public class Scale {

    final long factor;

    public Scale(long factor) {
        this.factor = factor;
    }

    public long scale(double value) {
        return (long) (factor * value);
    }

    public long scaleMillis(long durationMillis) {
        // Multiplies before dividing, so 1500 ms at factor 10 gives 15.
        return durationMillis * factor / 1000L;
    }

}
