/*
 * Shows the images of one material group, whose id and name come from the launching intent's
 * extras, using the user id and token saved in "user" preferences. getData posts the group id with
 * the credentials and, when the status is data_success, parses "data" into mList and builds the
 * list through initAdapter. Other statuses and network failures show a toast. When launched with
 * Flag equal to 1, tapping an image returns its URL to the caller and closes the screen.
 */
package com.fy.scenic.product;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.PictureMaterialAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.PictureMaterialBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 素材库
public class StoreMaterialActivity extends BaseActivity {
    private TextView tvName;
    private RecyclerView mRecyclerView;
    private ImageView imgBack;

    private List<PictureMaterialBean> mList = new ArrayList<>();
    private PictureMaterialAdapter adapter;
    private String groupName;
    private int sID, gID;
    /**
     * Read with getInt, so a missing "Flag" extra gives 0, and with 0 taps on items do nothing.
     */
    private int flag; // 跳转标志

    private String userId;
    private String token;
    private String storeId;

    @Override
    public int initLayout() {
        return R.layout.activity_store_material;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void initView() {
        SharedPreferences prefs = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = prefs.getString("userid", "");
        token = prefs.getString("usertoken", "");
        storeId = prefs.getString("storeId", "");

        tvName = findViewById(R.id.tv_name_materialGroup);
        mRecyclerView = findViewById(R.id.rv_storeMaterialAt);
        imgBack = findViewById(R.id.back_img_storeMaterialAt);

        // Without extras no request is made and no progress dialog is shown; only an error toast
        // appears.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gID = bundle.getInt("gID");
            groupName = bundle.getString("gName");
            flag = bundle.getInt("Flag");

            // The dialog opened here is closed in both getData callbacks, on success and on
            // failure.
            ProgressDialogUtil.showProgressDialog(this, "加载中…");
            tvName.setText(groupName);

            Log.i("getStoreMaterialShow", gID + "");
            getData();
        } else {
            Toast.makeText(this, "素材分组出现错误", Toast.LENGTH_SHORT).show();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 加载数据
    private void getData() {

        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("groupId", gID + "")
                .build();

        // The reply is expected to carry "status", "msg" and a "data" array; the status is
        // compared against the MyApplication constants to choose between showing data, the server
        // message, a generic server error or an unknown error.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreMaterialShow(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("getStoreMaterialShow", json);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    String msg = object.optString("msg");
                    JSONArray jsonArray = object.optJSONArray("data");

                    if (object.optInt("status") == MyApplication.data_success) {
                        // The whole "data" array is converted through Gson into
                        // PictureMaterialBean items, replacing mList, and the adapter is rebuilt
                        // from the new list.
                        mList = GsonUtil.jsonToList(jsonArray.toString(), PictureMaterialBean.class);
                        initAdapter();
                    } else if (object.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(StoreMaterialActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(StoreMaterialActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreMaterialActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreMaterialShow", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(StoreMaterialActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {

            }
        });

    }

    private void initAdapter() {
        // The adapter gets mList before the emptiness check, so an empty or null list still gets
        // an adapter.
        adapter = new PictureMaterialAdapter(this, mList);
        if (mList != null && mList.size() > 0) {
            // Two-column grid only when items exist; an empty result gets a vertical linear layout
            // instead.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            mRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(manager);
        }
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PictureMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Result code 2 is used here instead of RESULT_OK, so the caller must check for 2
                // and read "imgUrl" from the returned extras.
                if (flag == 1) { // flag为1时回传所选图片地址
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("imgUrl", mList.get(position).getUrl());
                    intent.putExtras(bundle);
                    setResult(2, intent);// 回传
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void initData() {

    }
}
