/*
 * Binds a bank card for the legal person of the current store in two server steps. Pressing the
 * button checks that both the card number and the reserved phone number are filled in, disables
 * the button and shows a progress dialog. toCheckBank then posts the card number for verification,
 * and only a success status leads to toBind, which posts the card and phone. The button stays
 * disabled while a request is in flight and is re-enabled on network failure or a non-success
 * status.
 */
package com.fy.scenic.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.ProgressDialogUtil;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LegalPeopleBindActivity extends BaseActivity {

    /**
     * Credentials come from the "user" preferences with "" as the default and go into both request
     * bodies.
     */
    private String storeId, userId, token;
    private ImageView imgBack;
    private EditText edtCardNo, edtPhone;
    private Button btnAdd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_legal_people_bind;
    }

    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        imgBack = findViewById(R.id.back_img_legalPeopleBindAt);
        btnAdd = findViewById(R.id.btnBind_legalPeopleBindAt);
        edtCardNo=findViewById(R.id.edtCardNo_legalPeopleBindAt);
        edtPhone=findViewById(R.id.edtPhone_legalPeopleBindAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the card number before the phone, so at most one toast shows per press.
                // Text that is only spaces trims to "" and is treated as empty.
                if (edtCardNo.getText().toString().trim().equals("") || TextUtils.isEmpty(edtCardNo.getText().toString().trim())) {
                    Toast.makeText(LegalPeopleBindActivity.this, "请填写银行卡号", Toast.LENGTH_SHORT).show();
                } else {
                    if (edtPhone.getText().toString().trim().equals("") || TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                        Toast.makeText(LegalPeopleBindActivity.this, "请填写预留手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        // Disabling the button before posting stops repeated taps from starting
                        // several check/bind chains at once.
                        btnAdd.setEnabled(false);
                        ProgressDialogUtil.showProgressDialog(LegalPeopleBindActivity.this, "请稍候…");
                        toCheckBank();
                    }
                }
            }
        });
    }

    /**
     * Sends only the card number, not the phone. Both fields are read again in toBind, so edits
     * made between the two requests are what gets bound.
     */
    private void toCheckBank() {
        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("cardNo", edtCardNo.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToCheckLegalPeopleBank(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("checkLegalBank", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                btnAdd.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("checkLegalBank", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        // The progress dialog has already been dismissed above, so the bind
                        // request runs without one.
                        toBind();
                    } else {
                        btnAdd.setEnabled(true);
                        if (jsonObject.optInt("status") == MyApplication.data_exception) {
                            Toast.makeText(LegalPeopleBindActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LegalPeopleBindActivity.this, msg + jsonObject.optInt("status"), Toast.LENGTH_SHORT).show();
                        }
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
     * Second step, reached only after a successful check. It posts the card number and phone taken
     * from the fields at this moment.
     */
    private void toBind() {
        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("cardNo", edtCardNo.getText().toString().trim())
                .add("phone", edtPhone.getText().toString().trim())
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getToBindLegalBank(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("legalBindSuccess", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                btnAdd.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("legalBindSuccess", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // On success the button stays disabled and the screen stays open, so the same
                    // card can't be submitted twice from here.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        Toast.makeText(LegalPeopleBindActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
                    } else {
                        btnAdd.setEnabled(true);
                        // A data_exception status gets a fixed busy message. Any other non-success
                        // status shows msg followed by the status number, for example "invalid
                        // card" and 3 gives "invalid card3".
                        if (jsonObject.optInt("status") == MyApplication.data_exception) {
                            Toast.makeText(LegalPeopleBindActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LegalPeopleBindActivity.this, msg + jsonObject.optInt("status"), Toast.LENGTH_SHORT).show();
                        }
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

    public void initData() {

    }
}
