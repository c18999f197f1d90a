/*
 * Shows the store's culture-product applications as a horizontal tab strip on top and a vertical
 * list below, both filled from the server. User id, token and store id come from the "user" shared
 * preferences and are sent with every request. newTab loads the tabs and builds the strip adapter,
 * and when there is at least one tab it asks getData for the first tab's couponManagerId. A tab
 * click loads that tab's list and moves MY_POS, which getData compares against so that it can
 * discard replies for a tab the user has already left.
 */
package com.fy.scenic.culture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.CultureProApplyAdapter;
import com.fy.scenic.adapter.TopTabAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CouponApplyBean;
import com.fy.scenic.bean.CultureProShowBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CultureProApplyActivity extends BaseActivity {
    /**
     * Filled in initView from shared preferences; a missing key gives an empty string, and that
     * empty string is still sent with each request.
     */
    private String userId, token;
    // 顶部
    private RecyclerView tRecyclerView;
    /**
     * Horizontal manager for the tab strip; the strip gets no adapter until the tab reply has
     * arrived.
     */
    private LinearLayoutManager managerTop;
    /**
     * Recreated by initTopAdapter after each successful tab reply, so it stays null until the
     * first one.
     */
    private TopTabAdapter tAdapter;

    // 中部
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    /**
     * Created once in initView and kept; each new list reaches the view only through setData.
     */
    private CultureProApplyAdapter mAdapter;


    // View
    private ImageView imgBack;

    // 集合
    private List<CultureProShowBean> mList = new ArrayList<>();

    // Top
    private List<CouponApplyBean> tList = new ArrayList<>();

    /**
     * Third request parameter, sent unchanged with both the tab request and the list request.
     */
    private String storeId;

    private int page = 1;
    /**
     * Index in tList of the selected tab. It starts at 0 to match the first tab that newTab loads,
     * and it changes only when a different position is clicked.
     */
    private int MY_POS = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_culture_pro_apply;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void initView() {
        // The same "user" preferences file supplies all three request parameters.
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        imgBack = findViewById(R.id.img_back_cultureProApplyAt);
        mRecyclerView = findViewById(R.id.rv_cultureProApplyAt);
        tRecyclerView = findViewById(R.id.rvTop_cultureProApplyAt);

        // LinearLayout.VERTICAL and HORIZONTAL have the same values as RecyclerView's orientation
        // constants (1 and 0); lint reports them as WrongConstant, which the annotation on this
        // method suppresses.
        manager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        managerTop = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        mAdapter = new CultureProApplyAdapter(this);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(manager);
        // The strip gets its adapter later, in initTopAdapter, once the tab data has arrived.
        tRecyclerView.setLayoutManager(managerTop);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the request chain: tabs first, then the list for the first tab.
        newTab();
    }

    @Override
    public void initData() {
        // Binds whatever mList holds at this moment, which is an empty list until a getData reply
        // replaces it.
        mAdapter.setData(mList);
    }

    /**
     * Requests the tab list. On success it replaces tList and rebuilds the strip. A non-success
     * status is shown as a toast, while network and parse failures are only logged.
     */
    private void newTab() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = service.successCultureApply(userId, token, storeId);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("successCultureApply", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    Log.i("successCultureApply", "" + result);
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");

                    // optInt yields 0 when status is missing, so the reply then falls through to
                    // the msg toast unless 0 equals one of the two codes.
                    if (status == MyApplication.data_success) {
                        JSONArray dataArray = object.optJSONArray("data");

                        if (dataArray != null && dataArray.length() > 0) {
                            // tList is replaced by a new list rather than filled in place, so the
                            // strip adapter is recreated below. Only the first tab's list is
                            // requested, which matches MY_POS at its initial 0.
                            tList = GsonUtil.jsonToList(dataArray.toString(), CouponApplyBean.class);
                            getData(tList.get(0).getCouponManagerId());
                        } else {
                            // With no tabs, both lists are emptied and the list view is reset; an
                            // empty strip is still built below.
                            tList.clear();
                            mList.clear();
                            mAdapter.setData(mList);
                        }
                        // Runs in both success branches, so the strip is rebuilt from whatever
                        // tList now holds.
                        initTopAdapter();
                    } else if (status == MyApplication.data_exception) {
                        Toast.makeText(CultureProApplyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureProApplyActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException | JSONException e) {
                    // A read or parse failure leaves the lists and views as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only logged; neither list is changed.
                Log.i("successCultureApply", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("successCultureApply", "onComplete");
            }
        });
    }


    /**
     * Loads the entries of one tab by its couponManagerId. Example: with tabs of ids 5 and 9,
     * clicking the second tab requests 9 and sets MY_POS to 1, so a reply for 5 that is still
     * pending fails the check below and is ignored.
     */
    private void getData(int couponManagerId) {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // The id is sent as a string; for example, 12 becomes "12".
        Observable<ResponseBody> observable = service.myCultureProApply(userId, token, storeId, "" + couponManagerId);

        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("myProApply", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    Log.i("myProApply", "" + result);
                    // A late reply for a tab that is no longer selected is dropped.
                    if (couponManagerId != tList.get(MY_POS).getCouponManagerId()) return;
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");

                    if (status == MyApplication.data_success) {
                        JSONArray dataArray = object.optJSONArray("data");

                        if (dataArray != null && dataArray.length() > 0) {
                            // Gson builds a new list; when the data array is null or empty, the
                            // current list is cleared instead.
                            mList = GsonUtil.jsonToList(dataArray.toString(), CultureProShowBean.class);
                        } else {
                            mList.clear();
                        }
                        // Reached on every success status, so the view shows either the new
                        // entries or an empty list.
                        mAdapter.setData(mList);
                    } else if (status == MyApplication.data_exception) {
                        Toast.makeText(CultureProApplyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureProApplyActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException | JSONException e) {
                    // Read or parse failures leave the current list on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("myProApply", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("myProApply", "onComplete");
            }
        });
    }

    /**
     * Wraps the current tList in a new strip adapter each time it is called and attaches the tab
     * click handler.
     */
    private void initTopAdapter() {
        tAdapter = new TopTabAdapter(this, tList);
        tRecyclerView.setAdapter(tAdapter);
        tAdapter.setOnItemClickListener(new TopTabAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click on the tab that is already selected does nothing, so it sends no repeat
                // request.
                if (MY_POS != position) {
                    // mList now points to a new empty list, but the view is not told until the
                    // getData reply calls setData.
                    mList = new ArrayList<>();
                    getData(tList.get(position).getCouponManagerId());
                    tAdapter.setSelectedPosition(position);
                    // MY_POS moves as soon as the request is sent, so the check in getData
                    // compares each reply against the tab chosen last.
                    MY_POS = position;
                }
            }
        });
    }
}
