package com.fy.scenic.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fy.scenic.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 提现确认框：提现金额、手续费和实际到账金额，关闭与确认按钮（布局 dialog_my_cash）。
 * setData may be called before or after show(). A button with no listener set just closes the
 * dialog.
 */
public class MyCashDialog extends Dialog {

    private TextView tvAmount;
    private TextView tvFee;
    private TextView tvArrive;
    private TextView tvSure;
    private TextView tvClose;

    private boolean hasData = false;
    private double amount;
    private double serviceFee;

    private OnSureOnclickListener onSureOnclickListener;
    private OnCloseOnclickListener onCloseOnclickListener;

    public MyCashDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_cash);

        tvAmount = findViewById(R.id.tvAmount_myCashDialog);
        tvFee = findViewById(R.id.tvFee_myCashDialog);
        tvArrive = findViewById(R.id.tvArrive_myCashDialog);
        tvSure = findViewById(R.id.tvSure_myCashDialog);
        tvClose = findViewById(R.id.tvClose_myCashDialog);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureOnclickListener != null) {
                    onSureOnclickListener.onSureClick();
                } else {
                    dismiss();
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseOnclickListener != null) {
                    onCloseOnclickListener.onCloseClick();
                } else {
                    dismiss();
                }
            }
        });

        refreshViews();
    }

    /**
     * 设置提现金额与手续费；到账金额 = 金额 - 手续费（均按两位小数四舍五入，最低为 0）。
     */
    public void setData(double amount, double serviceFee) {
        this.amount = amount;
        this.serviceFee = serviceFee;
        hasData = true;
        refreshViews();
    }

    private void refreshViews() {
        if (tvAmount == null || !hasData) {
            return;
        }
        BigDecimal a = toMoney(amount);
        BigDecimal f = toMoney(serviceFee);
        BigDecimal arrive = a.subtract(f);
        if (arrive.signum() < 0) {
            arrive = BigDecimal.ZERO.setScale(2);
        }
        tvAmount.setText("¥" + a.toPlainString());
        tvFee.setText("¥" + f.toPlainString());
        tvArrive.setText("¥" + arrive.toPlainString());
    }

    /**
     * A double rounded half-up to two decimals, e.g. 0.6000000001 gives 0.60. NaN and infinity
     * count as 0.
     */
    private static BigDecimal toMoney(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }

    public void setOnSureClickListener(OnSureOnclickListener listener) {
        onSureOnclickListener = listener;
    }

    public void setOnCloseClickListener(OnCloseOnclickListener listener) {
        onCloseOnclickListener = listener;
    }

    public interface OnSureOnclickListener {
        void onSureClick();
    }

    public interface OnCloseOnclickListener {
        void onCloseClick();
    }
}
