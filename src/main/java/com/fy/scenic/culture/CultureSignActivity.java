/*
 * Shows a store's contract-signing page in a WebView whose address comes from the server. initView
 * reads user id, token and store id from the "user" preferences and calls getData, which posts
 * them as a form to the sign-contract endpoint. On a success status the data string becomes
 * my_url, and initWeb creates the WebView, adds it to the layout and loads the page. The back
 * button steps through the web history before it closes the screen, and the next button only shows
 * a toast.
 */
package com.fy.scenic.culture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.utils.HttpUtil;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CultureSignActivity extends AppCompatActivity {
    /**
     * Sent as the form fields token, userId and storeId; missing preference keys become empty
     * strings.
     */
    private String userId, token, storeId;

    // View
    private ImageView imgBack;
    private TextView tvNext;

    /**
     * Holder for the WebView made in initWeb; it stays empty until the server returns an address.
     */
    private LinearLayout rlWebView;

    /**
     * Taken from the data field of a successful reply; optString gives an empty string when data
     * is absent.
     */
    private String my_url = "";

    /**
     * Null until a successful reply, so the back handler and onDestroy check it before using it.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culture_sign);
        initView();
    }


    @SuppressLint("WrongConstant")
    private void initView() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        rlWebView = findViewById(R.id.rlWeb_show_cultureSignAt);
        imgBack = findViewById(R.id.imgBack_cultureSignAt);
        tvNext = findViewById(R.id.tvNext_cultureSignAt);


        // The request starts before the click handlers are set, and the page appears only after
        // the reply.
        getData();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first. Only when there is no earlier page, or no
                // WebView yet, does the activity finish.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuccessDialog();
            }
        });
    }

    private void getData() {
        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        // The full address is the base from getHeadLocal followed by the sign-contract path.
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreSignContract(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                // Only logged; no page is shown and no retry is made.
                Log.i("getStoreSignContract", "onFailure");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreSignContract", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status");
                    String msg = object.optString("msg");

                    // Any other status shows msg, and no WebView is created.
                    if (status == MyApplication.data_success) {
                        my_url = object.optString("data");
                        initWeb();
                    } else {
                        Toast.makeText(CultureSignActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initWeb() {
        // Built in code from the application context and added to rlWebView, not declared in the
        // layout.
        webView = new WebView(getApplicationContext());

        rlWebView.addView(webView);

        // setMixedContentMode exists only from API 21 (Lollipop) on, so it is called behind this
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 设置支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        //根据cache-control决定是否从网络上取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启dom storage
        webSettings.setDomStorageEnabled(true);
        // 在当前界面显示网页
        webView.loadUrl(my_url);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }
    /**
     * Only shows a completion toast; it does not check the state of the signing page.
     */
    private void showSuccessDialog() {
        Toast.makeText(this, "认证完成", Toast.LENGTH_SHORT).show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is cleared and destroyed with the activity; this is skipped when no reply
        // ever created it.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
