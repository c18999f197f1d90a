/*
 * Shows the title, creation time and body of a single message. initView reads the user id, token
 * and store id from the "user" preferences and the message id from the intent extras; initData,
 * which depends on those values, sends the same myMessageInfo request as MessageInfoActivity but
 * reads only msgTitle, msgBody and msgCreateTime from the reply. Non-success replies are reported
 * with a toast, while network errors are only logged.
 */
package com.fy.scenic.msg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.utils.RetrofitClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity{

    private ImageView imgBack;
    private TextView tvTitle, tvTime, tvBody;

    /**
     * Each falls back to an empty string when the preference key is missing.
     */
    private String storeId, userId, token;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_system_message;
    }

    @Override
    public void initView() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        // id stays null when the activity is started without extras, and is then passed unchanged
        // to the request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            id = bundle.getString("id");
        }

        imgBack = findViewById(R.id.img_back_systemMsgAt);
        tvTitle = findViewById(R.id.tvTitle_systemMsgAt);
        tvTime = findViewById(R.id.tvTime_systemMsgAt);
        tvBody = findViewById(R.id.tvBody_systemMsgAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // Only onNext touches the views; onError and onComplete just write to the log.
        RetrofitClient.execute(service.myMessageInfo(userId, token, storeId, id), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("myMessageInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String str = responseBody.string();
                    Log.i("myMessageInfo", ""+str);

                    JSONObject jsonObject = new JSONObject(str);
                    String msg = jsonObject.optString("msg");
                    // msgCreateTime is treated as epoch milliseconds and printed in the device's
                    // default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd HH:mm:ss");

                    // data_success fills the three views, data_exception shows a fixed
                    // server-error toast, and any other status shows the server's msg.
                    if (jsonObject.optInt("status") == MyApplication.data_success){
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        String msgTitle = dataObj.optString("msgTitle");
                        String body = dataObj.optString("msgBody");
                        long time = dataObj.optLong("msgCreateTime");

                        tvTitle.setText(""+msgTitle);
                        tvBody.setText(body);
                        tvTime.setText("发布于"+format.format(time));
                    }else if (jsonObject.optInt("status") == MyApplication.data_exception){
                        Toast.makeText(SystemMessageActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(SystemMessageActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("myMessageInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("myMessageInfo", "onComplete");
            }
        });
    }
}
