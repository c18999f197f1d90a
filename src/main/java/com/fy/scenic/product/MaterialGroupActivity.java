/*
 * Shows the store's material groups in a two-column grid and passes an image chosen from a group
 * back to this screen's caller. initView reads the stored credentials and a "Flag" extra, shows a
 * progress dialog and posts to the group endpoint. A successful reply rebuilds the adapter.
 * Tapping a group opens StoreMaterialActivity with the group id, name and Flag under request 23.
 * When that screen returns result code 2, its "imgUrl" is forwarded with RESULT_OK and this screen
 * finishes too.
 */
package com.fy.scenic.product;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.MaterialGroupAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.MaterialGroupBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialGroupActivity extends BaseActivity {

    private String token,userId,storeId;
    private RecyclerView mRecyclerView;
    private MaterialGroupAdapter adapter;
    private List<MaterialGroupBean> mList = new ArrayList<>();
    private int pos;
    private ImageView imgBack;
    /**
     * flag is only carried through to StoreMaterialActivity as "Flag".
     */
    private int flag,id;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return (R.layout.activity_material_group);
    }

    @Override
    public void initView() {
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId", "");

        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            // getInt returns 0 when "Flag" is absent, and that 0 is forwarded.
            flag = bundle.getInt("Flag");
        }

        mRecyclerView = findViewById(R.id.rv_materialGroupAt);
        imgBack = findViewById(R.id.back_img_materialGroupAt);

        // The progress dialog is dismissed in both onSuccess and onFailure, since onFinish does
        // nothing.
        ProgressDialogUtil.showProgressDialog(MaterialGroupActivity.this,"加载中…");
        GridLayoutManager manager = new GridLayoutManager(MaterialGroupActivity.this, 2);
        mRecyclerView.setLayoutManager(manager);
        getGroupData();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getGroupData() {
        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId",storeId)
                .build();
        // The URL is the local host prefix joined with the group path. The credentials go as form
        // fields, not headers.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal()+APIContent.getStoreMaterialGroup(),body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getStoreMaterialGroup",result);
                // Dismissed before parsing, so the dialog closes even when the JSON fails to
                // parse.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jFather = new JSONObject(result);
                    JSONArray jChild = jFather.optJSONArray("data");
                    String msg = jFather.optString("msg");
                    if(jFather.optInt("status")==MyApplication.data_success){
                        // A missing or empty "data" array still installs an adapter, over an empty
                        // list, so stale groups do not stay on screen.
                        if(jChild!=null&&jChild.length()>0){
                            mList = GsonUtil.jsonToList(jChild.toString(),MaterialGroupBean.class);
                            initAdapter();
                        }else{
                            mList = new ArrayList<>();
                            initAdapter();
                        }
                    }else if(jFather.optInt("status")==MyApplication.data_error){
                        // On data_error the server's msg is the toast text; exception and unknown
                        // codes use fixed texts instead.
                        Toast.makeText(MaterialGroupActivity.this,""+msg,Toast.LENGTH_SHORT).show();
                    }else if(jFather.optInt("status")==MyApplication.data_exception) {
                        Toast.makeText(MaterialGroupActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(MaterialGroupActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreMaterialGroup","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFinish() {

            }
        });

    }

    /*初始化适配器*/
    private void initAdapter(){
        // A new adapter and listener are built on each successful load, bound to the mList
        // assigned just before.
        adapter = new MaterialGroupAdapter(MaterialGroupActivity.this,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MaterialGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MaterialGroupActivity.this,StoreMaterialActivity.class);
                Bundle bundle = new Bundle();
                // position indexes mList, the same list the adapter was built from.
                bundle.putInt("gID",mList.get(position).getId());
                bundle.putString("gName",mList.get(position).getName());
                bundle.putInt("Flag",flag);
                intent.putExtras(bundle);
                // Request code 23 is the only code onActivityResult handles.
                startActivityForResult(intent,23);
            }

            @Override
            public void onItemLongClick(View view, int position) {

                pos = position;

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 23:
                // 2 is a custom result code, not RESULT_OK (-1). Any other code, including a
                // cancel (0), keeps this screen open on the group grid.
                if(resultCode == 2){
                    String url = data.getExtras().getString("imgUrl");
                    //直接传产品详情主界面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("imgUrl", url);
                    intent.putExtras(bundle);
                    // The caller receives RESULT_OK with only "imgUrl" in the extras, so it never
                    // learns which group the image came from.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Empty, because loading starts from initView.
     */
    @Override
    public void initData() {

    }



}
