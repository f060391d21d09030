package com.calrivo.commom.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Exact decimal arithmetic for money and rates (through BigDecimal of the decimal text, so 0.1 + 0.2 is 0.3),
 * and the money formats the screens show.
 */
public class Arith {
    private Arith() {
    }

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /** Division to 10 decimal places, rounded half up. */
    public static double div(double v1, double v2) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), 10, RoundingMode.HALF_UP).doubleValue();
    }

    /** An amount with thousands separators and two decimals: 1234567.5 gives "1,234,567.50". */
    public static String thousand(double value) {
        return new DecimalFormat("#,##0.00").format(BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP));
    }

    /** Two decimals, the rest cut off: "12.349" gives "12.34"; an empty or missing amount gives "0.00". */
    public static String retainTwoDecimalDown(String value) {
        BigDecimal amount = value == null || value.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim());
        return amount.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /** The given number of decimals, the rest cut off: (4, 0.00385) gives "0.0038". */
    public static String retainDecimalDown(int scale, double value) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.DOWN).toPlainString();
    }
}
