/*
 * Shows a store's tickets in a paged, tab-filtered, searchable list and lets the user put each one
 * on or off sale, delete it, edit it or add a new one. initView reads the user's credentials from
 * preferences, wires the refresh, tab, search and button listeners, and builds the list. initData
 * fetches the first page and rebuilds the adapter, while initDataMore fetches the next page and
 * hands its rows to the existing adapter. The fields page, ticketName and status are filter state
 * that every list request reads, and selectedPosition carries the tapped row from an adapter
 * callback to the confirmation dialog that acts on it. Each server reply is parsed as JSON, and
 * its status field decides between applying the result and showing a toast.
 */
package com.fy.scenic.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.TicketManagerAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.TabEntity;
import com.fy.scenic.bean.TicketListBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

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

public class TicketManagerActivity extends BaseActivity {

    /**
     * Read once in initView from the private "user" preferences, with empty strings when missing,
     * and passed as the first three arguments of every API call here.
     */
    private String userId, token, storeId;

    /**
     * Status filter sent for each tab, indexed by tab position. It must keep the same length and
     * order as mTitles, because onTabSelect indexes this array with the position of a tab built
     * from mTitles.
     */
    private String[] tabStatuses = {"", "1", "2", "4"};
    private String[] mTitles = {"全部门票", "销售中", "已下架", "已售罄"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Rows of the first page as last parsed by initData. The adapter callbacks index it by adapter
     * position, and toDelTicket removes from it.
     */
    private List<TicketListBean> mList = new ArrayList<>();
    /**
     * Holds only the most recent page fetched by initDataMore; each successful load-more reply
     * replaces or clears it.
     */
    private List<TicketListBean> nList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private TicketManagerAdapter mAdapter;
    private LinearLayoutManager manager;
    private CommonTabLayout mTabLayout;
    private ImageView imgBack;
    private FloatingActionButton fab;
    private SmartRefreshLayout refreshLayout;

    /**
     * 1-based page index of the list request. Refresh, search, tab change and a successful return
     * from the release screen reset it to 1, and load-more increments it before fetching.
     */
    private int page = 1;
    private EditText edtName;
    private TextView tvSearch;
    /**
     * ticketName and status are the two filters sent with every list request. Search sets the name
     * and clears the status, and a tab change sets the status and clears the name.
     */
    private String ticketName = "";
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_ticket_manager;
    }

