/*
 * Shows one withdrawal record passed in through intent extras: its status, amount, destination
 * card and creation time. Nothing is loaded from the server.
 */
package com.fy.scenic.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fy.scenic.R;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.utils.DoubleFormatInt;

import java.text.SimpleDateFormat;

public class StoreCashDetailsActivity extends BaseActivity {

    private ImageView imgBack;
    private TextView tvStatus,tvMoney,tvMethod,tvReason,tvTime;
    private LinearLayout layoutReason;

    /**
     * 0 means under review, 1 paid and 2 failed; any other value is shown as a raw number.
     */
    private int status;
    private Double amount;
    private String bankName,cardNo;
    private Long createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_store_cash_details;
    }

    @Override
    public void initView() {

        //传递参数
        Bundle b=getIntent().getExtras();
        // The extras are expected to carry every field, because createTime and cardNo are used
        // unconditionally below.
        if (b!=null){
            status=b.getInt("status");
            amount=b.getDouble("amount");
            bankName=b.getString("bankName");
            cardNo=b.getString("cardNo");
            createTime=b.getLong("createTime");
        }

        imgBack=findViewById(R.id.img_back_storeCashDetailsAt);
        tvStatus=findViewById(R.id.tv_status_storeCashDetailsAt);
        tvMoney=findViewById(R.id.tv_money_storeCashDetailsAt);
        tvMethod=findViewById(R.id.tv_method_storeCashDetailsAt);
        tvReason=findViewById(R.id.tv_reason_storeCashDetailsAt);
        tvTime=findViewById(R.id.tv_time_storeCashDetailsAt);
        layoutReason=findViewById(R.id.layout_reason_storeCashDetailsAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The reason row is hidden by default and shown only for status 2.
        layoutReason.setVisibility(View.GONE);

        //显示数据
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createTime is epoch milliseconds, which SimpleDateFormat formats as a Number, for
        // example "2020-01-01 08:00:00".
        tvTime.setText(format.format(createTime));
        // Only the last four characters of the card are shown, so "6222000011112222" becomes
        // "(2222)"; cardNo needs at least four characters.
        tvMethod.setText("提现至--"+bankName+"("+cardNo.substring(cardNo.length()-4,cardNo.length())+")");

        if (status==0){
            tvStatus.setText("审核中");
        }else if (status==1){
            tvStatus.setText("已打款");
        }else if (status==2){
            layoutReason.setVisibility(View.VISIBLE);
            tvStatus.setText("未成功");
            // Failed records show a placeholder reason because no reason is passed in.
            tvReason.setText("----");
        }else {
            tvStatus.setText("状态："+status);
        }

        // The amount is shown as an outgoing sum with a leading minus, such as "-¥ 100".
        tvMoney.setText("-¥ "+ DoubleFormatInt.formatDouble(amount));
    }

    @Override
    public void initData() {

    }
}
