/*
 * Lists the store's cash records page by page, with pull-to-refresh and automatic load-more, and
 * opens a detail screen for a tapped record. Both paths share the page field. A refresh sets it to
 * 1, and initData then replaces the adapter's data with the first page. Load-more increments it
 * before getMore fetches that page and hands it to the adapter's update. getMore steps page back
 * on an empty page, an error status or a network error, so the counter points at the last page
 * that actually arrived. Both requests send the user id, token and store id read in initView.
 */
package com.fy.scenic.home;

import android.content.Context;
import android.content.Intent;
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
import com.fy.scenic.adapter.CashRecordShowAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CashRecordBean;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashRecordActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private CashRecordShowAdapter adapter;

    /**
     * One-based index of the last page requested; refresh resets it, load-more moves it forward,
     * and getMore undoes the step when nothing new arrives.
     */
    private int page = 1;
    private String userId;
    private String token;
    private String storeId;
    /**
     * First-page records, replaced by each successful initData; item taps read the tapped record
     * from this list.
     */
    private List<CashRecordBean> mList = new ArrayList<>();
    /**
     * Holds the most recent page fetched by getMore and is handed to the adapter's update call.
     */
    private List<CashRecordBean> nList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_cash_record;
    }

    @Override
    public void initView() {
        // 读取本地保存的用户信息
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        mRecyclerView = findViewById(R.id.rv_cashRecordAt);
        imgBack = findViewById(R.id.img_back_cashRecordAt);

        // 刷新控制器
        refreshLayout = findViewById(R.id.refresh_cashRecordAt);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page before initData makes a refresh always ask for page 1, whatever
                // page load-more had reached.
                page = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request so that getMore asks for the next page; getMore
                // decrements it again on an empty result, an error status or a network error.
                page++;
                getMore();
            }
        });
        // With auto load-more on, reaching the list bottom fires onLoadMore, which advances page
        // and fetches it.
        refreshLayout.setEnableAutoLoadMore(true);// 开启自动加载功能

        // RecyclerView 适配器设置
        adapter = new CashRecordShowAdapter(this);
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 跳转详情页
                Intent intent = new Intent(CashRecordActivity.this, StoreCashDetailsActivity.class);

                Bundle bundle = new Bundle();
                // All five extras come from the same record at the tapped position, and these
                // bundle keys are the names the values travel under to StoreCashDetailsActivity.
                bundle.putInt("status", mList.get(position).getPayState()); // 支付状态
                bundle.putDouble("amount", mList.get(position).getAmount()); // 金额
                bundle.putString("bankName", mList.get(position).getBankName()); // 银行名称
                bundle.putString("cardNo", mList.get(position).getCardNo()); // 银行卡号
                bundle.putLong("createTime", mList.get(position).getCreateTime()); // 时间

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 点击监听
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // Sends the current page as a string, which is 1 after a refresh; the records come from
        // data.result_list in the response.
        RetrofitClient.execute(service.cashRecord(userId, token, storeId, page + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("cashRecord", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // The refresh indicator is stopped before parsing, so it ends even when the body
                // cannot be read or parsed.
                refreshLayout.finishRefresh();
                try {
                    String result = responseBody.string();
                    Log.i("cashRecord", "" + result);

                    JSONObject data;
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.optString("msg");
                    data = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray resultList = data.optJSONArray("result_list");
                        // A missing or empty result_list clears the list, so the screen shows no
                        // rows instead of stale ones.
                        if (resultList != null && resultList.length() > 0) {
                            // GsonUtil maps the array's JSON text into CashRecordBean objects, and
                            // the resulting list replaces mList.
                            mList = GsonUtil.jsonToList(resultList.toString(), CashRecordBean.class);
                        } else {
                            mList.clear();
                        }
                        adapter.setData(mList);
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(CashRecordActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CashRecordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CashRecordActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("cashRecord", "onError");
                // The refresh indicator is stopped here too, because onNext does not run when the
                // request fails.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onComplete() {
                Log.i("cashRecord", "onComplete");
            }
        });
    }

    /**
     * Sends the same request as initData but for the already incremented page, and passes the rows
     * to adapter.update instead of setData.
     */
    public void getMore() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.execute(service.cashRecord(userId, token, storeId, page + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("cashRecord", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // The load-more indicator is ended first, for the same reason finishRefresh comes
                // first in initData.
                refreshLayout.finishLoadMore();
                try {
                    String result = responseBody.string();
                    Log.i("cashRecord", "" + result);

                    JSONObject data;
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.optString("msg");
                    data = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray resultList = data.optJSONArray("result_list");
                        if (resultList != null && resultList.length() > 0) {
                            // The new page's rows are appended to mList, which the adapter shares,
                            // so item taps index the whole list.
                            nList = GsonUtil.jsonToList(resultList.toString(), CashRecordBean.class);
                        } else {
                            // Example: with pages 1 and 2 shown, load-more asks for page 3; an
                            // empty answer sets page back to 2, so the next load-more asks for
                            // page 3 again.
                            nList.clear();
                            page--;
                        }
                        // Called even for an empty page, in which case the cleared nList is
                        // passed.
                        adapter.update(nList);
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(CashRecordActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        // Error statuses undo the increment as well, so the next load-more retries
                        // the same page.
                        page--;
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CashRecordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        page--;
                    } else {
                        Toast.makeText(CashRecordActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                        page--;
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("cashRecord", "onError");
                refreshLayout.finishLoadMore();
                // A network error also undoes the increment, keeping page on the last page loaded.
                page--;
            }

            @Override
            public void onComplete() {
                Log.i("cashRecord", "onComplete");
            }
        });
    }
}
