/*
 * Compares two yyyy-MM-dd strings by parsing both with one SimpleDateFormat and testing
 * Date.after.
 */
package com.fy.scenic.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期比较
 */
public class DateUtils {

    /**
     * 结束日期是否晚于开始日期
     *
     * @param startDate "yyyy-MM-dd"
     * @param endDate   "yyyy-MM-dd"
     * @return true only when endDate is strictly later; the same day, an earlier day or an
     * unparsable date gives false ("结束时间应大于开始时间")
     */
    public static boolean isEndDateLater(String startDate, String endDate) {
        if (startDate == null || endDate == null) {
            return false;
        }
        // The format stays lenient, so a day such as 2024-02-30 rolls forward to 1 March instead
        // of being rejected; parse(String) also ignores any text after a valid date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date start = format.parse(startDate.trim());
            Date end = format.parse(endDate.trim());
            return end.after(start);
        } catch (ParseException e) {
            return false;
        }
    }
}