    @Override
    public void initView() {
        // The keys userid, usertoken and storeId all come from the same "user" preferences file.
        SharedPreferences sf = getSharedPreferences("user", MODE_PRIVATE);
        userId = sf.getString("userid", "");
        token = sf.getString("usertoken", "");
        storeId = sf.getString("storeId", "");

        mRecyclerView = findViewById(R.id.rv_ticketManagerAt);
        mTabLayout = findViewById(R.id.tab_ticketManagerAt);
        imgBack = findViewById(R.id.img_back_ticketManagerAt);
        fab = findViewById(R.id.fab_ticketManagerAt);
        refreshLayout = findViewById(R.id.refresh_ticketManagerAt);
        edtName = findViewById(R.id.edtName_ticketManagerAt);
        tvSearch = findViewById(R.id.tvSearch_ticketManagerAt);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before initData so the reload asks for the first page again.
                page = 1;
                initData();
                // The header is closed after 200 ms whether or not the asynchronous request
                // started by initData has answered yet.
                refreshLayout.finishRefresh(200);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request so initDataMore asks for the following page; its
                // onError rolls this back.
                page++;
                initDataMore();
            }
        });
        refreshLayout.setEnableAutoLoadMore(true);

        // Must run after edtName is bound above, since the tab listener clears that field.
        newTab();

        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Gives the RecyclerView an adapter over the still-empty mList before any response
        // arrives; initData later replaces it.
        initAdapter();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TicketManagerActivity.this, TicketReleaseActivity.class);
                // Request code 202 is matched in onActivityResult.
                startActivityForResult(intent, 202);
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // trim() never returns null, so only the length test decides; blank or
                // whitespace-only input shows a toast and sends nothing.
                if (edtName.getText().toString().trim() != null && edtName.getText().toString().trim().length() > 0) {
                    ticketName = edtName.getText().toString().trim();
                    // Searching jumps back to the first tab and clears the status filter, so the
                    // name search is sent with the first tab's status whichever tab was open.
                    mTabLayout.setCurrentTab(0);
                    status = "";
                    page = 1;
                    initData();
                } else {
                    Toast.makeText(TicketManagerActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dialog stays up until a list response reaches initData's onNext or onError.
        ProgressDialogUtil.showProgressDialog(TicketManagerActivity.this, 1);
    }

    /**
     * Fetches the page held in page, 10 rows per page, with the current name and status filters.
     * On success it replaces mList with the result and rebuilds the adapter; every caller sets
     * page to 1 first.
     */
    @Override
    public void initData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.getScenicTicketList(userId, token, storeId, page + "", "10", ticketName, status);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getScenicTicketList", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Dismissed before parsing so the dialog closes even when the body cannot be read
                // or parsed.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    // A response body can be read only once, so it is kept in a string for both
                    // logging and parsing.
                    String body = responseBody.string();
                    Log.i("getScenicTicketList", body + "");
                    JSONObject jsonObject = new JSONObject(body);
                    String msg = jsonObject.optString("msg");
                    JSONObject data = jsonObject.optJSONObject("data");
                    // optInt yields 0 when status is missing or not a number, so such a reply
                    // falls to whichever branch equals 0, or else to the unknown-error toast.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray resultList = data.optJSONArray("result_list");
                        if (resultList != null && resultList.length() > 0) {

                            mList = GsonUtil.jsonToList(resultList.toString(), TicketListBean.class);
                        } else {
                            // An empty or missing result_list clears the rows, so an empty search
                            // or tab shows an empty list instead of the previous one.
                            mList.clear();
                        }

                        // A new adapter is built over the new mList rather than updating the old
                        // one, and the click listeners are attached again to it.
                        initAdapter();

                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(TicketManagerActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(TicketManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TicketManagerActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    // Read or parse failures are only printed; the list keeps what it showed
                    // before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getScenicTicketList", "onError");
                // Dismissed here as well, so a failed request does not leave the loading dialog
                // open.
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(TicketManagerActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("getScenicTicketList", "onComplete");
            }
        });
    }

    /**
     * Creates an adapter over the current mList and attaches the three row callbacks. Each
     * callback reads mList at the position the adapter reports, so the adapter's rows and mList
     * must stay in the same order.
     */
    private void initAdapter() {

        mAdapter = new TicketManagerAdapter(TicketManagerActivity.this, mList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnBtnClickListener(new TicketManagerAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClick(View view, int position) {

                // Status "1" offers taking the ticket off sale and "2" offers putting it back on;
                // any other status, such as the "4" of the last tab, makes this button do nothing.
                if (mList.get(position).getStatus().equals("1")) {
                    // Stored because the dialog's Yes handler runs later and reads the row from
                    // this field.
                    selectedPosition = position;
                    showNormalDialogDown();
                } else if (mList.get(position).getStatus().equals("2")) {
                    selectedPosition = position;
                    showNormalDialogUp();
                }

            }
        });

        mAdapter.setOnEditClickListener(new TicketManagerAdapter.OnEditClickListener() {
            @Override
            public void onEditClick(View view, int position) {
                Intent intent = new Intent(TicketManagerActivity.this, TicketEditActivity.class);
                Bundle bundle = new Bundle();
                // The id goes as a string under "id". The screen is started with startActivity, so
                // its return never reaches onActivityResult and this code does not reload the list
                // afterwards.
                bundle.putString("id", mList.get(position).getId() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mAdapter.setOnDelClickListener(new TicketManagerAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(View view, int position) {
                selectedPosition = position;
                showDelDialog();
            }
        });
    }

    /**
     * Row whose delete, take-off or put-on dialog is open; the adapter callbacks set it just
     * before showing the dialog.
     */
    private int selectedPosition;

    /**
     * Asks for confirmation; Yes closes the dialog and sends the delete for the row at
     * selectedPosition, while No only closes it.
     */
    private void showDelDialog() {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("门票删除提示");
        myDialog.setMessage("是否要删除该门票");
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                // Id and position are read when Yes is tapped, not when the dialog was opened.
                toDelTicket(mList.get(selectedPosition).getId(), selectedPosition);
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Same confirmation flow as showDelDialog, ending in toCloseTicket for a ticket whose status
     * is "1".
     */
    private void showNormalDialogDown() {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("门票下架提示");
        myDialog.setMessage("是否要下架该门票");
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                toCloseTicket(mList.get(selectedPosition).getId(), selectedPosition);
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Same confirmation flow, ending in toOpenTicket for a ticket whose status is "2".
     */
    private void showNormalDialogUp() {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("门票上架提示");
        myDialog.setMessage("是否要上架该门票");
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                toOpenTicket(mList.get(selectedPosition).getId(), selectedPosition);
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {

            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Sends the put-on-sale request for ticket id. On success the adapter changes row pos through
     * openItem, with no list reload.
     */
    private void toOpenTicket(int id, int pos) {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.openScenicTicket(userId, token, storeId, id + "");
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("openScenicTicket", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();
                    Log.i("openScenicTicket", body + "");
                    JSONObject jsonObject = new JSONObject(body);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        mAdapter.openItem(pos);
                        Toast.makeText(TicketManagerActivity.this, "上架成功", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(TicketManagerActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(TicketManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TicketManagerActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure is only logged; no toast appears and the row stays unchanged.
                Log.i("openScenicTicket", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("openScenicTicket", "onComplete");
            }
        });
    }

    /**
     * Mirror of toOpenTicket: sends the take-off request and, on success, has the adapter change
     * row pos through closeItem.
     */
    private void toCloseTicket(int id, int pos) {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.closeScenicTicket(userId, token, storeId, id + "");
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("closeScenicTicket", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();
                    Log.i("closeScenicTicket", body + "");
                    JSONObject jsonObject = new JSONObject(body);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        mAdapter.closeItem(pos);
                        Toast.makeText(TicketManagerActivity.this, "下架成功", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(TicketManagerActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(TicketManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TicketManagerActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("closeScenicTicket", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("closeScenicTicket", "onComplete");
            }
        });
    }

    /**
     * Sends the delete request for ticket id; its log lines use the closeScenicTicket tag, so they
     * mix with toCloseTicket's in the log.
     */
    private void toDelTicket(int id, int pos) {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.delScenicTicket(userId, token, storeId, id + "");
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("closeScenicTicket", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();
                    Log.i("closeScenicTicket", body + "");
                    JSONObject jsonObject = new JSONObject(body);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        // The row leaves mList first, then the adapter is told to drop position
                        // pos. Later rows shift down by one: deleting row 2 of 5 makes the old row
                        // 3 the new row 2, which matters for any selectedPosition read afterwards.
                        mList.remove(pos);
                        mAdapter.deleteItem(pos);
                        Toast.makeText(TicketManagerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(TicketManagerActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(TicketManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TicketManagerActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("closeScenicTicket", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("closeScenicTicket", "onComplete");
            }
        });
    }

    /**
     * Fills mTabEntities from mTitles and installs the tab listener. It appends to the list, so it
     * is meant to run once, from initView.
     */
    private void newTab() {

        // One tab entity is created for each title, in the same order as tabStatuses.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }

        mTabLayout.setTabData(mTabEntities);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // Changing tab drops any search text, so the new list is filtered by status alone.
                edtName.setText("");
                ticketName = "";

                mTabLayout.setCurrentTab(position);

                // This loading dialog is dismissed by the list response or error handler in initData.
                ProgressDialogUtil.showProgressDialog(TicketManagerActivity.this, "加载中…");
                // Maps the tab position to its status, e.g. position 3 sends "4" and position 1
                // sends "1".
                status = tabStatuses[position];
                page = 1;
                initData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Fetches the page now held in page with the same filters as initData and passes its rows to
     * mAdapter.update. Unlike initData, it shows no loading dialog and keeps the existing adapter.
     */
    public void initDataMore() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.getScenicTicketList(userId, token, storeId, page + "", "10", ticketName, status);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {

            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getScenicTicketList", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // The load-more footer stops as soon as any response arrives, whatever its status.
                // A failed request stops it in onError.
                refreshLayout.finishLoadMore();
                try {
                    String body = responseBody.string();
                    Log.i("getScenicTicketList", body + "");
                    JSONObject jsonObject = new JSONObject(body);
                    String msg = jsonObject.optString("msg");
                    JSONObject data = jsonObject.optJSONObject("data");

                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray resultList = data.optJSONArray("result_list");
                        if (resultList != null && resultList.length() > 0) {

                            nList = GsonUtil.jsonToList(resultList.toString(), TicketListBean.class);
                        } else {
                            // An empty or missing result_list still reaches update, as an empty
                            // list.
                            nList.clear();
                        }

                        mAdapter.update(nList);

                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(TicketManagerActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(TicketManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(TicketManagerActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getScenicTicketList", "onError");
                refreshLayout.finishLoadMore();
                // Undoes the increment made in onLoadMore so the same page is asked for again:
                // page 2 becomes 3 for the request, and a failure puts it back to 2, so the next
                // pull retries page 3.
                page--;
            }

            @Override
            public void onComplete() {
                Log.i("getScenicTicketList", "onComplete");
            }
        });


    }

    /**
     * 返回数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the release screen started by the floating button with code 202 triggers a reload,
        // and only when it reports RESULT_OK; cancelling leaves the list as it is.
        if (requestCode == 202 && resultCode == RESULT_OK) {
            // Reloads from page 1 with the current name and status filters, so a new ticket shows
            // up only if it matches them.
            page = 1;
            initData();
        }
    }
}
