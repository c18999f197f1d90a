package com.fy.scenic.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fy.scenic.R;

/**
 * 版本升级提示框：标题、固定提示语和“取消/升级”两个文字按钮（布局 dialog_update）。
 * The button setters may be called before or after show(). A button with no listener set just
 * closes the dialog.
 */
public class UpdateDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvYes;
    private TextView tvNo;

    private String titleStr;
    private String yesStr;
    private String noStr;

    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public UpdateDialog(Context context, int theme, String title) {
        super(context, theme);
        titleStr = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);

        tvTitle = findViewById(R.id.tvTitle_updateDialog);
        tvYes = findViewById(R.id.tvYes_updateDialog);
        tvNo = findViewById(R.id.tvNo_updateDialog);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });

        refreshViews();
    }

    private void refreshViews() {
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(titleStr == null ? "" : titleStr);
        if (yesStr != null) {
            tvYes.setText(yesStr);
        }
        if (noStr != null) {
            tvNo.setText(noStr);
        }
    }

    /**
     * 设置升级按钮的文字和点击监听
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        yesOnclickListener = onYesOnclickListener;
        refreshViews();
    }

    /**
     * 设置取消按钮的文字和点击监听
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        noOnclickListener = onNoOnclickListener;
        refreshViews();
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
