/*
 * Holds the title, message and button texts in fields and copies them into the views once both
 * exist. Each setter stores its value and calls refreshViews, which does nothing until onCreate
 * has looked up the views; onCreate then calls it once at its end. Button taps go straight to the
 * listeners stored by the two setOn…OnclickListener methods.
 */
package com.fy.scenic.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fy.scenic.R;

/**
 * 通用提示框：标题、内容和“取消/确定”两个文字按钮（布局 dialog_my）。
 * The setters may be called before or after show(); the values are kept and shown once the views
 * exist. Callers set both button listeners.
 */
public class MyDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvYes;
    private TextView tvNo;

    private String titleStr;
    private String messageStr;
    private String yesStr;
    private String noStr;

    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features cannot be added after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my);

        tvTitle = findViewById(R.id.tvTitle_myDialog);
        tvMessage = findViewById(R.id.tvMessage_myDialog);
        tvYes = findViewById(R.id.tvYes_myDialog);
        tvNo = findViewById(R.id.tvNo_myDialog);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the button is tapped, so it may be set after show() as
                // long as it is set before the tap.
                yesOnclickListener.onYesOnclick();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noOnclickListener.onNoClick();
            }
        });

        refreshViews();
    }

    /**
     * Copies the stored texts into the views. A null or empty title hides the title line; a null
     * button text keeps the layout's default label.
     */
    private void refreshViews() {
        if (tvTitle == null) {
            return;
        }
        if (TextUtils.isEmpty(titleStr)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(titleStr);
            tvTitle.setVisibility(View.VISIBLE);
        }
        // setText(null) shows an empty message, so the message line is not hidden the way the
        // title is.
        tvMessage.setText(messageStr);
        if (yesStr != null) {
            tvYes.setText(yesStr);
        }
        if (noStr != null) {
            tvNo.setText(noStr);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // A String argument picks this overload of Dialog.setTitle, so the text goes to tvTitle
        // rather than to the window title, which FEATURE_NO_TITLE removed.
        titleStr = title;
        refreshViews();
    }

    /**
     * 设置内容
     */
    public void setMessage(String message) {
        messageStr = message;
        refreshViews();
    }

    /**
     * 设置确定按钮的文字和点击监听
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        // Passing null text keeps the label from dialog_my while still replacing the listener.
        yesStr = str;
        yesOnclickListener = onYesOnclickListener;
        refreshViews();
    }

    /**
     * 设置取消按钮的文字和点击监听
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        noStr = str;
        noOnclickListener = onNoOnclickListener;
        refreshViews();
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
