/*
 * Shows the store's notice in a vertical list and opens the release screen to add a new one.
 * initView reads the saved user fields, wires the views and ends by showing a progress dialog.
 * initData's request callbacks dismiss that dialog. initData posts the stored storeId and rebuilds
 * mList from the single notice object in the response. When the release screen returns RESULT_OK
 * for request code 200, onActivityResult clears the list and fetches it again.
 */
package com.fy.scenic.home;

import android.content.Context;
import android.content.Intent;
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
import com.fy.scenic.adapter.AfficheShowAdapter;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.ScenicNoticeBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AfficheManagerActivity extends BaseActivity {

    private ImageView imgBack;
    private ImageView imgAdd;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private AfficheShowAdapter adapter;

    private String userId;
    private String token;
    /**
     * Empty string when no storeId was saved; initData sends it unchanged as the only form field.
     */
    private String storeId;
    /**
     * Holds at most one notice, because the response carries a single data object; each successful
     * fetch replaces it with a new list.
     */
    private List<ScenicNoticeBean> mList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_affiche_manager;
    }

    @Override
    public void initView() {
        // 读取本地保存的用户信息
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        imgBack = findViewById(R.id.img_back_AfficheManagerAt);
        imgAdd = findViewById(R.id.img_add_AfficheManagerAt);
        mRecyclerView = findViewById(R.id.rv_afficheManagerAt);

        // RecyclerView 适配器设置
        adapter = new AfficheShowAdapter(this);
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        // Taps only show a preview toast; the position is not used.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Toast.makeText(AfficheManagerActivity.this, "预览", Toast.LENGTH_SHORT).show();
            }
        });

        // 点击监听
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AfficheManagerActivity.this, AfficheReleaseActivity.class);
                // Request code 200 is matched in onActivityResult, which reloads only when the
                // release screen finishes with RESULT_OK; AfficheReleaseActivity sets that result
                // from its back icon.
                startActivityForResult(intent, 200);
            }
        });
        // 显示转圈动画
        ProgressDialogUtil.showProgressDialog(this, 1);
    }

    @Override
    public void initData() {
        // storeId is filled in initView, so this request depends on initView having run first.
        FormBody body = new FormBody.Builder()
                .add("storeId", storeId)
                .build();
        // The callbacks below run when the asynchronous POST completes, and both onFailure and
        // onSuccess take down the progress dialog.
        HttpUtil.postAsynHttp("https://api.scenic-app.example/scenicTicket/getScenicNoticeInfo", body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // 移除动画
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("noticeInfo", "onFailure");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String back) {
                Log.i("noticeInfo", back);
                // 移除动画
                ProgressDialogUtil.dismissProgressDialog();
                JSONObject data;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(back);
                    String message = jsonObject.optString("msg");
                    data = jsonObject.optJSONObject("data");
                    // Status is compared with the MyApplication constants; a status matching none
                    // of the three leaves the list and screen unchanged.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        // A fresh list is built so that a missing data object ends up as an empty
                        // list in the adapter rather than keeping the previous notice.
                        mList = new ArrayList<>();
                        if (data != null) {
                            // optString returns an empty string for a missing field, so a notice
                            // with only a title or only content still produces a bean.
                            String title = data.optString("noticeTitle");
                            String content = data.optString("noticeContent");

                            ScenicNoticeBean bean = new ScenicNoticeBean();
                            bean.setTitle(title);
                            bean.setContent(content);
                            mList.add(bean);
                        }
                        adapter.setData(mList);
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(AfficheManagerActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(AfficheManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AfficheManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the list as it was.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // The old entries are cleared before the reload request, and on success initData
            // assigns a new list.
            mList.clear();
            initData();
        }
    }
}
