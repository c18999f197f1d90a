/*
 * Withdraws money from a store's balance to a chosen bank card. initView reads the user id, token
 * and store id from the "user" preferences and the available balance from the intent, then wires
 * the buttons. initData asks the server for the store's activityRate, and showCashDialog uses it
 * to compute the fee shown before confirming. A card must be picked through BankCardActivity
 * (request 11) before confirming. Confirming in the dialog then calls toCash, which posts the
 * withdrawal and opens the success screen.
 */
package com.fy.scenic.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.setting.BankCardActivity;
import com.fy.scenic.utils.Arith;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MoneyEditText;
import com.fy.scenic.view.MyCashDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreCashActivity extends BaseActivity {

    private ImageView imgBack;
    private TextView tvDetails, tvCardNo, tvSure,tvCashAll;
    private MoneyEditText edtMoney;
    private TextView tvCanCashMoney;

    private String userId, token;
    /**
     * bankId stays empty until onActivityResult stores a picked card, and tvSure treats the empty
     * value as "no card chosen".
     */
    private String bankId = "", bankName = "", storeId;
    /**
     * Available balance from the "money" extra; it stays 0 when the activity is started without
     * extras.
     */
    private double money;

    private LinearLayout layoutChoose;
    /**
     * activityRate stays 0 until storeInfo succeeds, so until then every fee falls to the minFee
     * floor of 2; serviceFee is recomputed each time the dialog opens.
     */
    private double activityRate = 0,serviceFee,minFee=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_store_cash;
    }

    @Override
    public void initView() {
        //获取缓存数据
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Missing preference keys give empty strings, which are still sent to the server as-is.
        userId = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId", "");

        //传递参数
        Bundle b = getIntent().getExtras();
        if (b != null) {
            money = b.getDouble("money");
        }

        tvDetails = findViewById(R.id.tvDetail_storeCashAt);
        imgBack = findViewById(R.id.img_back_storeCashAt);
        tvSure = findViewById(R.id.tv_sure_storeCashAt);
        edtMoney = findViewById(R.id.edt_money_storeCashAt);
        tvCanCashMoney = findViewById(R.id.tv_canCashMoney_storeCashAt);
        tvCashAll=findViewById(R.id.tv_cashAll_storeCashAt);
        tvCardNo = findViewById(R.id.tv_cardNo_storeCashAt);
        layoutChoose = findViewById(R.id.layout_choose_storeCashAt);

        // Shows the balance passed in; it is not refreshed from the server here.
        tvCanCashMoney.setText("可提现金额：" + DoubleFormatInt.formatDouble(money) + "元");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(StoreCashActivity.this, CashRecordActivity.class);
                startActivity(in);
            }
        });

        //提现全部选项
        tvCashAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the input with the full balance, formatted the same way as the "可提现金额"
                // label.
                edtMoney.setText(DoubleFormatInt.formatDouble(money));
            }
        });

        //确认--判断是否已经选择银行卡
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a card returned by BankCardActivity makes bankId non-empty, so this guards
                // against confirming before a pick.
                if (bankId.length() >= 1 && !bankId.equals("")) {
                    if (TextUtils.isEmpty(edtMoney.getText().toString().trim())) {
                        Toast.makeText(StoreCashActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    } else {
                        // Rejects amounts below one cent, so "0" or "0.001" show the zero-amount
                        // toast instead of opening the dialog.
                        if (Double.parseDouble(edtMoney.getText().toString().trim()) < 0.01) {
                            Toast.makeText(StoreCashActivity.this, "提现金额不可为0", Toast.LENGTH_SHORT).show();
                        } else {
                            showCashDialog();
                        }
                    }
                } else {
                    Toast.makeText(StoreCashActivity.this, "请选择银行卡", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //选择银行卡
        layoutChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the card before picking means a cancelled or failed pick leaves no card
                // selected, and confirming will ask for one again.
                tvCardNo.setText("请选择银行卡");
                bankId = "";
                Intent inChoose = new Intent(StoreCashActivity.this, BankCardActivity.class);
                // Request code 11 must match the check in onActivityResult or the picked card is
                // ignored.
                startActivityForResult(inChoose, 11);
            }
        });
    }

    /**
     * 提现dialog
     */
    private void showCashDialog() {


        //手续费计算,不足2元按照2元收取
        if (Arith.mul(Double.parseDouble(edtMoney.getText().toString().trim()),activityRate)<minFee){
            serviceFee=minFee;
        }else {
            serviceFee= Arith.mul(Double.parseDouble(edtMoney.getText().toString().trim()),activityRate);
        }

        MyCashDialog myDialog = new MyCashDialog(StoreCashActivity.this);
        // The dialog only displays the amount and fee; toCash sends the typed amount and no fee.
        myDialog.setData(Double.parseDouble(edtMoney.getText().toString().trim()),serviceFee);
        myDialog.setOnSureClickListener(new MyCashDialog.OnSureOnclickListener() {
            @Override
            public void onSureClick() {
                myDialog.dismiss();
                // This progress dialog is closed in toCash's onNext or onError.
                ProgressDialogUtil.showProgressDialog(StoreCashActivity.this, "请等待…");
                toCash();
            }
        });
        myDialog.setOnCloseClickListener(new MyCashDialog.OnCloseOnclickListener() {
            @Override
            public void onCloseClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    @Override
    public void initData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Loads the store's fee rate once when the screen is set up; the result only affects later
        // fee calculations.
        RetrofitClient.getInstance().execute(apiService.storeInfo(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody body) {

                try {
                    String data = body.string();
                    Log.i("storeInfo", "onNext");
                    Log.i("storeInfo", data + "");
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        // On success the rate comes from the "data" object and replaces the
                        // default 0.
                        activityRate = object.optDouble("activityRate");
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        // On an error status the server's own msg is shown to the user.
                        Toast.makeText(StoreCashActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(StoreCashActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(StoreCashActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeInfo", "onComplete");
            }
        });
    }

    private void toCash() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // The amount is sent as the trimmed text of the input, not as the parsed double.
        RetrofitClient.getInstance().execute(apiService.storeCash(userId, token, storeId, bankId, edtMoney.getText().toString().trim()), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeCash", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody body) {
                // Dismissed before parsing so the progress dialog closes even if reading or
                // parsing the body throws.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String data = body.string();
                    Log.i("storeCash", data + "");
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        // On success the success screen opens and this screen finishes, so Back
                        // does not return to the withdrawal form.
                        startActivity(new Intent(StoreCashActivity.this, CultureCashSuccessActivity.class));
                        finish();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(StoreCashActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(StoreCashActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreCashActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeCash", "onError");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Log.i("storeCash", "onComplete");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from other requests or a cancelled pick leave the cleared card state untouched.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            bankName = data.getStringExtra("bankName");
            tvCardNo.setText(bankName);
            // bankId is what storeCash sends; bankName is only displayed.
            bankId = data.getStringExtra("bankId");
            Log.i("myBankId", bankId);
            Log.i("myBankId", requestCode + "");
            Log.i("myBankId", resultCode + "");
        }
    }
}
