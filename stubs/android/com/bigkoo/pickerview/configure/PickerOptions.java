// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the settings a
// builder collects and hands to the picker view it builds.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    /** Shown fields: year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, true, true, true};
    /** Suffix per field, in the order of type. */
    public String[] labels = {"", "", "", "", "", ""};
    /** Colour resource id; null keeps the default. */
    public Integer submitColor;
    public Integer cancelColor;
    public String titleText = "";

    public PickerOptions(Context context) {
        this.context = context;
    }
}
