/*
 * Form for writing a notice title and content and sending them to the server. initView reads the
 * saved user id, token and store id, then makes the activity the click listener for the back icon
 * and the save text. Saving first rejects a blank title or content. toCommit then sends all five
 * values through the Retrofit addNoticeInfo call and reports the status with a toast or, on
 * success, a dialog. The back icon finishes with RESULT_OK, which AfficheManagerActivity uses as
 * its signal to reload the notice.
 */
package com.fy.scenic.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AfficheReleaseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvSave;
    private EditText edtTitle;
    private EditText edtContent;

    /**
     * These three values default to empty strings when nothing was saved, and every commit sends
     * them unchanged.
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
        return R.layout.activity_affiche_release;
    }

    @Override
    public void initView() {
        // 读取本地保存的用户信息
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        imgBack = findViewById(R.id.img_back_afficheReleaseAt);
        tvSave = findViewById(R.id.tv_save_afficheReleaseAt);
        edtTitle = findViewById(R.id.edt_title_afficheReleaseAt);
        edtContent = findViewById(R.id.edt_content_afficheReleaseAt);

        // Listeners are bound only after findViewById has filled the fields, because initListener
        // dereferences them.
        initListener();
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // One handler serves both views, dispatching on the id of the clicked view.
        switch (v.getId()) {
            case R.id.img_back_afficheReleaseAt:
                // RESULT_OK is returned whether or not a notice was saved, so the list screen
                // refetches every time the user leaves through this icon.
                setResult(RESULT_OK, new Intent());
                finish();
                break;

            case R.id.tv_save_afficheReleaseAt:

                // Emptiness is judged on the trimmed text: a title of three spaces trims to an
                // empty string and stops here with a toast, before any request is made.
                if (edtTitle.getText().toString().trim().equals("") ||
                        TextUtils.isEmpty(edtTitle.getText().toString().trim())) {
                    Toast.makeText(this, "请输入公告名称", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Content is checked only after the title passes, so at most one toast shows per
                // tap.
                if (edtContent.getText().toString().trim().equals("") ||
                        TextUtils.isEmpty(edtContent.getText().toString().trim())) {
                    Toast.makeText(this, "请输入公告内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reached only when both fields hold non-whitespace text.
                toCommit();
                break;
        }
    }

    private void toCommit() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // Title and content are read and trimmed again here, so the request sends the validated
        // text without surrounding spaces.
        RetrofitClient.execute(service.addNoticeInfo(
                userId,
                token,
                storeId,
                edtTitle.getText().toString().trim(),
                edtContent.getText().toString().trim()), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("addNoticeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body is read once as a string; an IOException here or malformed JSON is
                    // only printed, and no toast is shown.
                    String result = responseBody.string();
                    Log.i("addNoticeInfo", "" + result);

                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.optString("msg");
                    // Success opens a confirmation dialog but leaves this screen open with the
                    // fields still filled.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        showDialog();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(AfficheReleaseActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(AfficheReleaseActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AfficheReleaseActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("addNoticeInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("addNoticeInfo", "onComplete");
            }
        });
    }

    /**
     * Both dialog buttons just dismiss it; neither sets a result nor finishes the activity.
     */
    private void showDialog() {
        MyDialog dialog = new MyDialog(AfficheReleaseActivity.this);
        dialog.setTitle("公告编辑");
        dialog.setMessage("编辑成功");
        dialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                // The anonymous listener can capture dialog because the local variable is never
                // reassigned.
                dialog.dismiss();
            }
        });
        dialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
