/*
 * Loads the store's bank list and returns the tapped bank to the screen that opened it. initView
 * reads user identity from the "user" preferences, sets up a vertical list with dividers, and then
 * calls getData, which requests storeBankList through RetrofitClient. On a success status the data
 * array is parsed into BankChooseBean items, and initAdapter binds a new BankChooseAdapter to
 * them. Tapping an item sets result code 8 with bankId and bankName extras and finishes, which
 * AddBankCardActivity reads.
 */
package com.fy.scenic.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.BankChooseAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.BankChooseBean;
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

/**
 * 全部银行展示
 * */
public class BankAllChooseActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private ImageView imgBack;
    private BankChooseAdapter adapter;
    /**
     * Replaced with the parsed list on success. The click handler reads mList by position, which
     * matches the adapter's data because initAdapter runs after the assignment.
     */
    private List<BankChooseBean> mList = new ArrayList<>();
    /**
     * Each is an empty string when not stored; all three are passed to storeBankList.
     */
    private String token,userId,storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_all_choose);
        initView();
    }

    private void initView() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId","");

        mRecyclerView = findViewById(R.id.rv_bankChoose_show);
        imgBack = findViewById(R.id.back_img_bankChooseActivity);

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getData();
    }

    private void getData() {
        MyApiService api = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(api.storeBankList(userId,token,storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeBindBank","onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    // The body is read once here. An IOException is caught below together with
                    // JSON errors, and both are only logged.
                    String body = value.string();
                    Log.i("storeBindBank","" + body);
                    JSONObject object = new JSONObject(body);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {
                        JSONArray bankInfos = object.optJSONArray("data");
                        // A missing or empty data array clears the list, so the screen shows no
                        // banks rather than old items.
                        if (null != bankInfos && bankInfos.length() > 0) {
                            mList = GsonUtil.jsonToList(bankInfos.toString(), BankChooseBean.class);
                        } else {
                            mList.clear();
                        }
                        // A new adapter is built on every success so it always holds the current
                        // mList reference.
                        initAdapter();
                    }  else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(BankAllChooseActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BankAllChooseActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeBindBank","onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeBindBank","onComplete");
            }
        });

    }

    private void initAdapter(){
        adapter =new BankChooseAdapter(BankAllChooseActivity.this,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BankChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent =new Intent();
                // Appending "" turns the id into a String, which AddBankCardActivity reads with
                // getStringExtra. Result code 8 must match the check there.
                intent.putExtra("bankId",mList.get(position).getId()+"");
                intent.putExtra("bankName",mList.get(position).getBankName()+"");
                setResult(8,intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
}
