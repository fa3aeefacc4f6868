package com.brabenia.project.view;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The withdrawal amount field (MoneyTxActivity) takes a money amount only. */
@RunWith(RobolectricTestRunner.class)
public class CashierInputFilterTest {

    private static String type(String keys) {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        amount.setFilters(new InputFilter[]{new CashierInputFilter()});
        for (char key : keys.toCharArray()) {
            amount.getText().append(key);
        }
        return amount.getText().toString();
    }

    @Test
    public void amountTakesDigitsAndOneDecimalPointWithAtMostTwoDecimals() {
        assertEquals("12.34", type("12.345"));
        assertEquals("1.23", type("1.2.3"));
        assertEquals("105", type("1a0-5"));
        // A point needs a digit before it, as the amount is read as a number on every key.
        assertEquals("5", type(".5"));
        assertEquals("5.", type("5."));
    }
}
