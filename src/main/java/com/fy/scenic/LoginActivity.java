/*
 * Runs the login screen, which offers phone-and-password login and phone-and-SMS-code login in two
 * layouts that share one agreement checkbox. Each login button checks the agreement and its
 * inputs, shows a progress dialog and calls MyApiService through RetrofitClient. A success status
 * stores the user id, token and type in the "user" preferences, fills MyApplication.selfUser and
 * opens MyStoreActivity. Requesting a code starts a worker-thread countdown that posts messages to
 * a handler, which relabels the code button. An update check compares the server version with the
 * installed one and offers a dialog that needs storage permissions before it hands the download
 * URL to UpdateManager.
 */
package com.fy.scenic;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.scenic.api.APIContent;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.update.UpdateDialog;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.MD5Utils;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.utils.UpdateManager;
import com.fy.scenic.utils.VersionUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LoginActivity extends BaseActivity {

    /**
     * Holds 1 while the password layout is visible and 2 while the code layout is visible; the two
     * switch links set it together with the layout visibility.
     */
    private int loginStyle = 1; // 选择1、2方式
    /**
     * Shared by both checkboxes so the agreement state carries over when the layout switches; both
     * login buttons stop with a toast while it is false.
     */
    private boolean isAgree = false;            // 是否同意用户协议
    /**
     * Tracks whether the password field shows plain text; the eye icon flips it along with the
     * transformation method and the icon.
     */
    private boolean isShowPassword = false;     // 是否显示密码

    private EditText edtPhone, edtPhone2;           // 手机号输入框
    private EditText edtPwd;               // 密码输入框
    private EditText edtCode;

    private TextView tvGo1, tvGo2;               // 登录按钮
    private TextView tvClear1, tvClear2;         // 清空输入
    private TextView tvChangeStyle1, tvChangeStyle2; // 切换登录方式
    private TextView tvGetCode;

    private LinearLayout layoutStyle1;          // 密码登录
    private LinearLayout layoutStyle2;          // 验证码登录
    private ImageView imgCheck1, imgCheck2;        // 勾选框
    private ImageView imgClear1, imgClear2;        // 清空手机号
    private LinearLayout layoutStoreEnter, layoutAgreement;
    private ImageView imgEyes;

    /**
     * Seconds left before a new code can be requested. The worker thread in countDown decrements
     * it, and the handler reads it for the label and resets it to 60 when the countdown ends.
     */
    private int countdown = 60;

    @Override
    public int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Fields with style1 ids belong to the password layout and those with style2 ids to the
        // code layout; each layout has its own phone field, so each login path reads only its own.
        edtPhone = findViewById(R.id.edtPhone_style1_loginAt);
        edtPhone2 = findViewById(R.id.edtPhone_style2_loginAt);
        edtPwd = findViewById(R.id.edtPwd_style1_loginAt);
        edtCode = findViewById(R.id.edtCode_style2_loginAt);

        tvGo1 = findViewById(R.id.tvGo_style1_loginAt);
        tvGo2 = findViewById(R.id.tvGo_style2_loginAt);
        tvChangeStyle1 = findViewById(R.id.tvMethod_style1_loginAt);
        tvChangeStyle2 = findViewById(R.id.tvMethod_style2_loginAt);
        layoutStyle1 = findViewById(R.id.layoutLogin_style1_loginAt);
        layoutStyle2 = findViewById(R.id.layoutLogin_style2_loginAt);
        imgCheck1 = findViewById(R.id.imgCheck_style1_loginAt);
        imgCheck2 = findViewById(R.id.imgCheck_style2_loginAt);
        imgClear1 = findViewById(R.id.imgClear_style1_loginAt);
        imgClear2 = findViewById(R.id.imgClear_style2_loginAt);
        imgEyes = findViewById(R.id.imgEyes_style1_loginAt);
        tvGetCode = findViewById(R.id.tv_getCode_loginAt);

        layoutStoreEnter = findViewById(R.id.layout_storeEnter_loginAt);
        layoutAgreement = findViewById(R.id.layout_agreement_loginAt);

        // Read once here so the update check can later compare the server version against the
        // installed one.
        localVersionCode = VersionUtils.getVersionCode(this);

        // The clear icons empty only the phone fields, never the password or code fields.
        imgClear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPhone.setText("");
            }
        });

        imgClear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPhone2.setText("");
            }
        });

        imgEyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PasswordTransformationMethod masks the characters and
                // HideReturnsTransformationMethod shows them plainly; the flag and icon change in
                // the same branch so they stay in step.
                if (isShowPassword) {
                    edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgEyes.setImageResource(R.mipmap.ic_eyes_close);
                    isShowPassword = false;
                } else {
                    edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgEyes.setImageResource(R.mipmap.ic_eyes_open);
                    isShowPassword = true;
                }
            }
        });
        tvGo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check comes first, so with no box ticked the user is told about
                // the agreement before any missing input.
                if (!isAgree) {
                    Toast.makeText(LoginActivity.this, "需阅读并同意《飞羊景区宝用户协议》", Toast.LENGTH_LONG).show();
                    return;
                }
                // The text is trimmed, so a field holding only spaces counts as empty and the
                // request is not sent.
                if (edtPhone.getText().toString().trim().equals("") || TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edtPwd.getText().toString().trim().equals("") || TextUtils.isEmpty(edtPwd.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 登录
                ProgressDialogUtil.showProgressDialog(LoginActivity.this, "加载中…");
                // The progress dialog opened above is closed in the request's onNext or onError
                // callback.
                toLogin1();
            }
        });
        tvGo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same order of checks as the password button, but reads the code
                // layout's phone and code fields.
                if (!isAgree) {
                    Toast.makeText(LoginActivity.this, "需阅读并同意《飞羊景区宝用户协议》", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edtPhone2.getText().toString().trim().equals("") || TextUtils.isEmpty(edtPhone2.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edtCode.getText().toString().trim().equals("") || TextUtils.isEmpty(edtCode.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 登录
                ProgressDialogUtil.showProgressDialog(LoginActivity.this, "加载中…");
                toLogin2();
            }
        });
        // Both checkbox images change together, so either layout shows the same state after a
        // switch.
        imgCheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree) {
                    imgCheck1.setImageResource(R.mipmap.ic_check_un);
                    imgCheck2.setImageResource(R.mipmap.ic_check_un);
                    isAgree = false;
                } else {
                    imgCheck1.setImageResource(R.mipmap.ic_check_ed);
                    imgCheck2.setImageResource(R.mipmap.ic_check_ed);
                    isAgree = true;
                }
            }
        });
        // Same toggle as the first checkbox, because both write the one shared isAgree flag.
        imgCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree) {
                    imgCheck1.setImageResource(R.mipmap.ic_check_un);
                    imgCheck2.setImageResource(R.mipmap.ic_check_un);
                    isAgree = false;
                } else {
                    imgCheck1.setImageResource(R.mipmap.ic_check_ed);
                    imgCheck2.setImageResource(R.mipmap.ic_check_ed);
                    isAgree = true;
                }
            }
        });

        // Switches to code login; the phone typed in the password layout is not copied across,
        // since each layout keeps its own field.
        tvChangeStyle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginStyle = 2;
                layoutStyle2.setVisibility(View.VISIBLE);
                layoutStyle1.setVisibility(View.GONE);
            }
        });
        // Switches back to password login, the layout shown at start.
        tvChangeStyle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginStyle = 1;
                layoutStyle1.setVisibility(View.VISIBLE);
                layoutStyle2.setVisibility(View.GONE);
            }
        });
        // Starts on password login, which matches the initial loginStyle of 1.
        layoutStyle1.setVisibility(View.VISIBLE);
        layoutStyle2.setVisibility(View.GONE);

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is requested only for a non-empty trimmed phone number; the number is not
                // otherwise checked here.
                if (edtPhone2.getText().toString().trim() != null && edtPhone2.getText().toString().trim().length() > 0) {
                    toGetCode();
                } else {
                    Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        layoutStoreEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, StoreEnterActivity.class);
                startActivity(intent);
            }
        });
        layoutAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, StoreActivateRuleActivity.class);
                Bundle bundle = new Bundle();
                // The agreement page gets its URL and title through the bundle under the keys
                // "url" and "title".
                bundle.putString("url", APIContent.getUserAgreement());
                bundle.putString("title", "景区宝用户协议及隐私政策");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
    }

    // 密码登录
    private void toLogin1() {

        // Sends the trimmed phone and password with an empty third argument to userLogin, and
        // handles the reply in the observer below.
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable observable = apiService.userLogin(edtPhone.getText().toString().trim(), edtPwd.getText().toString().trim() + "", "");
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i("userLogin", "onSubscribe");
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                try {
                    // The dialog is dismissed before the body is read, so it closes even when
                    // reading or parsing throws below.
                    ProgressDialogUtil.dismissProgressDialog();
                    String result = responseBody.string();

                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only a status equal to MyApplication.data_success counts as success; any
                    // other value shows the server's msg instead.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        // On success the reply must hold a data object with token and userType and
                        // a nested user object; fields missing from it fall back to optInt's 0 and
                        // optString's empty string.
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        String token = dataObj.optString("token");
                        String userType = dataObj.optString("userType");
                        JSONObject userObj = dataObj.optJSONObject("user");
                        int userId = userObj.optInt("id");
                        String alias = userObj.optString("alias");
                        String phone = userObj.optString("phone");
                        String headImgurl = userObj.optString("headImgurl");
                        int isRealname = userObj.optInt("isRealname");
                        int sex = userObj.optInt("sex");
                        int rentState = userObj.optInt("rentState");
                        int voicePrompt = userObj.optInt("voicePrompt");

                        // commit writes synchronously, so the id, token and type are stored before
                        // MyStoreActivity starts. The id is saved as text, so id 42 becomes "42".
                        SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                        editor.putString("userid", userId + "");
                        editor.putString("usertoken", token);
                        editor.putString("userType", userType);
                        editor.commit();

                        // 缓存
                        MyApplication.setLoginFlag(true);
                        MyApplication.selfUser.setAlias(alias);
                        MyApplication.selfUser.setPhone(phone);
                        MyApplication.selfUser.setHeadImgurl(headImgurl);
                        MyApplication.selfUser.setIsRealname(isRealname);
                        MyApplication.selfUser.setSex(sex);
                        MyApplication.selfUser.setRentState(rentState);
                        MyApplication.selfUser.setVoicePrompt(voicePrompt);

                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LoginActivity.this, MyStoreActivity.class);
                        startActivity(intent);
                        // finish removes the login screen from the back stack, so pressing back in
                        // MyStoreActivity does not return here.
                        finish();

                    } else {
                        // optString returns an empty string when msg is absent, so the toast can
                        // be blank.
                        Toast.makeText(LoginActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    // A read or parse failure is only printed; the dialog is already closed and no
                    // toast appears, so the screen simply stays as it was.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i("userLogin", "onError");
                // Network or server errors close the dialog and show one generic busy message
                // whatever the cause.
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(LoginActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("getData2", "onComplete");
            }
        });
    }

    // 验证码登录
    private void toLogin2() {

        // Mirrors toLogin1 but calls userLoginCode with the code layout's phone and the typed
        // code; the success handling and stored keys are the same.
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable observable = apiService.userLoginCode(edtPhone2.getText().toString().trim(), edtCode.getText().toString().trim() + "", "");
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i("userLoginCode", "onSubscribe");
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                try {
                    ProgressDialogUtil.dismissProgressDialog();
                    String result = responseBody.string();
                    // Logs a fixed tag and the word "result", not the reply body.
                    Log.i("userLoginCode", "result");

                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        String token = dataObj.optString("token");
                        String userType = dataObj.optString("userType");
                        JSONObject userObj = dataObj.optJSONObject("user");
                        int userId = userObj.optInt("id");
                        String alias = userObj.optString("alias");
                        String phone = userObj.optString("phone");
                        String headImgurl = userObj.optString("headImgurl");
                        int isRealname = userObj.optInt("isRealname");
                        int sex = userObj.optInt("sex");
                        int rentState = userObj.optInt("rentState");
                        int voicePrompt = userObj.optInt("voicePrompt");

                        SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                        editor.putString("userid", userId + "");
                        editor.putString("usertoken", token);
                        editor.putString("userType", userType);
                        editor.commit();

                        // 缓存
                        MyApplication.setLoginFlag(true);
                        MyApplication.selfUser.setAlias(alias);
                        MyApplication.selfUser.setPhone(phone);
                        MyApplication.selfUser.setHeadImgurl(headImgurl);
                        MyApplication.selfUser.setIsRealname(isRealname);
                        MyApplication.selfUser.setSex(sex);
                        MyApplication.selfUser.setRentState(rentState);
                        MyApplication.selfUser.setVoicePrompt(voicePrompt);

                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LoginActivity.this, MyStoreActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(LoginActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i("userLoginCode", "onError");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(LoginActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("userLoginCode", "onComplete");
            }
        });
    }

    // 获取验证码
    private void toGetCode() {
        // Reads the code layout's phone field, the one checked by the get-code click handler.
        String phone = edtPhone2.getText().toString().trim();
        // The token sent with the phone is the MD5Utils hash of a fixed string, so it is the same
        // on every request.
        String token = MD5Utils.MD5("YOUR_API_SECRET");
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable observable = apiService.getLoginCode(phone, token);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i("userLogin", "onSubscribe");
            }

            @Override
            public void onNext(@NonNull ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    Log.i("initCode", result);

                    JSONObject jsonObject = new JSONObject(result);
                    // The toast reports whether the server accepted the request; no dialog is
                    // involved in this call.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The countdown starts after any reply, even a failure status or a parse error, so
                // the button stays locked for a minute either way; only onError skips it and
                // leaves the button clickable.
                countDown();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // An error is only logged, with no toast and no countdown.
                Log.i("userLogin", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("getData2", "onComplete");
            }
        });
    }

    // 倒计时显示
    private void countDown() {
        // The button is made unclickable before the thread starts and becomes clickable again only
        // when the handler gets message -2.
        tvGetCode.setClickable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from 60, the loop posts -1 sixty times, so the label shows 60 down to 1
                // a second apart. When countdown reaches 0 the loop ends and -2 is posted.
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
                // Posted after the loop so the handler restores the label and clickability, and
                // resets the counter on the main thread.
                handler.sendEmptyMessage(-2);
            }
        }).start();

    }

    //在主线程中刷新UI
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The codes -1 and -2 are the values sent by the countdown thread: -1 updates the
            // seconds shown and -2 ends the countdown.
            if (msg.what == -1) {
                tvGetCode.setText("重新发送（" + countdown + "）s");
            } else if (msg.what == -2) {
                tvGetCode.setText("重新发送");
                tvGetCode.setClickable(true);
                // Resetting to 60 here lets the next code request count a full minute again.
                countdown = 60;
            }
        }
    };

    // 检查最新版本
    private void getAppCode() {
        // Posts an empty form to the update address built from APIContent, then parses status and
        // data in the callback.
        FormBody formBody = new FormBody.Builder()
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateApp(), formBody, new HttpUtil.RequestCallBack() {

            @Override
            public void onSuccess(String response) {
                Log.i("updateUrl", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONObject dataJSON = jsonObject.optJSONObject("data");
                        appUrl = dataJSON.optString("store_app_url");
                        // Dots are removed before parsing, so a server version "1.2.3" becomes
                        // 123, and it is compared as a plain number with localVersionCode.
                        serverVersionCode = Integer.parseInt(dataJSON.optString("store_app_version").replace(".", "").trim()); // 服务器app版本编号
                        // The dialog appears only when the server number is strictly greater;
                        // equal or lower versions do nothing.
                        if (serverVersionCode > localVersionCode) {
                            isUpdate(appUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("updateUrl", "onFailure");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * localVersionCode is set in initView(). serverVersionCode and appUrl are filled from the update
     * response.
     */
    private int localVersionCode, serverVersionCode;    // app的版本编号
    /**
     * Holds the download URL from the latest update reply, set just before isUpdate is called with
     * it.
     */
    private String appUrl;
    /**
     * Kept as a field so the button listeners can dismiss the same dialog that was shown.
     */
    private UpdateDialog selfDialog;

    /**
     * Shows the upgrade dialog and returns true when the URL is non-empty; an empty URL shows
     * nothing and returns false.
     */
    private boolean isUpdate(final String mDownLoadUrl) {
        if (!mDownLoadUrl.equals("")) {
            selfDialog = new UpdateDialog(this, R.style.dialog, "飞羊开店宝，新版本升级");
            selfDialog.show();
            // Back and outside touches cannot close the dialog, so only its two buttons can.
            selfDialog.setCancelable(false);
            selfDialog.setCanceledOnTouchOutside(false);

            selfDialog.setYesOnclickListener("立即升级", new UpdateDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // Both storage permissions in PERMISSIONS_STORAGE must already be granted;
                    // this code does not request them itself.
                    if (EasyPermissions.hasPermissions(LoginActivity.this, PERMISSIONS_STORAGE)) {
                        // UpdateManager gets this activity twice, as the first two constructor
                        // arguments, together with the URL, and the dialog is dismissed only on
                        // this path.
                        UpdateManager updateManager = new UpdateManager(LoginActivity.this, LoginActivity.this, mDownLoadUrl);
                        selfDialog.dismiss();
                    } else {
                        // Without the permissions the upgrade dialog stays open, and a settings
                        // dialog explains why and points to the app's settings page.
                        new AppSettingsDialog.Builder(LoginActivity.this)
                                .setTitle("权限提示")
                                .setRationale("需要先获取获取读写手机存储的权限。前往应用设置页面，可修改应用权限")
                                .build()
                                .show();
                    }
                }
            });

            selfDialog.setNoOnclickListener("取消", new UpdateDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    selfDialog.dismiss();
                }
            });
            // The return value only says whether the dialog was shown, not whether the user chose
            // to upgrade.
            return true;
        } else {
            return false;
        }
    }
    // 存储权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

}
