/*
 * Shows the site's news page, BASE_URL plus "/News/Index", in a WebView. No data is pushed into it
 * from native code. Links ending in login.html open LoginActivity, and all other navigation stays
 * inside this WebView. The page is reloaded on every resume, and the appHost bridge offers only an
 * empty gobackLast.
 */
package com.vellador.youziyi.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellador.youziyi.R;
import com.vellador.youziyi.activity.loginRegister.LoginActivity;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.base.NotProguard;

/**
 * 新闻
 */
public class NewsWebFragment extends BaseFragment {

    private WebView webView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        webView = mRootView.findViewById(R.id.web_view);
        // Registered as window.appHost so page calls to gobackLast resolve; onDestroy removes it
        // under the same name.
        webView.addJavascriptInterface(new JSObject(), "appHost");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // setWebContentsDebuggingEnabled exists only from API 19 (KitKat), so it is skipped on
        // older devices and on non-debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Unlike the other two fragments, this loads a remote page built from BASE_URL, not a
        // bundled asset.
        String url = MyAppConst.BASE_URL + "/News/Index";
        webView.loadUrl(url);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_web;
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("BrowserActivity", "onPageFinished  " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("BrowserActivity", "shouldOverrideUrlLoading  " + url);
            // A case-insensitive match on login.html opens LoginActivity instead; returning true
            // keeps the current page in place.
            if (url.toLowerCase().endsWith("login.html")) {
                startActivity(new Intent(mContext, LoginActivity.class));
                return true;
            }
            // The default returns false, which lets the WebView load every other URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the bridge before destroying the view, then drops the reference.
        webView.removeJavascriptInterface("appHost");
        webView.destroy();
        webView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the page is fetched again after returning from LoginActivity
        // or any other screen.
        webView.reload();
    }

    @NotProguard
    private final class JSObject {

        @JavascriptInterface
        @NotProguard
        public void gobackLast(int bool) {

        }
    }
}
