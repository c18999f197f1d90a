/*
 * Shows the details of one ticket order. initView reads the stored credentials and the "orderNo"
 * extra, then sets up the buyer list and the click handlers. initData requests the order through
 * RetrofitClient; a successful reply fills the status, price, dates, ticket count and buyer list
 * on screen, and also stores the payment fields on the activity. showDetails builds its dialog
 * from those stored fields. If it is opened before a reply has been parsed, the fields still hold
 * their defaults: zero amounts, and "--" for the payment time and payment method.
 */
package com.fy.scenic.orders;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.TicketBuyerInfoAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.TicketBuyerBean;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情界面
 */
public class TicketOrderInfoActivity extends BaseActivity {

    /**
     * Read from the "user" preferences, each defaulting to an empty string, and sent unchanged
     * with the order request.
     */
    private String userId,token,storeId;
    private RecyclerView mRecyclerView;
    /**
     * Replaced as a whole by each successful reply, then handed to the adapter; it starts empty,
     * so the list shows no buyers until data arrives.
     */
    private List<TicketBuyerBean> mList = new ArrayList<>();
    private LinearLayoutManager manager;
    private TicketBuyerInfoAdapter mAdapter;
    private String orderNo;
    private TextView tvDetails;
    private ImageView imgBack;
    private TextView tvPayment,tvOrderNo,tvCreateTime,tvEnterTime;
    private TextView tvTitle,tvNum,tvStatus;
    /**
     * sdf gives date and time and sdf2 gives the date only. Both use the device's default locale
     * and time zone. Only showDetails uses these fields, because onNext declares local formatters
     * with the same names.
     */
    private SimpleDateFormat sdf,sdf2;
    private ImageView imgStatus;
    /**
     * paymentType picks the label in showDetails (1, 2, 3, anything else gives "--"). status picks
     * the status text in onNext.
     */
    private int paymentType,status;
    /*支付详情*/
    private double payment,kdRate,discount,rateMoney,realMoney;
    /**
     * Epoch milliseconds from the reply. optLong gives 0 when a key is absent, and showDetails
     * treats a paymentTime of 0 or less as unpaid and shows "--".
     */
    private long paymentTime,createTime;
    private String couponName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_ticket_order_info;
    }

    @Override
    public void initView() {
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId", "");

        // Without extras orderNo stays null, and the request and the order-number label both get
        // null.
        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            orderNo = bundle.getString("orderNo");
        }

        mRecyclerView = findViewById(R.id.rv_buyerInfo_ticketInfoAt);
        tvDetails = findViewById(R.id.tvDetailInfo_ticketOrderInfoAt);
        imgBack = findViewById(R.id.img_back_ticketOrderInfoAt);
        tvPayment = findViewById(R.id.tvPayment_ticketOrderInfoAt);
        tvOrderNo = findViewById(R.id.tvOrderNo_ticketOrderInfoAt);
        tvCreateTime = findViewById(R.id.tvCreateTime_ticketOrderInfoAt);
        tvTitle = findViewById(R.id.tvTitle_ticketOrderInfoAt);
        tvNum = findViewById(R.id.tvNum_ticketOrderInfoAt);
        tvEnterTime = findViewById(R.id.tvEnterTime_ticketOrderInfoAt);
        tvStatus = findViewById(R.id.tvStatus_ticketOrderInfoAt);

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        manager = new LinearLayoutManager(TicketOrderInfoActivity.this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new TicketBuyerInfoAdapter(TicketOrderInfoActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        // The order number is shown straight from the extra, before the network reply.
        tvOrderNo.setText(orderNo);

        tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetails();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a fresh dialog on each tap from the fields last written by onNext, so repeated taps
     * after a reload show the newer values.
     */
    private void showDetails() {
        /*支付详情提示弹框*/
        AlertDialog.Builder builder = new AlertDialog.Builder(TicketOrderInfoActivity.this,R.style.my_dialog);
        View v = LayoutInflater.from(TicketOrderInfoActivity.this).inflate(R.layout.dialog_ticket_order_details_show,null);
        TextView tvSure = v.findViewById(R.id.tvSure_ticket_order_details_show);
        TextView tvOrderNo = v.findViewById(R.id.tvOrderNo_dialog_ticket_order_show);
        TextView tvTime = v.findViewById(R.id.tvTime_dialog_ticket_order_show);
        TextView tvPayment = v.findViewById(R.id.tvPayment_dialog_ticket_order_show);
        TextView tvCouponName = v.findViewById(R.id.tvCouponName_dialog_ticket_order_show);
        TextView tvDiscount = v.findViewById(R.id.tvDiscount_dialog_ticket_order_show);
        TextView tvRate = v.findViewById(R.id.tvRate_dialog_ticket_order_show);
        TextView tvMoneyGet = v.findViewById(R.id.tvMoneyGet_dialog_ticket_order_show);
        TextView tvPayWay = v.findViewById(R.id.tvPayType_dialog_ticket_order_show);

        if(paymentType==1){
            /*微信转账*/
            tvPayWay.setText("微信支付");
        }else if(paymentType==2){
            /*支付宝转账*/
            tvPayWay.setText("支付宝支付");
        }else if(paymentType==3){
            /*飞羊转账*/
            tvPayWay.setText("飞羊支付");
        }else{
            tvPayWay.setText("--");
        }
        tvOrderNo.setText(""+orderNo);
        // sdf.format receives the long as a Number and treats it as milliseconds since the epoch.
        if(paymentTime>0){
            tvTime.setText(sdf.format(paymentTime));
        }else{
            tvTime.setText("--");
        }
        // payment, discount and kdRate come from optDouble, which yields NaN when the key is
        // absent, so formatDouble may receive NaN here.
        tvPayment.setText(DoubleFormatInt.formatDouble(payment)+"元");
        tvDiscount.setText(DoubleFormatInt.formatDouble(discount)+"元");
        // The rate is shown as a bare number with no unit appended.
        tvRate.setText(DoubleFormatInt.formatDouble(kdRate));

        builder.setView(v);
        // The dialog is created before the listener so the anonymous class can capture it as a
        // final local and dismiss it.
        final AlertDialog dialog =builder .create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void initData() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // The Observer runs the parsing. onNext updates views directly, so the UI work relies on
        // execute delivering the reply on the main thread.
        RetrofitClient.getInstance().execute(service.ticketOrderInfo(userId,token,storeId,orderNo), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("ticketOrderInfo","onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    // string() reads the whole body once; the parsed text is logged and then used.
                    String result = value.string();
                    Log.i("ticketOrderInfo",""+result);
                    JSONObject jFather = new JSONObject(result);
                    String msg = jFather.optString("msg");
                    JSONObject jChild;
                    // The reply's status is compared against the MyApplication codes for success,
                    // error and exception; any other value shows "未知错误".
                    if(jFather.optInt("status")==MyApplication.data_success) {
                        // getJSONObject throws when "data" or "ticketOrder" is missing, and that
                        // skips every view update below.
                        jChild = jFather.getJSONObject("data");
                        // Success is expected to carry data.ticketOrder; without either the
                        // JSONException below is caught. A missing buyerList shows no buyers.
                        JSONObject j = jChild.getJSONObject("ticketOrder");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                        /*订单详情页*/
                        String ticketName = j.optString("ticketName");
                        // A missing createTime or enterDate stays 0, which formats as the epoch
                        // start rather than "--".
                        createTime = j.optLong("createTime");//下单时间
                        paymentTime = j.optLong("paymentTime");//支付时间
                        long enterDate = j.optLong("enterDate");//入园时间
                        discount = j.optDouble("discountMoney");//优惠金额
                        int ticketNum = j.optInt("ticketNum");//门票数量
                        paymentType = j.optInt("paymentType");//支付方式
                        JSONArray array = j.optJSONArray("buyerList");
                        payment = j.optDouble("payment");//入园金额
                        kdRate = j.optDouble("kdRate");
                        // optJSONArray returns null for a missing or non-array buyerList. That
                        // case becomes an empty list, so the adapter still gets a list.
                        mList = array == null ? new ArrayList<TicketBuyerBean>() : GsonUtil.jsonToList(array.toString(),TicketBuyerBean.class);
                        status = j.optInt("status");
                        /*订单状态：1=待付款，2=待使用，3=已过期，5=已核销 6=已关闭 7=已退款*/
                        if(status==1){
                            tvStatus.setText("待付款");
                        }else if(status==2){
                            tvStatus.setText("待使用");
                        }else if(status==3){
                            tvStatus.setText("已过期");
                        }else if(status==5){
                            tvStatus.setText("已核销");
                        }else if(status==6){
                            tvStatus.setText("已关闭");
                        }else if(status==7){
                            tvStatus.setText("已退款");
                        }else{
                            // Codes outside the mapping, such as 4, are shown raw, e.g. "状态：4".
                            tvStatus.setText("状态："+status);
                        }
                        // The header price uses a leading "￥", while the dialog shows the same
                        // amount with a trailing "元".
                        tvPayment.setText("￥"+DoubleFormatInt.formatDouble(payment));
                        tvEnterTime.setText(sdf2.format(enterDate));
                        tvCreateTime.setText(sdf.format(createTime));
                        tvTitle.setText(ticketName);
                        tvNum.setText(ticketNum+"张");
                        // Pushes the freshly parsed list to the adapter created in initView.
                        mAdapter.setData(mList);
                    }else if(jFather.optInt("status")==MyApplication.data_error){
                        // On data_error the server's own msg is shown as the toast text.
                        Toast.makeText(TicketOrderInfoActivity.this,""+msg,Toast.LENGTH_LONG).show();
                    }else if(jFather.optInt("status")==MyApplication.data_exception) {
                        Toast.makeText(TicketOrderInfoActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(TicketOrderInfoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    // Read and parse failures are only printed, so the screen keeps whatever it
                    // showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors are only logged; the user sees no message and the fields keep
                // their defaults.
                Log.i("ticketOrderInfo","onError");
            }

            @Override
            public void onComplete() {
                Log.i("ticketOrderInfo","onComplete");
            }
        });
    }
}
