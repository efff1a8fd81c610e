package com.elmemex.base.util;

import java.text.NumberFormat;

public class OtherUtils {
    /** Formats without grouping, e.g. (19, 1, 3, 2, 2) gives "19.00". */
    public static String numFormat(double value, int minIntegerDigits, int maxIntegerDigits,
                                   int maxFractionDigits, int minFractionDigits) {
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMinimumIntegerDigits(minIntegerDigits);
        format.setMaximumIntegerDigits(maxIntegerDigits);
        format.setMaximumFractionDigits(maxFractionDigits);
        format.setMinimumFractionDigits(minFractionDigits);
        return format.format(value);
    }
}
