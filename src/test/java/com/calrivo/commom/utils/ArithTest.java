/*
 * Checks Arith's exact decimal addition, its thousands formatting and its cutting to a fixed
 * number of decimals.
 */
package com.calrivo.commom.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArithTest {

    @Test
    public void moneyIsSummedExactlyAndFormatted() {
        assertEquals(0.3, Arith.add(0.1, 0.2), 0);
        assertEquals(1367.35, Arith.add(1292.25, 75.10), 0);
        assertEquals("1,234,567.50", Arith.thousand(1234567.5));
        assertEquals("0.00", Arith.thousand(0));
        assertEquals("12.34", Arith.retainTwoDecimalDown("12.349"));
        assertEquals("100.50", Arith.retainTwoDecimalDown("100.5"));
        // Digits past the fourth place are dropped, not rounded, so 0.00385 gives 0.0038.
        assertEquals("0.0038", Arith.retainDecimalDown(4, 0.00385));
    }
}
