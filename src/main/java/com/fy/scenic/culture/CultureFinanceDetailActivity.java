/*
 * A detail screen whose only behaviour is a back button that closes the activity; initData is
 * empty and initLayout supplies its layout.
 */
package com.fy.scenic.culture;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fy.scenic.R;
import com.fy.scenic.base.BaseActivity;

public class CultureFinanceDetailActivity extends BaseActivity {
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Looked up in the detail layout; tapping it simply finishes this activity.
        imgBack = findViewById(R.id.img_back_cultureFinanceDetailAt);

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

    @Override
    public int initLayout() {
        return R.layout.activity_culture_finance_detail;
    }
}
