/*
 * Shows the home screen as a bundled HTML page in a WebView and fills it with JSON from the
 * homeIndex request. Two flags gate updateUi: webLoaded is set when the page finishes and
 * dataLoaded when the request succeeds, so setData is pushed only once both have happened,
 * whichever comes last. After that first push, isRefresh switches later fetches to refreshData.
 * Links tapped in the page are intercepted to open LoginActivity, post a tab-index event, or open
 * WebActivity. The page calls back through the "appHost" bridge to refetch data or post a
 * tab-index event.
 */
package com.vellador.youziyi.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import com.vellador.youziyi.activity.WebActivity;
import com.vellador.youziyi.activity.loginRegister.LoginActivity;
import com.vellador.youziyi.base.BaseEvent;
import com.vellador.youziyi.base.LCallBack;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.base.MyApplication;
import com.vellador.youziyi.base.NotProguard;
import com.vellador.youziyi.bean.RequestBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeHtmlFragment extends BaseFragment implements View.OnClickListener {

    private WebView webView;
    /**
     * Neither flag is ever reset. Once isRefresh is true, updateUi calls refreshData whatever the
     * other two flags hold.
     */
    private boolean webLoaded = false, dataLoaded = false,
            isRefresh = false;
    /**
     * Last successful homeIndex response, or null until the first success; onClick reads the
     * message link from it and updateUi serialises it.
     */
    private JSONObject jsonObject;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // All three header views share this fragment's onClick.
        mRootView.findViewById(R.id.left_item).setOnClickListener(this);
        mRootView.findViewById(R.id.search_bar).setOnClickListener(this);
        mRootView.findViewById(R.id.message).setOnClickListener(this);

        webView = mRootView.findViewById(R.id.web_view);
        // Exposes JSObject to page scripts as window.appHost; onDestroy removes it under the same
        // name.
        webView.addJavascriptInterface(new JSObject(), "appHost");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Remote debugging of web content is switched on only for debuggable builds; the setting
        // is static and applies to every WebView in the process.
        if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be on before loadUrl, or setData and the appHost calls in the page could
        // not run.
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/www/homepage.html");
    }

    @Override
    public void onClick(View v) {
        // The message button needs a logged-in user (otherwise LoginActivity opens instead) and a
        // fetched response (otherwise the tap is ignored), since its target comes from jsonObject.
        if (v.getId() == R.id.message) {
            if (!MyApplication.pref.isLogin()) {
                startActivity(new Intent(mContext, LoginActivity.class));
                return;
            }
            if (jsonObject == null) {
                return;
            }
        }
        // The left item and search bar map to fixed site paths, while the message link comes from
        // "linkMessage" via optString, which does not throw when the key is absent.
        String url = "";
        switch (v.getId()) {
            case R.id.left_item:
                url = "/Product/PointSign.html";
                break;
            case R.id.search_bar:
                url = "/Search/Index.html";
                break;
            case R.id.message:
                url = jsonObject.optString("linkMessage");
                break;
        }
        // Every handled view ends here, opening WebActivity with the chosen path in the "url"
        // extra.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_html;
    }

    @Override
    protected void getData() {
        super.getData();
        // On success the response is stored and dataLoaded set before updateUi runs, so the gate
        // can pass at once if the page has already finished; on failure the loading dialog is
        // dismissed and the error shown.
        MyApplication.httpServer.homeIndex(new RequestBean()).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject data) {
                Log.e("userIndex", data.toString());
                jsonObject = data;
                dataLoaded = true;
                updateUi();
            }

            @Override
            protected void onError(String error) {
                loadDialog.dismiss();
                showToast(error);
            }
        });
    }

    /**
     * Called from both onSuccess and onPageFinished. Example: the page finishes first (webLoaded
     * true, dataLoaded false), so nothing happens; the response then arrives, both flags are true,
     * setData runs and isRefresh becomes true; a later downCallback fetch then goes to
     * refreshData.
     */
    private void updateUi() {
        if (webView == null) {
            return;
        }
        if (isRefresh) {
            // JSONObject.quote turns the JSON text into a quoted, escaped JavaScript string
            // literal, so the page receives a string, not an object.
            webView.loadUrl("javascript:refreshData(" + JSONObject.quote(jsonObject.toString()) + ")");
            return;
        }
        if (webLoaded && dataLoaded) {
            // BASE_URL is passed as a second, single-quoted string argument beside the data.
            webView.loadUrl("javascript:setData(" + JSONObject.quote(jsonObject.toString()) + ", '" + MyAppConst.BASE_URL + "')");
            // Never cleared, so every later push, including after the reload in the login branch,
            // goes through refreshData.
            isRefresh = true;
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("HomeHtmlFragment", "onPageFinished  " + url);
            webLoaded = true;
            updateUi();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("HomeHtmlFragment", "shouldOverrideUrlLoading  " + url);
            // Only URLs ending in homepage.html load in this WebView; the default return lets
            // WebView handle them itself.
            if (url.endsWith("homepage.html")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // A case-insensitive match on login.html opens LoginActivity and reloads the home
            // page; returning true cancels the navigation.
            if (url.toLowerCase().endsWith("login.html")) {
                startActivity(new Intent(mContext, LoginActivity.class));
                webView.reload();
                return true;
            }
            // News links open no page; an event carrying index 2 is posted instead, while shopMore
            // posts index 1.
            if (url.toLowerCase().endsWith("news") || url.toLowerCase().endsWith("news.html")) {
                EventBus.getDefault().post(new BaseEvent.PopupCilickToFragmenIndex(2));
                return true;
            }
            // Every other link opens in a separate WebActivity, and the home page stays where it
            // is.
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            return true;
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
        // The bridge is removed before destroy, and the field is nulled so updateUi returns early
        // for responses that arrive later.
        webView.removeJavascriptInterface("appHost");
        webView.destroy();
        webView = null;
    }

    @NotProguard
    private final class JSObject {
        @JavascriptInterface
        @NotProguard
        public void downCallback(int index) {
            // The index argument is ignored; the refetch reaches the page through refreshData once
            // the first setData has happened.
            getData();
        }

        @JavascriptInterface
        @NotProguard
        public void gobackLast(int bool) {

        }

        /**
         * 今日购买到首页定位至第二个tab
         */
        @JavascriptInterface
        @NotProguard
        public void shopMore(int value) {
            // Only a value of 1 sets the today preference, but the index-1 event is posted for any
            // value.
            if (value == 1)
                MyApplication.pref.setToday(true);
            EventBus.getDefault().post(new BaseEvent.PopupCilickToFragmenIndex(1));
        }
    }
}
