/*
 * Shows the confirmation page after a withdrawal commits; the finish button and the back icon both
 * just close it. When opened from CultureCashActivity, which finishes itself as it starts this
 * screen, closing goes past the cash form.
 */
package com.fy.scenic.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.scenic.R;
import com.fy.scenic.base.BaseActivity;

/**
 * 文化钱提现成功
 */

public class CultureCashSuccessActivity extends BaseActivity {
    private TextView tvOk;
    private ImageView imgBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_culture_cash_success;
    }

    @Override
    public void initView() {
        imgBack = findViewById(R.id.back_img_cultureCashSuccessActivity);
        tvOk = findViewById(R.id.tv_finish_cultureCashSuccessActivity);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
