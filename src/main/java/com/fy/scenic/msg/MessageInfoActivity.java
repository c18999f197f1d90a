/*
 * Shows one message together with the order it refers to. initView reads the user id, token and
 * store id from the "user" preferences and the message id from the intent extras, then binds every
 * view. initData sends those four values to myMessageInfo and fills the views from the JSON reply,
 * so it relies on initView having run first. The orderId taken from the reply is kept in a field
 * so the bottom button can later open ProOrderInfoActivity for that order. The amount paid is
 * computed by the private add helper, which sums payment and postage through BigDecimal.
 */
package com.fy.scenic.msg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.orders.ProOrderInfoActivity;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.RetrofitClient;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageInfoActivity extends BaseActivity{

    private ImageView imgBack;
    private TextView tvTitle, tvTime, tvBody;

    private TextView tvTag, tvStatus, tvPayTime;
    private RoundedImageView imgPro;
    private TextView tvProTitle, tvSinglePrice, tvNum, tvAllPrice, tvDiscount, tvOrderNo, tvPayment;
    private TextView tvBtn;

    /**
     * Read from the "user" preferences in initView; each falls back to an empty string when its
     * key is missing.
     */
    private String storeId, userId, token;
    /**
     * Message id from the launching intent's "id" extra; stays null when the intent carries no
     * extras.
     */
    private String id;

    /**
     * Filled from the reply in onNext and read by the order button; it is 0 until a successful
     * reply arrives, so an earlier tap passes "0".
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_message_info;
    }

    @Override
    public void initView() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        // The extras are checked for null because an intent started without any gives no bundle,
        // leaving id null for the request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            id = bundle.getString("id");
        }

        imgBack = findViewById(R.id.img_back_msgInfoAt);
        tvTitle = findViewById(R.id.tvTitle_msgInfoAt);
        tvTime = findViewById(R.id.tvTime_msgInfoAt);
        tvBody = findViewById(R.id.tvBody_msgInfoAt);
        tvTag = findViewById(R.id.tvTag_messageInfoAt);
        tvStatus = findViewById(R.id.tvStatus_messageInfoAt);
        tvPayTime = findViewById(R.id.tvTime_messageInfoAt);
        imgPro = findViewById(R.id.img_messageInfoAt);
        tvProTitle = findViewById(R.id.tvTitle_messageInfoAt);
        tvSinglePrice = findViewById(R.id.tvSinglePrice_messageInfoAt);
        tvNum = findViewById(R.id.tvNum_messageInfoAt);
        tvAllPrice = findViewById(R.id.tvAllPrice_messageInfoAt);
        tvDiscount = findViewById(R.id.tvDiscount_messageInfoAt);
        tvOrderNo = findViewById(R.id.tvOrderNo_messageInfoAt);
        tvPayment = findViewById(R.id.tvPayment_messageInfoAt);
        tvBtn = findViewById(R.id.tvBtn_messageInfoAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //订单详情
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageInfoActivity.this, ProOrderInfoActivity.class);
                Bundle bundle = new Bundle();
                // The order screen reads its id as a string extra under "id", so the int is
                // concatenated into text.
                bundle.putString("id", ""+orderId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Results arrive in the Observer below: onNext parses the body, while onError and onComplete
     * only write to the log, so a failed request leaves the views unchanged.
     */
    @Override
    public void initData() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.execute(service.myMessageInfo(userId, token, storeId, id), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("myMessageInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() reads the whole body at once; an IOException here lands in the
                    // first catch and is only printed.
                    String str = responseBody.string();
                    Log.i("myMessageInfo", ""+str);

                    JSONObject jsonObject = new JSONObject(str);
                    String msg = jsonObject.optString("msg");
                    // format(Object) takes the long time fields as milliseconds since the epoch
                    // and renders them in the device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd HH:mm:ss");

                    // Any status other than data_success or data_exception shows the server's own
                    // msg text in a toast.
                    if (jsonObject.optInt("status") == MyApplication.data_success){
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        String msgTitle = dataObj.optString("msgTitle");
                        String body = dataObj.optString("msgBody");
                        long time = dataObj.optLong("msgCreateTime");

                        String title = dataObj.optString("title");
                        String price = dataObj.optString("price");
                        int num = dataObj.optInt("num");
                        // Stored in the field rather than a local so the order button's click
                        // handler can use it after this callback returns.
                        orderId = dataObj.optInt("orderId");
                        String totalFee = dataObj.optString("totalFee");
                        String picPath = dataObj.optString("picPath");
                        String orderNo = dataObj.optString("orderNo");
                        long paymentTime = dataObj.optLong("paymentTime");
                        int status = dataObj.optInt("status");
                        // optDouble without a default yields NaN when the key is missing, so the
                        // discount label would then print NaN.
                        double discountMoney = dataObj.optDouble("discountMoney");
                        // Defaulting to 0 keeps add supplied with a number when the reply has no
                        // payment.
                        double payment = dataObj.optDouble("payment", 0);
                        // A JSON null postFee becomes "0" so the BigDecimal in add can parse it;
                        // e.g. payment 12.5 with postFee "3" shows the formatted value of 15.5.
                        String postFee = dataObj.isNull("postFee") ? "0" : dataObj.optString("postFee");

                        tvTitle.setText(""+msgTitle);
                        tvBody.setText(body);
                        tvTime.setText("发布于"+format.format(time));

                        Glide.with(MessageInfoActivity.this).load(picPath).into(imgPro);
                        // Status codes 1, 2, 4, 5 and 6 each get their own status and button
                        // labels; 3 and any other value clear the status text and reuse the closed
                        // label.
                        if (status == 1){
                            tvStatus.setText("游客待付款");
                            tvBtn.setText("待付款");
                        }else if (status == 2){
                            tvStatus.setText("游客已付款");
                            tvBtn.setText("去发货");
                        }else if (status == 4){
                            tvStatus.setText("已发货");
                            tvBtn.setText("待收货");
                        }else if (status == 5){
                            tvStatus.setText("已成功");
                            tvBtn.setText("交易成功");
                        }else if (status == 6) {
                            tvStatus.setText("已关闭");
                            tvBtn.setText("交易关闭");
                        }else{
                            tvStatus.setText("");
                            tvBtn.setText("交易关闭");
                        }

                        tvPayTime.setText("付款时间："+format.format(paymentTime));
                        tvOrderNo.setText("订单编号："+orderNo);
                        tvProTitle.setText(""+title);
                        tvSinglePrice.setText("¥"+price);
                        tvNum.setText("×"+num);
                        tvPayment.setText("￥"+ DoubleFormatInt.formatDouble(add(payment, postFee)));
                        tvDiscount.setText("优惠："+discountMoney);
                        tvAllPrice.setText("总价："+totalFee+"，");
                    }else if (jsonObject.optInt("status") == MyApplication.data_exception){
                        Toast.makeText(MessageInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(MessageInfoActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("myMessageInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("myMessageInfo", "onComplete");
            }
        });
    }
    /**
     * Adds postage to the payment exactly: both sides go through decimal strings, so 0.1 plus
     * "0.2" yields 0.3 instead of the 0.30000000000000004 that plain double addition gives.
     */
    private Double add(Double m1, String m2){
        BigDecimal b1 = new BigDecimal(m1.toString());
        BigDecimal b2 = new BigDecimal(m2);
        BigDecimal b3 = b1.add(b2);
        return b3.doubleValue();
    }


}
