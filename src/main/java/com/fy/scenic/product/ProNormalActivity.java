/*
 * Shows a store owner's product list and lets them filter it, page through it and change or delete
 * products. Setup reads the user id, token and store id from the "user" preferences. It loads page
 * 1 of the list for the current status, sold-out and category filters, and separately fetches
 * store info, whose itemType leads to the category list shown in a popup. The filter fields and
 * page are shared by the first-page load and the load-more request. Row actions save the row's
 * position in POS before a confirmation dialog, and a successful server reply removes that row.
 * Returning from the edit or release screen reloads the list.
 */
package com.fy.scenic.product;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.MyProListAdapter;
import com.fy.scenic.adapter.ProNormalChooseAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.KindBean;
import com.fy.scenic.bean.MyProListBean;
import com.fy.scenic.utils.DensityUtil;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;
import com.google.gson.Gson;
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

/**
 * Implements View.OnClickListener so a single onClick switch serves the back button, the three
 * status tabs, the category label and the release button.
 */
public class ProNormalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private SmartRefreshLayout refreshLayout;

    private PopupWindow aPopupWindow; //全部分类
    /**
     * ListView inside the category popup; it is created by initPopupWindow, but its adapter is set
     * only when the category request succeeds, so until then the popup has no rows.
     */
    private ListView lvCate;
    private ProNormalChooseAdapter cAdapter;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Stays null until the first successful getData reply runs initAdapter; getDataMore calls
     * update on it, so load-more assumes a first page has already arrived.
     */
    private MyProListAdapter mAdapter;
    /**
     * Rows of page 1 as returned by the server; every adapter callback position indexes into this
     * list, and getData replaces it with a new list object on each reload.
     */
    private List<MyProListBean> mList = new ArrayList<>();
    /**
     * Holds only the most recent load-more page, which is handed to mAdapter.update to be added to
     * the displayed rows.
     */
    private List<MyProListBean> nList = new ArrayList<>();
    /**
     * These three values are read once in initView from SharedPreferences and default to empty
     * strings; later changes to the stored values are not picked up by this screen.
     */
    private String userId;
    private String token;
    private String storeId;

    private TextView tStatusOn, tStatusIn,tStatusOut, tCate,tRelease; //上架,下架,售罄,分类

    private String[] statusArr = {"1", "2"}; //商品的上下架状态;1上架，2下架
    private String[] sellOutArr = {"1","2"}; //是否售罄（1否，2是）
    /**
     * Current list filter sent with every list request; initView and the first tab set both to the
     * first array element, and the tab clicks switch between the three allowed combinations.
     */
    private String status,sellOut;
    /**
     * Category filter for list requests; the popup's first row sets it back to the empty string,
     * any other row sets it to that category's id.
     */
    private String cid = "";
    /**
     * One-based page number. getData resets it to 1, onLoadMore raises it before getDataMore runs,
     * and getDataMore lowers it again when a page comes back empty or the request fails.
     */
    private int page = 1;
    /**
     * Categories from the server; cList holds the same names shifted by one, because index 0 of
     * cList is the extra "全部商品" entry.
     */
    private List<KindBean> kList = new ArrayList<>();
    private List<String> cList;

    /**
     * Written by the row click handlers right before a dialog opens and read by the on-shelf,
     * off-shelf and delete success handlers, so it always refers to the row of the most recent
     * click.
     */
    private int POS; //item的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_pro_normal;
    }

    @Override
    public void initView() {
        // Credentials are taken from the private "user" preferences file; a missing key yields an
        // empty string, which is sent as is in the requests below.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId","");

        refreshLayout = findViewById(R.id.refresh_proNormalAt);
        imgBack = findViewById(R.id.back_img_proNormalAt); //返回

        mRecyclerView = findViewById(R.id.rv_myProList_show);
        tStatusOn = findViewById(R.id.tStatus_on_proNormalAt);
        tStatusIn = findViewById(R.id.tStatus_in_proNormalAt);
        tStatusOut = findViewById(R.id.tStatus_out_proNormalAt);
        tCate = findViewById(R.id.tCate_txt_proNormalAt);
        tRelease = findViewById(R.id.txt_release_proNormalAt);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh starts again from page 1; the spinner is closed after a fixed
                // 200 ms delay, whether or not the request has answered by then.
                page = 1;
                getData();
                refreshLayout.finishRefresh(200);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request, so getDataMore asks for the next page,
                // and its empty or error branches lower it again.
                page++;
                getDataMore();
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Initial filter is on shelf and not sold out, which matches the first tab's click
        // handling in onClick.
        status = statusArr[0];
        sellOut = sellOutArr[0];
        getData();
        // initPopupWindow runs before getStoreData so lvCate already exists when the category
        // reply calls initCateAdapter.
        initPopupWindow(); //初始化分类
        getStoreData(); //获取商家分类

        initListener();
    }

    @Override
    public void initData() {

    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        tStatusOn.setOnClickListener(this);
        tStatusIn.setOnClickListener(this);
        tStatusOut.setOnClickListener(this);
        tCate.setOnClickListener(this);
        tRelease.setOnClickListener(this);
    }

    /**
     * First step of a two-request chain: the store info reply gives the store's itemType, which is
     * passed to getCate to load the product categories for the popup.
     */
    private void getStoreData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.storeInfo(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String mData = responseBody.string();
                    Log.i("storeInfo", "onNext");
                    Log.i("storeInfo", "" + mData);
                    JSONObject object = new JSONObject(mData);
                    String msg = object.optString("msg");
                    // This local status is the response code, and it shadows the status filter
                    // field inside this callback.
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
                        JSONObject dataObj = object.optJSONObject("data");
                        String itemType = dataObj.optString("itemType");
                        // optString returns an empty string for a missing key, and a JSON null can
                        // arrive as the literal text "null", so both cases lead to the "店铺未设置分类"
                        // toast instead of a category request.
                        if (itemType != null && itemType.length() > 0 && !itemType.equals(null) && !itemType.equals("null")) {
                            getCate(Integer.parseInt(itemType));
                        } else {
                            Toast.makeText(ProNormalActivity.this, "店铺未设置分类", Toast.LENGTH_LONG).show();
                        }
                    } else if (status == MyApplication.data_error) {
                        Toast.makeText(ProNormalActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (status == MyApplication.data_exception) {
                        Toast.makeText(ProNormalActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ProNormalActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeInfo", "onComplete");
            }
        });
    }

    /**
     * Loads categories for the given itemType and rebuilds both kList and cList; a non-success
     * status shows no message and leaves the popup unchanged.
     */
    private void getCate(int itemType) {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.getProCate(userId, token, itemType + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String mData = responseBody.string();
                    Log.i("storeInfo", "onNext");
                    Log.i("storeInfo", "" + mData);
                    JSONObject object = new JSONObject(mData);
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
                        //成功
                        JSONArray mArr = object.optJSONArray("data");
                        kList = GsonUtil.jsonToList(mArr.toString(), KindBean.class);
                        cList = new ArrayList<>();
                        // The fixed first entry makes popup position p correspond to kList index
                        // p-1; for example, position 3 selects kList.get(2).
                        cList.add("全部商品");
                        for (int i = 0; i < kList.size(); i++) {
                            cList.add(kList.get(i).getName());
                        }
                        Log.i("myCate", "" + new Gson().toJson(cList));
                        initCateAdapter();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeInfo", "onComplete");
            }
        });
    }

    private void initCateAdapter() {
        // A new adapter is built on every category reply from the freshly built cList.
        cAdapter = new ProNormalChooseAdapter(ProNormalActivity.this, cList);
        lvCate.setAdapter(cAdapter);
    }

    //全部商品列表
    private void getData() {
        // The page is reset here as well, because tab and category changes call getData directly;
        // after pages 1 to 3 have loaded, switching a tab sets page to 1, so the next pull-up asks
        // for page 2 of the new filter.
        page = 1;
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.getProListShow(token, userId, status, sellOut, cid, page + "", storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getProListShow", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String mData = responseBody.string();
                    Log.i("getProListShow", "" + mData);
                    JSONObject object = new JSONObject(mData);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
                        JSONObject dataObj = object.optJSONObject("data");
                        JSONArray mArr = dataObj.optJSONArray("result_list");
                        // The whole list is replaced and initAdapter builds a new adapter around
                        // it, so earlier loaded-more rows are dropped from the view.
                        mList = GsonUtil.jsonToList(mArr.toString(), MyProListBean.class);
                        initAdapter();
                    } else if (status == MyApplication.data_error) {
                        Toast.makeText(ProNormalActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (status == MyApplication.data_exception) {
                        Toast.makeText(ProNormalActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.i("getProListShow", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("getProListShow", "onComplete");
            }
        });
    }

    /**
     * Confirms taking a product off the shelf; pid is the product's server id, while the row to
     * remove is identified separately through POS. "确定" closes the dialog and sends the request,
     * "取消" only closes it.
     */
    private void showNormalDialogDown(int pid) {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("商品下架提示");
        myDialog.setMessage("是否要下架该商品");
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                getProOut(pid);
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
     * Same flow as the off-shelf dialog, ending in getProOn for the given product id.
     */
    private void showNormalDialogUp(int pid) {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("商品上架提示");
        myDialog.setMessage("是否要上架该商品");
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                getProOn(pid);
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
     * Same flow again, ending in getProDel; no request is sent unless "确定" is tapped.
     */
    private void showNormalDialogDel(int pid) {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("商品删除提示");
        myDialog.setMessage("是否要删除该商品");
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                getProDel(pid);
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

    //商家商品下架
    private void getProOut(int id) {
        // Sends the off-shelf request; on success the product no longer matches the on-shelf
        // filter of the current tab, so its row is removed rather than reloaded.
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.getProSoldOut(token, userId, id + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getProSoldOut", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String mData = responseBody.string();
                    Log.i("getProSoldOut", "" + mData);
                    JSONObject object = new JSONObject(mData);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
                        //成功
                        Toast.makeText(ProNormalActivity.this, "下架成功", Toast.LENGTH_SHORT).show();
                        // The row is removed from mList, and the adapter is then told to delete
                        // the same position so that the view follows.
                        mList.remove(POS);
                        mAdapter.deleteItem(POS);
                    } else if (status == MyApplication.data_error) {
                        Toast.makeText(ProNormalActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (status == MyApplication.data_exception) {
                        Toast.makeText(ProNormalActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProNormalActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getProSoldOut", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("getProListShow", "onComplete");
            }
        });
    }

    //商家商品上架
    private void getProOn(int id) {
        // Sends the on-shelf request; a success reply removes the row at POS in the same way as
        // the off-shelf reply, because the product leaves the off-shelf tab.
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.getProSoldOn(token, userId, id + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getProSoldOut", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String mData = responseBody.string();
                    Log.i("getProSoldOut", "" + mData);
                    JSONObject object = new JSONObject(mData);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
                        //成功
                        Toast.makeText(ProNormalActivity.this, "上架成功", Toast.LENGTH_SHORT).show();
                        mList.remove(POS);
                        mAdapter.deleteItem(POS);
                    } else if (status == MyApplication.data_error) {
                        Toast.makeText(ProNormalActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (status == MyApplication.data_exception) {
                        Toast.makeText(ProNormalActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProNormalActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getProSoldOut", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("getProSoldOut", "onComplete");
            }
        });
    }

    private void getProDel(int id) {
        // Sends the delete request; on success the row at POS is removed from mList and from the
        // adapter.
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.getProDel(token, userId, id + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getProSoldOut", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String mData = responseBody.string();
                    Log.i("getProSoldOut", "" + mData);
                    JSONObject object = new JSONObject(mData);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
                        //成功
                        Toast.makeText(ProNormalActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        mList.remove(POS);
                        mAdapter.deleteItem(POS);
                    } else if (status == MyApplication.data_error) {
                        Toast.makeText(ProNormalActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (status == MyApplication.data_exception) {
                        Toast.makeText(ProNormalActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProNormalActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getProSoldOut", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("getProSoldOut", "onComplete");
            }
        });
    }

    //上拉加载
    private void getDataMore() {
        // Requests the page already raised by onLoadMore, using the same filters as getData, and
        // adds the rows to the existing adapter instead of replacing it.
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.getProListShow(token, userId, status, sellOut, cid, page + "", storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getProListShow", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The load-more spinner is closed before parsing starts, so it also stops when
                    // reading or parsing the body throws.
                    refreshLayout.finishLoadMore();
                    String mData = responseBody.string();
                    Log.i("getProListShow", "" + mData);
                    JSONObject object = new JSONObject(mData);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
                        JSONObject dataObj = object.optJSONObject("data");
                        JSONArray array = dataObj.optJSONArray("result_list");
                        // A missing or empty result_list is taken as the end of the list.
                        if (array != null && array.length() > 0) {
                            nList = GsonUtil.jsonToList(array.toString(), MyProListBean.class);
                            mAdapter.update(nList);
                        } else {
                            // Undo the increment made in onLoadMore, so the next pull asks for the
                            // same page again. For example, with pages 1–2 loaded and page 3
                            // empty, page goes 3 → 2, and the next pull requests 3 again.
                            page--;
                            Toast.makeText(ProNormalActivity.this, "已经到底了", Toast.LENGTH_SHORT).show();
                        }
                    } else if (status == MyApplication.data_error) {
                        Toast.makeText(ProNormalActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (status == MyApplication.data_exception) {
                        Toast.makeText(ProNormalActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.i("getProListShow", "onError");
                // On a transport error the spinner is closed and the page is rolled back, as in
                // the empty-page case, so the next pull-up retries the same page.
                refreshLayout.finishLoadMore();
                page--;
            }

            @Override
            public void onComplete() {
                Log.i("getProListShow", "onComplete");
            }
        });
    }

    /**
     * Attaches the row callbacks to each new adapter that getData creates; the item click handler
     * is empty, so tapping a row body does nothing.
     */
    private void initAdapter() {
        mAdapter = new MyProListAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new MyProListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        mAdapter.setOnProOutClickListener(new MyProListAdapter.OnProOutClickListener() {
            @Override
            public void onProOutClick(View view, int position) {
                // A row status of 2, which statusArr's comment marks as off shelf, opens the
                // on-shelf dialog; any other value opens the off-shelf dialog. For example, a row
                // with status 1 asks "是否要下架该商品".
                if (mList.get(position).getStatus() == 2) {
                    //上架
                    POS = position;
                    showNormalDialogUp(mList.get(POS).getId());
                } else {
                    POS = position;
                    showNormalDialogDown(mList.get(POS).getId());
                }
            }
        });

        mAdapter.setOnDelProClickListener(new MyProListAdapter.OnDelProClickListener() {
            @Override
            public void onDelProClick(View view, int position) {
                // POS has to be set before the dialog opens, because the delete success handler
                // reads it rather than the position captured here.
                POS = position;
                showNormalDialogDel(mList.get(position).getId());
            }
        });

        mAdapter.setOnEditClickListener(new MyProListAdapter.OnEditClickListener() {
            @Override
            public void onEditClick(View view, int position) {
                Intent eIntent = new Intent(ProNormalActivity.this, ProEditActivity.class);
                Bundle mBundle = new Bundle();
                // The editor receives only the product id; request code 176 is not checked on
                // return, since onActivityResult reloads for every code.
                mBundle.putInt("id", mList.get(position).getId());
                eIntent.putExtras(mBundle);
                startActivityForResult(eIntent,176);
            }
        });
    }


    private void initPopupWindow() {
        View popView = LayoutInflater.from(ProNormalActivity.this).inflate(R.layout.popup_cate_show, null);
        // Popup size is 100 by 300 dp, converted to pixels for the current screen density.
        aPopupWindow = new PopupWindow(popView, DensityUtil.dip2px(ProNormalActivity.this, 100),
                DensityUtil.dip2px(ProNormalActivity.this, 300));
        //点击空白处时，隐藏掉pop窗口
        aPopupWindow.setOutsideTouchable(true);
        aPopupWindow.setFocusable(true);
        // A background drawable, here fully transparent, is set because on older Android releases
        // PopupWindow ignores outside touches without one.
        aPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

        lvCate = popView.findViewById(R.id.lv_cate_choose_show);
        lvCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    //全部商品
                    cid = "";
                    tCate.setText("全部商品");
                } else {
                    // Rows after the first are shifted by one from kList; for example, tapping
                    // position 2 sets cid from kList.get(1).
                    cid = kList.get(position-1).getId() + "";
                    tCate.setText(kList.get(position-1).getName());
                }
                Log.i("myCId", "" + cid);
                // The list reloads from page 1 with the new category; the status tab filters stay
                // as they were.
                getData();
                aPopupWindow.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each status tab highlights itself, greys the other two and reloads page 1. On means
        // status 1 and sellOut 1, off means status 2 and sellOut 1, sold out means status 1 and
        // sellOut 2. The category filter in cid is kept across tab switches.
        switch (v.getId()) {
            case R.id.back_img_proNormalAt://返回
                finish();
                break;
            case R.id.tStatus_on_proNormalAt: //上架
                tStatusOn.setTextColor(ContextCompat.getColor(ProNormalActivity.this, R.color.color_2e85ff));
                tStatusOut.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                tStatusIn.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                status = statusArr[0];
                sellOut = sellOutArr[0];
                getData();
                break;
            case R.id.tStatus_in_proNormalAt: //下架
                tStatusIn.setTextColor(ContextCompat.getColor(ProNormalActivity.this, R.color.color_2e85ff));
                tStatusOn.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                tStatusOut.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                status = statusArr[1];
                sellOut = sellOutArr[0];
                getData();
                break;
            case R.id.tStatus_out_proNormalAt: //售罄
                tStatusOut.setTextColor(ContextCompat.getColor(ProNormalActivity.this, R.color.color_2e85ff));
                tStatusIn.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                tStatusOn.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                status = statusArr[0];
                sellOut = sellOutArr[1];
                getData();
                break;
            case R.id.tCate_txt_proNormalAt: //分类
                // Opens the category popup below the label, offset by 20 px horizontally and 10 px
                // vertically.
                aPopupWindow.showAsDropDown(v, 20, 10);
                break;
            case R.id.txt_release_proNormalAt: //发布商品
                // Request code 17 is not inspected on return; any return from the release screen
                // triggers a reload.
                startActivityForResult(new Intent(ProNormalActivity.this,ProReleaseActivity.class),17);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 for any request code and any result, including a cancelled edit or
        // release, so the list reflects server changes made on those screens.
        getData();
    }
}
