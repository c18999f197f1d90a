/*
 * Shows one store order's detail screen and lets the merchant ship it by courier. initView reads
 * the saved user id, token and store id plus the order id from the intent, binds the views and
 * wires the back and send buttons. initData then requests the order's rows and hands them both to
 * the adapter and to setData. setData fills the header from the first row, totals every row's
 * payment plus the first row's post fee, and toggles the courier, input and pickup sections by
 * order status and post type. Shipping goes from the send button through the summary dialog of
 * sendGoodsDialog to toSendGoods3. A success reply opens showSuccess, whose buttons call initData
 * again to refresh the screen. initView must run before initData, because the request uses the
 * credentials and id that initView stores.
 */
package com.fy.scenic.orders;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.ProOrderInfoAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.MyOrderBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class ProOrderInfoActivity extends BaseActivity {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;//订单列表
    private TextView tvOrderNo;//订单编号
    private TextView tvCreateTime;//创建时间
    private TextView tvAllPrice;//总价
    private TextView tvPayTime;//支付时间
    private TextView tvSendTime;//发货时间
    private TextView tvChecker;//核销人员

    /**
     * Receiver name and address block. setData shows it for courier and same-city orders in most
     * statuses and hides it for pickup orders.
     */
    private RelativeLayout layoutExpressTop;//快递信息
    private TextView tvReceiverName;//收货人名称
    private TextView tvReceiverAddr;//收货人地址
    private TextView tvStatus1;//订单状态
    private TextView tvStatus2;//配送状态

    /**
     * Courier company and tracking-number inputs. setData makes them visible only for a status 2
     * order with post type 3, which is the only case where shipping can be entered.
     */
    private LinearLayout layoutExpressInput;//物流信息输入
    private LinearLayout layoutZiti;//自提信息
    private TextView tvZiTiName;//自提点名称
    private TextView tvZiTiPhone;//自提点电话
    private TextView tvSendGoods;//发货按钮
    /**
     * Courier details display. initView hides it first, and setData shows it only for courier
     * orders in status 4 or 5.
     */
    private LinearLayout layoutExpressInfo;//物流信息
    private EditText edtCompanyName;//物流公司名称
    private EditText edtExpressNo;//物流单号

    private LinearLayoutManager manager;//列表布局
    private ProOrderInfoAdapter mAdapter;//订单列表适配器
    /**
     * Rows of the current order. Each successful response replaces or clears this list. setData
     * and sendGoodsDialog take every order-wide field from index 0, so the list must hold a row
     * before either reads it.
     */
    private List<MyOrderBean> mList = new ArrayList<>();
    /**
     * Order id taken from the intent extra "id". It stays null when the activity is started
     * without extras.
     */
    private String id;
    /**
     * These three values come from the "user" preferences. They fall back to an empty string when
     * a key is missing and are sent with every request.
     */
    private String userId;
    private String token;
    private String storeId;
    /**
     * Pattern "yyyy-MM-dd HH:mm:ss", built in initView. It formats every time shown on the page
     * and in the send dialog.
     */
    private SimpleDateFormat time;//时间格式化

    /**
     * Layout resource that the base activity inflates for this screen.
     */
    @Override
    public int initLayout() {
        return R.layout.activity_pro_order_info;
    }


    /**
     * Only delegates to the base class. All setup happens in initView and initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Runs the setup for the screen: credentials, order id, view binding, the list and the click
     * handlers.
     */
    @Override
    public void initView() {
        // Reads the "user" preferences file privately, using the keys "userid", "usertoken" and
        // "storeId".
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        //获取订单id
        Bundle bundle = this.getIntent().getExtras();
        // Extras can be absent. In that case id keeps its null value.
        if (bundle != null) {
            id = bundle.getString("id");
        }

        imgBack = findViewById(R.id.img_back_proOrderInfoAt);//返回按钮
        mRecyclerView = findViewById(R.id.rv_proOrderInfoAt);//订单列表
        tvOrderNo = findViewById(R.id.tvOrderNo_proOrderInfoAt);//订单编号
        tvCreateTime = findViewById(R.id.tvCreateTime_proOrderInfoAt);//创建时间
        tvAllPrice = findViewById(R.id.tvAllPrice_proOrderInfoAt);//总价
        tvPayTime = findViewById(R.id.tvPayTime_proOrderInfoAt);//支付时间
        tvSendTime = findViewById(R.id.tvSendTime_proOrderInfoAt);//发货时间
        tvChecker = findViewById(R.id.tvChecker_proOrderInfoAt);//核销人员

        layoutExpressTop = findViewById(R.id.layout_expressTop_proOrderInfoAt);//快递信息
        tvReceiverName = findViewById(R.id.tvName_receiver_proOrderInfoAt);//收货人名称
        tvReceiverAddr = findViewById(R.id.tvAddress_receiver_proOrderInfoAt);//收货人地址
        tvStatus1 = findViewById(R.id.tvStatus1_proOrderInfoAt);//订单状态
        tvStatus2 = findViewById(R.id.tvStatus2_proOrderInfoAt);//配送状态

        layoutExpressInput = findViewById(R.id.layout_expressInput_proOrderInfoAt);//物流信息录入
        layoutZiti = findViewById(R.id.layout_ziTi_proOrderInfoAt);//自提信息
        tvZiTiName = findViewById(R.id.tvName_ziTi_proOrderInfoAt);//自提点名称
        tvZiTiPhone = findViewById(R.id.tvPhone_ziTi_proOrderInfoAt);//自提点电话
        tvSendGoods = findViewById(R.id.tvSendGoods_proOrderInfoAt);//发货
        layoutExpressInfo = findViewById(R.id.layout_expressInfo_proOrderInfoAt);//物流信息显示
        edtCompanyName = findViewById(R.id.edt_expressCompany_proOrderInfoAt);//物流公司名称输入
        edtExpressNo = findViewById(R.id.edt_expressNo_proOrderInfoAt);//物流单号输入

        // Vertical, non-reversed list of the order's item rows.
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        //订单列表适配器
        mAdapter = new ProOrderInfoAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        //时间格式化
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        // The back arrow simply closes the screen.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        //输入快递信息时隐藏
        layoutExpressInfo.setVisibility(View.GONE);
        // Validates the courier inputs in a fixed order: company name first, then tracking number.
        // A company of "  " trims to "", so only the company toast appears. Only when both trimmed
        // values are non-empty does the confirmation dialog open. Nothing is sent to the server
        // from this click.
        tvSendGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtCompanyName.getText().toString().trim() != null && !edtCompanyName.getText().toString().trim().equals("")) {
                    if (edtExpressNo.getText().toString().trim() != null && !edtExpressNo.getText().toString().trim().equals("")) {
                        sendGoodsDialog(edtCompanyName.getText().toString().trim(), edtExpressNo.getText().toString().trim());
                    } else {
                        Toast.makeText(ProOrderInfoActivity.this, "请输入物流单号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ProOrderInfoActivity.this, "请输入物流公司名称", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Loads the order detail with the stored user id, token, store id and order id. It refreshes
     * both the list and the header. showSuccess calls it again after shipping.
     */
    @Override
    public void initData() {

        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        // The observer's onNext does all the work. The other callbacks only log.
        RetrofitClient.getInstance().execute(myApiService.proOrderInfo(userId, token, storeId, id), new Observer<ResponseBody>() {

            @Override
            public void onSubscribe(Disposable d) {
                Log.i("proOrderInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    Log.i("proOrderInfo", "" + json);
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    // The status field is compared with the application-wide success code. Any
                    // other value leaves the current list and views untouched.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {

                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A missing or empty data array clears the list. setData then returns
                        // early, so the header keeps whatever it showed before.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), MyOrderBean.class);
                        } else {
                            mList.clear();
                        }
                        // The adapter receives the same list object that setData reads, so both
                        // describe the same rows.
                        mAdapter.setData(mList);

                        setData();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(ProOrderInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProOrderInfoActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or transport errors are only logged. No message reaches the user.
                Log.i("proOrderInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("proOrderInfo", "onComplete");
            }
        });

    }

    /*对页面进行赋值*/
    private void setData() {
        //没有订单数据时不赋值
        if (mList == null || mList.isEmpty()) {
            // With no rows there is nothing to show, and every index-0 read below would fail. The
            // views keep their previous content.
            return;
        }

        //发货时间
        if (mList.get(0).getConsignTime() != null && !mList.get(0).getConsignTime().equals("null") && !mList.get(0).getConsignTime().equals("")) {
            tvSendTime.setVisibility(View.VISIBLE);
            tvSendTime.setText("发货时间：" + time.format(mList.get(0).getConsignTime()));
        } else {
            tvSendTime.setVisibility(View.GONE);
        }

        //核销人员
        if (mList.get(0).getCheckUserName() != null && !mList.get(0).getCheckUserName().equals("null") && !mList.get(0).getCheckUserName().equals("")) {
            tvChecker.setVisibility(View.VISIBLE);
            tvChecker.setText("核销人员：" + mList.get(0).getCheckUserName());
        } else {
            tvChecker.setVisibility(View.GONE);
        }

        // The total adds every row's payment through add. Payments of 12.5 and 7.3 give 19.8. The
        // post fee is then taken once, from the first row.
        double tempPrice = 0;//总价
        for (int i = 0; i < mList.size(); i++) {
            tempPrice = add(tempPrice, mList.get(i).getPayment().doubleValue());
        }

        //订单总价
        if (Double.valueOf(mList.get(0).getPostFee()).doubleValue() == 0) {//运费：0
            tvAllPrice.setText("" + DoubleFormatInt.formatDouble(tempPrice));
        } else {
            tvAllPrice.setText("" + DoubleFormatInt.formatDouble(add(tempPrice, Double.valueOf(mList.get(0).getPostFee())).doubleValue()));
        }

        //逻辑展示
        tvOrderNo.setText("订单编号：" + mList.get(0).getOrderNo());
        tvCreateTime.setText("创建时间：" + time.format(mList.get(0).getOrderCreated()));

        // Pay time is hidden when absent, using the same presence test as the send time.
        if (mList.get(0).getPaymentTime() != null && !mList.get(0).getPaymentTime().equals("null") && !mList.get(0).getPaymentTime().equals("")) {
            tvPayTime.setText("支付时间：" + time.format(mList.get(0).getPaymentTime()));
        } else {
            tvPayTime.setVisibility(View.GONE);
        }

        // The status codes handled are 1 (awaiting payment), 2 (awaiting shipment), 4 (awaiting
        // receipt), 5 (success), 6 (closed) and 7 (refunding). Any other code leaves the status
        // texts and section visibility as they were. Within each branch, post type 3 is courier, 1
        // is same-city, and any other value is pickup.
        if (mList.get(0).getStatus() == 1) {//待付款
            layoutExpressInput.setVisibility(View.GONE);
            layoutExpressInfo.setVisibility(View.GONE);
            layoutZiti.setVisibility(View.GONE);
            tvStatus1.setText("待付款");
            tvStatus2.setText("待付款");
            if (mList.get(0).getPostType() == 3) {//快递
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutZiti.setVisibility(View.GONE);
            } else if (mList.get(0).getPostType() == 1) {//同城
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutZiti.setVisibility(View.GONE);
            } else {//自提
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.GONE);
                layoutZiti.setVisibility(View.VISIBLE);
            }
        } else if (mList.get(0).getStatus() == 2) {//待发货
            tvStatus1.setText("等待发货");
            tvStatus2.setText("已付款");

            if (mList.get(0).getPostType() == 3) {//快递
                layoutExpressInput.setVisibility(View.VISIBLE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutExpressInfo.setVisibility(View.GONE);
                layoutZiti.setVisibility(View.GONE);
            } else if (mList.get(0).getPostType() == 1) {//同城
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutZiti.setVisibility(View.GONE);
            } else {//自提
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutZiti.setVisibility(View.VISIBLE);
            }
        } else if (mList.get(0).getStatus() == 4) {//待收货

            tvStatus1.setText("待收货");
            tvStatus2.setText("已发货");
            if (mList.get(0).getPostType() == 3) {//快递
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressInfo.setVisibility(View.VISIBLE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutZiti.setVisibility(View.GONE);
            } else if (mList.get(0).getPostType() == 1) {//同城
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutZiti.setVisibility(View.GONE);
            } else {//自提
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.GONE);
                layoutZiti.setVisibility(View.VISIBLE);
            }
        } else if (mList.get(0).getStatus() == 5) {//交易成功

            tvStatus1.setText("交易成功");
            tvStatus2.setText("交易成功");
            if (mList.get(0).getPostType() == 3) {//快递
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutExpressInfo.setVisibility(View.VISIBLE);
                layoutZiti.setVisibility(View.GONE);
            } else if (mList.get(0).getPostType() == 1) {//同城
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutZiti.setVisibility(View.GONE);
            } else {//自提
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.GONE);
                layoutZiti.setVisibility(View.VISIBLE);
            }
        } else if (mList.get(0).getStatus() == 6) {//交易关闭

            tvStatus1.setText("交易关闭");
            tvStatus2.setText("交易关闭");
            if (mList.get(0).getPostType() == 3) {//快递
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutZiti.setVisibility(View.GONE);
            } else if (mList.get(0).getPostType() == 1) {//同城
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutZiti.setVisibility(View.GONE);
            } else {//自提
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.GONE);
                layoutZiti.setVisibility(View.VISIBLE);
            }
        } else if (mList.get(0).getStatus() == 7) {//退款中

            tvStatus1.setText("退款中");
            tvStatus2.setText("售后中");
            if (mList.get(0).getPostType() == 3) {//快递
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutZiti.setVisibility(View.GONE);
            } else if (mList.get(0).getPostType() == 1) {//同城
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.VISIBLE);
                layoutZiti.setVisibility(View.GONE);
            } else {//自提
                layoutExpressInfo.setVisibility(View.GONE);
                layoutExpressInput.setVisibility(View.GONE);
                layoutExpressTop.setVisibility(View.GONE);
                layoutZiti.setVisibility(View.VISIBLE);
            }
        }

        // Courier and same-city orders fill the two receiver views with name and address. Pickup
        // orders reuse the same two views for the picker's name and phone. Empty or null values
        // leave the previous text in place.
        if (mList.get(0).getPostType() == 3) {//快递
            if (mList.get(0).getReceiverName() != null && mList.get(0).getReceiverName().length() > 0) {
                tvReceiverName.setText("收货人：" + mList.get(0).getReceiverName());
            }
            if (mList.get(0).getReceiverAddress() != null && mList.get(0).getReceiverAddress().length() > 0) {
                tvReceiverAddr.setText("收货地址：" + mList.get(0).getReceiverAddress());
            }
        } else if (mList.get(0).getPostType() == 1) {//同城
            if (mList.get(0).getReceiverName() != null && mList.get(0).getReceiverName().length() > 0) {
                tvReceiverName.setText("收货人：" + mList.get(0).getReceiverName());
            }
            if (mList.get(0).getReceiverAddress() != null && mList.get(0).getReceiverAddress().length() > 0) {
                tvReceiverAddr.setText("收货地址：" + mList.get(0).getReceiverAddress());
            }

        } else {//自提
            if (mList.get(0).getReceiverName() != null && mList.get(0).getReceiverName().length() > 0) {
                tvReceiverName.setText("提货人：" + mList.get(0).getReceiverName());
            }
            if (mList.get(0).getReceiverMobile() != null && mList.get(0).getReceiverMobile().length() > 0) {
                tvReceiverAddr.setText("联系电话：" + mList.get(0).getReceiverMobile());
            }
        }


    }

    /**
     * 解决java的double类型相加的方法为加了一个大BigDecimal的类型
     */

    private Double add(Double v1, Double v2) {
        // Each double goes through its toString text, so BigDecimal sees the short decimal form.
        // For example, 0.1 + 0.2 yields 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.add(b2).doubleValue();
    }


    /* 发货（发货方式1）同城 */
    private void toSendGoods1() {
        //请求体
        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)//商户id
                .add("orderId", "" + id)//订单id
                .add("storeId", storeId)//店铺id
                .add("deliverMan", edtExpressNo.getText().toString().trim())//配送员
                .add("deliverManPhone", edtExpressNo.getText().toString().trim())//配送员电话
                .build();

        // Same-city shipping request. It posts to the same send-goods endpoint as toSendGoods3,
        // with delivery-person fields in place of the courier fields, and handles the reply the
        // same way.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getGoodsToSend(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed request is only logged. The user gets no message.
                Log.i("getGoodsToSend", "onFailure");
            }

            @Override
            public void onSuccess(String json) {
                Log.i("getGoodsToSend", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    // Success opens the shipped dialog. The error code shows the server's msg, and
                    // the exception code shows a fixed busy message. Any other status shows
                    // nothing.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        showSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(ProOrderInfoActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(ProOrderInfoActivity.this, "服务器忙不过来了", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /* 发货（发货方式3）快递 */
    private void toSendGoods3() {
        //请求体
        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)//商户id
                .add("orderId", "" + id)//订单id
                .add("storeId", storeId)//店铺id
                .add("expressCompany", edtCompanyName.getText().toString().trim())//快递公司名称
                .add("expressNumber", edtExpressNo.getText().toString().trim())//快递单号
                .build();

        // Courier shipping request. Company and tracking number are read from the inputs again at
        // send time, not from the values the dialog displayed.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getGoodsToSend(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // A failed request is only logged, as in the same-city request.
                Log.i("getGoodsToSend3", "onFailure");
            }

            @Override
            public void onSuccess(String json) {
                Log.i("getGoodsToSend3", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    // Reply handling matches toSendGoods1: success opens showSuccess, and the
                    // error and exception codes show toasts.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        showSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(ProOrderInfoActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(ProOrderInfoActivity.this, "服务器忙不过来了", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /*发货成功提示对话框*/
    private void showSuccess() {
        // Both buttons dismiss the dialog and reload the order. The server's new status then
        // switches the screen out of its shipping layout.
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("提示");
        myDialog.setMessage("订单已发货");
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                // Reloading refreshes mList, the adapter and every header view through initData
                // and setData.
                initData();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                initData();
            }
        });
        myDialog.show();
    }

    /*快递发货点击发货显示的对话框*/
    private void sendGoodsDialog(String companyName, String expressNo) {
        // Builds the confirmation summary from the first order row and the two validated inputs.
        // It reads mList at index 0, so it relies on the order having loaded.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_send_goods_show, null);
        builder.setView(view);
        TextView tvSure = view.findViewById(R.id.tvSure_dialog_send_goods_show);

        TextView tvOrderNo = view.findViewById(R.id.tvOrderNo_dialog_send_goods_show);
        TextView tvCreateTime = view.findViewById(R.id.tvCreateTime_dialog_send_goods_show);
        TextView tvPayTime = view.findViewById(R.id.tvPayTime_dialog_send_goods_show);
        TextView tvChecker = view.findViewById(R.id.tvChecker_dialog_send_goods_show);

        TextView tvExpressCompanyName = view.findViewById(R.id.tvExpressCompany_dialog_send_goods_show);
        TextView tvExpressNo = view.findViewById(R.id.tvExpressNo_dialog_send_goods_show);
        TextView tvReceiverName = view.findViewById(R.id.tvReceiveName_dialog_send_goods_show);
        TextView tvReceiverPhone = view.findViewById(R.id.tvReceivePhone_dialog_send_goods_show);
        TextView tvReceiverAddr = view.findViewById(R.id.tvReceiveAddr_dialog_send_goods_show);
        TextView tvAllPrice = view.findViewById(R.id.tvAllPrice_dialog_send_goods_show);

        tvOrderNo.setText("订单编号：" + mList.get(0).getOrderNo());//订单编号
        tvCreateTime.setText("创建时间：" + time.format(mList.get(0).getOrderCreated()));//创建时间
        // Pay time is formatted here without the presence check that setData applies.
        tvPayTime.setText("支付时间：" + time.format(mList.get(0).getPaymentTime()));//支付时间
        // The total is copied from the text setData already wrote, not computed again.
        tvAllPrice.setText(this.tvAllPrice.getText().toString().trim());//总价

        // The checker, receiver, phone and address lines fall back to "--" when their value is
        // missing.
        if (mList.get(0).getCheckUserName() != null && !mList.get(0).getCheckUserName().equals("null") && !mList.get(0).getCheckUserName().equals("")) {
            tvChecker.setText("核销人员：" + mList.get(0).getCheckUserName());//核销人员
        } else {
            tvChecker.setText("核销人员：--");//核销人员
        }

        tvExpressCompanyName.setText("物流公司：" + companyName);//物流公司名称
        tvExpressNo.setText("物流单号：" + expressNo);//物流单号


        if (mList.get(0).getReceiverName() != null && mList.get(0).getReceiverName().length() > 0) {
            tvReceiverName.setText("收货人：" + mList.get(0).getReceiverName());//收货人
        } else {
            tvReceiverName.setText("收货人：--");//收货人
        }

        if (mList.get(0).getReceiverMobile() != null && mList.get(0).getReceiverMobile().length() > 0) {
            tvReceiverPhone.setText("联系电话：" + mList.get(0).getReceiverMobile());//收货电话
        } else {
            tvReceiverPhone.setText("联系电话：--");//收货电话
        }

        if (mList.get(0).getReceiverAddress() != null && mList.get(0).getReceiverAddress().length() > 0) {
            tvReceiverAddr.setText("收货地址：" + mList.get(0).getReceiverAddress());//收货地址
        } else {
            tvReceiverAddr.setText("收货地址：--");//收货地址
        }

        // The dialog's list gets its own layout manager, because a layout manager belongs to one
        // RecyclerView.
        RecyclerView mRecyclerView = view.findViewById(R.id.rv_dialog_send_goods_show);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //订单列表适配器
        mRecyclerView.setAdapter(mAdapter);

        final AlertDialog dialog = builder.create();
        // Confirming dismisses the dialog, starts the courier request and shows a toast at once.
        // The toast appears before the server replies, and the outcome arrives later through
        // toSendGoods3's callback.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toSendGoods3();//发货（发货方式3）快递
                Toast.makeText(ProOrderInfoActivity.this, "确认", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

}
