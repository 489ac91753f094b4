/*
 * Static helpers that read the device clock and render it as Unix seconds or as formatted
 * local-time strings. Also checks whether a yyyy-MM-dd day string falls on the current day, and
 * reduces a millisecond gap to its leftover minutes. Each call reads the clock afresh and no state
 * is kept between calls.
 */
package com.syvador.game.slsdk.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SLTimeUtil {

    /**
     * Whole seconds since the epoch, truncated by integer division; if an exception is caught it
     * is logged and the fixed fallback value below is returned instead.
     */
    public static long unixTime() {
        try {
            return System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            SLCommonUtils.log("异常:TimeUtil unixTime, " + e.getMessage());
        }
        return 19970701;
    }

    /**
     * String form of the same seconds value, with the same fallback digits as text on an
     * exception.
     */
    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception ex) {
            SLCommonUtils.log("异常:TimeUtil unixTime, " + ex.getMessage());
        }
        return "19970701";
    }

    /**
     * Local time via android.text.format.Time; the strftime-style pattern gives zero-padded fields
     * joined by dashes, four-digit year first, and the methods below vary only the pattern.
     */
    public static String now() {
        Time t = new Time();
        t.setToNow();
        return t.format("%Y-%m-%d-%H-%M-%S");
    }

    public static String nowDigits() {
        Time t = new Time();
        t.set(System.currentTimeMillis());
        return t.format("%Y%m%d%H%M%S");
    }

    public static String nowYYDDMM() {
        Time t = new Time();
        t.setToNow();
        return t.format("%Y-%m-%d %H:%M:%S");
    }

    public static String nowMinute() {
        Time t = new Time();
        t.setToNow();
        return t.format("%Y-%m-%d-%H-%M");
    }

    public static String nowHour() {
        Time t = new Time();
        t.setToNow();
        return t.format("%Y-%m-%d-%H");
    }

    public static String nowDay() {
        Time t = new Time();
        t.setToNow();
        return t.format("%Y-%m-%d");
    }

    /**
     * Parses str_day with the yyyy-MM-dd format and is true only when both year and day of year
     * match today's, e.g. day 45 against day 45 of the same year; an unparsable or null string
     * lands in the catch and yields false.
     */
    public static boolean isToday(String str_day) {
        boolean isTody = false;
        try {
            Calendar pre = Calendar.getInstance();
            pre.setTime(new Date(System.currentTimeMillis()));

            Calendar preDay = Calendar.getInstance();
            preDay.setTime(getDateFormat().parse(str_day));

            if (preDay.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
                int diffDay = preDay.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
                if (diffDay == 0) {
                    isTody = true;
                }
            }
        } catch (Exception e) {
            isTody = false;
        }
        return isTody;
    }

    /**
     * 当前时间，格式 yyMMddHHmmss
     */
    public static String getRegNameNow() {
        try {
            // Two-digit year, so the result has 12 characters; on any exception an empty string is
            // returned.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            return sdf.format(System.currentTimeMillis());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 时间转化
     */
    public static SimpleDateFormat getDateFormat() {
        ThreadLocal<SimpleDateFormat> df = new ThreadLocal<SimpleDateFormat>();
        if (df.get() == null) {
            df.set(new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA));
        }
        return df.get();
    }

    /**
     * 计算两个时间(毫秒)之差中除去整天和整小时后剩余的分钟数
     */
    public static long dateTimeDifferenceMinuteWithStartTime(long start, long end) {
        // Takes the absolute gap, so argument order does not matter, then strips whole days and
        // leftover hours and returns the remaining minutes, 0 to 59. For 90,061,000 ms: 90061 s, 1
        // day, 25 hours so 1 leftover hour, 1501 minutes, and 1501 - 1440 - 60 = 1.
        long oneDayTime = 60 * 60 * 24;
        long oneHourTime = 60 * 60;
        long startOrEndTime;
        if (start < end) {
            startOrEndTime = end - start;
        } else {
            startOrEndTime = start - end;
        }
        //秒数
        long allSecond = (startOrEndTime) / 1000;
        //多少天
        long allDay = allSecond / oneDayTime;
        //多少个小时
        long allHour = allSecond / oneHourTime;
        //剩余小时
        long lastHour = allHour - (allDay * 24);
        //有多少分钟
        long allMinute = allSecond / 60;
        //剩余
        long lastMinute = allMinute - (allDay * 24 * 60) - (lastHour * 60);
        return lastMinute;
    }
}
