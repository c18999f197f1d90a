/*
 * Lists ticket orders under four status tabs, loading them from ticketOrderList with the selected
 * status and showing them in a RecyclerView through TicketOrderAdapter. Credentials are read from
 * the "user" shared preferences when the view is built. Selecting a tab sets status and resets
 * page to 1 before loading again. Nothing here raises page, so every request asks for page 1.
 * Subscriptions are collected in disposables and cleared when the view is destroyed, and tapping a
 * row opens TicketOrderInfoActivity with that row's order number.
 */
package com.fy.scenic.orders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.TicketOrderAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.TabEntity;
import com.fy.scenic.bean.TicketOrderBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketOrderFragment extends Fragment {
    private TicketOrderAdapter mAdapter;
    private LinearLayoutManager manager;
    private RecyclerView mRecyclerView;
    /**
     * Rows behind the adapter, read by position in the click listener. A non-empty reply replaces
     * the reference, and an empty one clears it in place.
     */
    private List<TicketOrderBean> mList = new ArrayList<>();
    private int page = 1;
    /**
     * status is set to "" in the constructor, matching statuses[0], so the first load uses the 全部订单
     * value.
     */
    private String userId, token, status, storeId;

    /**
     * Indexed by tab position. Tab 0 sends "" and tab 3 sends "5".
     */
    private String[] statuses = new String[]{"", "1", "2", "5"};
    private String[] mTitles = new String[]{"全部订单", "待付款", "待使用", "已完成"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    private CommonTabLayout mTabLayout;
    private CompositeDisposable disposables = new CompositeDisposable();

    public TicketOrderFragment() {
        status = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes requests still in flight so that a late reply cannot touch a destroyed view,
        // and keeps the container usable if the view is created again.
        disposables.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ticket_order, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Missing keys become "", and those values are sent as they are.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        mRecyclerView = view.findViewById(R.id.rv_ticketOrderFm);
        mTabLayout = view.findViewById(R.id.tab_ticketOrderFm);

        // Needs mTabLayout, which is found above, and attaches the tab listener before the first
        // load.
        newTab();

        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // The first load uses page 1 and the "" status set in the constructor.
        initData();
    }

    private void initData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // The reply is parsed in onNext. Failures are only logged in onError.
        RetrofitClient.getInstance().execute(apiService.ticketOrderList(userId
                , token
                , storeId
                , "" + page
                , status), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("ticketOrderList", "onSubscribe");
                // Registered so that onDestroyView can cancel the call.
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // A failed read is caught as IOException, and the list is left unchanged.
                    String jsonStr = responseBody.string();
                    Log.i("ticketOrderList", "" + jsonStr);
                    JSONObject jsObj = new JSONObject(jsonStr);
                    String msg = jsObj.optString("msg");
                    if (jsObj.optInt("status") == MyApplication.data_success) {

                        // Rows come from data.result_list. An absent data object or an empty or
                        // absent array clears the list.
                        JSONArray jsArr = jsObj.optJSONObject("data") == null ? null : jsObj.optJSONObject("data").optJSONArray("result_list");
                        if (jsArr != null && jsArr.length() > 0) {
                            mList = GsonUtil.jsonToList(jsArr.toString(), TicketOrderBean.class);
                        } else {
                            mList.clear();
                        }
                    } else if (jsObj.optInt("status") == MyApplication.data_error) {
                        // mList is kept, so the rebuilt adapter shows the previous rows again.
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsObj.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                    // A new adapter is built on every parsed reply, including error replies.
                    initAdapter();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("ticketOrderList", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("ticketOrderList", "onComplete");
            }
        });
    }

    private void initAdapter() {
        // Replaces any earlier adapter, so the list on screen starts again from the top.
        mAdapter = new TicketOrderAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(getContext(), TicketOrderInfoActivity.class);
                Bundle bundle = new Bundle();
                // The order number goes under "orderNo" rather than "id".
                bundle.putString("orderNo", mList.get(pos).getOrderNo());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void newTab() {
        mTabEntities.clear();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                // Tab selection does not clear mList, so the old rows stay visible until the reply
                // rebuilds the adapter.
                status = statuses[position];
                page = 1;
                // Reloads page 1 with the new status.
                initData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

}
