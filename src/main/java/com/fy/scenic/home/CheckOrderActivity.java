/*
 * Shows a store's verification lists, tickets and product orders, in one RecyclerView that a
 * two-tab bar switches between. initView reads the user id, token and store id from the "user"
 * preferences, builds both adapters and the tabs, then requests the ticket list; selecting a tab
 * requests that tab's list again. Each response is parsed by hand from a status/msg/data JSON
 * envelope into beans, kept in proList or ticketList and passed to its adapter, which is attached
 * to the RecyclerView only if its tab is still selected. Tapping a row opens the matching details
 * screen with the row's id in the intent extras.
 */
package com.fy.scenic.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.CheckProOrderAdapter;
import com.fy.scenic.adapter.CheckTicketOrderAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CheckProOrderBean;
import com.fy.scenic.bean.CheckTicketOrderBean;
import com.fy.scenic.bean.TabEntity;
import com.fy.scenic.inner.OnItemClick;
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

public class CheckOrderActivity extends BaseActivity {
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private CheckProOrderAdapter proAdapter;
    private CheckTicketOrderAdapter ticketAdapter;
    private String userId;
    private String token;
    private String storeId;
    /**
     * These lists hold the rows the adapters show; the row click handlers index into these fields,
     * so each one must be the same list last passed to its adapter's setData.
     */
    private List<CheckProOrderBean> proList = new ArrayList<>();
    private List<CheckTicketOrderBean> ticketList = new ArrayList<>();

    private CommonTabLayout mTabLayout;//滑动
    private int CURRENT_INDEX = 0;//当前页
    /**
     * Tab order matters: newTab's listener treats position 0 as the ticket tab and position 1 as
     * the product tab.
     */
    private String[] mTitles = {"核销门票", "核销订单"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_check_order;
    }

    @Override
    public void initView() {
        // Missing keys fall back to an empty string, so the requests below send empty values
        // rather than null when nothing was saved.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        mRecyclerView = findViewById(R.id.rv_checkOrderAt);
        imgBack = findViewById(R.id.img_back_checkOrderAt);
        mTabLayout = findViewById(R.id.tab_checkOrderAt);


        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(manager);
        proAdapter = new CheckProOrderAdapter(this);
        ticketAdapter=new CheckTicketOrderAdapter(this);
        // newTab needs mTabLayout from findViewById above, and it runs before getTicketData so the
        // tabs exist when the first response checks getCurrentTab.
        newTab();
        proAdapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CheckOrderActivity.this, CheckProOrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Appending "" turns the id into a String for the Bundle; the key "orderId" must
                // match the key CheckProOrderDetailsActivity reads.
                bundle.putString("orderId", proList.get(position).getOrderId() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        ticketAdapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CheckOrderActivity.this, CheckTicketOrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The key "orderNo" must match the key CheckTicketOrderDetailsActivity reads, or
                // the details request goes out without an order number.
                bundle.putString("orderNo", ticketList.get(position).getOrderNo() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        //加载门票数据
        getTicketData();
    }

    /**
     * 创建TAB
     */
    private void newTab() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        // One TabEntity per title, so the bar has exactly mTitles.length tabs, here two.
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The current tab is set before fetching so that when the response arrives,
                // getCurrentTab reports this position and the matching adapter gets attached.
                // Every selection re-requests the list; nothing is cached between switches.
                mTabLayout.setCurrentTab(position);
                if (position == 0) {//切换门票数据
                    getTicketData();
                } else if (position == 1) {//切换商品数据
                    getProData();
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    //商品
    private void getProData() {
        // Requests the store's product orders with the saved credentials; this runs each time tab
        // 1 is selected.
        MyApiService api= RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(api.checkProList(userId,token,storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("checkProList","onSubscribe");
            }
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() reads the whole body; an IOException here or a JSONException from
                    // parsing is caught below and only printed, so the screen keeps its previous
                    // rows and shows no message.
                    String jsonOutput = responseBody.string();
                    Log.i("checkProList",""+jsonOutput);
                    JSONObject jsonObject = new JSONObject(jsonOutput);
                    String msg=jsonObject.optString("msg");
                    // optInt returns 0 for a missing or non-numeric status, so such a response is
                    // compared against the constants as 0.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        if(jsonArray != null && jsonArray.length() > 0){
                            // A new list replaces the field rather than filling the old one;
                            // setData below receives this same object, keeping adapter positions
                            // aligned with proList for the click handler.
                            proList=GsonUtil.jsonToList(jsonArray.toString(),CheckProOrderBean.class);
                        }else{
                            // An empty or missing data array clears the current list in place, so
                            // the tab ends up showing no rows.
                            proList.clear();
                        }
                        // While this tab is selected, the adapter is attached before setData so
                        // the shared RecyclerView switches to this tab's list.
                        if (mTabLayout.getCurrentTab() == 1) mRecyclerView.setAdapter(proAdapter);
                        proAdapter.setData(proList);

                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        // Only data_exception gets the fixed server-error text; every other
                        // non-success status shows the server's msg, which optString makes an
                        // empty string when absent.
                        Toast.makeText(CheckOrderActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(CheckOrderActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable e) {
                Log.i("storeBindBank","onError");
                // A transport failure leaves proList untouched and only shows a busy-network
                // toast.
                Toast.makeText(CheckOrderActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onComplete() {
                Log.i("storeBindBank","onComplete");
            }
        });
    }
    //门票
    private void getTicketData() {
        // Same request-and-parse flow as getProData, for tickets; it runs at the end of initView
        // and on each switch to tab 0.
        MyApiService api= RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(api.checkTicketList(userId,token,storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("checkTicketList","onSubscribe");
            }
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String jsonOutput = responseBody.string();
                    Log.i("checkTicketList",""+jsonOutput);
                    JSONObject jsonObject = new JSONObject(jsonOutput);
                    String msg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        if(jsonArray != null && jsonArray.length() > 0){
                            // The fresh bean list becomes ticketList and is passed to
                            // ticketAdapter below, so row positions match what the ticket click
                            // handler reads.
                            ticketList=GsonUtil.jsonToList(jsonArray.toString(),CheckTicketOrderBean.class);
                        }else{
                            // No rows in data clears the shown tickets instead of leaving stale
                            // ones.
                            ticketList.clear();
                        }
                        // While the ticket tab is selected, the ticket adapter is attached before
                        // setData so the ticket rows replace whatever tab was shown.
                        if (mTabLayout.getCurrentTab() == 0) mRecyclerView.setAdapter(ticketAdapter);
                        ticketAdapter.setData(ticketList);

                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CheckOrderActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(CheckOrderActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable e) {
                Log.i("storeBindBank","onError");
                // Network failures keep the old ticket rows and only show a toast.
                Toast.makeText(CheckOrderActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onComplete() {
                Log.i("storeBindBank","onComplete");
            }
        });
    }
    @Override
    public void initData() {

    }

}
