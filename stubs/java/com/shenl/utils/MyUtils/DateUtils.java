// Stand-in for the maker's helper library (com.shenl.utils): splits the time between two
// epoch-millisecond values into days, hours, minutes and seconds for a countdown.
package com.shenl.utils.MyUtils;

import com.shenl.utils.bean.TimeBean;

public class DateUtils {

    /** From now to end (both epoch milliseconds as text); all zero once end has passed. */
    public static TimeBean TimingData(String nowMillis, String endMillis) {
        long left = Math.max(0, Long.parseLong(endMillis) - Long.parseLong(nowMillis)) / 1000;
        TimeBean bean = new TimeBean();
        bean.setDay(String.valueOf(left / 86400));
        bean.setHour(String.format("%02d", left % 86400 / 3600));
        bean.setMinute(String.format("%02d", left % 3600 / 60));
        bean.setSecond(String.format("%02d", left % 60));
        return bean;
    }
}
