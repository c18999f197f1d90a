/*
 * Fills a detail screen for one money record from Intent extras, with no network call. The "type"
 * extra picks one of three layouts: below 11, 11 to 20, or above 20. These differ in the sign and
 * colour of the amount, whether order number and pay type are shown, and how the order amount is
 * derived. BigDecimal arithmetic keeps the derived amount free of binary rounding.
 */
package com.fy.scenic.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.scenic.R;
import com.fy.scenic.base.BaseActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class StoreMoneyMoreActivity extends BaseActivity {
    private ImageView imgBack;
    private TextView tvMoneyAll;
    private TextView tvOrderMoney;
    private TextView tvServiceMoney;
    private TextView tvMoney;
    private TextView tvTime;
    private TextView tvOrderNo;
    private TextView tvName;
    private TextView tvPayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        imgBack = findViewById(R.id.img_back_storeMoneyMoreAt);
        tvMoneyAll = findViewById(R.id.tv_moneyAll_storeMoneyMoreAt);
        tvOrderMoney = findViewById(R.id.tv_orderMoney_storeMoneyMoreAt);
        tvServiceMoney = findViewById(R.id.tv_serviceMoney_storeMoneyMoreAt);
        tvMoney = findViewById(R.id.tv_money_storeMoneyMoreAt);
        tvTime = findViewById(R.id.tv_time_storeMoneyMoreAt);
        tvOrderNo = findViewById(R.id.tv_orderNo_storeMoneyMoreAt);
        tvName = findViewById(R.id.tv_name_storeMoneyMoreAt);
        tvPayType = findViewById(R.id.tv_payType_storeMoneyMoreAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // With no extras at all nothing is filled in; a missing key reads as null for strings and
        // zero for numbers, so a missing "type" reads as 0 and takes the first branch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String name = extras.getString("name");
            String payType = extras.getString("payType");
            String orderNo = extras.getString("orderNo");
            double money = extras.getDouble("money");
            double moneyAll = extras.getDouble("moneyAll");
            double serviceMoney = extras.getDouble("serviceMoney");
            long time = extras.getLong("time");
            int type = extras.getInt("type");
            // Income branch: the amount gets a "+" and is red, and the order amount is money plus
            // service fee, e.g. money 95.5 and serviceMoney 4.5 give "100.0".
            if (type < 11) {
                tvMoneyAll.setText(moneyAll + "");
                // Appending "" turns a missing name into the text "null" rather than leaving the
                // field empty.
                tvName.setText(name + "");
                tvOrderNo.setText(orderNo);
                tvMoney.setText("+" + money);
                tvMoney.setTextColor(Color.rgb(0xe7, 0x00, 0x12));
                // The long is formatted as epoch milliseconds in the device's default time zone.
                tvTime.setText(format.format(time));
                tvPayType.setText(payType);
//                此处处理计算订单金额为总收入+服务费
                BigDecimal orderMoney = new BigDecimal(money + "").add(new BigDecimal(serviceMoney + ""));
                tvOrderMoney.setText(orderMoney + "");
            } else if (type >= 11 && type <= 20) {
                tvMoneyAll.setText(moneyAll + "");
                tvName.setText(name + "");
                tvOrderNo.setText("--");
                tvMoney.setText("-" + money);
                tvMoney.setTextColor(Color.rgb(24, 171, 121));
                tvTime.setText(format.format(time));
                tvPayType.setText("--");
//                此处处理计算订单金额为 总收入-服务费
                BigDecimal orderMoney = new BigDecimal(money + "").subtract(new BigDecimal(serviceMoney + ""));
                tvOrderMoney.setText(orderMoney + "");
            } else {
                tvMoneyAll.setText(moneyAll + "");
                tvName.setText(name + "");
                tvOrderNo.setText(orderNo);
                tvMoney.setText(money + "");
                tvMoney.setTextColor(Color.rgb(24, 171, 121));
                tvTime.setText(format.format(time));
                tvPayType.setText(payType);
                tvOrderMoney.setText("--");
            }
            // The service fee is shown for every type, including the branch that shows no order
            // amount.
            tvServiceMoney.setText(serviceMoney + "");
        }
    }

    @Override
    public int initLayout() {
        return R.layout.activity_store_money_more;
    }
}
