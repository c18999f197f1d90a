/*
 * Shows the league coupons the user can apply for, one page at a time from leagueCouponShow, and
 * lets the user submit an application for one, with a written reason. Tapping a row stores its
 * index in POS and opens an input dialog. Confirming calls getApply, which sends the id of mList
 * at POS together with the reason to applyLeagueCoupon. On success, a MyDialog appears whose two
 * buttons both reload page 1. A header text opens AppCouponAppliedActivity. initData replaces
 * mList and the adapter contents, while initDataMore appends pages through nList and update.
 */
package com.fy.scenic.culture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.AppCouponApplyAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.AppCouponBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;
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

public class AppCouponApplyActivity extends BaseActivity {
    /**
     * Filled in initView from the "user" SharedPreferences. Missing keys become empty strings that
     * are still sent with each request.
     */
    private String userId, storeId, token;
    private LinearLayoutManager manager;
    private AppCouponApplyAdapter mAdapter;
    private ImageView imgBack;

    /**
     * Tapping it opens AppCouponAppliedActivity, the list of coupons already applied for.
     */
    private TextView tvMyCoupon;

    private RecyclerView mRecyclerView;
    /**
     * Rows from the last initData. getApply looks up the coupon to apply for by indexing this list
     * with POS.
     */
    private List<AppCouponBean> mList = new ArrayList<>();
    private List<AppCouponBean> nList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private int page = 1;
    /**
     * Adapter position of the last tapped row. It is written before the dialog opens and read by
     * getApply after the user confirms.
     */
    private int POS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_app_coupon_apply;
    }

    @Override
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");


        refreshLayout = findViewById(R.id.refresh_appCouponApplyAt);
        imgBack = findViewById(R.id.img_back_appCouponApplyAt);
        tvMyCoupon = findViewById(R.id.tvApply_appCouponApplyAt);


        mRecyclerView = findViewById(R.id.rv_appCouponApplyAt);
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
                // The refresh animation ends after 300 ms whether or not the request has finished.
                refreshLayout.finishRefresh(300);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request so initDataMore asks for the next page. onError steps
                // it back.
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

        tvMyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppCouponApplyActivity.this, AppCouponAppliedActivity.class);
                startActivity(intent);
            }
        });

        // Uses the shared OnItemClickListener interface from com.fy.scenic.inner, which this
        // adapter accepts.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                POS = position;
                showApplyDialog();
            }
        });
    }

    /**
     * Here page is stepped back only when the request fails. An empty or non-success page passes
     * an empty list to update.
     */
    private void initDataMore() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.leagueCouponShow(userId, token, storeId, page + ""),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("leagueCouponShow", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Stops the load-more footer before parsing, so it ends even when reading
                        // or parsing throws.
                        refreshLayout.finishLoadMore();
                        try {
                            String result = responseBody.string();
                            Log.i("leagueCouponShow", "" + result);

                            JSONObject object = new JSONObject(result);
                            String msg = object.optString("msg");
                            if (object.optInt("status") == MyApplication.data_success) {
                                // Here the coupon rows sit under data.result_list, not directly
                                // under data as in the applied-coupon screen.
                                JSONArray array = object.optJSONObject("data").optJSONArray("result_list");
                                if (array != null && array.length() > 0) {
                                    nList = GsonUtil.jsonToList(array.toString(), AppCouponBean.class);
                                } else {
                                    nList.clear();
                                }
                            } else {
                                nList.clear();
                            }
                            // Reached in every parsed branch. A non-success status or an empty
                            // page passes an empty nList, so nothing is appended.
                            mAdapter.update(nList);
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("leagueCouponShow", "onError");
                        refreshLayout.finishLoadMore();
                        page--;
                    }

                    @Override
                    public void onComplete() {
                        Log.i("scenicVideo", "onComplete");
                    }
                });
    }

    @Override
    public void initData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.leagueCouponShow(userId, token, storeId, page + ""),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("leagueCouponShow", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String result = responseBody.string();
                            Log.i("leagueCouponShow", "" + result);

                            JSONObject object = new JSONObject(result);
                            String msg = object.optString("msg");
                            // Unlike getApply, this path shows no toast for a failed status. It
                            // only empties the list.
                            if (object.optInt("status") == MyApplication.data_success) {
                                JSONArray array = object.optJSONObject("data").optJSONArray("result_list");
                                if (array != null && array.length() > 0) {
                                    mList = GsonUtil.jsonToList(array.toString(), AppCouponBean.class);
                                } else {
                                    // An empty page or a failed status clears mList in place and
                                    // still passes it to setData, so old rows disappear rather
                                    // than staying on screen.
                                    mList.clear();
                                }
                            } else {
                                mList.clear();
                            }
                            // mList and the adapter are updated together, which keeps POS lookups
                            // in getApply lined up with the rows shown after a fresh load.
                            mAdapter.setData(mList);
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged. mList and the adapter keep their previous
                        // contents.
                        Log.i("leagueCouponShow", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("leagueCouponShow", "onComplete");
                    }
                });
    }

    /**
     * Builds a new dialog on each tap, using the my_dialog style. The content view is inflated
     * without a parent because the dialog supplies its own container.
     */
    private void showApplyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_app_coupon_apply_show, null);
        builder.setView(view);

        TextView tvSure = view.findViewById(R.id.tv_sure_app_coupon_apply_dialog);
        ImageView imgClose = view.findViewById(R.id.img_close_app_coupon_apply_dialog);
        EditText edtCode = view.findViewById(R.id.edt_code_app_coupon_apply_dialog);

        // Created before the click listeners are set so they can capture it and dismiss it.
        final AlertDialog dialog = builder.create();

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: input of "   " trims to "", so the toast appears and the dialog stays
                // open. Any visible text goes on to getApply.
                if (edtCode.getText().toString().trim() == null || edtCode.getText().toString().trim().length() <= 0) {
                    Toast.makeText(AppCouponApplyActivity.this, "请输入用券说明", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button before dismissing stops a second tap in this dialog
                    // from sending another application.
                    tvSure.setEnabled(false);
                    dialog.dismiss();
                    getApply(edtCode.getText().toString().trim());
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void getApply(String reason) {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // The coupon id is the id of mList at POS, converted to a string. The reason is the
        // trimmed text from the dialog.
        RetrofitClient.getInstance().execute(apiService.applyLeagueCoupon(userId, token, storeId, mList.get(POS).getId() + "", reason),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("applyLeagueCoupon", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // finishLoadMore is called on the refresh layout here as well, before the
                        // response is parsed.
                        refreshLayout.finishLoadMore();
                        try {
                            String result = responseBody.string();
                            Log.i("applyLeagueCoupon", "" + result);

                            JSONObject object = new JSONObject(result);
                            String msg = object.optString("msg");
                            // Success opens the status dialog. data_exception shows a fixed
                            // server-error toast, and any other status shows the server's msg as a
                            // long toast.
                            if (object.optInt("status") == MyApplication.data_success) {
                                showStatusDialog();
                            } else if (object.optInt("status") == MyApplication.data_exception) {
                                Toast.makeText(AppCouponApplyActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(AppCouponApplyActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are only logged. The user sees no message and the list is
                        // not reloaded.
                        Log.i("applyLeagueCoupon", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("applyLeagueCoupon", "onComplete");
                    }
                });
    }

    /**
     * Tells the user the application was submitted. Both buttons close the dialog and reload the
     * list from the first page.
     */
    private void showStatusDialog() {
        MyDialog myDialog = new MyDialog(AppCouponApplyActivity.this);
        myDialog.setTitle("提示");
        myDialog.setMessage("您的申请已提交 \n 请耐心等待审核");
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                // page is reset first because initData sends the current page number, which
                // load-more may have raised.
                page = 1;
                initData();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                // Same reload as the yes button, so closing the dialog also refreshes the list.
                page = 1;
                initData();
            }
        });
        myDialog.show();
    }
}
