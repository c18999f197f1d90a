// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a bottom
// dialog with one NumberPicker per shown field (content descriptions "year", "month", "day",
// "hour", "minute", "second"; values are the plain numbers, month 1-12), starting at now. 确定
// dismisses and reports the date (hidden fields keep now's values, day clamped to the month);
// 取消 only dismisses.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView {

    private static final String[] NAMES = {"year", "month", "day", "hour", "minute", "second"};
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final PickerOptions options;

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void show() {
        final PickerDialog shell = new PickerDialog(options);
        // This stub always starts at the current time; the library starts at the date given to
        // TimePickerBuilder.setDate when one is set.
        final Calendar now = Calendar.getInstance();
        final int[] start = {
                now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        // The year range is fixed here; the library takes it from TimePickerBuilder.setRangDate
        // and uses 1900 to 2100 only when none is given.
        final int[] min = {MIN_YEAR, 1, 1, 0, 0, 0};
        final int[] max = {MAX_YEAR, 12, daysIn(start[0], start[1]), 23, 59, 59};
        final PickerDialog.Wheel[] wheels = new PickerDialog.Wheel[6];
        for (int i = 0; i < 6; i++) {
            if (options.type[i]) {
                wheels[i] = shell.addWheel(NAMES[i]);
                wheels[i].setEntries(min[i], labels(i, min[i], max[i]), start[i]);
            }
        }

        Runnable dayFollows = new Runnable() {
            @Override
            public void run() {
                if (wheels[2] == null) {
                    return;
                }
                int days = daysIn(value(wheels, start, 0), value(wheels, start, 1));
                if (wheels[2].getMaxValue() != days) {
                    wheels[2].setEntries(1, labels(2, 1, days), wheels[2].getValue());
                }
            }
        };
        if (wheels[0] != null) {
            wheels[0].setOnChange(dayFollows);
        }
        if (wheels[1] != null) {
            wheels[1].setOnChange(dayFollows);
        }

        shell.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = value(wheels, start, 0);
                int month = value(wheels, start, 1);
                int day = Math.min(value(wheels, start, 2), daysIn(year, month));
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year, month - 1, day, value(wheels, start, 3), value(wheels, start, 4), value(wheels, start, 5));
                shell.dialog.dismiss();
                options.timeSelectListener.onTimeSelect(new Date(c.getTimeInMillis()), v);
            }
        });
        shell.dialog.show();
    }

    private static int value(PickerDialog.Wheel[] wheels, int[] start, int field) {
        return wheels[field] != null ? wheels[field].getValue() : start[field];
    }

    private String[] labels(int field, int from, int to) {
        String label = options.labels[field];
        String[] out = new String[to - from + 1];
        for (int v = from; v <= to; v++) {
            String number = field == 0 ? String.valueOf(v) : String.format(Locale.US, "%02d", v);
            out[v - from] = number + label;
        }
        return out;
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
