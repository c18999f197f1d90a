/*
 * Turns a year-month-day string into its Chinese weekday name, using a strict SimpleDateFormat and
 * Calendar.DAY_OF_WEEK.
 */
package com.fy.scenic.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateTools {

    /**
     * Sunday comes first so that Calendar.DAY_OF_WEEK minus one indexes the array directly, since
     * SUNDAY is 1 and SATURDAY is 7.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 日期转星期
     *
     * @param date "yyyy-M-d"，补零与否均可，如 "2024-3-5"
     * @return "星期一"……"星期日"，无法解析时为 ""
     */
    public static String dateToWeek(String date) {
        if (date == null) {
            return "";
        }
        // A new format is built on each call because SimpleDateFormat keeps mutable state and
        // cannot be shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        // Strict parsing rejects a date such as 2024-2-30 instead of rolling it into March, so
        // such input gives "".
        format.setLenient(false);
        Date d;
        try {
            d = format.parse(date.trim());
        } catch (ParseException e) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
