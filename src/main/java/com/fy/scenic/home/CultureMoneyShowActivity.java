/*
 * Shows one culture money record passed in through Intent extras: its type, change amount, time,
 * trade number and balance afterwards. initView reads the extras once and fills the labels. The
 * sign of chgAmount chooses income or expense, and fenToYuan divides both amounts by 100 before
 * display.
 */
package com.fy.scenic.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.scenic.R;
import com.fy.scenic.base.BaseActivity;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * 文化钱明细详情
 */

public class CultureMoneyShowActivity extends BaseActivity {
    private ImageView imgBack;
    private TextView tvType, tvMoney, tvInAndOut, tvTime, tvTradeNo, tvCurMoney;
    private String type, tradeNo, changeTime;
    private double chgAmount, curAmount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_culture_money_show;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        // With no extras the amounts stay 0.0 and the strings stay null, so the page shows "支出"
        // and "0" for both amounts.
        if (bundle != null) {
            chgAmount = bundle.getDouble("chgAmount");
            type = bundle.getString("type");
            changeTime = bundle.getString("changeTime");
            curAmount = bundle.getDouble("curAmount");
            tradeNo = bundle.getString("tradeNo");
        }

        imgBack = findViewById(R.id.back_img_cultureMoreShowAt);
        tvType = findViewById(R.id.tvType_cultureMoneyShowAt);
        tvMoney = findViewById(R.id.tvMoney_cultureMoneyShowAt);
        tvInAndOut = findViewById(R.id.tvInAndOut_cultureMoneyShowAt);
        tvTime = findViewById(R.id.tvTime_cultureMoneyShowAt);
        tvTradeNo = findViewById(R.id.tvTradeNo_cultureMoneyShowAt);
        tvCurMoney = findViewById(R.id.tvCurMoney_cultureMoneyShowAt);

        tvType.setText(type);
        // Only a positive change counts as income; zero and negative values are shown as expense.
        if (chgAmount > 0) {
            tvInAndOut.setText("收入");
        } else {
            tvInAndOut.setText("支出");
        }
        // The double is turned into text through string concatenation, for example -1234.0 becomes
        // "-1234.0", and fenToYuan then parses it back.
        tvMoney.setText(fenToYuan("" + chgAmount));
        tvTime.setText(changeTime);
        tvTradeNo.setText(tradeNo);
        tvCurMoney.setText(fenToYuan("" + curAmount));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 功能：分转化为元
     *
     * @param amount 金额（分）
     * @return 金额（元），解析失败时返回原字符串
     */
    private String fenToYuan(String amount) {
        String result = amount;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // Example: "-1234.0" parses to -1234.0, dividing by 100 gives -12.34, and with
            // grouping off and at most two fraction digits it formats as "-12.34". The sign is
            // kept, and the income or expense label comes from the separate check in initView.
            double doubleAmount = nf.parse(amount).doubleValue() / 100.0;
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(2);
            result = nf.format(doubleAmount);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Empty; all data arrives in the Intent and is shown in initView.
     */
    @Override
    public void initData() {

    }
}
