/*
 * Lists the legal person's bound bank card for the current store and lets the user pick it, unbind
 * it, or go to the binding screen. initView reads the user id, token and store id from the "user"
 * preferences, then getData posts them to the bank-lookup endpoint. Each successful response
 * rebuilds mList and a fresh adapter. A tap returns the card to the caller through setResult and
 * finishes. A long press asks for confirmation, then toCancelBank posts the card number to the
 * unbind endpoint and, on success, calls getData again to refresh the list.
 */
package com.fy.scenic.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.LegalBankAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.LegalBankBean;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the back icon and the add row share one onClick switch
 * keyed on view id.
 */
public class LegalBankListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private LegalBankAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds at most one card, because the lookup response carries a single data object. Adapter
     * positions index straight into this list, so it must match what the adapter was built with.
     */
    private List<LegalBankBean> mList = new ArrayList<>();
    /**
     * Read from preferences with "" as the default, so a missing key is sent as an empty form
     * value rather than being omitted.
     */
    private String token, userId, storeId;
    private LinearLayout addLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_legal_bank_list;
    }

    /**
     * The credential fields must be filled before getData runs, because its form body reads them.
     * The progress dialog shown here is dismissed by getData's onFailure or onSuccess.
     */
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        imgBack = findViewById(R.id.back_img_legalBankListAt);
        mRecyclerView = findViewById(R.id.rv_legalBankListAt);
        addLayout = findViewById(R.id.layoutAdd_legalBankListAt);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //设置布局管理器
        mRecyclerView.setLayoutManager(linearLayoutManager);
        initListener();
        ProgressDialogUtil.showProgressDialog(LegalBankListActivity.this, "加载中…");
        getData();
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }

    /**
     * Posts userId, token and storeId as a form, then turns the JSON reply into mList. Only a
     * success status touches the list; the other statuses only show a toast.
     */
    private void getData() {
        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getLegalPersonBank(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getLegalPersonBank", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getLegalPersonBank", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String bankCardNo = data.optString("bankCardNo");
                        String bankName = data.optString("bankName");
                        String bankCardNoDisPlay = data.optString("bankCardNoDisPlay");
                        String cardType = data.optString("cardType");
                        // A non-empty bankCardNo is the only test for "a card is bound". For
                        // example, {"bankCardNo":"","bankName":"X"} counts as no card and leaves
                        // the list empty.
                        if (bankCardNo != null && bankCardNo.length() > 0) {
                            LegalBankBean bean = new LegalBankBean();
                            bean.setBankCardNo(bankCardNo);
                            bean.setBankName(bankName);
                            bean.setBankCardNoDisPlay(bankCardNoDisPlay);
                            bean.setCardType(cardType);
                            // Replaces the list reference rather than adding to the old one, so a
                            // repeated load never shows the card twice.
                            mList = new ArrayList<>();
                            mList.add(bean);
                        } else {
                            mList.clear();
                        }

                        // Called for both the one-card and the empty case, so an unbind followed
                        // by a reload replaces the old row with an empty list.
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(LegalBankListActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(LegalBankListActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LegalBankListActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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

    /**
     * Builds a new adapter on every load instead of notifying the old one. The click callbacks
     * read the mList field at click time, which is the list this adapter was built with.
     */
    private void initAdapter() {
        adapter = new LegalBankAdapter(this, mList);
        //设置适配器
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LegalBankAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // For card "1234" named "Example Bank", the caller receives bankId "1234" and
                // bankName "1234-Example Bank" under result code 10.
                intent.putExtra("bankId", "" + mList.get(position).getBankCardNo());
                intent.putExtra("bankName", mList.get(position).getBankCardNo() + "-" + mList.get(position).getBankName());
                setResult(10, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                //弹框
                showNormalDialog(position);
            }
        });
    }

    /**
     * Confirmation before unbinding. Only the positive button acts. The negative button's listener
     * is empty, so the dialog just closes.
     */
    private void showNormalDialog(int pos) {
        //创建提示框
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        //设置标题
        normalDialog.setTitle("操作提示");
        //设置提示消息
        normalDialog.setMessage("是否要解绑该银行卡?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressDialogUtil.showProgressDialog(LegalBankListActivity.this, "请稍候…");
                        // pos is the long-pressed adapter position and is used later as an index
                        // into mList.
                        toCancelBank(pos);
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Needs a valid index into mList. The card number is appended to "" so a null number is sent
     * as the text "null".
     */
    private void toCancelBank(int position) {
        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("cardNo", mList.get(position).getBankCardNo() + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUnbindLegalBank(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCancelBank", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getCancelBank", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        Toast.makeText(LegalBankListActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                        // Reloads from the server instead of removing the row locally, so the list
                        // shows the server's view after unbinding.
                        getData();
                    } else {
                        if (jsonObject.optInt("status") == MyApplication.data_error) {
                            Toast.makeText(LegalBankListActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_SHORT).show();
                        } else {
                            // Joins the server message and the numeric status with no separator.
                            // For example, msg "failed" with status 5 shows "failed5".
                            Toast.makeText(LegalBankListActivity.this, msg + jsonObject.optInt("status"), Toast.LENGTH_SHORT).show();
                        }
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

    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_legalBankListAt:
                finish();
                break;
            // Opens the binding screen and finishes this one. After binding, this list is no
            // longer on the back stack, so it has to be opened again to show the new card.
            case R.id.layoutAdd_legalBankListAt:
                Intent intent = new Intent(this, LegalPeopleBindActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
