/*
 * Checks DeflaterUtils and DecimalUtil on fixed values. Zipping and then unzipping returns the
 * JSON text unchanged, and input that cannot be unzipped gives null instead of throwing. The
 * decimal helpers round half up to two places, so 2.005 becomes 2.01, and they keep or drop
 * trailing zeros, so 100.00 becomes 100. subZeroAndDot cuts 2.000 to 2 and leaves 100 whole.
 */
package com.brabenia.project.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void deflaterRoundTripsAndRejectsCorruptData() {
        String text = "{\"goodsId\":\"123\",\"title\":\"shoes\"}";
        assertEquals(text, DeflaterUtils.unzipString(DeflaterUtils.zipString(text)));
        assertNull(DeflaterUtils.unzipString("AAAA"));
    }

    @Test
    public void decimalsRoundHalfUpAndDropTrailingZeros() {
        assertEquals("2.01", DecimalUtil.formatBigDecimal45Strip0(new BigDecimal("2.005")));
        assertEquals("2.10", DecimalUtil.formatBigDecimal45(new BigDecimal("2.1")));
        assertEquals("100", DecimalUtil.formatBigDecimalStrip0(new BigDecimal("100.00")));
        assertEquals("2", DecimalUtil.subZeroAndDot("2.000"));
        assertEquals("100", DecimalUtil.subZeroAndDot("100"));
    }
}
