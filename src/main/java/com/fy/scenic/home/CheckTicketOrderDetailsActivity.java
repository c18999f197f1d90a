/*
 * Shows the details of one ticket order opened from the verification list. initView reads the
 * saved user id, token and store id and the "orderNo" extra; initData passes them to
 * checkTicketDetails, so it depends on initView having filled those fields first. When the reply's
 * status matches data_success, its data array is converted into CheckTicketOrderDetailsBean rows,
 * and a new CheckTicketOrderDetailsAdapter is created and attached.
 */
package com.fy.scenic.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.CheckTicketOrderDetailsAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CheckTicketOrderDetailsBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckTicketOrderDetailsActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private CheckTicketOrderDetailsAdapter mAdapter;
    private ImageView imgBack;
    private String userId;
    private String token;
    private String storeId;
    /**
     * Remains null if the intent carries no extras, and is then sent to the details request as
     * null.
     */
    private String orderNo;
    private List<CheckTicketOrderDetailsBean> mList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public int initLayout() {
        return R.layout.activity_check_ticket_order_details;
    }

    @Override
    public void initView() {
        // Absent preference keys read as empty strings, so the request carries empty credentials
        // rather than null.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
        }
        mRecyclerView=findViewById(R.id.rv_checkTicketOrderDetailsAt);
        imgBack = findViewById(R.id.img_back_checkTicketOrderDetailsAt);


        layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        MyApiService api= RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(api.checkTicketDetails(userId,token,storeId,orderNo), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("checkTicketDetails","onSubscribe");
            }
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Failures reading the body or parsing the JSON are caught below and only
                    // printed; the previous rows stay and the user sees nothing.
                    String jsonOutput = responseBody.string();
                    Log.i("checkTicketDetails",""+jsonOutput);
                    JSONObject jsonObject = new JSONObject(jsonOutput);
                    String msg=jsonObject.optString("msg");
                    // A missing or non-numeric status becomes 0 through optInt and is compared
                    // with the constants as such.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        if(jsonArray != null && jsonArray.length() > 0){
                            // The parsed list replaces mList, and initAdapter wraps this new
                            // object in a new adapter.
                            mList=GsonUtil.jsonToList(jsonArray.toString(),CheckTicketOrderDetailsBean.class);
                        }else{
                            // An empty or absent data array clears the list, and the adapter built
                            // next shows no rows.
                            mList.clear();
                        }
                        // Runs for every success, including empty results, so old rows never
                        // outlive a newer reply.
                        initAdapter();

                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CheckTicketOrderDetailsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

                    } else {
                        // Every other non-success status shows the server's msg, or an empty toast
                        // when msg is missing.
                        Toast.makeText(CheckTicketOrderDetailsActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable e) {
                // Transport errors are only logged; the user gets no toast on this screen.
                Log.i("storeBindBank","onError");
            }
            @Override
            public void onComplete() {
                Log.i("storeBindBank","onComplete");
            }
        });
        
    }

    private void initAdapter() {
        // A new adapter per call means scroll position and adapter state reset on each successful
        // load.
        mAdapter=new CheckTicketOrderDetailsAdapter(this,mList);
        mRecyclerView.setAdapter(mAdapter);
    }
}
