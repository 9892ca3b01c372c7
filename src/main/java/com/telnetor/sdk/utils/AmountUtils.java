/*
 * Subtracts money amounts through BigDecimal so that decimal inputs give a decimal result.
 */
package com.telnetor.sdk.utils;

import java.math.BigDecimal;

/**
 * Money arithmetic without binary rounding errors.
 */
public final class AmountUtils {
    private AmountUtils() {
    }

    /**
     * valueOf uses each double's shortest decimal text, so 0.3 - 0.1 gives 0.2 rather than
     * 0.19999999999999998.
     */
    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }
}
