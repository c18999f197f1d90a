/*
 * Lists the store's products and lets the user apply for one product under a category chosen from
 * that product's list. initLayout, initView and initData override BaseActivity hooks: initView
 * reads credentials and wires the views, and initData loads one page of products into mList and
 * the adapter. Tapping a row stores its index in POS and copies that product's categories into
 * aList, then shows a dialog where picking a category sets couponManagerId. Confirming sends
 * couponManagerId and the item id at POS to the apply endpoint and shows a success dialog when the
 * status is data_success.
 */
package com.fy.scenic.culture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.CultureProAdapter;
import com.fy.scenic.adapter.CultureTypeAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CultureProShowBean;
import com.fy.scenic.bean.CultureTypeBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;
import com.google.gson.Gson;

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

public class CultureProActivity extends BaseActivity {

    private ImageView imgBack;
    private TextView tvMy;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private CultureProAdapter mAdapter;

    private CultureTypeAdapter typeAdapter;

    private String userId, token, storeId;

    private List<CultureProShowBean> mList = new ArrayList<>();

    /**
     * Index into mList of the last tapped row; toApply reads the item id through it, so it must
     * still index the current list when the request is built.
     */
    private int POS = 0;

    /**
     * Never changed in this class, so initData always requests the first page.
     */
    private int page = 1;

    private List<CultureTypeBean> aList = new ArrayList<>();
    /**
     * Category id chosen in the dialog; "" means nothing is picked yet, and confirm refuses to
     * submit in that case.
     */
    private String couponManagerId = "";

