/*
 * Callback pair receiving the clicked or long-pressed view and its position.
 */
package com.fy.scenic.inner;

import android.view.View;

public interface OnItemClick {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
