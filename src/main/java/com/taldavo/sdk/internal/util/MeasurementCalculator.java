/*
 * Converts a count in the major unit and a count in the minor unit into one decimal in the major
 * unit, by adding the minor count divided by how many minor units make one major unit.
 */
package com.taldavo.sdk.internal.util;

import androidx.annotation.Nullable;

/**
 * Joins the two parts of a vital measurement into one value in the major unit: weight in pounds
 * (16 ounces to the pound), height in feet (12 inches to the foot). A missing part counts as 0.
 */
public class MeasurementCalculator {

    private static final double OUNCES_PER_POUND = 16.0;
    private static final double INCHES_PER_FOOT = 12.0;

    public double getTotalWeight(@Nullable Integer major, @Nullable Integer minor) {
        return total(major, minor, OUNCES_PER_POUND);
    }

    public double getTotalHeight(@Nullable Integer major, @Nullable Integer minor) {
        return total(major, minor, INCHES_PER_FOOT);
    }

    private static double total(Integer major, Integer minor, double minorPerMajor) {
        // Example: 5 ft 6 in gives 5 + 6/12 = 5.5. Minor values are not normalized, so 1 lb 20 oz
        // gives 1 + 20/16 = 2.25.
        return (major == null ? 0 : major) + (minor == null ? 0 : minor) / minorPerMajor;
    }
}
