/*
 * Converts between epoch milliseconds, Date and formatted strings, and builds relative "time ago"
 * labels. It also runs CountDownTimer countdowns for verification-code buttons and limited-time
 * sales. getQzTimeFormat chooses between longToString and getDatePoor by the age of a time.
 * LimitedTime recomputes a TimeBean through TimingData on each tick and pushes its fields into a
 * TimeDataView. Each call makes its own SimpleDateFormat in the default locale and time zone, and
 * each timer starts at once and is returned so the caller can stop it with cancle.
 */
package com.brabenia.project.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.brabenia.project.bean.TimeBean;
import com.brabenia.project.view.TimeDataView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 *@描述 时间日期工具
 */
public class DateUtil {
    /**
     * 把String型时间按format解析成毫秒，解析失败返回0
     *
     * @param dateStr
     * @param format
     * @return
     */
    public static long stringToLong(String dateStr, String format) {
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            // A parse failure is printed and leaves date null, so unparseable text yields 0
            // instead of an exception.
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0;
        } else {
            return date.getTime();
        }
    }

    /**
     * 把时间long型转化成String顯示
     *
     * @param timestamp
     * @param format
     * @return
     */
    public static String longToString(long timestamp, String format) {
        // Any negative timestamp returns a fixed placeholder string instead of a formatted date.
        if (timestamp < 0) {
            return "0000-00-00 00:00:00";
        }
        Date date = new Date(timestamp);
        // The text is formatted, parsed back with the same pattern, then formatted again, so the
        // result is always in the requested pattern.
        String fomart = new SimpleDateFormat(format).format(date);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date1 = null;
        try {
            date1 = sdf.parse(fomart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat(format).format(date1);

    }


    /**
     * 把毫秒时间转为String类型,,自定义format
     *
     * @param time
     * @return
     */
    public static String millisToDate(String time, String format) {
        // time is epoch milliseconds. Long.parseLong throws NumberFormatException on null or
        // non-digit text.
        long beatTime = Long.parseLong(time);
        // Calendar.getInstance uses the device's default time zone, so the same millis can give
        // different text on different devices.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beatTime);
        Date BeginData = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                format);
        return simpleDateFormat.format(BeginData);
    }


    /**
     * 时间友好显示
     *
     * @param currentTime
     * @return
     */
    public static String getDatePoor(long beginTime, long currentTime) {
        // Whole units come from integer division: days first, then hours from what is left, then
        // minutes. Only the largest non-zero unit is shown. Example: 90,000,000 ms is 1 day,
        // giving "1天前"; 5,400,000 ms is 0 days and 1 hour, giving "1小时前"; anything under 60,000 ms
        // gives "刚刚".
        long diff = currentTime - beginTime;
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24))
                / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                * (1000 * 60 * 60))
                / (1000 * 60);
        String dayStr = "";
        if (days != 0) {
            dayStr = days + "天前";
        } else if (hours != 0) {
            dayStr = hours + "小时前";
        } else if (minutes != 0) {
            dayStr = minutes + "分钟前";
        } else {
            dayStr = "刚刚";
        }
        return dayStr;
    }

    /**
     * 得到圈子的时间
     *
     * @param beginTime
     * @param format
     * @return
     */
    public static String getQzTimeFormat(long beginTime, String format) {
        long currentTime = System.currentTimeMillis();// 当前时间的毫秒
        // Only an age over 86,400 seconds gets a full date from longToString. Anything younger
        // goes to getDatePoor. Example: 90,000 s old gives a formatted date; 3,600 s old gives
        // "1小时前".
        long timeDiff = (currentTime - beginTime) / 1000;// 相差秒
        if (timeDiff > 60 * 60 * 24) {// 大于一天
            return longToString(beginTime, format);
        }
        return getDatePoor(beginTime, currentTime);
    }

    /**
     * 把毫秒时间转为String类型
     *
     * @param time
     * @return
     */
    public static String millisToDate(String time) {
        // Same conversion as the two-argument overload, with the pattern fixed to yyyy-MM-dd.
        long NowTime = Long.parseLong(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(NowTime);
        Date BeginData = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        return simpleDateFormat.format(BeginData);
    }

    /**
     * 计算计时器所需要的数据
     *
     * @return
     */
    public static TimeBean TimingData(String NowTime, String EndTime) {
        try {
            // Both inputs are epoch-millis strings. Formatting them to whole seconds and parsing
            // them back drops the milliseconds, so the difference below is a whole number of
            // seconds.
            String NowTime1 = millisToDate(NowTime, "yyyy-MM-dd HH:mm:ss");
            String EndTime1 = millisToDate(EndTime, "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // //发出时间
            Date startD = simpleDateFormat.parse(NowTime1);
            // //接收时间
            Date endD = simpleDateFormat.parse(EndTime1);
            // //两个时间的差值
            long startDTime = startD.getTime();
            long endDTime = endD.getTime();
            // The difference is split by successive remainders into days, hours, minutes and
            // seconds. Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
            long timeDifferences = endDTime - startDTime;
            // //计算差多少天
            long day = timeDifferences / (24 * 60 * 60 * 1000);
            // //计算差多少小时
            long hour = (timeDifferences % (24 * 60 * 60 * 1000))
                    / (60 * 60 * 1000);
            // //计算差多少分钟
            long min = ((timeDifferences % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000))
                    / (60 * 1000);
            // //计算差多少秒//输出结果
            long sec = (((timeDifferences % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000))
                    / 1000;
            TimeBean mTimeBean = new TimeBean();
            mTimeBean.setDay(day + "");

            // Hour, minute and second are padded to two digits, so 5 becomes "05". The day count
            // is left unpadded.
            mTimeBean.setHour(hour < 10 ? "0" + hour : "" + hour);
            mTimeBean.setMinute(min < 10 ? "0" + min : "" + min);
            mTimeBean.setSecond(sec < 10 ? "0" + sec : "" + sec);
            System.out.println(day + "天" + hour + "小时" + min + "分" + sec + "秒");
            return mTimeBean;
        } catch (Exception e) {
            // Any failure, such as non-numeric input, is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取验证码倒计时
     */
    public static CountDownTimer RunTime(final TextView tvCode, int seconds, final TimerListener timerListener) {
        // Example: 60 gives 59,999 ms, so the first tick, fired at once, reads "59s" rather than
        // "60s".
        CountDownTimer countDownTimer = new CountDownTimer(1000 * seconds - 1, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The tick interval is 1000 ms, and each tick shows the whole seconds that remain.
                tvCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // At the end the label switches back to the retry text and the listener is
                // notified, so timerListener must not be null.
                tvCode.setText("重新获取");
                timerListener.Finish();
            }
        }.start();
        return countDownTimer;
    }

    /**
     * Callback that the verification-code countdown fires once, when it finishes.
     */
    public interface TimerListener {
        void Finish();
    }

    /**
     * 商品限时抢购倒计时
     *
     * @return
     */
    public static CountDownTimer LimitedTime(final String limitedTime, final TimeDataView timeDataView) {
        // The duration runs from now until limitedTime, an epoch-millis string. Each tick
        // recomputes the TimeBean from the current clock rather than from millisUntilFinished.
        // onFinish does nothing, so the view keeps its last values.
        return new CountDownTimer(Long.parseLong(limitedTime) - System.currentTimeMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //系统时间
                TimeBean timeBean = DateUtil.TimingData(System.currentTimeMillis() + "", limitedTime);
                timeDataView.setDay(timeBean.getDay());
                timeDataView.setHour(timeBean.getHour());
                timeDataView.setMinute(timeBean.getMinute());
                timeDataView.setSecond(timeBean.getSecond());
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * 取消计时器任务
     *
     * @param mTimer
     */
    public static void cancle(CountDownTimer mTimer) {
        // Accepts null, so a timer that was never created can be passed in.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
