package com.fy.scenic.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fy.scenic.R;

/**
 * 联系客服框：客服二维码和说明文字（layoutContent_keFuDialog），以及“关闭/保存”按钮（布局 dialog_kefu）。
 * 保存 hands the content view to OnSaveClickListener so the caller can draw it into a bitmap; the
 * view is given a size first if it has none yet.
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kefu);

        layoutContent = findViewById(R.id.layoutContent_keFuDialog);
        tvSave = findViewById(R.id.tvSave_keFuDialog);
        tvClose = findViewById(R.id.tvClose_keFuDialog);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSaveClickListener != null) {
                    ensureLaidOut(layoutContent);
                    onSaveClickListener.onSaveListener(layoutContent);
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Measures and lays out the view at the top-left if it has no size yet (not drawn so far), so
     * that a bitmap of getWidth() x getHeight() can be made from it.
     */
    private static void ensureLaidOut(View view) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return;
        }
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        int maxWidth = (int) (280 * dm.density);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public void setOnSaveClickListener(OnSaveClickListener listener) {
        onSaveClickListener = listener;
    }

    public interface OnSaveClickListener {
        void onSaveListener(View v);
    }
}
