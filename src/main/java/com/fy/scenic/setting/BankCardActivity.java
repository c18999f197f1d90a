/*
 * Lists the store's bound bank cards, returns the one the user taps to the calling screen, and
 * unbinds a card after a long press and a confirmation. initView reads the user id, token and
 * store id from the "user" preferences and wires the list, the buttons and the item listener.
 * initData fetches the cards with those three values and hands them to the adapter through
 * initAdapter. A confirmed unbind posts the chosen card's id and then calls initData again, so the
 * list is rebuilt from the server. Two tabs switch the adapter between mList and nList.
 */
package com.fy.scenic.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.MyBankShowAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.MyBankShowBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends BaseActivity implements View.OnClickListener{

    private ImageView imgBack,imgAdd;

    private LinearLayoutManager manager;
    private MyBankShowAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * Cards from the latest storeBindBank response; item clicks and unbinding look cards up here
     * by adapter position.
     */
    private List<MyBankShowBean> mList=new ArrayList<>();
    /**
     * List handed to the adapter when the public tab is selected.
     */
    private List<MyBankShowBean> nList=new ArrayList<>();

    private TextView tvPrivate,tvPublic;

    /**
     * userId, token and storeId are read once in initView and sent with every request; a missing
     * preference key becomes an empty string.
     */
    private String userId;
    private String token;
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_bank_card;
    }

    @Override
    public void initView() {
        SharedPreferences sp=getSharedPreferences("user", Context.MODE_PRIVATE);
        userId=sp.getString("userid","");
        token=sp.getString("usertoken","");
        storeId=sp.getString("storeId","");

        imgBack=findViewById(R.id.img_back_bankCardAt);
        imgAdd=findViewById(R.id.img_add_bankCardAt);

        tvPrivate=findViewById(R.id.tvPrivate_bankCardAt);
        tvPublic=findViewById(R.id.tvPublic_bankCardAt);

        mRecyclerView=findViewById(R.id.rv_bankCardAt);
        manager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        adapter=new MyBankShowAdapter(this);
        mRecyclerView.setAdapter(adapter);

        imgBack.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
        tvPublic.setOnClickListener(this);

        // Positions come from the adapter and are used as indexes into mList.
        adapter.setOnItemClickListener(new MyBankShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Concatenating with "" turns the id into text whatever its type.
                intent.putExtra("bankId","" + mList.get(position).getId());
                // Label is card number, a dash, then the bank name; card number "6222" and bank
                // name "ABC" give "6222-ABC".
                intent.putExtra("bankName",""+mList.get(position).getCardNo()+"-"+mList.get(position).getBank().getBankName());
                // The result is set before finish so the calling activity receives it in
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press only opens the confirmation; nothing is unbound unless the user
                // taps the confirm button.
                showNormalDialog(position);
            }
        });
    }

    @Override
    public void initData() {

        MyApiService apiService= RetrofitClient.getInstance().create(MyApiService.class);
        // Relies on initView having already filled userId, token and storeId; the response body is
        // read as raw text and parsed by hand with org.json.
        RetrofitClient.getInstance().execute(apiService.storeBindBank(userId,token,storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeBindBank","onSubscribe");
            }

            @Override
            public void onNext(ResponseBody body) {
                String jsonData="";
                try {
                    // The body can be read only once; an IOException or malformed JSON is only
                    // printed, and the list keeps its old contents.
                    jsonData=body.string();
                    Log.i("storeBindBank",""+jsonData);
                    JSONObject jsonObject=new JSONObject(jsonData);
                    String msg=jsonObject.optString("msg");
                    // data_success fills the list, data_exception shows a generic server-error
                    // toast, and any other status shows the server's msg, which optString turns
                    // into an empty string when absent.
                    if (jsonObject.optInt("status")== MyApplication.data_success){
                        JSONArray jArr=jsonObject.optJSONArray("data");
                        if (jArr!=null&&jArr.length()>0){
                            // Assigns a new list object; the tab handlers read the field when
                            // clicked, so they pick up this new list.
                            mList=GsonUtil.jsonToList(jArr.toString(),MyBankShowBean.class);
                        }else {
                            // A missing or empty data array clears the existing list in place, so
                            // cards unbound on the server disappear from the screen.
                            mList.clear();
                        }
                        initAdapter();
                    }else if (jsonObject.optInt("status")== MyApplication.data_exception){
                        Toast.makeText(BankCardActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(BankCardActivity.this,""+msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors are only logged; the user sees no message and the list stays as
                // it was.
                Log.i("storeBindBank","onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeBindBank","onComplete");
            }
        });

    }

    /**
     * Passes the current mList object to the adapter.
     */
    private void initAdapter() {
        adapter.setData(mList);

    }

    @Override
    public void onClick(View v) {
        // The two tabs mirror each other: the tapped one gets the highlight color and background,
        // the other is reset, then the matching list is shown.
        switch (v.getId()){
            case R.id.img_back_bankCardAt:
                finish();
                break;
            case R.id.img_add_bankCardAt:
                startActivity(new Intent(BankCardActivity.this,AddBankCardActivity.class));
                break;
            case R.id.tvPrivate_bankCardAt:
                tvPrivate.setTextColor(ContextCompat.getColor(this,R.color.color_649fff));
                tvPublic.setTextColor(ContextCompat.getColor(this,R.color.colorBlack3));
                tvPrivate.setBackgroundResource(R.drawable.corner_cf5_r5_fill);
                tvPublic.setBackgroundResource(R.drawable.corner_white_r5_fill);
                adapter.setData(mList);
                break;
            case R.id.tvPublic_bankCardAt:
                tvPublic.setTextColor(ContextCompat.getColor(this,R.color.color_649fff));
                tvPrivate.setTextColor(ContextCompat.getColor(this,R.color.colorBlack3));
                tvPublic.setBackgroundResource(R.drawable.corner_cf5_r5_fill);
                tvPrivate.setBackgroundResource(R.drawable.corner_white_r5_fill);
                adapter.setData(nList);
                break;
        }
    }

    /**
     * pos is final so the confirm listener can pass it on to toCancelBank.
     */
    private void showNormalDialog(final int pos) {
        MyDialog myDialog=new MyDialog(this);
        myDialog.setTitle("解绑提示");
        myDialog.setMessage("是否要解绑该银行卡？");
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                // The progress dialog opened here is closed by toCancelBank's onNext or onError.
                ProgressDialogUtil.showProgressDialog(BankCardActivity.this,"请稍候…");
                toCancelBank(pos);
                myDialog.dismiss();
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    private void toCancelBank(int pos){
        MyApiService apiService= RetrofitClient.getInstance().create(MyApiService.class);
        // The card id is read from mList at pos when the request is built, before any refresh
        // replaces the list.
        RetrofitClient.getInstance().execute(apiService.unbindBank(userId,token,storeId,""+mList.get(pos).getId()), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("unbindBank","onSubscribe");
            }

            @Override
            public void onNext(ResponseBody body) {
                // Dismissed before parsing, so the dialog closes on every response, including one
                // that fails to parse.
                ProgressDialogUtil.dismissProgressDialog();
                String jsonData="";
                try {
                    jsonData=body.string();
                    Log.i("unbindBank",""+jsonData);
                    JSONObject jsonObject=new JSONObject(jsonData);
                    String msg=jsonObject.optString("msg");
                    JSONObject dataObject=jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("status")== MyApplication.data_success){
                        Toast.makeText(BankCardActivity.this,"解绑成功",Toast.LENGTH_SHORT).show();
                        // On success the whole list is fetched again instead of removing the row
                        // locally, so the screen matches the server.
                        initData();
                    }else if (jsonObject.optInt("status")== MyApplication.data_error){
                        Toast.makeText(BankCardActivity.this,""+msg,Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.optInt("status")== MyApplication.data_exception){
                        Toast.makeText(BankCardActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(BankCardActivity.this,"未知错误",Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("unbindBank","onError");
                ProgressDialogUtil.dismissProgressDialog();
                // Transport failures close the progress dialog and ask the user to retry later.
                Toast.makeText(BankCardActivity.this,"网络繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("unbindBank","onComplete");
            }
        });
    }

}
