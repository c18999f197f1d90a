/*
 * Shows one product order's refund request and lets the store approve or reject it. initView reads
 * the user id, token and store id from the "user" preferences and the order id from the intent
 * extras, then wires the views. initData fetches the order's items, stores them in mList, hands
 * them to the adapter and fills in the totals and refund reason. Each decision button posts the
 * first item's refund id and user id with a fixed code, and on success shows a dialog whose
 * buttons close the screen. mList is the shared state: the buttons do nothing until a fetch has
 * put at least one item in it.
 */
package com.fy.scenic.orders;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.ProOrderInfoAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.MyOrderBean;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后界面   退款
 */
public class AfterSaleActivity extends BaseActivity {
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private ProOrderInfoAdapter mAdapter;
    private LinearLayoutManager manager;

    /**
     * tvPayment and tvRefundMoney both receive the same total from setData; tvReason gets the
     * refund reason.
     */
    private TextView tvRefuse, tvAgree, tvPayment, tvRefundMoney, tvReason;
    private String token, userId;
    /**
     * Starts empty rather than null, so a button tapped before the fetch finishes, or after an
     * empty result, hits the isEmpty check and sends nothing; initData replaces or clears it.
     */
    private List<MyOrderBean> mList = new ArrayList<>();
    /**
     * id comes from the "id" extra and stays null when the intent has no extras; storeId comes
     * from preferences and defaults to an empty string.
     */
    private String id, storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_after_sale;
    }

    @Override
    public void initView() {
        // Missing keys fall back to empty strings, so later requests are still built, just with
        // empty credentials.
        SharedPreferences share = getSharedPreferences("user", MODE_PRIVATE);
        userId = share.getString("userid", "");
        token = share.getString("usertoken", "");
        storeId = share.getString("storeId", "");

        //得到传递过来的数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }

        imgBack = findViewById(R.id.img_back_afterSaleAt);
        tvRefuse = findViewById(R.id.tvRefuse_afterSaleAt);
        tvAgree = findViewById(R.id.tvAgree_afterSaleAt);
        tvPayment = findViewById(R.id.tvAllPrice_afterSaleAt);
        tvRefundMoney = findViewById(R.id.tvRefundMoney_afterSaleAt);
        tvReason = findViewById(R.id.tvRefundReason_afterSaleAt);

        mRecyclerView = findViewById(R.id.rv_afterSaleAt);

        //创建布局管理
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // The adapter starts empty and gets the item list once initData's request succeeds.
        mAdapter = new ProOrderInfoAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRefuse();//拒绝
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAgree();//同意
            }
        });

    }

    //同意
    private void toAgree() {
        // The refund id and the customer id come only from the first item, so nothing can be sent
        // until initData has loaded at least one.
        if (mList.isEmpty()) {
            return;
        }
        MyApiService mApiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Differs from toRefuse only in the code "71" passed as the fourth argument and in the
        // success dialog; the reply is parsed as JSON with a numeric status and a msg text.
        RetrofitClient.getInstance().execute(mApiService.orderToRefund(userId, token, mList.get(0).getRefundId() + "", "71", mList.get(0).getUserId() + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("orderToRefund", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    Log.i("orderToRefund", "" + result);

                    JSONObject jsonObject = new JSONObject(result);

                    String msg = jsonObject.optString("msg");
                    int status = jsonObject.optInt("status");
                    // Success opens the refund-complete dialog; the server-exception status gets a
                    // fixed toast, and any other status shows the server's msg.
                    if (status == MyApplication.data_success) {
                        showSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(AfterSaleActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AfterSaleActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    }

                } catch (IOException | JSONException e) {
                    // An unreadable body or a non-JSON reply is only printed, so the user sees no
                    // feedback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures are only logged; no toast or retry follows.
                Log.i("orderToRefund", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("orderToRefund", "onComplete");
            }
        });
    }

    //拒绝
    private void toRefuse() {
        if (mList.isEmpty()) {
            return;
        }
        MyApiService mApiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Same request as toAgree but with the code "72"; a success opens the rejection dialog
        // instead.
        RetrofitClient.getInstance().execute(mApiService.orderToRefund(userId, token, mList.get(0).getRefundId() + "", "72", mList.get(0).getUserId() + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("orderToRefund2", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    Log.i("orderToRefund2", "" + result);

                    JSONObject jsonObject = new JSONObject(result);

                    String msg = jsonObject.optString("msg");
                    int status = jsonObject.optInt("status");
                    if (status == MyApplication.data_success) {
                        showRefuse();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(AfterSaleActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AfterSaleActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("orderToRefund2", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("orderToRefund2", "onComplete");
            }
        });
    }

    @Override
    public void initData() {
        // Relies on initView having already read userId, token, storeId and id, since they are the
        // request arguments.
        MyApiService mApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(mApiService.proOrderInfo(userId, token, storeId, id), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("proOrderInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    Log.i("proOrderInfo", "" + result);

                    JSONObject jsonObject = new JSONObject(result);

                    String msg = jsonObject.optString("msg");
                    int status = jsonObject.optInt("status");
                    if (status == MyApplication.data_success) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Replaces the list object rather than filling it, so the adapter
                            // receives the new instance on the next line.
                            mList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                        } else {
                            // An empty or missing data array leaves an empty list, so setData
                            // returns early and both buttons stay inert.
                            mList.clear();
                        }

                        mAdapter.setData(mList);

                        // Must run after mList is set, since it totals that list.
                        setData();

                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(AfterSaleActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AfterSaleActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("proOrderInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("proOrderInfo", "onComplete");
            }
        });
    }

    /**
     * Totals the payment of every item, then adds the first item's post fee; the same sum fills
     * both the paid and the refund fields. For example, payments 12.5 and 7.3 with a post fee of 5
     * sum to 19.8, then 24.8, shown twice.
     */
    private void setData() {
        double payment = 0;
        for (int i = 0; i < mList.size(); i++) {
            payment = add(payment, mList.get(i).getPayment().doubleValue());
        }

        // Checked after the loop because the post fee and the reason are read from the first item;
        // with no items the money labels keep their layout text.
        if (mList.isEmpty()) {
            return;
        }

        // A zero post fee skips the extra addition and shows the item total alone.
        if (Double.valueOf(mList.get(0).getPostFee()) == 0) {
            tvPayment.setText("" + DoubleFormatInt.formatDouble(payment));
            tvRefundMoney.setText("" + DoubleFormatInt.formatDouble(payment));

        } else {
            tvPayment.setText("" + DoubleFormatInt.formatDouble(add(payment, Double.valueOf(mList.get(0).getPostFee()))));
            tvRefundMoney.setText("" + DoubleFormatInt.formatDouble(add(payment, Double.valueOf(mList.get(0).getPostFee()))));

        }

        // The reason label is only overwritten when the text is non-empty, so a blank reason keeps
        // the layout's default.
        if (mList.get(0).getRefundReason() != null && mList.get(0).getRefundReason().length()>0) {
            tvReason.setText("" + mList.get(0).getRefundReason());
        }
    }


    /*
     * 提供（相对）精确的加法计算。
     * @param v1 被加数
     * @param v2   加数
     * @return 两个参数的和
     */
    private Double add(Double v1, Double v2) {
        // Building each BigDecimal from the double's string form adds the printed decimal values,
        // so 0.1 plus 0.2 gives 0.3 rather than the binary result 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.add(b2).doubleValue();
    }

    //退款 成功
    private void showSuccess() {
        // The dialog is not cancelable, so back or outside taps cannot dismiss it; both buttons
        // dismiss it and finish the activity.
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("退款提示");
        myDialog.setCancelable(false);
        myDialog.setMessage("退款成功");
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.show();
    }

    //拒绝退款
    private void showRefuse() {
        // Same shape as showSuccess but with a rejection message; either button closes the dialog
        // and the activity.
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("退款提示");
        myDialog.setCancelable(false);
        myDialog.setMessage("已拒绝退款");
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                finish();

            }
        });
        myDialog.show();
    }
}
