/*
 * Shows a store-management hub screen with tiles that open related screens, and fetches the
 * store's payment verification state from the server. The user id, token and store id come from
 * the "user" preferences and are sent with the request. getStoreCulture writes the server's state
 * string into the state field, and the pay-apply click handler reads that field to decide whether
 * to open a form or show a status dialog. Screens opened with request code 111 cause a fresh fetch
 * when they finish with result code 111, so the next click uses the updated state.
 */
package com.fy.scenic.culture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CultureManagerActivity extends AppCompatActivity {

    private LinearLayout topView;

    private ImageView imgProManager, imgTicket, imgFinance, imgBack, imgPayApply, imgCouponApply;
    private TextView tvStoreApply;

    private String userId, token, storeId;
    /**
     * Starts empty, so a pay-apply click before the fetch succeeds falls to the final branch and
     * shows the abnormal-state toast; after a successful fetch it holds the server's string, for
     * example "4".
     */
    private String state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_manager);
        topView = findViewById(R.id.topView_cultureManagerAt);
        // Makes the status and navigation bars transparent and passes topView to the library as
        // the title bar, so the header is laid out with the transparent bars in mind.
        ImmersionBar.with(this).transparentStatusBar()
                .transparentNavigationBar()
                .transparentBar().titleBar(topView)
                .init();
        initView();
    }

    public void initView() {
        // Missing keys fall back to "", so the state request is still sent, with empty values,
        // when nothing is stored.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        imgProManager = findViewById(R.id.imgPro_cultureManagerAt);
        imgTicket = findViewById(R.id.imgTicket_cultureManagerAt);
        imgFinance = findViewById(R.id.imgFinance_cultureManagerAt);
        tvStoreApply = findViewById(R.id.tv_storeApply_cultureManagerAt);
        imgBack = findViewById(R.id.img_back_cultureManagerAt);
        imgPayApply = findViewById(R.id.imgPayApply_cultureManagerAt);
        imgCouponApply = findViewById(R.id.imgCouponApply_cultureManagerAt);
        // Listeners are attached before the fetch starts, so the pay tile works straight away but
        // sees the empty initial state until the response arrives.
        initData();
        getStoreCulture();
    }

    public void initData() {
        imgBack.setOnClickListener(v -> {
            CultureManagerActivity.this.finish();
        });
        imgProManager.setOnClickListener(v -> {
            Intent intent = new Intent(CultureManagerActivity.this, CultureProActivity.class);
            startActivity(intent);
        });
        imgFinance.setOnClickListener(v -> {
            Intent intent = new Intent(CultureManagerActivity.this, CultureFinanceActivity.class);
            startActivity(intent);
        });
        imgTicket.setOnClickListener(v -> {
            Intent intent = new Intent(CultureManagerActivity.this, CultureTicketActivity.class);
            startActivity(intent);
        });
        tvStoreApply.setOnClickListener(v -> {
            Intent intent = new Intent(CultureManagerActivity.this, CultureStoreActivity.class);
            startActivity(intent);
        });
        // Route by the store's payment verification state
        imgPayApply.setOnClickListener(v -> {
            // The null and length checks are repeated in each branch, and equals alone picks the
            // match. States "1", "5" and "6" open a screen for result with request code 111.
            // States "2", "3" and "7" show an informational dialog. State "4" shows a dialog whose
            // confirm button reopens the first form for editing. Any other value, including ""
            // before the fetch completes, shows a toast.
            if (state != null && state.length() > 0 && state.equals("1")) {
                Intent intent = new Intent(CultureManagerActivity.this, PaymentApplyOneActivity.class);
                startActivityForResult(intent, 111);
            } else if (state != null && state.length() > 0 && state.equals("2")) {
                showAlert("惠民季认证", "店铺信息审核中……");
            } else if (state != null && state.length() > 0 && state.equals("3")) {
                showAlert("惠民季认证", "审核已通过");
            } else if (state != null && state.length() > 0 && state.equals("4")) {
                showFixAlert("惠民季认证", "审核失败,请修改后重新提交");
            } else if (state != null && state.length() > 0 && state.equals("5")) {
                Intent intent = new Intent(CultureManagerActivity.this, PaymentApplyThreeActivity.class);
                startActivityForResult(intent, 111);
            } else if (state != null && state.length() > 0 && state.equals("6")) {
                Intent intent = new Intent(CultureManagerActivity.this, CultureSignActivity.class);
                startActivityForResult(intent, 111);
            } else if (state != null && state.length() > 0 && state.equals("7")) {
                showAlert("惠民季认证", "店铺已认证成功");
            } else {
                Toast.makeText(CultureManagerActivity.this, "认证状态异常，请核实查证", Toast.LENGTH_SHORT).show();
            }
        });
        imgCouponApply.setOnClickListener(v -> {
            Intent intent = new Intent(CultureManagerActivity.this, AppCouponApplyActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Only a data_success response updates state, and only when the data object exists. Other
     * statuses show a toast and leave state as it was. optString yields "" when the key is absent,
     * which sends later clicks to the toast branch.
     */
    private void getStoreCulture() {
        MyApiService mApiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> call = mApiService.storeFinanceCultureInfo(userId, token, storeId);
        RetrofitClient.getInstance().execute(call, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i("getStoreCulture", "onSubscribe");
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                try {
                    // The body is read into a string once, then logged and parsed from that
                    // string.
                    String str = responseBody.string();
                    Log.i("getStoreCulture", "" + str);
                    JSONObject jo = new JSONObject(str);
                    String msg = jo.optString("msg");
                    JSONObject jo2 = jo.optJSONObject("data");
                    if (jo.optInt("status") == MyApplication.data_success) {
                        if (jo2 != null) {
                            state = jo2.optString("allInPayVerfirySate");
                        }
                    } else if (jo.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(CultureManagerActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jo.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CultureManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureManagerActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i("getStoreCulture", "onError");
                Toast.makeText(CultureManagerActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("getStoreCulture", "onComplete");
            }
        });
    }

    /**
     * Both buttons only dismiss, because the states that use this dialog need no further action.
     */
    private void showAlert(String title, String message) {
        final MyDialog myDialog = new MyDialog(CultureManagerActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(message);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Unlike the plain state-"1" route, which passes no extras, confirm opens
     * PaymentApplyOneActivity with "type" set to 2. It also requests with code 111, so a
     * resubmission that returns 111 refreshes state.
     */
    private void showFixAlert(String title, String message) {
        final MyDialog myDialog = new MyDialog(CultureManagerActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(message);
        myDialog.setYesOnclickListener("立即修改", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent intent = new Intent(CultureManagerActivity.this, PaymentApplyOneActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                startActivityForResult(intent, 111);
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Only resultCode is compared, not requestCode. Any child finishing with 111 triggers a new
     * fetch that overwrites state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 111) {
            getStoreCulture();
        }
    }
}
