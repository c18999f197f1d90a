// Stand-in for CalendarView (com.haibin.calendarview), which no registry serves: one day, with the
// marks (schemes) shown on it. toString() is the zero-padded key yyyyMMdd that setSchemeDate maps.
package com.haibin.calendarview;

import java.util.List;
import java.util.Locale;

public class Calendar {

    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private List<Scheme> schemes;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1-12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** Null for a day without marks. */
    public List<Scheme> getSchemes() {
        return schemes;
    }

    public void setSchemes(List<Scheme> schemes) {
        this.schemes = schemes;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    /** One mark on a day: the text shown in the cell. Its extra text is not shown. */
    public static final class Scheme {
        private String scheme;

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        /**
         * Stores nothing, so the text is lost; the library's Scheme keeps it and returns it from
         * getOther.
         */
        public void setOther(String other) {
        }
    }
}
