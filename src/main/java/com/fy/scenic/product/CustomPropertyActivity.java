/*
 * Edits a list of name/value attribute rows passed in as "fList" and returns it. onCreate reads
 * the list and a "flag" extra, adds one blank row when the list is empty, shows a hint dialog and
 * wires the buttons. The add button is refused when flag is "edit" or when mList already holds
 * more than five rows; otherwise one blank row is passed to the adapter. Save checks that every
 * row has both a name and a value, then returns the list as "pList" with RESULT_OK.
 */
package com.fy.scenic.product;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.R;
import com.fy.scenic.adapter.SetPropertyAdapter;
import com.fy.scenic.bean.SetPropertyBean;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomPropertyActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private List<SetPropertyBean> mList = new ArrayList<>();
    private LinearLayout layoutSave;
    private String FLAG;
    private TextView tvAdd;
    private SetPropertyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_property);

        imgBack = findViewById(R.id.back_img_customPropertyAt);
        mRecyclerView = findViewById(R.id.rv_customPropertyAt);
        layoutSave = findViewById(R.id.layout_save_customPropertyAt);
        tvAdd = findViewById(R.id.add_item_customPropertyAt);
        linearLayoutManager = new LinearLayoutManager(CustomPropertyActivity.this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The caller's list replaces the initial empty list. This same list object goes to the
        // adapter and is sent back on save.
        mList = (List<SetPropertyBean>) getIntent().getSerializableExtra("fList");
        FLAG = getIntent().getExtras().getString("flag");
        // Without a flag no adapter is created, so the adapter check in onClick keeps the add
        // button from doing anything.
        if(FLAG==null){
            Toast.makeText(CustomPropertyActivity.this,"数据异常",Toast.LENGTH_SHORT).show();
        }else{
            getData();
        }
        // The hint dialog is shown on every creation, whether or not the flag was valid.
        showDialog();
        initListener();
    }

    private void initListener(){
        imgBack.setOnClickListener(this);
        layoutSave.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    private void showDialog(){
        final Dialog mDialog = new Dialog(CustomPropertyActivity.this, R.style.dialog_property);
        View mView = LayoutInflater.from(CustomPropertyActivity.this).inflate(R.layout.dialog_property_show, null);
        ImageView imgClose = mView.findViewById(R.id.iv_close_lib_update);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The width is changed after show(), once the window exists. For example, a
        // 1080-pixel-wide display gives (int)(1080*0.7) = 756 pixels.
        mDialog.show();
        //弹框宽度为屏幕宽度的70%
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width=(int)(display.getWidth()*0.7);
        mDialog.getWindow().setAttributes(lp);
    }

    private void getData(){

        if(mList.size()>0){
            //编辑自定义属性
            initAdapter();
        }else{
            //新增属性
            SetPropertyBean mBean = new SetPropertyBean();
            // The empty list gets one blank row so the user has a row to fill in. Save rejects it
            // until both fields are set.
            mBean.setAttrValue("");
            mBean.setAttrName("");
            mList.add(mBean);
            initAdapter();
        }
    }

    private void initAdapter(){
        // FLAG is passed to the adapter too, so its behaviour can depend on add or edit mode.
        adapter = new SetPropertyAdapter(CustomPropertyActivity.this,mList,FLAG);
        mRecyclerView.setAdapter(adapter);
    }

    /*新增一行*/
    private void addView(){
        List<SetPropertyBean> newRows = new ArrayList<>();
        SetPropertyBean row = new SetPropertyBean();
        row.setAttrName("");
        row.setAttrValue("");
        newRows.add(row);
        // Only the one-row list is handed to update; the size check in onClick reads mList, not
        // this list.
        adapter.update(newRows);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_item_customPropertyAt:
                /*修改产品时*/
                if(FLAG!=null&&FLAG.equals("edit")) {
                    Toast.makeText(CustomPropertyActivity.this,"编辑参数时，暂不可添加参数",Toast.LENGTH_SHORT).show();
                }else if(mList.size()>5){
                    Toast.makeText(CustomPropertyActivity.this,"参数最多添加6类",Toast.LENGTH_SHORT).show();
                }else if(adapter!=null&&mList.size()>=0&&mList.size()<=5) {
                    //增加一行
                    addView();
                }
                break;
            case R.id.back_img_customPropertyAt:
                finish();
                break;
            case R.id.layout_save_customPropertyAt:
                /*返回产品界面*/
                for (int i = 0;i<mList.size();i++){
                    if(mList.get(i).getAttrName().equals("")||mList.get(i).getAttrValue().equals("")){
                        Toast.makeText(CustomPropertyActivity.this,"不可为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Log.i("pListBack2",new Gson().toJson(mList));
                // The launching intent is reused as the result, so its original extras, such as
                // "fList" and "flag", go back along with "pList".
                Intent intent = getIntent();
                intent.putExtra("pList",(Serializable) mList);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
}
