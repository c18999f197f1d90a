/*
 * Runs a two-step cash withdrawal to a bank card. The balance comes from the "money" extra, and
 * the credentials come from the "user" preferences. The user picks a card in
 * LegalBankListActivity, and onActivityResult stores the card number in accountNo. The Cash button
 * validates the input and calls getData, which posts the amount and stores the order number the
 * server returns in bizOrderNo. A code dialog then passes the typed code to toCommit, which posts
 * the code with bizOrderNo and opens CultureCashSuccessActivity on success, so a card must be
 * chosen and getData must succeed before toCommit has an order to confirm.
 */
package com.fy.scenic.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.view.MoneyEditText;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 人文人士 提现界面
 */

public class CulturePeopleCashActivity extends BaseActivity {
    /**
     * Shows the chosen bank name; tapping it opens the card list with request code 11.
     */
    private TextView tvBank;
    private ImageView imgBack;
    private MoneyEditText edtMoney;
    private TextView tvCanUse;
    private Button btnCash;

    /**
     * userId, storeId and token are read in initView and sent as form fields with both the
     * withdrawal request and the confirmation.
     */
    private String userId;
    private String storeId;
    private String token;

    /**
     * Card number from the "bankId" result extra; it stays empty until a card is picked, and the
     * Cash button stops at the first check while it is empty.
     */
    private String accountNo = "";
    private String bankName = "";
    /**
     * Order number taken from the "data" field of a successful getData response and sent back by
     * toCommit.
     */
    private String bizOrderNo = "";
    /**
     * Balance passed in by the caller; it stays 0 when the intent has no extras, so the Cash
     * button then always ends at the insufficient balance message.
     */
    private double money = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public int initLayout() {
        return R.layout.activity_culture_people_cash;
    }

    /**
     * Loads the credentials and balance, binds the views and wires the Cash, back and bank-choice
     * listeners.
     */
    @Override
    public void initView() {

        // Each preference defaults to an empty string when absent.
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId","");


        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            // Bundle.getDouble returns 0.0 when the "money" key is missing.
            money = bundle.getDouble("money");

        }
        tvBank = findViewById(R.id.txt_chooseBank_culturePeopleCashAt);
        imgBack = findViewById(R.id.back_img_culturePeopleCashAt);
        edtMoney = findViewById(R.id.edt_moneyShow_culturePeopleCashAt);
        tvCanUse = findViewById(R.id.txt_showMoney_culturePeopleCashAt);
        btnCash = findViewById(R.id.btn_getCashAt_culturePeopleCashAt);


        tvCanUse.setText("零钱余额 ￥"+ DoubleFormatInt.formatDouble(money));
        //提现
        btnCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: card chosen, amount present, amount at least 0.01, balance
                // at least 0.01. For example, "0.001" parses to 0.001 < 0.01 and shows the
                // zero-amount message; only input passing all four starts getData.
                if(accountNo.length() < 1 || accountNo.equals("")){
                    Toast.makeText(CulturePeopleCashActivity.this, "请选择银行卡", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(edtMoney.getText().toString().trim())){
                    Toast.makeText(CulturePeopleCashActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                }else if(Double.parseDouble(edtMoney.getText().toString().trim()) < 0.01){
                    Toast.makeText(CulturePeopleCashActivity.this, "提现金额不可为0", Toast.LENGTH_SHORT).show();
                }else if(money < 0.01){
                    Toast.makeText(CulturePeopleCashActivity.this, "账户余额不足", Toast.LENGTH_SHORT).show();
                }else{
                    // The progress dialog shown here is dismissed in getData's onSuccess or
                    // onFailure.
                    ProgressDialogUtil.showProgressDialog(CulturePeopleCashActivity.this, "处理中…");
                    getData();
                }

            }
        });
        //点击返回
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //选择银行卡
        tvBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CulturePeopleCashActivity.this, LegalBankListActivity.class);
                startActivityForResult(intent, 11);
            }
        });
    }
    /**
     * Sends the trimmed amount text exactly as typed, together with the chosen accountNo.
     */
    private void getData(){
        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("wAmount", edtMoney.getText().toString().trim())
                .add("accountNo", accountNo)
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getLegalToCash(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {

                // Dismissed before parsing, so the dialog closes whatever status or parse result
                // follows.
                ProgressDialogUtil.dismissProgressDialog();

                Log.i("getLegalToCash", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    // Only these three status constants produce a reaction; any other status, or a
                    // JSONException, leaves the screen unchanged with no message.
                    if (object.optInt("status") == MyApplication.data_success) {
                        // Stored before the dialog opens, because toCommit reads it once the code
                        // is entered.
                        bizOrderNo = object.optString("data");
                        showCodeDialog();

                    } else if (object.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(CulturePeopleCashActivity.this, ""+msg, Toast.LENGTH_SHORT).show();

                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CulturePeopleCashActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getLegalToCash", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(CulturePeopleCashActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 功能：展示提现的对话框
     */
    private void showCodeDialog() {
        // Builds the verification-code dialog; setCancelable(false) means only the close icon or a
        // confirm with a code can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_cash_culture_store_show, null);
        builder.setView(v);
        //点击取消或者进行提现
        TextView tvSure = v.findViewById(R.id.tv_sure_cash_cultureStore_dialog);
        ImageView imgClose = v.findViewById(R.id.tv_close_cash_cultureStore_dialog);
        final EditText edtCode = v.findViewById(R.id.edt_code_cash_cultureStore_dialog);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        //点击确认即提交提现
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() never returns null, so the length test decides: an empty code shows a
                // toast and leaves the dialog open.
                if(edtCode.getText().toString().trim()!=null && edtCode.getText().toString().trim().length()>0){
                    // Disabling the button before dismissing stops a second tap from starting
                    // another toCommit call.
                    tvSure.setEnabled(false);
                    dialog.dismiss();
                    toCommit(edtCode.getText().toString().trim());
                }else{
                    Toast.makeText(CulturePeopleCashActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }

            }
        });

        //点击关闭对话框
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing keeps the old bizOrderNo; pressing Cash again runs getData, which
                // replaces it with the new order number.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 for request 11 is used; any other result leaves the previous card
        // and name in place.
        if(requestCode == 11 && resultCode == 10){
            bankName = data.getStringExtra("bankName");
            tvBank.setText(bankName);
            // The "bankId" extra becomes accountNo, which getData posts as the "accountNo" field.
            accountNo = data.getStringExtra("bankId");
            Log.i("myAccountNo", accountNo);
        }
    }

    /**
     * Second step: confirms the order held in bizOrderNo with the code typed in the dialog, then
     * opens the success screen.
     */
    private void toCommit(String code) {
        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("bizOrderNo", bizOrderNo)
                .add("verificationCode", code)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() +APIContent.getCommitCultureCash(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("getCommitCultureCash", response);
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.optString("msg");
                    //数据正常返回
                    if (object.optInt("status") == MyApplication.data_success) {

                        Intent intent = new Intent(CulturePeopleCashActivity.this, CultureCashSuccessActivity.class);
                        startActivity(intent);
                        finish();

                    } else if (object.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(CulturePeopleCashActivity.this, ""+msg, Toast.LENGTH_SHORT).show();

                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CulturePeopleCashActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                // Only logs; toCommit shows no progress dialog, so there is nothing to dismiss.
                Log.i("getCommitCultureCash", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Empty; all setup happens in initView.
     */
    @Override
    public void initData() {

    }
}
