/*
 * Lists the user's applied league coupons from the myLeagueCoupon endpoint, one page at a time,
 * with pull-to-refresh and load-more. initView reads the user id, token and store id from the
 * "user" SharedPreferences and wires up the list, the refresh and load-more handlers, and the back
 * button. initData fetches the current page and replaces the adapter contents through setData.
 * initDataMore fetches the next page and appends it through update. The page field is the only
 * paging state, and both loaders share it.
 */
package com.fy.scenic.culture;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.AppCouponApplyAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.AppCouponBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCouponAppliedActivity extends BaseActivity {

    /**
     * Filled in initView from SharedPreferences. A missing key gives an empty string, which is
     * still sent with every request.
     */
    private String userId, storeId, token;
    private LinearLayoutManager manager;
    /**
     * Created in initView. The network callbacks call it directly, so requests must not complete
     * before initView has run.
     */
    private AppCouponApplyAdapter mAdapter;
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    /**
     * mList holds the rows of the last initData and is replaced by a new list each time. nList
     * holds only the most recently appended page.
     */
    private List<AppCouponBean> mList = new ArrayList<>();
    private List<AppCouponBean> nList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent as a string with each request, where 1 is the first page. Refresh resets it to 1 and
     * load-more moves it forward.
     */
    private int page = 1;
    private String[] attr = {"0", "1", "5"};
    /**
     * Sent unchanged as the status argument of every myLeagueCoupon request from this screen.
     */
    private String status = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_app_coupon_applied;
    }

    @Override
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        refreshLayout = findViewById(R.id.refresh_appCouponAppliedAt);
        imgBack = findViewById(R.id.img_back_appCouponAppliedAt);

        mRecyclerView = findViewById(R.id.rv_appCouponAppliedAt);
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
                // finishRefresh(300) ends the refresh animation after a fixed delay, without
                // waiting for the response. The data may arrive after the indicator has closed.
                refreshLayout.finishRefresh(300);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before the request, so initDataMore asks for the next page. If
                // that page comes back empty or the request fails, page is stepped back.
                page++;
                initDataMore();
            }
        });


        mAdapter = new AppCouponApplyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // page + "" turns the int into the string the API method takes.
        RetrofitClient.getInstance().execute(apiService.myLeagueCoupon(userId, token, storeId, page + "", status),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("myLeagueCoupon", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String result = responseBody.string();
                            Log.i("myLeagueCoupon", "" + result);

                            JSONObject object = new JSONObject(result);
                            String msg = object.optString("msg");
                            // The server status is compared with MyApplication.data_success.
                            // data_exception shows a fixed server-error toast, and any other
                            // status shows the server's msg text.
                            if (object.optInt("status") == MyApplication.data_success) {
                                JSONArray array = object.optJSONArray("data");
                                // A missing data array is handled as the empty JSON array "[]", so
                                // the adapter is given an empty result rather than keeping the old
                                // rows.
                                mList = GsonUtil.jsonToList(array == null ? "[]" : array.toString(), AppCouponBean.class);
                                mAdapter.setData(mList);
                            } else if (object.optInt("status") == MyApplication.data_exception) {
                                Toast.makeText(AppCouponAppliedActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AppCouponAppliedActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException | JSONException e) {
                            // Read or parse failures are only printed. The adapter keeps whatever
                            // it showed before.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged here. The refresh indicator was already ended by
                        // the delayed finishRefresh.
                        Log.i("myLeagueCoupon", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("myLeagueCoupon", "onComplete");
                    }
                });
    }

    private void initDataMore() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.myLeagueCoupon(userId, token, storeId, page + "", status),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("myLeagueCouponM", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Called before parsing, so the load-more footer stops in every branch,
                        // including when an exception is thrown.
                        refreshLayout.finishLoadMore();
                        try {
                            String result = responseBody.string();
                            Log.i("myLeagueCouponM", "" + result);

                            JSONObject object = new JSONObject(result);
                            String msg = object.optString("msg");
                            if (object.optInt("status") == MyApplication.data_success) {
                                JSONArray array = object.optJSONArray("data");
                                // Example: with page raised from 2 to 3 and an empty array
                                // returned, nothing is appended, page falls back to 2 and "已全部加载"
                                // is shown. The next load-more asks for page 3 again.
                                if (array != null && array.length() > 0) {
                                    nList = GsonUtil.jsonToList(array.toString(), AppCouponBean.class);
                                    mAdapter.update(nList);
                                } else {
                                    nList.clear();
                                    page--;
                                    Toast.makeText(AppCouponAppliedActivity.this, "已全部加载", Toast.LENGTH_SHORT).show();
                                }
                            } else if (object.optInt("status") == MyApplication.data_exception) {
                                Toast.makeText(AppCouponAppliedActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AppCouponAppliedActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("myLeagueCouponM", "onError");
                        refreshLayout.finishLoadMore();
                        // Mirrors the empty-page case, so a retry asks for the same page number as
                        // the failed request.
                        page--;
                    }

                    @Override
                    public void onComplete() {
                        Log.i("myLeagueCouponM", "onComplete");
                    }
                });
    }
}
