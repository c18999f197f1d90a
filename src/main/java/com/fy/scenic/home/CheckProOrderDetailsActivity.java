/*
 * Shows the line items of one product order opened from the verification list. initView reads the
 * saved user id, token and store id plus the "orderId" extra; initData sends them in the details
 * request, so it relies on initView having run first. A successful response's data array becomes
 * MyOrderBean rows, and a new ProOrderAdapter is built around them and attached on each success.
 */
package com.fy.scenic.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.ProOrderAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.MyOrderBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckProOrderDetailsActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private ProOrderAdapter mAdapter;
    private ImageView imgBack;
    private String userId;
    private String token;
    private String storeId;
    /**
     * Stays null when the intent has no extras, and is then passed to checkProDetails as null.
     */
    private String orderId;
    private List<MyOrderBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_check_pro_order_details;
    }

    @Override
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
        }
        mRecyclerView = findViewById(R.id.rv_checkProOrderDetailsAt);
        imgBack = findViewById(R.id.img_back_checkProOrderDetailsAt);


        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void initData() {
        MyApiService api = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(api.checkProDetails(userId, token, storeId, orderId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("checkTicketList", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // An IOException from reading the body or a JSONException from parsing is only
                    // printed, leaving the list as it was with no message to the user.
                    String jsonOutput = responseBody.string();
                    Log.i("checkTicketList", "" + jsonOutput);
                    JSONObject jsonObject = new JSONObject(jsonOutput);
                    String msg = jsonObject.optString("msg");
                    // optInt yields 0 when status is missing or not a number, so such a reply is
                    // compared as 0.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                        } else {
                            // Clearing still reaches initAdapter below, so an empty reply replaces
                            // any rows with an empty list.
                            mList.clear();
                        }
                        // A fresh adapter is built around the current mList on every success
                        // instead of an existing one being updated.
                        initAdapter();

                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CheckProOrderDetailsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

                    } else {
                        // Any status other than success or data_exception shows the server's msg,
                        // which is empty text when the field is absent.
                        Toast.makeText(CheckProOrderDetailsActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures are only logged here; no toast is shown, so the screen simply
                // stays empty.
                Log.i("storeBindBank", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeBindBank", "onComplete");
            }
        });

    }

    private void initAdapter() {
        // Each call replaces both mAdapter and the RecyclerView's adapter, dropping the previous
        // one.
        mAdapter = new ProOrderAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
    }
}
