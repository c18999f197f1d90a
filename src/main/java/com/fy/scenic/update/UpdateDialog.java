/*
 * Builds an upgrade prompt on MyDialog. The constructor sets the title and a fixed question, and
 * each setter wraps its upgrade-specific listener in MyDialog's own listener type, so callers
 * implement only the interfaces declared here.
 */
package com.fy.scenic.update;

import android.content.Context;

import com.fy.scenic.view.MyDialog;

/**
 * 版本升级提示框：MyDialog 的标题、固定提示语和“取消/升级”两个文字按钮，监听接口为升级专用。
 */
public class UpdateDialog extends MyDialog {

    public UpdateDialog(Context context, int theme, String title) {
        super(context, theme);
        setTitle(title);
        // Callers choose only the title; the message text is fixed.
        setMessage("发现新版本，是否立即升级？");
    }

    /**
     * 设置升级按钮的文字和点击监听
     */
    public void setYesOnclickListener(String str, final onYesOnclickListener onYesOnclickListener) {
        // The listener must be non-null, because it is dereferenced when the button is clicked,
        // not when it is set.
        super.setYesOnclickListener(str, new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                onYesOnclickListener.onYesClick();
            }
        });
    }

    /**
     * 设置取消按钮的文字和点击监听
     */
    public void setNoOnclickListener(String str, final onNoOnclickListener onNoOnclickListener) {
        super.setNoOnclickListener(str, new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                onNoOnclickListener.onNoClick();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
