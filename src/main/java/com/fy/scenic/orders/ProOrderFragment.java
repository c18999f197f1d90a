/*
 * Lists product orders under five status tabs, fetching pages through RetrofitClient and showing
 * them in a RecyclerView through ProOrderAdapter. Tabs 0 to 3 call proOrderList with the tab's
 * status code. Tab 4 calls proOrderRefundList and reads its rows from data.result_list instead of
 * data. Pull-to-refresh and tab selection reset page to 1 and rebuild the adapter from mList,
 * while load-more raises page and passes each further page to mAdapter.update. Credentials are
 * read from the "user" shared preferences when the view is built, and every subscription is kept
 * in disposables until onDestroyView.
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
import com.fy.scenic.adapter.ProOrderAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.MyOrderBean;
import com.fy.scenic.bean.TabEntity;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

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

public class ProOrderFragment extends Fragment {
    /**
     * Status codes indexed by tab position, so statuses[i] pairs with mTitles[i]. For example, tab
     * 3 sends "5". Selecting tab 4 sets status to "7", but the refund requests do not send status.
     */
    private String[] statuses = new String[]{"0", "1", "2", "5", "7"};
    private String[] mTitles = new String[]{"全部订单", "待付款", "待发货", "已发货", "退款/售后"};
    /**
     * Filled from mTitles by newTab and handed to the tab layout.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    private CommonTabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private ProOrderAdapter mAdapter;
    /**
     * Rows behind the adapter, which the click listeners read by position. A first-page load
     * replaces this reference with a freshly parsed list, while an empty result clears it in
     * place.
     */
    private List<MyOrderBean> mList = new ArrayList<>();
    /**
     * Holds only the most recent load-more page before it is passed to mAdapter.update.
     */
    private List<MyOrderBean> nList = new ArrayList<>();
    private String userId, token, storeId;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number shared by both endpoints. It is reset to 1 on refresh and tab change,
     * raised by one on load-more, and lowered again when a load-more page comes back empty or
     * fails.
     */
    private int page = 1;
    /**
     * Sent with proOrderList. It starts at "0", which matches statuses[0], so the first load is
     * for tab 0.
     */
    private String status = "0";
    /**
     * Selected tab index. The value 4 sends refresh and load-more to the refund endpoint instead
     * of proOrderList.
     */
    private int CURRENT_POS = 0;
    private CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes any request still in flight so that a late response cannot reach views that are
        // gone. clear() also leaves the container usable when the view is created again.
        disposables.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pro_order, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Missing keys fall back to "", and those values are sent unchanged in every request.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        refreshLayout = view.findViewById(R.id.refresh_proOrderFm);
        mRecyclerView = view.findViewById(R.id.rv_proOrderFm);
        mTabLayout = view.findViewById(R.id.tab_proOrderFm);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Set before the request because the request reads page when it is built.
                page = 1;
                // Closes the header after 300 ms whether or not the response has arrived yet.
                refreshLayout.finishRefresh(300);
                if (CURRENT_POS == 4) {
                    initRefundData();
                } else {
                    initData();
                }

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request, which reads it. If the page comes back empty or
                // fails, the handler lowers it again. For example, page 3 becomes 4, an empty
                // reply returns it to 3, and the next pull asks for 4 again.
                page += 1;
                refreshLayout.finishLoadMore(300);
                if (CURRENT_POS == 4) {
                    initRefundDataMore();
                } else {
                    initMoreData();
                }
            }
        });
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多

        // Needs mTabLayout, which is found above.
        newTab();

        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // The first load uses page 1 and status "0", which is tab 0.
        initData();
    }

    private void initData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // The page is sent as a string, so page 2 goes out as "2". The observer below handles the
        // reply.
        RetrofitClient.getInstance().execute(apiService.proOrderList(userId
                , token
                , storeId
                , "" + page
                , "1"
                , status), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("proOrderList", "onSubscribe");
                // Registered so that onDestroyView can cancel this request.
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body can be read only once, and a read failure falls to the IOException
                    // catch.
                    String jsonStr = responseBody.string();
                    Log.i("proOrderList", "" + jsonStr);
                    JSONObject jsObj = new JSONObject(jsonStr);
                    String msg = jsObj.optString("msg");
                    // Status values other than the three MyApplication constants skip every branch
                    // but still rebuild the adapter below.
                    if (jsObj.optInt("status") == MyApplication.data_success) {

                        JSONArray jsArr = jsObj.optJSONArray("data");
                        if (jsArr != null && jsArr.length() > 0) {
                            // Replaces the mList reference. initAdapter below builds the adapter
                            // over this new list, so the click listeners read the same rows.
                            mList = GsonUtil.jsonToList(jsArr.toString(), MyOrderBean.class);
                        } else {
                            mList.clear();
                        }
                    } else if (jsObj.optInt("status") == MyApplication.data_error) {
                        // mList is left as it was, so the adapter rebuilt below shows the previous
                        // rows again.
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsObj.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                    // A new adapter is built on every first-page reply, whatever the status.
                    initAdapter();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only logs. page is already 1, so nothing needs to be undone.
                Log.i("proOrderList", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("proOrderList", "onComplete");
            }
        });
    }

    private void initRefundData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Passes the fixed value "70" and no status. The reply nests its rows under
        // data.result_list.
        RetrofitClient.getInstance().execute(apiService.proOrderRefundList(userId
                , token
                , storeId
                , "" + page
                , "70"), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("proOrderList", "onSubscribe");
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String jsonStr = responseBody.string();
                    Log.i("proOrderList", "" + jsonStr);
                    JSONObject jsObj = new JSONObject(jsonStr);
                    String msg = jsObj.optString("msg");
                    if (jsObj.optInt("status") == MyApplication.data_success) {

                        // If data is absent, jsArr becomes null and the list is cleared below.
                        JSONArray jsArr = jsObj.optJSONObject("data") == null ? null : jsObj.optJSONObject("data").optJSONArray("result_list");
                        if (jsArr != null && jsArr.length() > 0) {
                            mList = GsonUtil.jsonToList(jsArr.toString(), MyOrderBean.class);
                        } else {
                            mList.clear();
                        }
                    } else if (jsObj.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsObj.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                    initAdapter();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("proOrderList", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("proOrderList", "onComplete");
            }
        });
    }

    private void initRefundDataMore() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Sends the same request as initRefundData, but the reply is added to the existing adapter
        // instead of replacing the list.
        RetrofitClient.getInstance().execute(apiService.proOrderRefundList(userId
                , token
                , storeId
                , "" + page
                , "70"), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("proOrderList", "onSubscribe");
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String jsonStr = responseBody.string();
                    Log.i("proOrderList", "" + jsonStr);
                    JSONObject jsObj = new JSONObject(jsonStr);
                    String msg = jsObj.optString("msg");
                    if (jsObj.optInt("status") == MyApplication.data_success) {

                        JSONArray jsArr = jsObj.optJSONObject("data") == null ? null : jsObj.optJSONObject("data").optJSONArray("result_list");
                        if (jsArr != null && jsArr.length() > 0) {
                            nList = GsonUtil.jsonToList(jsArr.toString(), MyOrderBean.class);
                            // mAdapter is used directly here, so it relies on a first-page load
                            // having built it.
                            mAdapter.update(nList);
                        } else {
                            // Steps page back so the next load-more asks for the same page again.
                            page -= 1;
                            Toast.makeText(getContext(), "已全部加载", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsObj.optInt("status") == MyApplication.data_error) {
                        // A server error also steps page back, so the page that failed is
                        // requested again.
                        page -= 1;
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsObj.optInt("status") == MyApplication.data_exception) {
                        page -= 1;
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                    // Built only while there is none, so a new page keeps the list in place.
                    if (mAdapter == null) initAdapter();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("proOrderList", "onError");
                // A transport failure undoes the raise made in onLoadMore.
                page -= 1;
            }

            @Override
            public void onComplete() {
                Log.i("proOrderList", "onComplete");
            }
        });
    }

    private void initMoreData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Sends the same request as initData for the raised page. The reply goes to
        // mAdapter.update and does not rebuild the adapter.
        RetrofitClient.getInstance().execute(apiService.proOrderList(userId
                , token
                , storeId
                , "" + page
                , "1"
                , status), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("proOrderListM", "onSubscribe");
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String jsonStr = responseBody.string();
                    Log.i("proOrderListM", "" + jsonStr);
                    JSONObject jsObj = new JSONObject(jsonStr);
                    String msg = jsObj.optString("msg");
                    if (jsObj.optInt("status") == MyApplication.data_success) {

                        JSONArray jsArr = jsObj.optJSONArray("data");
                        if (jsArr != null && jsArr.length() > 0) {
                            nList = GsonUtil.jsonToList(jsArr.toString(), MyOrderBean.class);
                            mAdapter.update(nList);
                        } else {
                            // An empty page means no further rows, so page returns to the last
                            // page that loaded.
                            page -= 1;
                            Toast.makeText(getContext(), "已经到底了", Toast.LENGTH_SHORT).show();
                        }
                    } else if (jsObj.optInt("status") == MyApplication.data_error) {
                        // Error and exception replies step page back the same way as an empty
                        // page.
                        page -= 1;
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsObj.optInt("status") == MyApplication.data_exception) {
                        page -= 1;
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("proOrderList", "onError");
                // Undoes the increment from onLoadMore so that page still names the last page
                // loaded.
                page -= 1;
            }

            @Override
            public void onComplete() {
                Log.i("proOrderList", "onComplete");
            }
        });
    }

    /**
     * Builds a fresh adapter over the current mList and attaches it, which resets the list on
     * screen. Both listeners look up the row in mList by the position they receive.
     */
    private void initAdapter() {
        mAdapter = new ProOrderAdapter(getContext(), mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(getContext(), ProOrderInfoActivity.class);
                Bundle bundle = new Bundle();
                // Sent under "id"; the "" + turns the id into a String.
                bundle.putString("id", "" + mList.get(pos).getOrderId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mAdapter.setOnBtnClickListener(new ProOrderAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClick(View view, int pos) {
                // The null check comes first because getRefundStatus can return null, which would
                // fail when compared with 70. Rows whose refund status is 70 open
                // AfterSaleActivity, and every other row opens ProOrderInfoActivity; both pass the
                // order id under "id".
                if (mList.get(pos).getRefundStatus() != null && mList.get(pos).getRefundStatus() == 70) {
                    Intent intent = new Intent(getContext(), AfterSaleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + mList.get(pos).getOrderId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), ProOrderInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + mList.get(pos).getOrderId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void newTab() {
        // Cleared first so that calling this again does not duplicate the tabs.
        mTabEntities.clear();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                // Looked up by position, for example position 2 gives status "2".
                status = statuses[position];
                page = 1;
                // Empties the rows in place and notifies the adapter, so the old tab's orders
                // disappear before the new reply arrives.
                mList.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                // Stored so that later refresh and load-more calls use the endpoint that matches
                // this tab.
                CURRENT_POS = position;
                if (position == 4) {
                    // Only tab 4 uses the refund endpoint, matching the checks in the refresh and
                    // load-more listeners.
                    initRefundData();
                } else {
                    initData();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }
}
