/*
 * Checks DateUtil's text conversions and its two countdowns under Robolectric, where timer ticks
 * run only when the test idles the main looper. Relative post times are checked against
 * millisecond gaps built from the MINUTE, HOUR and DAY constants. Conversions between date text
 * and milliseconds are checked both ways. The countdowns write into a TimeDataView and a TextView
 * and leave them alone once cancelled.
 */
package com.brabenia.project.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.CountDownTimer;
import android.os.Looper;
import android.widget.TextView;

import com.brabenia.project.bean.TimeBean;
import com.brabenia.project.view.TimeDataView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /**
     * These units are 60,000, 3,600,000 and 86,400,000 ms.
     */
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    @Test
    public void postTimesReadAsTheLargestWholeUnitAgoAndAsADateAfterADay() {
        // getDatePoor takes start and end millis and floors the gap to its largest whole unit: 59
        // s is under a minute, 90 s gives 1 minute, 2 h 30 min gives 2 hours, and 1 day 1 h 1 min
        // gives 1 day.
        assertEquals("刚刚", DateUtil.getDatePoor(0, 59 * 1000));
        assertEquals("1分钟前", DateUtil.getDatePoor(0, 90 * 1000));
        assertEquals("2小时前", DateUtil.getDatePoor(0, 2 * HOUR + 30 * MINUTE));
        assertEquals("1天前", DateUtil.getDatePoor(0, DAY + HOUR + MINUTE));

        long now = System.currentTimeMillis();
        // 5 min 30 s ago reads as 5 minutes. Two days ago falls back to a date, the same date-only
        // text that millisToDate gives with one argument.
        assertEquals("5分钟前", DateUtil.getQzTimeFormat(now - 5 * MINUTE - 30 * 1000, "yyyy-MM-dd"));
        long twoDaysAgo = now - 2 * DAY;
        assertEquals(DateUtil.millisToDate(String.valueOf(twoDaysAgo)), DateUtil.getQzTimeFormat(twoDaysAgo, "yyyy-MM-dd"));
    }

    @Test
    public void datesConvertBothWaysAndBadInputGivesTheFixedValues() {
        String format = "yyyy-MM-dd HH:mm:ss";
        long time = DateUtil.stringToLong("2024-06-01 08:30:15", format);
        assertEquals("2024-06-01 08:30:15", DateUtil.longToString(time, format));
        assertEquals("2024-06-01 08:30", DateUtil.millisToDate(String.valueOf(time), "yyyy-MM-dd HH:mm"));
        assertEquals("2024-06-01", DateUtil.millisToDate(String.valueOf(time)));
        // Unparsable text gives 0, and a negative time gives the all-zero text in the full
        // pattern, whatever pattern was asked for.
        assertEquals(0, DateUtil.stringToLong("tomorrow", format));
        assertEquals("0000-00-00 00:00:00", DateUtil.longToString(-1, "yyyy-MM-dd"));
    }

    @Test
    public void aSaleCountdownShowsDaysAndTwoDigitTimesInItsView() {
        // TimingData takes start and end millis as strings. A gap of 1 day + 1 h + 1 min + 1 s
        // splits into day 1 with hour, minute and second each padded to 01.
        TimeBean left = DateUtil.TimingData("0", String.valueOf(DAY + HOUR + MINUTE + 1000));
        assertEquals("1", left.getDay());
        assertEquals("01", left.getHour());
        assertEquals("01", left.getMinute());
        assertEquals("01", left.getSecond());

        TimeDataView view = new TimeDataView(RuntimeEnvironment.getApplication());
        // The end is 2 h 3 min 30 s ahead. After the first tick the view shows 0 days and 02:03,
        // and the seconds are left unchecked because the tick lands near the 30 s boundary.
        CountDownTimer timer = DateUtil.LimitedTime(String.valueOf(System.currentTimeMillis() + 2 * HOUR + 3 * MINUTE + 30 * 1000), view);
        // Runs the queued first tick; until then the view is still empty.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = shown(view);
        assertTrue(shown, shown.startsWith("0天02:03:"));

        // A screen that closes cancels the countdown, which then leaves the view alone.
        timer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, shown(view));
    }

    /**
     * Joins the text of every child of the view, which must all be TextViews, to read what the
     * countdown shows.
     */
    private static String shown(TimeDataView view) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            shown.append(((TextView) view.getChildAt(i)).getText());
        }
        return shown.toString();
    }

    @Test
    public void theSmsCodeButtonCountsDownSecondsThenOffersANewCode() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        AtomicBoolean finished = new AtomicBoolean();
        // Counts 3 seconds into the TextView. The first tick shows 2s, and when the count ends the
        // view shows the new-code text and the callback runs.
        DateUtil.RunTime(button, 3, () -> finished.set(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(finished.get());
        assertEquals("重新获取", button.getText().toString());

        AtomicBoolean stopped = new AtomicBoolean();
        CountDownTimer timer = DateUtil.RunTime(button, 2, () -> stopped.set(true));
        // A cancelled timer does not call its finish callback, even after its 2 seconds have
        // passed.
        DateUtil.cancle(timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(stopped.get());
    }
}
