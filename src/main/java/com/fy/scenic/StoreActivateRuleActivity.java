/*
 * Shows a web page with a title bar, taking both from the launching Intent's "url" and "title"
 * extras. initView finds the views, wires the back icon and configures the WebView. initData then
 * sets the title and starts the load, and it reads tvTitle and webView, so it needs initView to
 * have run first. onDestroy releases the WebView before the activity itself is torn down.
 */
package com.fy.scenic;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fy.scenic.base.BaseActivity;

/**
 * 协议/规则网页：显示 extra "url" 指向的网页，标题为 extra "title"。
 * Links open inside the WebView; the system back key steps back through the page history first,
 * the back icon closes the screen.
 */
public class StoreActivateRuleActivity extends BaseActivity {
    private ImageView imgBack;
    private TextView tvTitle;
    private WebView webView;

    @Override
    public int initLayout() {
        return R.layout.activity_store_activate_rule;
    }

    @Override
    public void initView() {
        imgBack = findViewById(R.id.img_back_storeActivateRuleAt);
        tvTitle = findViewById(R.id.tv_title_storeActivateRuleAt);
        webView = findViewById(R.id.webView_storeActivateRuleAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on so that scripted pages can render and keep
        // local data. LOAD_DEFAULT uses a cached copy while it is still valid and fetches from the
        // network otherwise.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Keeps link navigation inside this WebView instead of handing it to a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the screen stays open while there is page history.
        // Once the history is empty, the key falls through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Any pending load is stopped before destroy releases the WebView, and the view must not
        // be touched after this.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
