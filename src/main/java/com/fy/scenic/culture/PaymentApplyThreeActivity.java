/*
 * Binds a phone number to the signed-in user's store, checked with a verification code. initView
 * reads userid, usertoken and storeId from the "user" preferences and wires the views. The message
 * button asks the server to send a code to the entered phone and starts a countdown. The commit
 * button posts the phone and the code together once phone, code and the agreement tick are all
 * present. The countdown runs on a worker thread that shares the countDown field with a
 * main-thread Handler, and only the Handler updates the views. A successful bind opens
 * CultureSignActivity and closes this screen.
 */
package com.fy.scenic.culture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.utils.HttpUtil;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码
 */
public class PaymentApplyThreeActivity extends BaseActivity {

    /**
     * Read once in initView; a missing preference key becomes an empty string, which both requests
     * then send as is.
     */
    private String userId, token, storeId;
    private EditText edtPhone, edtCode;
    private ImageView imgBack, imgCheck;
    private TextView tvCommit, tvLast, tvMsg, tvNext;

    /**
     * Flipped on each tap of imgCheck, with the check image kept in step; the commit handler binds
     * only while it is true.
     */
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_payment_apply_three;
    }

    @Override
    public void initView() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        edtPhone = findViewById(R.id.edt_phone_paymentApplyThreeAt);
        edtCode = findViewById(R.id.edt_code_paymentApplyThreeAt);
        imgBack = findViewById(R.id.img_back_paymentApplyThreeAt);
        imgCheck = findViewById(R.id.img_check_paymentApplyThreeAt);
        tvCommit = findViewById(R.id.tvCommit_paymentApplyThreeAt);
        tvLast = findViewById(R.id.tvLast_paymentApplyThreeAt);
        tvMsg = findViewById(R.id.tvMsg_paymentApplyThreeAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAgree) {
                    imgCheck.setImageResource(R.mipmap.ic_check_un);
                    isAgree = false;
                } else {
                    imgCheck.setImageResource(R.mipmap.ic_check_ed);
                    isAgree = true;
                }
            }
        });

        // Checks run in order: phone, then code, then the agreement tick. The first one that fails
        // shows its toast and nothing is sent.
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtPhone.getText().toString().trim().equals("") || TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                    Toast.makeText(PaymentApplyThreeActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    if (edtCode.getText().toString().trim().equals("") || TextUtils.isEmpty(edtCode.getText().toString().trim())) {
                        Toast.makeText(PaymentApplyThreeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else if (!isAgree) {
                        Toast.makeText(PaymentApplyThreeActivity.this, "需阅读并同意支付服务协议", Toast.LENGTH_SHORT).show();
                    } else {
                        toBind();
                    }
                }
            }
        });

        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the phone is checked here, so a code can be requested while the code field
                // is still empty.
                if (edtPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(PaymentApplyThreeActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts as soon as the request is made, whatever its outcome.
                    // startCountDown disables tvMsg, so another tap cannot start a second worker
                    // thread until the handler enables it again.
                    getCode();
                    startCountDown();
                }
            }
        });

        tvLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows a toast; this screen stays open.
                Toast.makeText(PaymentApplyThreeActivity.this, "上一步", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts token, userId, storeId and the trimmed phone as a form. The reply only chooses which
     * toast appears, so the countdown keeps running even when sending fails.
     */
    private void getCode() {
        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("telephone", edtPhone.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBindPhoneCode(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreBindPhoneCode", "onFailure");
                Toast.makeText(PaymentApplyThreeActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String text) {
                Log.i("getStoreBindPhoneCode", text);
                try {
                    JSONObject object = new JSONObject(text);
                    // optInt returns 0 when status is absent, so such a reply shows the failure
                    // toast unless data_success equals 0.
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
                        Toast.makeText(PaymentApplyThreeActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PaymentApplyThreeActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Shared between the worker thread in startCountDown() and the handler. The handler resets it to
     * 60 when the countdown ends, ready for the next request.
     */
    private int countDown = 60;
    /**
     * Built without a Looper argument while the activity is being created, so its messages run on
     * that thread and may touch tvMsg. The worker thread in startCountDown posts messages instead
     * of changing the view itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // -1 is one tick, and the text uses countDown as it stands when the message is
            // handled, not when it was sent. -2 ends the run.
            if (msg.what == -1) {
                tvMsg.setText("重新发送（" + countDown + "）s");
            } else if (msg.what == -2) {
                tvMsg.setText("重新发送");
                tvMsg.setEnabled(true);
                countDown = 60;
            }

        }
    };

    /**
     * 验证码延时
     */
    private void startCountDown() {

        tvMsg.setEnabled(false);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from 60, the first pass sends a tick, sleeps one second and drops to
                // 59. The last pass runs at 1 and drops to 0, so about 60 one-second ticks pass
                // before -2 is sent.
                while (countDown > 0) {

                    handler.sendEmptyMessage(-1);

                    if (countDown <= 0) {
                        break;
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    countDown--;
                }

                // Sent once, after the count reaches 0; this is the only point where the button is
                // enabled again.
                handler.sendEmptyMessage(-2);

            }
        });

        thread.start();
    }

    @Override
    public void initData() {

    }

    /**
     * Called only from the commit handler after its checks pass. It posts the same fields as
     * getCode plus the trimmed code.
     */
    private void toBind() {

        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("telephone", edtPhone.getText().toString().trim())
                .add("verificationCode", edtCode.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBindPhone(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreBindPhone", "onFailure");
                Toast.makeText(PaymentApplyThreeActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String text) {
                Log.i("getStoreBindPhone", text);
                try {
                    JSONObject object = new JSONObject(text);
                    String msg = object.optString("msg");
                    // status is read again for each branch. A value that matches none of
                    // data_success, data_error or data_exception gives no feedback at all.
                    if (object.optInt("status") == MyApplication.data_success) {
                        Intent intent = new Intent(PaymentApplyThreeActivity.this, CultureSignActivity.class);
                        startActivity(intent);
                        // finish() after startActivity takes this screen off the back stack, so
                        // going back from the sign screen skips it.
                        finish();
                    } else if (object.optInt("status") == MyApplication.data_error) {
                        // Shows the server's msg. An absent msg gives an empty toast, because
                        // optString returns an empty string.
                        Toast.makeText(PaymentApplyThreeActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(PaymentApplyThreeActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Unlike getCode, a reply that cannot be parsed here also shows the
                    // busy-network toast.
                    e.printStackTrace();
                    Toast.makeText(PaymentApplyThreeActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
