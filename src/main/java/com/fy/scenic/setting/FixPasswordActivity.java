/*
 * Resets the account password with an SMS code sent to the phone number passed in the "phone"
 * extra. Tapping the get-code button posts the number with a derived timestamp and starts a
 * 60-second countdown on a background thread; that thread sends messages to handler, so the button
 * text changes on the main thread and the button becomes tappable again at zero. Tapping confirm
 * checks that both fields are filled, shows a progress dialog and posts phone, code and new
 * password. On success a dialog opens, and either of its buttons clears the stored login and
 * restarts at LoginActivity in a new task.
 */
package com.fy.scenic.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.scenic.LoginActivity;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.view.MyDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FixPasswordActivity extends BaseActivity{

    private ImageView imgBack;
    private TextView tvGetCode,tvSure,tvPhoneShow,tvSendShow;//获取验证码，确定，手机号码显示，发送提示
    private EditText edtCode,edtKey;

    /**
     * Stays empty when the activity is started without extras.
     */
    private String telephone="";//手机号码

    /**
     * Seconds left before a new code can be requested; the countdown thread decrements it, and
     * handler reads it and resets it to 60.
     */
    private int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_fix_password;
    }

    @Override
    public void initView() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle!=null){
            telephone=bundle.getString("phone");
        }
        imgBack=findViewById(R.id.img_back_fixPasswordAt);
        tvSure=findViewById(R.id.tv_save_fixPasswordAt);
        tvGetCode=findViewById(R.id.tv_getCode_fixPasswordAt);
        tvPhoneShow=findViewById(R.id.tv_phoneShow_fixPasswordAt);
        tvSendShow=findViewById(R.id.tv_sendShow_fixPasswordAt);

        edtCode=findViewById(R.id.edt_code_fixPasswordAt);
        edtKey=findViewById(R.id.edt_key_fixPasswordAt);

        tvPhoneShow.setText(telephone);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts at once, whether or not the code request later succeeds.
                getCode();
                countDown();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes a whitespace-only entry count as empty; the new password is checked
                // before the code.
                if (edtKey.getText().toString().trim().equals("")){
                    Toast.makeText(FixPasswordActivity.this,"请输入新密码",Toast.LENGTH_SHORT).show();
                }else if (edtCode.getText().toString().trim().equals("")){
                    Toast.makeText(FixPasswordActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else {
                    // Closed by getReset's onFailure or onSuccess.
                    ProgressDialogUtil.showProgressDialog(FixPasswordActivity.this,1);
                    getReset();
                }
            }
        });

    }

    private void countDown(){

        // Repeat taps stay blocked until handler receives the -2 message.
        tvGetCode.setClickable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sends a -1 tick, sleeps about a second and then decrements, so
                // starting from 60 the button counts down from 60 to 1 before the loop ends at 0.
                while (countdown > 0) {
                    handler.sendEmptyMessage(-1);
                    if (countdown <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    countdown--;
                }
                // -2 tells handler the countdown is over.
                handler.sendEmptyMessage(-2);
            }
        }).start();

    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                tvGetCode.setText("重新发送（" + countdown + "）s");
            } else if (msg.what == -2) {
                tvGetCode.setText("重新发送");
                tvGetCode.setClickable(true);
                // Reset so the next tap starts a full 60-second countdown.
                countdown = 60;
            }

        }
    };

    /**
     * 获取验证码
     */
    private void getCode(){

        // Floor of the phone number's square root plus 1519, as a double; "100" gives 10.0 + 1519
        // = "1529.0". A phone string that is not numeric makes parseDouble throw
        // NumberFormatException, which is not caught here.
        String timestamp="" + (Math.floor(Math.sqrt(Double.parseDouble(telephone))) + 1519);

        // Failures are only logged; the countdown keeps running either way.
        HttpUtil.postAsynHttp("https://api.scenic.example/user/forget/msgcode", new FormBody.Builder()
                .add("telephone",""+telephone)
                .add("timestamp",timestamp)
                .build(), new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getMsgCode","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getMsgCode",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int status=jsonObject.optInt("status");
                    if (status==MyApplication.data_success){
                        Toast.makeText(FixPasswordActivity.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(FixPasswordActivity.this,"验证码发送失败,请稍后再试",Toast.LENGTH_SHORT).show();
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
     * 重置密码
     */
    private void getReset(){

        HttpUtil.postAsynHttp("https://api.scenic.example/user/password/forget", new FormBody.Builder()
                .add("telephone",telephone)
                .add("msgCode",edtCode.getText().toString())
                .add("password",edtKey.getText().toString().trim())
                .build(), new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("fixPwd","onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(FixPasswordActivity.this,"网络繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("fixPwd",result);
                // Closed before parsing so it disappears on every response.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String msg=jsonObject.optString("msg");
                    if (jsonObject.optInt("status")==MyApplication.data_success){
                        showSuccessDialog();
                    }else {
                        // The server's msg goes on a second line under the failure text.
                        Toast.makeText(FixPasswordActivity.this,"修改失败\n"+msg,Toast.LENGTH_SHORT).show();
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
     * 退出弹窗
     */
    private void showSuccessDialog(){
        MyDialog myDialog=new MyDialog(this);
        myDialog.setTitle("操作提示");
        myDialog.setMessage("景区宝密码修改成功！");
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                // Both buttons dismiss the dialog and log out, so the user must sign in again with
                // the new password.
                toExit();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                toExit();
            }
        });
        myDialog.show();
    }

    /**
     * 退出登录返回登录界面
     */
    private void toExit(){
        SharedPreferences sp=getSharedPreferences("user", Context.MODE_PRIVATE);
        // commit writes synchronously, so every key in "user" is gone, including those
        // BankCardActivity reads, before the login screen starts.
        sp.edit().clear().commit();

        Intent intent = new Intent(FixPasswordActivity.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities, so Back cannot return
        // to logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * Nothing to load; all setup happens in initView.
     */
    @Override
    public void initData() {

    }

}
