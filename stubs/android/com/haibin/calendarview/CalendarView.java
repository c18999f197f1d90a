// Stand-in for CalendarView (com.haibin.calendarview), which no registry serves: a month grid built
// in code. A header shows "yyyy年M月" between ‹ and › buttons (content descriptions "上个月" and
// "下个月") that change the month; below are the week titles (日 to 六) and one cell per day of the
// month, whose content description and tag are its key yyyyMMdd. A day in the scheme map shows
// its first scheme text in its scheme colour. Tapping a day selects it and reports it to the
// select listener (isClick true); a change of the month shown is reported to the month listener.
// It declares no XML attributes.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int DEFAULT_SCHEME_COLOR = 0xFFFF4546;
    private static final int SELECTED_BACKGROUND = 0xFFDCE9FF;
    private static final int TODAY_COLOR = 0xFF2E85FF;

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int shownYear;
    private int shownMonth;
    private int selYear;
    private int selMonth;
    private int selDay;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;

    private final TextView title;
    private final LinearLayout grid;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        shownYear = curYear;
        shownMonth = curMonth;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // This header is the stub's own: the library's CalendarView draws no title or arrow
        // buttons and changes month by swiping its pager.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = headerButton("‹", "上个月");
        Button next = headerButton("›", "下个月");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.addView(prev, new LinearLayout.LayoutParams(dp(48), dp(48)));
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next, new LinearLayout.LayoutParams(dp(48), dp(48)));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout week = new LinearLayout(context);
        week.setOrientation(LinearLayout.HORIZONTAL);
        for (String w : WEEK) {
            TextView t = new TextView(context);
            t.setText(w);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(0xFF999999);
            week.addView(t, new LinearLayout.LayoutParams(0, dp(32), 1f));
        }
        root.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownMonth == 1) {
                    showMonth(shownYear - 1, 12);
                } else {
                    showMonth(shownYear, shownMonth - 1);
                }
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownMonth == 12) {
                    showMonth(shownYear + 1, 1);
                } else {
                    showMonth(shownYear, shownMonth + 1);
                }
            }
        });
        render();
    }

    /** Today's year. */
    public int getCurYear() {
        return curYear;
    }

    /** Today's month, 1-12. */
    public int getCurMonth() {
        return curMonth;
    }

    /** Marks the days whose key (Calendar.toString(), yyyyMMdd) is in the map. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) {
            schemes.putAll(map);
        }
        render();
    }

    /** Selection here is always of one day, so there is nothing to switch. */
    public void setSelectSingleMode() {
    }

    /** Shows the month of the given day and selects it; invalid dates are ignored. */
    public void scrollToCalendar(int year, int month, int day) {
        if (year <= 0 || month < 1 || month > 12 || day < 1 || day > daysIn(year, month)) {
            return;
        }
        selYear = year;
        selMonth = month;
        selDay = day;
        if (year != shownYear || month != shownMonth) {
            showMonth(year, month);
        } else {
            render();
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(dayOf(year, month, day), false);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        render();
        if (monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
    }

    /** A Calendar for the day, carrying the marks of the scheme map when the day has any. */
    private Calendar dayOf(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        Calendar marked = schemes.get(c.toString());
        if (marked != null) {
            c.setSchemeColor(marked.getSchemeColor());
            c.setSchemes(marked.getSchemes());
        }
        return c;
    }

    private void render() {
        title.setText(shownYear + "年" + shownMonth + "月");
        grid.removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = daysIn(shownYear, shownMonth);
        int cells = ((offset + days + 6) / 7) * 7;
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int day = i - offset + 1;
            // Leading and trailing slots are blank views here, whereas the library by default
            // fills them with the neighbouring months' days.
            View cell = day >= 1 && day <= days ? dayCell(day) : new View(getContext());
            row.addView(cell, new LinearLayout.LayoutParams(0, dp(52), 1f));
        }
    }

    private TextView dayCell(final int day) {
        final Calendar c = dayOf(shownYear, shownMonth, day);
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(0xFF333333);
        cell.setContentDescription(c.toString());
        cell.setTag(c.toString());

        SpannableStringBuilder text = new SpannableStringBuilder(String.valueOf(day));
        List<Calendar.Scheme> marks = c.getSchemes();
        if (marks != null && !marks.isEmpty() && marks.get(0) != null && marks.get(0).getScheme() != null) {
            int start = text.length() + 1;
            text.append('\n').append(marks.get(0).getScheme());
            int color = c.getSchemeColor() != 0 ? c.getSchemeColor() : DEFAULT_SCHEME_COLOR;
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(0.75f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setText(text);

        if (shownYear == curYear && shownMonth == curMonth && day == curDay) {
            cell.setTextColor(TODAY_COLOR);
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        boolean selected = shownYear == selYear && shownMonth == selMonth && day == selDay;
        cell.setSelected(selected);
        if (selected) {
            cell.setBackgroundColor(SELECTED_BACKGROUND);
        }
        cell.setClickable(true);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selYear = c.getYear();
                selMonth = c.getMonth();
                selDay = c.getDay();
                render();
                if (selectListener != null) {
                    selectListener.onCalendarSelect(dayOf(selYear, selMonth, selDay), true);
                }
            }
        });
        return cell;
    }

    private Button headerButton(String text, String description) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setContentDescription(description);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setPadding(0, 0, 0, 0);
        return b;
    }

    private static int daysIn(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public interface OnCalendarSelectListener {

        /**
         * This stub never calls onCalendarOutOfRange, since it has no date range; the library
         * calls it when a day outside the set range is tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {

        void onMonthChange(int year, int month);
    }
}
