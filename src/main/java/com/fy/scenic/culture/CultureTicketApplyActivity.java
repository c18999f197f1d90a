/*
 * Shows the user's own ticket applications, grouped by category tabs. initView wires up the views
 * and calls newTab, which fetches the categories with successCultureApply into tList. It requests
 * the first category's id at once with getData and builds a horizontal TopTabAdapter over tList.
 * Tapping another tab calls getData with that tab's couponManagerId and records the tab in MY_POS.
 * Each myTicketCouponApply reply refills mList for the lower vertical list, and when there are no
 * categories the lower list is emptied instead.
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
import com.fy.scenic.adapter.MyCultureTicketAdapter;
import com.fy.scenic.adapter.TopTabAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CouponApplyBean;
import com.fy.scenic.bean.CultureTicketShowBean;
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
 * 描述：惠民季我的门票
 */

public class CultureTicketApplyActivity extends BaseActivity {


    private ImageView imgBack;
    private RecyclerView mRecyclerView, tRecyclerView;

    private MyCultureTicketAdapter mAdapter;
    private List<CultureTicketShowBean> mList = new ArrayList<>();
    private LinearLayoutManager manager, managerTop;


    private String userId, token, storeId;

    private TopTabAdapter tAdapter;
    private List<CouponApplyBean> tList = new ArrayList<>();
    private int i = 1;
    /**
     * Index into tList of the selected tab. It starts at 0 to match the first category that newTab
     * loads, and getData drops replies whose id differs from the tab at this index.
     */
    private int MY_POS = 0;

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

        imgBack = findViewById(R.id.img_back_cultureTicketApplyAt);
        mRecyclerView = findViewById(R.id.rv_cultureTicketApplyAt);
        tRecyclerView = findViewById(R.id.rvTop_cultureTicketApplyAt);

        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        managerTop = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(manager);
        tRecyclerView.setLayoutManager(managerTop);
        mAdapter = new MyCultureTicketAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loading starts here rather than in initData, which only resets the list adapter.
        newTab();
    }

    //全部申请数据
    private void newTab() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(service.successCultureApply(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("successCultureApply", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();//解析数据只能够用一次这样解析数据ResponseBody
                    Log.i("successCultureApply", "" + string);
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {

                        JSONArray array = object.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            tList = GsonUtil.jsonToList(array.toString(), CouponApplyBean.class);
                            // The first category is loaded straight away; MY_POS starts at 0, so
                            // its reply passes the check in getData.
                            getData(tList.get(0).getCouponManagerId());
                        } else {
                            // With no categories, both lists are cleared and the lower adapter
                            // gets the empty list.
                            tList.clear();

                            mList.clear();
                            initAdapter();
                        }

                        // Runs in both branches, so the tab bar is rebuilt even when it is empty;
                        // a new TopTabAdapter replaces any earlier one.
                        initTopAdapter();

                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        // "服务器异常"
                        Toast.makeText(CultureTicketApplyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureTicketApplyActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("successCultureApply", "onError");
                // When the category request fails, neither list is filled and the user sees a
                // retry toast.
                Toast.makeText(CultureTicketApplyActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("successCultureApply", "onComplete");
            }
        });
    }


    private void initTopAdapter() {
        tAdapter = new TopTabAdapter(CultureTicketApplyActivity.this, tList);
        tRecyclerView.setAdapter(tAdapter);
        tAdapter.setOnItemClickListener(new TopTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the tab that is already selected sends no request.
                if (MY_POS != position) {
                    // mList is swapped for an empty list before the request; the adapter only
                    // receives it when initAdapter runs on a reply.
                    mList = new ArrayList<>();
                    getData(tList.get(position).getCouponManagerId());
                    tAdapter.setSelectedPosition(position);
                    // MY_POS is what the reply check in getData reads, so it must name the tab
                    // whose id was just requested; a reply for an earlier tab then fails the
                    // check.
                    MY_POS = position;
                }
            }
        });
    }

    //我的门票申请
    private void getData(int typeId) {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(service.myTicketCouponApply(userId, token, storeId, typeId + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("myTicketCouponApply", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();//解析数据只能够用一次这样解析数据ResponseBody
                    Log.i("myTicketCouponApply", "" + string);
                    // A late reply for a tab that is no longer selected is dropped.
                    if (typeId != tList.get(MY_POS).getCouponManagerId()) return;
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {
                        JSONArray array = object.optJSONArray("data");
                        // A missing or empty "data" array shows no rows for that tab.
                        if (array != null && array.length() > 0) {
                            mList = GsonUtil.jsonToList(array.toString(), CultureTicketShowBean.class);
                        } else {
                            mList.clear();
                        }

                        initAdapter();

                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        // "服务器异常"
                        Toast.makeText(CultureTicketApplyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureTicketApplyActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure shows a retry toast, and the lower list is not refreshed.
            @Override
            public void onError(Throwable e) {
                Log.i("myTicketCouponApply", "onError");
                Toast.makeText(CultureTicketApplyActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("storeBindBank", "onComplete");
            }
        });
    }

    @Override
    public void initData() {


        // Sets the adapter to the current mList, which stays empty until a getData reply fills it.
        initAdapter();
    }

    /**
     * Every refresh of the lower list goes through here.
     */
    private void initAdapter() {
        mAdapter.setData(mList);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_culture_ticket_apply;
    }
}
