// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a bottom
// dialog with one NumberPicker per non-null level (content descriptions "options1", "options2",
// "options3"; value = index into that level), each lower level following the choice above it.
// 确定 dismisses and reports the three indexes (0 for absent or empty levels); 取消 only dismisses.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> {

    private final PickerOptions options;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1 = options1Items;
        this.options2 = options2Items;
        this.options3 = options3Items;
    }

    public void show() {
        final PickerDialog shell = new PickerDialog(options);
        final PickerDialog.Wheel w1 = shell.addWheel("options1");
        final PickerDialog.Wheel w2 = options2 != null ? shell.addWheel("options2") : null;
        final PickerDialog.Wheel w3 = options3 != null ? shell.addWheel("options3") : null;

        final Runnable level3Follows = new Runnable() {
            @Override
            public void run() {
                if (w3 != null) {
                    w3.setEntries(0, texts(at(at(options3, w1.getValue()), w2 != null ? w2.getValue() : 0)), 0);
                }
            }
        };
        final Runnable level2Follows = new Runnable() {
            @Override
            public void run() {
                if (w2 != null) {
                    w2.setEntries(0, texts(at(options2, w1.getValue())), 0);
                }
                level3Follows.run();
            }
        };
        w1.setEntries(0, texts(options1), 0);
        level2Follows.run();
        w1.setOnChange(level2Follows);
        if (w2 != null) {
            w2.setOnChange(level3Follows);
        }

        shell.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shell.dialog.dismiss();
                if (options1 == null || options1.isEmpty()) {
                    return;
                }
                int i1 = w1.getValue();
                int i2 = w2 != null && w2.getVisibility() == View.VISIBLE ? w2.getValue() : 0;
                int i3 = w3 != null && w3.getVisibility() == View.VISIBLE ? w3.getValue() : 0;
                options.optionsSelectListener.onOptionsSelect(i1, i2, i3, v);
            }
        });
        shell.dialog.show();
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            Object item = items.get(i);
            out[i] = item == null ? "" : item.toString();
        }
        return out;
    }
}
