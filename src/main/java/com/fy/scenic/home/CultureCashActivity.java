/*
 * Lets the user withdraw culture money in two server steps: an apply request, then a commit
 * confirmed by a verification code. initView reads the user credentials from the "user"
 * preferences and the balance from the Intent extra "money", then wires the buttons. A valid
 * submit shows a progress dialog and calls getData, which posts the amount. A success response
 * stores the returned order number in bizOrderNo and opens the code dialog. Confirming that dialog
 * calls toCommit, which sends the stored order number with the code, so toCommit depends on a
 * successful getData having run first.
 */
package com.fy.scenic.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
 * 文化钱提现
 */

public class CultureCashActivity extends BaseActivity {
    private TextView tvGet, tvCanCash, tvDetails;
    private ImageView imgBack;
    private MoneyEditText edtMoney;
    /**
     * Balance passed in by the caller; it stays 0 when there are no extras or no "money" key, and
     * then every submit is refused by the balance check in the submit handler.
     */
    private double money = 0d;
    private String userId, token, storeId;
    /**
     * Order number returned by the apply request; toCommit sends it back with the code, so it is
     * empty until an apply request has succeeded.
     */
    private String bizOrderNo = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_culture_cash;
    }

    @Override
    public void initView() {
        // Missing preference keys fall back to empty strings, and those empty values are still
        // posted in both requests.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            money = bundle.getDouble("money");
        }

        tvGet = findViewById(R.id.tv_get_cultureCashAt);
        tvCanCash = findViewById(R.id.txt_showMoney_cultureCashAt);
        imgBack = findViewById(R.id.back_img_cultureCashActivity);
        edtMoney = findViewById(R.id.edt_moneyShow_cultureCashAt);
        tvDetails = findViewById(R.id.tvDetails_cultureCashActivity);

        // The balance is only displayed here; it is not compared with the typed amount.
        tvCanCash.setText(DoubleFormatInt.formatDouble(money));

        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CultureCashActivity.this, CultureMoneyDetailActivity.class);
                startActivity(intent);
            }
        });
        //返回
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty input, an amount below
                // 0.01 (for example "0.005" gives "提现金额不可为0"), then a balance below 0.01; only
                // input that passes all three reaches the request.
                if (TextUtils.isEmpty(edtMoney.getText().toString().trim())) {
                    Toast.makeText(CultureCashActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(edtMoney.getText().toString().trim())<0.01){
                    Toast.makeText(CultureCashActivity.this, "提现金额不可为0", Toast.LENGTH_SHORT).show();
                } else if (money<0.01) {
                    Toast.makeText(CultureCashActivity.this, "账户余额不足", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog is closed in getData's onSuccess, before the response is
                    // parsed, or in its onFailure.
                    ProgressDialogUtil.showProgressDialog(CultureCashActivity.this,"处理中…");
                    getData();
                }
            }
        });
    }

    private void getData() {
        // The amount is sent as the trimmed text the user typed, not as the parsed double, so the
        // server sees it exactly as entered.
        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("wAmount", edtMoney.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCultureCashApply(), body, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // The dialog is dismissed before parsing so it closes even when the body
                        // is not valid JSON.
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getCultureCashApply", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String msg = jsonObject.optString("msg");
                            // The three status constants from MyApplication pick the outcome; any
                            // other status value leaves the screen unchanged with no message.
                            if (jsonObject.optInt("status") == MyApplication.data_success) {
                                // The "data" field is read as a string and becomes the order
                                // number for the commit step; optString yields an empty string
                                // when the field is absent.
                                bizOrderNo = jsonObject.optString("data");
                                showCodeDialog();
                            } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                                Toast.makeText(CultureCashActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                Toast.makeText(CultureCashActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, so the user sees no feedback after
                            // the progress dialog closes.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Log.i("getCultureCashApply", "onFailure");
                        // A network failure closes the progress dialog but shows no message, so
                        // the form stays open for another try.
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onFinish() {
                    }
                }
        );
    }

    /**
     * Builds a fresh dialog on each call from the custom layout; nothing from the views it
     * inflated is kept after it closes, so a new apply request opens a new dialog.
     */
    private void showCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CultureCashActivity.this, R.style.my_dialog);
        View view = LayoutInflater.from(CultureCashActivity.this).inflate(R.layout.dialog_cash_culture_store_show, null);
        builder.setView(view);

        TextView tvSure = view.findViewById(R.id.tv_sure_cash_cultureStore_dialog);
        ImageView imgClose = view.findViewById(R.id.tv_close_cash_cultureStore_dialog);
        EditText edtCode = view.findViewById(R.id.edt_code_cash_cultureStore_dialog);
        // The dialog must exist before the button listeners, which dismiss it.
        final AlertDialog dialog = builder.create();

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtCode.getText().toString().trim() == null || edtCode.getText().toString().trim().length() <= 0) {
                    Toast.makeText(CultureCashActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button before dismissing blocks a second tap from sending the
                    // same code twice while the dialog closes.
                    tvSure.setEnabled(false);
                    dialog.dismiss();
                    toCommit(edtCode.getText().toString().trim());
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Confirms the withdrawal with the order number from the apply step and the user's code; it
     * shows no progress dialog, so there is nothing to dismiss in its callbacks.
     */
    private void toCommit(String code) {
        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("bizOrderNo", bizOrderNo)
                .add("verificationCode", code)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCommitCultureCash(), body, new HttpUtil.RequestCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        Log.i("getCommitCultureCash", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.data_success) {
                                Intent intent = new Intent(CultureCashActivity.this, CultureCashSuccessActivity.class);
                                startActivity(intent);
                                // Finishing removes the cash form, so going back from the success
                                // screen does not return to it.
                                finish();
                            } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                                Toast.makeText(CultureCashActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                // This text differs from the exception message in getData even
                                // though the status is the same.
                                Toast.makeText(CultureCashActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed commit is only logged; the code dialog is already gone, so a
                        // retry needs a new apply request through the submit button.
                        Log.i("getCommitCultureCash", "onFailure");
                    }

                    @Override
                    public void onFinish() {
                    }
                }
        );
    }
    /**
     * No data is loaded here; all requests start from button taps in initView.
     */
    @Override
    public void initData() {

    }
}
