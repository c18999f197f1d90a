/*
 * Shows a store's money-change records for one chosen month in a paged list with pull-to-refresh
 * and load-more. initView reads the user id, token and store id from the "user" preferences, sets
 * the date range to the current month and wires the list, refresh, back and month-picker controls.
 * initData fetches the current page and rebuilds the adapter over mList, while initDataMore
 * fetches the next page into nList and hands it to the existing adapter. The shared page counter
 * and the c_firstDay/c_lastDay range are sent with every request, so they must be set before
 * either fetch runs. Tapping a row opens StoreMoneyMoreActivity with that row's fields.
 */
package com.fy.scenic.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.StoreMoneyAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.StoreMoneyBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreMoneyShowActivity extends BaseActivity {
    private SmartRefreshLayout refreshLayout;//上拉下拉布局
    private ImageView imgBack, imgChooseTime;
    private TextView tvTime;
    private RecyclerView mRecyclerView;
    private StoreMoneyAdapter mAdapter;
    /**
     * Rows backing the adapter that initAdapter builds; item clicks index into this list by
     * position.
     */
    private List<StoreMoneyBean> mList = new ArrayList<>();
    /**
     * Holds only the page most recently fetched by load-more; it is passed to mAdapter.update
     * rather than to a new adapter.
     */
    private List<StoreMoneyBean> nList = new ArrayList<>();
    private LinearLayoutManager manager;
    /**
     * 1-based page sent as a string; refresh and month selection reset it to 1, and load-more
     * increments it.
     */
    private int page = 1;//分页页码
    /**
     * Inclusive range bounds in yyyy-MM-dd form, recomputed together whenever the month changes.
     */
    private String c_firstDay = "", c_lastDay = "";
    /**
     * sdf gives the yyyy-MM label, while sdfYEAR and sdfMONTH pull out the year and month numbers
     * fed to the day-of-month helpers.
     */
    private SimpleDateFormat sdf, sdfYEAR, sdfMONTH;
    private String userId, token, storeId;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        // A missing key yields an empty string, which is sent to the server as is.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");
        sdf = new SimpleDateFormat("yyyy-MM");
        sdfYEAR = new SimpleDateFormat("yyyy");
        sdfMONTH = new SimpleDateFormat("MM");
        // The year and month are each formatted from the current time and parsed as integers; the
        // month comes out 1-based ("03" becomes 3), which is what the helpers expect.
        c_firstDay = getFirstDayOfMonth(Integer.parseInt(sdfYEAR.format(System.currentTimeMillis())), Integer.parseInt(sdfMONTH.format(System.currentTimeMillis())));
        c_lastDay = getLastDayOfMonth(Integer.parseInt(sdfYEAR.format(System.currentTimeMillis())), Integer.parseInt(sdfMONTH.format(System.currentTimeMillis())));

        refreshLayout = findViewById(R.id.refresh_storeMoneyShowAt);//上拉下拉控件
        imgBack = findViewById(R.id.img_back_storeMoneyShowAt);
        mRecyclerView = findViewById(R.id.rv_storeMoneyShowAt);
        imgChooseTime = findViewById(R.id.imgChooseTime_storeMoneyShowAt);
        tvTime = findViewById(R.id.tvTime_storeMoneyShowAt);
        // The label starts at the current month so it matches the range computed above.
        tvTime.setText("" + sdf.format(System.currentTimeMillis()));
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Binds an adapter to the still-empty mList so the list exists before any response
        // arrives.
        initAdapter();


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always starts again from the first page.
                page = 1;
                // The spinner is told to stop after 300 ms without waiting for the request, so its
                // end does not mean the data has loaded.
                refreshlayout.finishRefresh(300);
                initData();
            }
        });//刷新
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; initDataMore rolls it back on an empty
                // result or a transport error.
                page++;
                refreshlayout.finishLoadMore(100);
                initDataMore();
            }
        });//加载
        // With auto load-more on, the layout starts loading by itself when the list is scrolled to
        // its end.
        refreshLayout.setEnableAutoLoadMore(true);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgChooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(StoreMoneyShowActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvTime.setText("" + sdf.format(date));
                        // A new month replaces both range bounds and resets paging to page 1
                        // before reloading, so the old month's pages are not mixed in.
                        c_firstDay = getFirstDayOfMonth(Integer.parseInt(sdfYEAR.format(date)), Integer.parseInt(sdfMONTH.format(date)));
                        c_lastDay = getLastDayOfMonth(Integer.parseInt(sdfYEAR.format(date)), Integer.parseInt(sdfMONTH.format(date)));
                        page=1;
                        initData();
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setLabel("年", "月", "", "", "", "")
                        .setSubmitColor(R.color.color_2e85ff)
                        .setCancelColor(R.color.colorT1)
                        .isCenterLabel(false)
                        .setTitleText("选择月份")
                        .build();

                pvTime.show();
            }
        });

    }

    /**
     * 上拉加载
     */
    private void initDataMore() {
        // Uses the same endpoint and parameters as initData, with a different page value.
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance()
                .execute(service.moneyDetails(userId, token, storeId, page + "", c_firstDay, c_lastDay), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("moneyDetailsMore", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body is read once into a string here; it cannot be read again.
                    String jsonStr = responseBody.string();
                    Log.i("moneyDetailsMore", "" + jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String msg = jsonObject.optString("msg");
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    // The status code picks the branch: success updates the list, data_error shows
                    // the server's msg, data_exception shows a fixed server-exception text, and
                    // any other value shows an unknown-error text.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray jsonArray = dataJson.optJSONArray("result_list");//列表
                        if (jsonArray != null && jsonArray.length() > 0) {
                            nList = GsonUtil.jsonToList(jsonArray.toString(), StoreMoneyBean.class);
                        } else {
                            // An empty or missing result_list means there are no more pages. The
                            // page is stepped back so the next load-more asks for the same page
                            // again.
                            nList.clear();
                            page--;
                        }
                        // Even an empty nList is passed on, so the adapter always receives the
                        // outcome of the request.
                        mAdapter.update(nList);
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(StoreMoneyShowActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(StoreMoneyShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreMoneyShowActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("moneyDetailsMore", "onError");
                // Undoes the increment made in onLoadMore, so a failed page can be requested
                // again.
                page--;
            }

            @Override
            public void onComplete() {
                Log.i("moneyDetailsMore", "onComplete");
            }
        });
    }


    @Override
    public void initData() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance()
                .execute(service.moneyDetails(userId, token, storeId, page + "", c_firstDay, c_lastDay), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("moneyDetails", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String jsonStr = responseBody.string();
                    Log.i("moneyDetails", "" + jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String msg = jsonObject.optString("msg");
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray jsonArray = dataJson.optJSONArray("result_list");//列表
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Replaces mList with a new list instead of filling the old one, which
                            // is why initAdapter must run afterwards to bind the adapter to it.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), StoreMoneyBean.class);
                        } else {
                            mList.clear();
                        }

                        // Builds a new adapter, so any rows appended by load-more are dropped and
                        // the list shows only this page.
                        initAdapter();

                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(StoreMoneyShowActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(StoreMoneyShowActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreMoneyShowActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Unlike initDataMore, nothing is rolled back here, because page was set rather
                // than incremented before the call.
                Log.i("moneyDetails", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("moneyDetails", "onComplete");
            }
        });
    }

    private void initAdapter() {
        // The adapter is built over the current mList reference, so it must be rebuilt whenever
        // mList is reassigned.
        mAdapter = new StoreMoneyAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen gets the row's values as extras under fixed keys rather than
                // the bean itself.
                Intent intent = new Intent(StoreMoneyShowActivity.this, StoreMoneyMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", mList.get(position).getChangeTypeName());
                bundle.putLong("time", mList.get(position).getChangeTime());
                bundle.putInt("type", mList.get(position).getChangeType());
                bundle.putString("orderNo", mList.get(position).getOrderNo());
                bundle.putString("payType", mList.get(position).getPayType());
                bundle.putDouble("money", mList.get(position).getStoreMoney());
                bundle.putDouble("moneyAll", mList.get(position).getTotalMoney());
                bundle.putDouble("serviceMoney", mList.get(position).getServiceMoney());

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    /**
     * 取得月的第一天
     */
    private String getFirstDayOfMonth(int year, int month) {
        // The month argument is 1-based. The day is set to 1 before the year and month so that a
        // current day such as the 31st cannot roll a shorter month over into the next one.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        // The actual minimum of DATE is 1, so this returns the first day of the chosen month.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DATE));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(c.getTime());
    }

    /**
     * 取得月的最后一天
     */
    private String getLastDayOfMonth(int year, int month) {
        // Mirrors getFirstDayOfMonth. Setting day 1 first matters more here, because
        // getActualMaximum resolves the calendar and would otherwise measure the month it rolled
        // into.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        // For month 2 the maximum is 29 in a leap year and 28 otherwise, and 30 or 31 for other
        // months, so the returned string is the last calendar day of that month.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DATE));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(c.getTime());
    }


    @Override
    public int initLayout() {
        // The layout that holds the refresh, list, back, picker and label views looked up in
        // initView.
        return R.layout.activity_store_money_show;
    }
}
