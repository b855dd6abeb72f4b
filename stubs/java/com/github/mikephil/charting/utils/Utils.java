// Stand-in for MPAndroidChart 2.0.x: Utils, here only number formatting.
package com.github.mikephil.charting.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class Utils {

    /** The number with digitCount decimals, with thousands separators when asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(separateThousands);
        format.setMinimumFractionDigits(digitCount);
        format.setMaximumFractionDigits(digitCount);
        return format.format(number);
    }
}
