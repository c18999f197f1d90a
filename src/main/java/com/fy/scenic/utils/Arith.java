/*
 * Multiplies doubles through BigDecimal.valueOf, which uses each value's shortest decimal text, so
 * 0.1 * 3 gives 0.3 and not 0.30000000000000004.
 */
package com.fy.scenic.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class Arith {

    /**
     * 乘法，按十进制精确计算
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.multiply(b2).doubleValue();
    }
}
