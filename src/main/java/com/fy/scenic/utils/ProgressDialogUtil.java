/*
 * Shows at most one ProgressDialog at a time through the static mProgressDialog. Every show
 * dismisses the previous dialog first, and dismiss clears the field, so a second dismiss does
 * nothing. The field holds the dialog's Context until dismissal. Calls belong on the main thread,
 * because ProgressDialog is a UI object.
 */
package com.fy.scenic.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框：全局只保留一个
 */
public class ProgressDialogUtil {

    private static final String DEFAULT_MESSAGE = "加载中…";

    /**
     * Null means no dialog is being tracked.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * 显示默认文字（"加载中…"）的加载框。callers always pass 1; there is only this one style.
     */
    public static void showProgressDialog(Context context, int type) {
        showProgressDialog(context, DEFAULT_MESSAGE);
    }

    /**
     * 显示加载框，已有的加载框先关闭
     */
    public static void showProgressDialog(Context context, String message) {
        // Dismissing first keeps only one dialog, even when the new context is null or finishing
        // and no new dialog is shown.
        dismissProgressDialog();
        if (context == null) {
            return;
        }
        // Showing a window for a finishing activity fails with a bad token, so such calls are
        // ignored.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        // Back closes it (some callers never dismiss on errors); a touch outside does not.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * 关闭加载框，没有加载框时什么也不做
     */
    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The window of the owning activity is already gone.
                e.printStackTrace();
            }
            // The field is cleared even when dismiss threw, so a dead activity's dialog is never
            // retried and its Context is released.
            mProgressDialog = null;
        }
    }
}
