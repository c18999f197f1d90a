/*
 * Collects a card holder's name, ID number, chosen bank, opening address, card number, account
 * type and SMS code, then posts them to the server to bind a bank card. The bank comes back from
 * BankAllChooseActivity through onActivityResult and fills bankId and the shown bank name. Tapping
 * the code link calls initCode to request an SMS code and countDown to relabel the link for 60
 * seconds, driven by a background thread that posts to the handler. The bind request is sent only
 * after every field passes the non-empty checks in onClick, and its response opens a MyDialog that
 * closes the screen on success.
 */
package com.fy.scenic.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.view.MyDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 * */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layoutAccount,layoutChoose;
    private TextView tvBind,tGetCode,tBankName,tAccount;
    /**
     * User identity read from the "user" preferences in initView and sent with each request; each
     * is an empty string when the key is absent.
     */
    private String userId,token,storeId;
    private ImageView imgBack;
    private EditText edtCode,edtNo,edtIDCard,edtUserName,edtAddr;
    /**
     * Seconds left on the resend label: decremented by the countdown thread, read by the handler,
     * and put back to 60 by the -2 message.
     */
    private int countdown = 60;
    /**
     * bankId is set only by onActivityResult and sent as the "bankId" field; bankName is only
     * displayed.
     */
    private String bankId,bankName;
    /**
     * Account type sent as cardAttr: "1" for personal (the default) or "2" for company, changed
     * only through dialogChoice.
     */
    private String cardAttr ="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId","");

        tvBind = findViewById(R.id.btn_next_bankCard);
        edtUserName = findViewById(R.id.userName_edt_addBankCardAt);
        edtAddr = findViewById(R.id.addr_edt_addBankCardAt);
        tBankName = findViewById(R.id.txt_bankName_show);
        edtIDCard = findViewById(R.id.userIDCard_edt_addBankCardAt);
        edtNo = findViewById(R.id.edt_number_bankCard);
        edtCode = findViewById(R.id.edt_msgCode_bankCard);
        tGetCode = findViewById(R.id.txt_getCode_bankCard);
        imgBack = findViewById(R.id.img_back_addBankCardAt);
        layoutChoose = findViewById(R.id.layout_chooseBank);
        layoutAccount = findViewById(R.id.layout_chooseAccount_bankCard);
        tAccount = findViewById(R.id.txt_accountBank_show);
        // The label starts as personal account so it matches the default cardAttr of "1".
        tAccount.setText("个人账户");

        initListener();

    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        tvBind.setOnClickListener(this);
        layoutChoose.setOnClickListener(this);
        tGetCode.setOnClickListener(this);
        layoutAccount.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back_addBankCardAt:
                finish();
                break;
            case R.id.btn_next_bankCard:
                // Each field is trimmed before the check, so whitespace-only input counts as
                // empty. The first empty field gets a toast and the chain stops there. The bank
                // check reads the displayed bank name, which is filled only after a bank has been
                // picked.
                if(edtUserName.getText().toString().trim().equals("") || TextUtils.isEmpty(edtUserName.getText().toString().trim())){
                    Toast.makeText(this,"请填写持卡人姓名",Toast.LENGTH_SHORT).show();
                }else if(edtIDCard.getText().toString().trim().equals("") || TextUtils.isEmpty(edtIDCard.getText().toString().trim())){
                    Toast.makeText(this,"请填写持卡人身份证号",Toast.LENGTH_SHORT).show();
                }else if(tBankName.getText().toString().trim().equals("") || TextUtils.isEmpty(tBankName.getText().toString().trim())){
                    Toast.makeText(this,"请选择银行",Toast.LENGTH_SHORT).show();
                }else if(edtAddr.getText().toString().trim().equals("") || TextUtils.isEmpty(edtAddr.getText().toString().trim())){
                    Toast.makeText(this,"请填写银行开户地址",Toast.LENGTH_SHORT).show();
                } else  if( edtNo.getText().toString().trim().equals("")|| TextUtils.isEmpty(edtNo.getText().toString().trim())){
                    Toast.makeText(this,"请填写银行卡号",Toast.LENGTH_SHORT).show();
                }else if( edtCode.getText().toString().trim().equals("")|| TextUtils.isEmpty(edtCode.getText().toString().trim())){
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else {
                   // The button is disabled before the request so repeated taps cannot send
                   // duplicate binds; both the failure and success callbacks turn it back on.
                   tvBind.setEnabled(false);
                    tvBind.setBackgroundResource(R.drawable.corner_cf5_r5_fill);
                    ProgressDialogUtil.showProgressDialog(this,"请稍候…");
                    toBind();
                }

                break;
            case R.id.layout_chooseBank:
                Intent intent =new Intent(this,BankAllChooseActivity.class);
                // Request code 18 must match the check in onActivityResult, or the picked bank is
                // ignored.
                startActivityForResult(intent,18);
                break;
            case R.id.txt_getCode_bankCard:
                // The code request and the countdown start together, so the countdown runs even if
                // sending the code fails.
                initCode();
                countDown();
                break;
            case R.id.layout_chooseAccount_bankCard:
                dialogChoice();
                break;
        }
    }

    // 绑定银行卡
    private void toBind() {
        // The form field named bankName carries the typed opening address; the chosen bank is
        // identified only by bankId.
        FormBody body = new FormBody.Builder()
                .add("storeId",storeId+"")
                .add("userId",userId)
                .add("token",token)
                .add("validateCode",edtCode.getText().toString().trim())
                .add("cardUser",edtUserName.getText().toString().trim())
                .add("ids",edtIDCard.getText().toString().trim())
                .add("cardNo",edtNo.getText().toString().trim())
                .add("bankId",bankId)
                .add("bankName",edtAddr.getText().toString().trim())
                .add("cardAttr",cardAttr)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + "example-store-web/addBankCard", body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                ProgressDialogUtil.dismissProgressDialog();
                tvBind.setEnabled(true);
                tvBind.setBackgroundResource(R.drawable.corner_cf5_r5_fill);
                Log.i("getToBindBank", "onFailure");

            }
            @Override
            public void onSuccess(String response) {
                ProgressDialogUtil.dismissProgressDialog();
                tvBind.setEnabled(true);
                tvBind.setBackgroundResource(R.drawable.corner_cf5_r5_fill);
                Log.i("getToBindBank", response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    String msg = object.optString("msg");
                    // A success status opens the dialog with flag 1, which closes the screen. An
                    // error status shows the server's msg with flag 0, which keeps the form open
                    // for correction. The exception status shows a busy toast, and any other
                    // status gives no feedback.
                    if(object.optInt("status") == MyApplication.data_success) {
                        showDialog("操作提示","绑定成功",1);
                    }else if(object.optInt("status") == MyApplication.data_error) {
                        showDialog("操作提示","验证失败-"+msg,0);
                    }else if(object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(AddBankCardActivity.this, "服务器忙碌，请稍后再试", Toast.LENGTH_SHORT).show();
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
     * With flag 1, either button dismisses the dialog and then finishes the activity; any other
     * flag only dismisses it.
     */
    private void showDialog(String title,String message,int flag) {
        MyDialog myDialog = new MyDialog(AddBankCardActivity.this);
        myDialog.setTitle(title);
        myDialog.setMessage(message);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                if(flag ==1){
                    finish();
                }
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                if(flag ==1){
                    finish();
                }
            }
        });
        myDialog.show();
    }

    private void dialogChoice() {
        // items and itemId are parallel arrays. Index which maps a label to the value sent as
        // cardAttr; for example, picking "公司账户" at index 1 sets cardAttr to "2".
        String items[] = { "个人账户", "公司账户" };
        final String itemId[] = { "1", "2" };

        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setTitle("银行卡类型");
        // -1 leaves no item preselected, and picking any item applies it and closes the dialog at
        // once.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cardAttr =itemId[which];
                tAccount.setText(items[which]);
                dialog.dismiss();
            }
        });
        AlertDialog dialog =builder.create();
        dialog.show();

    }

    private void initCode() {
        // Only userId and token are sent; no card number or other form field goes with the code
        // request.
        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token",token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getBindCode(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("initCode","onFailure");
            }
            @Override
            public void onSuccess(String response) {
                Log.i("initCode",response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    String msg = object.optString("msg");
                    if(object.optInt("status") == MyApplication.data_success) {
                        Toast.makeText(AddBankCardActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    }else if(object.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(AddBankCardActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }else if(object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(AddBankCardActivity.this, "服务器忙碌，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddBankCardActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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

    @Override
    public void initData() {

    }

    private void countDown() {
        // Blocks further taps while the countdown runs; the -2 message makes the link clickable
        // again.
        tGetCode.setClickable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting at 60, each pass posts -1, sleeps one second, then decrements. The
                // label shows 60 down to 1 over 60 posts. When countdown reaches 0 the loop exits
                // and -2 restores the link.
                while (countdown > 0) {
                    handler.sendEmptyMessage(-1);
                    if (countdown <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);  // 1s走一次
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdown--;
                }
                // 重置countdown
                handler.sendEmptyMessage(-2);
            }
        }).start();
    }

    /**
     * Created in a field initializer on the main thread, so this Handler runs its messages there,
     * where views may be touched. -1 redraws the label with the seconds left. -2 restores the
     * label and clickability and resets countdown so the next tap starts from 60.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                tGetCode.setText("重新发送（" + countdown + "）s");
            } else if (msg.what == -2) {
                tGetCode.setText("重新发送");
                tGetCode.setClickable(true);
                countdown = 60;             // 复原
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 8 for request 18 is taken. Leaving the bank list with back sets no
        // result, so an earlier choice stays.
        if(resultCode ==8 && requestCode ==18){
            bankId = data.getStringExtra("bankId");
            bankName = data.getStringExtra("bankName");
            tBankName.setText(bankName);
        }
    }
}
