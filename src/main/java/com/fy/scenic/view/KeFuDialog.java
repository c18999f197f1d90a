/*
 * Shows the dialog_kefu layout, which holds a content area and two text buttons. onCreate drops
 * the title bar, inflates the layout, looks up the views and wires the buttons: close dismisses
 * the dialog, and save passes layoutContent to the listener given through setOnSaveClickListener.
 * That listener is read only when save is tapped, so it can be set at any time before the tap.
 */
package com.fy.scenic.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fy.scenic.R;

/**
 * 联系客服框：客服二维码和说明文字（layoutContent_keFuDialog），以及“关闭/保存”按钮（布局 dialog_kefu）。
 * 保存 hands the content view, already laid out in the showing dialog, to OnSaveClickListener so
 * the caller can draw it into a bitmap.
 */
public class KeFuDialog extends Dialog {

    private View layoutContent;
    private TextView tvSave;
    private TextView tvClose;

    private OnSaveClickListener onSaveClickListener;

    public KeFuDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the window takes no feature requests once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kefu);

        layoutContent = findViewById(R.id.layoutContent_keFuDialog);
        tvSave = findViewById(R.id.tvSave_keFuDialog);
        tvClose = findViewById(R.id.tvClose_keFuDialog);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the content area is passed, so a caller that draws it leaves the buttons
                // out.
                onSaveClickListener.onSaveListener(layoutContent);
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnSaveClickListener(OnSaveClickListener listener) {
        onSaveClickListener = listener;
    }

    public interface OnSaveClickListener {
        void onSaveListener(View v);
    }
}
