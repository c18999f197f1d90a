/*
 * Lists the culture events a store can join and lets it apply to one. initData fetches the events
 * for the stored user, token and store id and passes them to the list adapter. Tapping an item
 * stores its index in POS and opens a dialog with the application terms, and confirming that
 * dialog calls toApply. toApply sends the id of the event at POS, and a success status brings up a
 * notice that the application was submitted. A separate button opens CultureStoreApplyActivity for
 * store declaration.
 */
package com.fy.scenic.culture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.CultureBenefitAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CultureShowBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;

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

public class CultureStoreActivity extends BaseActivity {
    /**
     * Read from the "user" preferences in initView; a missing key gives an empty string.
     */
    private String userId, token;
    // 中部
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    /**
     * Created in initView; its item clicks set POS.
     */
    private CultureBenefitAdapter mAdapter;


    // View
    private ImageView imgBack;
    private TextView tvApply;

    // 集合
    private List<CultureShowBean> mList = new ArrayList<>();

    /**
     * Sent with both the list request and the apply request.
     */
    private String storeId;

    /**
     * Index into mList of the last tapped event. toApply reads it, so it has to be set by a tap
     * before the dialog is confirmed; it starts at 0.
     */
    private int POS = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_culture_store;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void initView() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        // All three request parameters come from the same "user" preferences file.
        storeId = sharedPreferences.getString("storeId", "");

        imgBack = findViewById(R.id.img_back_cultureStoreAt);
        mRecyclerView = findViewById(R.id.rv_cultureStoreAt);
        tvApply = findViewById(R.id.tvApply_cultureStoreAt);


        // LinearLayout.VERTICAL has the same value as RecyclerView's vertical constant; the
        // WrongConstant suppression on this method covers it.
        manager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CultureBenefitAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // A tap only remembers the position and shows the terms; nothing is sent until the user
        // confirms.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                POS = position;
                showDialog();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the store declaration screen; the intent carries no extras.
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 店铺申报

                Intent intent = new Intent(CultureStoreActivity.this, CultureStoreApplyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a new dialog on each call from a custom layout in the my_dialog style, with title and
     * terms text set here in code.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CultureStoreActivity.this, R.style.my_dialog);
        View view = LayoutInflater.from(CultureStoreActivity.this).inflate(R.layout.dialog_culture_store_apply_show, null);
        builder.setView(view);
        TextView tvSure = view.findViewById(R.id.tvSure_dialog_culture_store_apply_show);
        ImageView imgClose = view.findViewById(R.id.imgClose_culture_store_apply_show);

        TextView tvContent = view.findViewById(R.id.tvContent_dialog_culture_store_apply_show);
        TextView tvTitle = view.findViewById(R.id.tvTitle_dialog_culture_store_apply_show);


        tvTitle.setText("惠民季店铺申请");
        // The terms text is fixed here rather than loaded from the server.
        tvContent.setText("1、申请审核为平台、组委会共同审核。\n2、商家申请惠民季，扣除优惠券后收益扣除1%作为结算手续费。");


        // Created before the listeners because both click handlers capture this instance to
        // dismiss it.
        AlertDialog dialog = builder.create();

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, so the result appears as a
                // separate notice or toast.
                dialog.dismiss();

                // 申报接口
                toApply();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the icon dismisses the dialog without applying.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the application for the event at POS; the id is converted to a string, so id 7 is sent
     * as "7". Success shows the submitted notice, the exception status shows a server-error toast,
     * and any other status shows msg.
     */
    private void toApply() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // POS has to index the list last set by initData; it is read here, at confirm time, not
        // when the item was tapped.
        Observable<ResponseBody> observable = service.cultureEventApply(userId, token, storeId, "" + mList.get(POS).getId());

        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("cultureEventApply", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    Log.i("cultureEventApply", "" + result);
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");

                    if (status == MyApplication.data_success) {
                        showSuccessDialog();
                    } else if (status == MyApplication.data_exception) {
                        Toast.makeText(CultureStoreActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureStoreActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException | JSONException e) {
                    // Read or parse failures produce no message on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors are only logged; the user sees no message.
                Log.i("cultureEventApply", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("cultureEventApply", "onComplete");
            }
        });
    }

    /**
     * Fetches the event list with the three stored parameters and hands the result to the adapter.
     */
    @Override
    public void initData() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = service.cultureEventShow(userId, token, storeId);

        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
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
                    // optInt gives 0 when status is missing, and such a reply is handled by the
                    // same status checks as any other.
                    int status = object.optInt("status");

                    if (status == MyApplication.data_success) {
                        JSONArray dataArray = object.optJSONArray("data");

                        if (dataArray != null && dataArray.length() > 0) {
                            // Gson returns a new list, so mList now points to a different object,
                            // and toApply reads positions from it.
                            mList = GsonUtil.jsonToList(dataArray.toString(), CultureShowBean.class);
                        } else {
                            // A null or empty data array clears the current list instead.
                            mList.clear();
                        }
                        // Reached on every success status, so the view shows either the new events
                        // or an empty list.
                        mAdapter.setData(mList);
                    } else if (status == MyApplication.data_exception) {
                        Toast.makeText(CultureStoreActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureStoreActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException | JSONException e) {
                    // Read or parse failures leave the list unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("myLeagueCoupon", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("myLeagueCoupon", "onComplete");
            }
        });
    }

    /**
     * Shows a notice that the store application was submitted; both buttons only close it.
     */
    private void showSuccessDialog() {
        //自定义的提示弹窗
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("提示");
        myDialog.setMessage("店铺申请已提交，请耐心等待");
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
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
}
