/*
 * Formats a double as plain decimal text with at most two decimals; DataCleanManager uses it for
 * cache sizes.
 */
package com.fy.scenic.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化：去掉多余的小数位
 */
public class DoubleFormatInt {

    /**
     * Rounds half up to at most two decimals and drops trailing zeros, without grouping:
     * 12.0 gives "12", 12.5 gives "12.5", 12.345 gives "12.35". The text can be parsed back with
     * Double.parseDouble.
     */
    public static String formatDouble(double d) {
        // valueOf starts from the double's shortest decimal form, so 1.005 rounds to 1.01.
        // toPlainString prints 100 as "100", where stripTrailingZeros alone would leave 1E+2.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
