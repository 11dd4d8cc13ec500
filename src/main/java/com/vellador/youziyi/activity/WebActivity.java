/*
 * Shows the page named by the intent's "url" extra in a WebView with JavaScript and DOM storage
 * on, and titles the screen from the loaded page. Any URL ending in login.html, whether passed in
 * or reached through a link, opens the native LoginActivity instead of loading. While the page is
 * open it listens on the default EventBus for payment results, shows a tip and reloads. It
 * registers in initView and unregisters in onDestroy.
 */
package com.vellador.youziyi.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellador.youziyi.R;
import com.vellador.youziyi.activity.loginRegister.LoginActivity;
import com.vellador.youziyi.base.BaseEvent;
import com.vellador.youziyi.base.MyAppConst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        super.initView();
        // The "url" extra is required: when it is missing getStringExtra gives null and the
        // toLowerCase call below throws.
        String url = getIntent().getStringExtra("url");
        // The check ignores case, so "/Login.HTML" also redirects; the activity then finishes
        // without ever loading a page.
        if (url.toLowerCase().endsWith("login.html")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        navTitleText = findViewById(R.id.nav_title);
        findViewById(R.id.nav_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels this navigation. Unlike the check in initView, this
                // activity stays open under LoginActivity, so going back returns to the page.
                if (url.toLowerCase().endsWith("login.html")) {
                    startActivity(new Intent(WebActivity.this, LoginActivity.class));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                navTitleText.setText(view.getTitle());
            }
        });
        // getUrlString puts the server base in front of relative paths; absolute http and https
        // URLs load unchanged.
        webView.loadUrl(MyAppConst.getUrlString(url));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResult(BaseEvent.PayReuslt event) {
        // ThreadMode.MAIN delivers the event on the main thread, so the dialog and the reload can
        // touch views here.
        showTipDialog(event.success ? "支付成功" : "支付失败");
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check is needed because the login.html branch of initView finishes before it
        // registers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
