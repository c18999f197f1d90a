/*
 * Single-method callback reporting a clicked view and its item position.
 */
package com.fy.scenic.inner;

import android.view.View;

/**
 * 项目点击事件接口
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
