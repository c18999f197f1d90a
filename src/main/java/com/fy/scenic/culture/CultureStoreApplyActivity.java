/*
 * Shows a store's list of events fetched from the server in a vertical list. initView reads the
 * user id, token and store id saved under the "user" preferences, then wires up the list and the
 * back button. initData sends those three values with cultureEventShow. When the reply's status
 * equals MyApplication.data_success, it turns the "data" array into CultureShowBean items and
 * gives them to the adapter; other statuses show a toast. initData reads the values initView
 * stores, so it relies on initView having run first.
 */
package com.fy.scenic.culture;

import android.content.Context;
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
import com.fy.scenic.adapter.CultureBenefitAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CultureShowBean;
import com.fy.scenic.inner.OnItemClickListener;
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

/**
 * 描述：景区商家优惠门票申请活动
 */

public class CultureStoreApplyActivity extends BaseActivity {


    private ImageView imgBack;
    private RecyclerView mRecyclerView;

    private CultureBenefitAdapter mAdapter;
    private List<CultureShowBean> mList = new ArrayList<>();
    private LinearLayoutManager manager;

    /**
     * Filled from SharedPreferences in initView; a missing key yields an empty string, which is
     * still sent as is in the request.
     */
    private String userId, token, storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        imgBack = findViewById(R.id.img_back_cultureStoreApplyAt);
        mRecyclerView = findViewById(R.id.rv_cultureStoreApplyAt);

        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CultureBenefitAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //景区优惠活动展示
    @Override
    public void initData() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(service.cultureEventShow(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("myLeagueCoupon", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();//解析数据只能够用一次这样解析数据ResponseBody
                    Log.i("myLeagueCoupon", "" + string);
                    // With org.json's opt getters, a missing "status" is compared as 0 and a
                    // missing "msg" becomes an empty toast.
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {
                        JSONArray array = object.optJSONArray("data");

                        // A missing or empty "data" array clears the list, so the adapter shows no
                        // rows rather than earlier ones.
                        if (array != null && array.length() > 0) {
                            mList = GsonUtil.jsonToList(array.toString(), CultureShowBean.class);
                        } else {
                            mList.clear();
                        }

                        initAdapter();

                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        // "服务器异常"
                        Toast.makeText(CultureStoreApplyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureStoreApplyActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("myLeagueCoupon", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("myLeagueCoupon", "onComplete");
            }
        });
    }

    /**
     * Hands the current mList to the adapter; it is called only after a successful reply.
     */
    private void initAdapter() {
        mAdapter.setData(mList);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_culture_store_apply;
    }
}
