package com.xx.lib.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class CodeParser {

    private CodeParser() {
    }

    /**
     * The number as it is when exact is true or it is below 10000; otherwise in units of 万 with up
     * to two decimals, cut not rounded: 12345 gives "1.23万", 20000 gives "2万".
     */
    public static String formatNumber(int number, boolean exact) {
        if (exact || number < 10000) {
            return String.valueOf(number);
        }
        return BigDecimal.valueOf(number)
                .divide(BigDecimal.valueOf(10000), 2, RoundingMode.DOWN)
                .stripTrailingZeros()
                .toPlainString() + "万";
    }

    public static String formatCount(String count) {
        return formatNumber(parseInt(count), false);
    }

    /**
     * 0 for null or text that is not an integer.
     */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
