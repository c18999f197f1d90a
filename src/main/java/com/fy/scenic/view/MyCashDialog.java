/*
 * Shows a withdrawal confirmation whose amounts come from two doubles that setData stores.
 * onCreate inflates dialog_my_cash and wires the sure and close buttons to the listeners set
 * through their setters. It then formats the stored amounts once. The listeners are read only when
 * their button is tapped.
 */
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
 * setData is called before show(); the amounts are shown once the views exist.
 */
public class MyCashDialog extends Dialog {

    private TextView tvAmount;
    private TextView tvFee;
    private TextView tvArrive;
    private TextView tvSure;
    private TextView tvClose;

    /**
     * Both stay 0 if setData is never called, which shows ¥0.00 in all three fields.
     */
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
                onSureOnclickListener.onSureClick();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseOnclickListener.onCloseClick();
            }
        });

        // Both inputs are rounded first and the arrival is their exact BigDecimal difference, so
        // the three shown numbers always add up: amount 50.125 and fee 0.6 give ¥50.13, ¥0.60 and
        // ¥49.53.
        BigDecimal a = toMoney(amount);
        BigDecimal f = toMoney(serviceFee);
        tvAmount.setText("¥" + a.toPlainString());
        tvFee.setText("¥" + f.toPlainString());
        // A fee larger than the amount gives a negative arrival, shown with its sign, e.g. ¥-1.00.
        tvArrive.setText("¥" + a.subtract(f).toPlainString());
    }

    /**
     * 设置提现金额与手续费；到账金额 = 金额 - 手续费（均按两位小数四舍五入）。
     */
    public void setData(double amount, double serviceFee) {
        this.amount = amount;
        this.serviceFee = serviceFee;
    }

    /**
     * A double rounded half-up to two decimals, e.g. 0.6000000001 gives 0.60.
     */
    private static BigDecimal toMoney(double value) {
        // valueOf goes through Double.toString, so the rounded digits are those the double prints,
        // not its full binary expansion.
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