    /**
     * Only delegates to the superclass; view setup and loading run through the overridden hooks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        imgBack = findViewById(R.id.img_back_cultureProAt);
        tvMy = findViewById(R.id.tvApply_cultureProAt);
        mRecyclerView = findViewById(R.id.rv_cultureProAt);
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CultureProAdapter(this);
        // 加载适配器
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // aList is cleared and rebuilt on every tap, so categories from a previously
                // tapped product never carry over. Only name, couponManagerId and remark are
                // copied. If the product's apply list is null or empty, aList stays empty and the
                // dialog shows no categories.
                POS = position;
                aList.clear();
                // Logs the whole product list as JSON on every row tap.
                Log.i("myAlist", new Gson().toJson(mList));
                if (mList.get(position).getItemApplyList() != null && mList.get(position).getItemApplyList().size() > 0) {
                    for (int i = 0; i < mList.get(position).getItemApplyList().size(); i++) {
                        CultureTypeBean cultureTypeBean = new CultureTypeBean();
                        cultureTypeBean.setStoreLableName(mList.get(position).getItemApplyList().get(i).getStoreLableName());
                        cultureTypeBean.setCouponManagerId(mList.get(position).getItemApplyList().get(i).getCouponManagerId());
                        cultureTypeBean.setRemark(mList.get(position).getItemApplyList().get(i).getRemark());
                        aList.add(cultureTypeBean);
                    }
                }
                showApplyDialog();
            }
        });

        imgBack.setOnClickListener(v -> {
            CultureProActivity.this.finish();
        });

        tvMy.setOnClickListener(v -> {
            Intent intent = new Intent(CultureProActivity.this, CultureProApplyActivity.class);
            startActivity(intent);
        });

        // A single adapter instance serves every dialog; showApplyDialog replaces its data,
        // selection and click listener each time one opens.
        typeAdapter = new CultureTypeAdapter(this);
    }

    private void showApplyDialog() {
        // Cleared first, so a category picked in an earlier dialog cannot be submitted from a new
        // one.
        couponManagerId = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_culture_ticket_apply_show, null);
        builder.setView(view);
        TextView tvSure = view.findViewById(R.id.tvSure_dialog_culture_ticket_apply_show);
        ImageView imgClose = view.findViewById(R.id.imgClose_culture_ticket_apply_show);
        final TextView tvContent = view.findViewById(R.id.tvContent_dialog_culture_ticket_apply_show);
        TextView tvTitle = view.findViewById(R.id.tvTitle_dialog_culture_ticket_apply_show);
        tvTitle.setText("惠民季商品申请");
        tvContent.setText("");
        RecyclerView rvType = view.findViewById(R.id.rv_dialog_culture_ticket_apply_show);
        rvType.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        typeAdapter.setData(aList);
        // -1 is set as the selection each time the dialog opens, before any category row is
        // tapped.
        typeAdapter.setSelectedPosition(-1);
        rvType.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                typeAdapter.setSelectedPosition(position);
                // Tapping a category records its id and shows its remark, or "无" when the remark
                // is null or empty. For example, tapping row 2 takes the id and remark from
                // aList.get(2).
                couponManagerId = aList.get(position).getCouponManagerId() + "";
                if (aList.get(position).getRemark() != null && aList.get(position).getRemark().length() > 0) {
                    tvContent.setText(aList.get(position).getRemark() + "");
                } else {
                    tvContent.setText("无");
                }
            }
        });
        // The dialog is created here, before the confirm and close listeners are set, because both
        // lambdas capture it.
        AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(v -> {
            // Only a non-empty couponManagerId dismisses the dialog and submits; otherwise a toast
            // appears and the dialog stays open for a choice.
            if (couponManagerId != null && couponManagerId.length() > 0) {
                dialog.dismiss();
                toApply();
            } else {
                Toast.makeText(CultureProActivity.this, "请选择申请的类目", Toast.LENGTH_SHORT).show();
            }
        });
        imgClose.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void toApply() {
        MyApiService mApiService = RetrofitClient.getInstance().create(MyApiService.class);
        // The item id is looked up through POS in mList as it is at call time. If initData
        // replaced the list after the tap, POS indexes the new list.
        Observable<ResponseBody> call = mApiService.cultureProApply(userId, token, storeId, "" + couponManagerId, "" + mList.get(POS).getItemId());
        RetrofitClient.getInstance().execute(call, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i("cultureProApply", "onSubscribe");
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                try {
                    String str = responseBody.string();
                    Log.i("cultureProApply", "" + str);
                    JSONObject jo = new JSONObject(str);
                    String msg = jo.optString("msg");
                    // data_success shows the success dialog, data_exception shows a generic
                    // server-error toast, and every other status shows the server's msg.
                    if (jo.optInt("status") == MyApplication.data_success) {
                        showSuccess();
                    } else if (jo.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CultureProActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureProActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i("cultureProApply", "onError");
                Toast.makeText(CultureProActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("cultureProApply", "onComplete");
            }
        });
    }

    @Override
    public void initData() {
        MyApiService mApiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Requests the current page with a size of "10", followed by two fixed "1" arguments.
        Observable<ResponseBody> call = mApiService.cultureProShow(userId, token, storeId, page + "", "10", "1", "1");
        RetrofitClient.getInstance().execute(call, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i("cultureProShow", "onSubscribe");
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                try {
                    String str = responseBody.string();
                    Log.i("cultureProShow", "" + str);
                    JSONObject jo = new JSONObject(str);
                    String msg = jo.optString("msg");
                    if (jo.optInt("status") == MyApplication.data_success) {
                        JSONObject jo2 = jo.optJSONObject("data");
                        // mList is replaced wholesale by the parsed result_list and handed to the
                        // adapter, so row positions from the click handler index the same list
                        // that is displayed.
                        JSONArray ja = jo2.optJSONArray("result_list");
                        mList = GsonUtil.jsonToList(ja.toString(), CultureProShowBean.class);
                        mAdapter.setData(mList);
                    } else if (jo.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(CultureProActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jo.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CultureProActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures here are only logged; unlike toApply, no toast is shown.
            @Override
            public void onError(@NonNull Throwable e) {
                Log.i("cultureProShow", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("cultureProShow", "onComplete");
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_culture_pro;
    }

    /**
     * Both buttons only dismiss; the product list is not reloaded after a successful application.
     */
    private void showSuccess() {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("景区宝提示");
        myDialog.setMessage("惠民季商品申请成功");
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

}
