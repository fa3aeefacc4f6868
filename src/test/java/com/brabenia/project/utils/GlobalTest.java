/*
 * Checks Global.getUrl: an address starting with // gets http: put in front, and an address that
 * already has http or https comes back unchanged.
 */
package com.brabenia.project.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    @Test
    public void pictureAddressesGetHttpOnlyWithoutAScheme() {
        assertEquals("http://img.example/goods-1.png", Global.getUrl("//img.example/goods-1.png"));
        assertEquals("https://img.example/goods-1.png", Global.getUrl("https://img.example/goods-1.png"));
        assertEquals("http://img.example/goods-1.png", Global.getUrl("http://img.example/goods-1.png"));
    }
}
