/*
 * Checks two StringUtil rules on fixed inputs. strIsW keeps counts below 10,000 as they are, shows
 * 12,345 with one decimal followed by the wan sign, and turns null into 0. VolumeIsNull treats
 * empty text, the text null and a zero amount as meaning there is no coupon.
 */
package com.brabenia.project.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The counts and coupon rules that the goods lists show (hot list "热卖1.2万", coupon tags). */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void countsFromTenThousandShowInWanWithOneDecimal() {
        assertEquals("9999", StringUtil.strIsW("9999"));
        assertEquals("1.2万", StringUtil.strIsW("12345"));
        assertEquals("0", StringUtil.strIsW(null));
    }

    @Test
    public void aCouponCountsOnlyWhenItsAmountIsAboveZero() {
        assertTrue(StringUtil.VolumeIsNull(""));
        assertTrue(StringUtil.VolumeIsNull("null"));
        assertTrue(StringUtil.VolumeIsNull("0.00"));
        assertFalse(StringUtil.VolumeIsNull("5"));
    }
}
