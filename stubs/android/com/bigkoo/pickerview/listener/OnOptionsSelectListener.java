// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: receives the
// indexes chosen in an OptionsPickerView (0 for levels that are absent or empty) when 确定 is
// pressed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
