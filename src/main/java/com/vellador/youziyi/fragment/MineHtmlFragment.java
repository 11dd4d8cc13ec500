/*
 * Shows the user's "mine" screen as a bundled HTML page in a WebView and fills it with JSON from
 * the userIndex request. As on the home screen, setData is pushed only after both the page has
 * finished (webLoaded) and a response has arrived (dataLoaded). Here there is no refresh mode, so
 * every later successful fetch calls setData again. onResume refetches whenever the user is logged
 * in. Page links and the clickItem bridge call open WebActivity, and an avatar tap opens
 * ProfilePicActivity with the raw avatar value.
 */
package com.vellador.youziyi.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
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
import com.vellador.youziyi.activity.mine.ProfilePicActivity;
import com.vellador.youziyi.base.LCallBack;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.base.MyApplication;
import com.vellador.youziyi.base.NotProguard;
import com.vellador.youziyi.bean.RequestBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MineHtmlFragment extends BaseFragment {

    private WebView webView;
    private JSONObject jsonObject;
    /**
     * Neither flag is reset, so once both are true, each later response or page finish pushes
     * setData again.
     */
    private boolean webLoaded = false, dataLoaded = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        webView = mRootView.findViewById(R.id.web_view);
        // Exposes JSObject to page scripts as window.appHost; onDestroy removes it under the same
        // name.
        webView.addJavascriptInterface(new JSObject(), "appHost");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // This loads the asset page that shouldOverrideUrlLoading keeps in this WebView by its
        // mine.html suffix.
        webView.loadUrl("file:////android_asset/www/mine.html");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_html;
    }

    @Override
    protected void getData() {
        super.getData();
        // On failure only the loading dialog is dismissed and the error shown; jsonObject keeps
        // any earlier response.
        MyApplication.httpServer.userIndex(new RequestBean()).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject data) {
                Log.e("userIndex", data.toString());
                // The AVATAR value is passed through getUrlString and stored under a lowercase
                // "avatar" key beside the original, so the page receives both forms.
                String avatar = MyAppConst.getUrlString(data.optJSONObject("ModelUser").optString("AVATAR"));
                try {
                    // putOpt declares JSONException; if it is thrown, the response is not stored
                    // and the flags keep their previous values.
                    data.optJSONObject("ModelUser").putOpt("avatar", avatar);
                    jsonObject = data;
                    dataLoaded = true;
                    updateUi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(String error) {
                loadDialog.dismiss();
                showToast(error);
            }
        });
    }

    /**
     * Called from onSuccess and onPageFinished, so whichever completes second performs the first
     * push. Returns early once onDestroy has nulled webView.
     */
    private void updateUi() {
        if (webView == null) {
            return;
        }
        if (webLoaded && dataLoaded) {
            // JSONObject.quote passes the JSON as an escaped JavaScript string literal that the
            // page must parse.
            webView.loadUrl("javascript:setData(" + JSONObject.quote(jsonObject.toString()) + ")");
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("MineHtmlFragment", "onPageFinished  " + url);
            webLoaded = true;
            updateUi();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("MineHtmlFragment", "shouldOverrideUrlLoading  " + url);
            // Only URLs ending in mine.html stay in this WebView; any other link opens in
            // WebActivity, and returning true cancels the navigation here.
            if (url.endsWith("mine.html")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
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
        // Removes the bridge before destroying the view; nulling the field makes updateUi ignore
        // responses that arrive later.
        webView.removeJavascriptInterface("appHost");
        webView.destroy();
        webView = null;
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so Runnables posted from bridge
     * calls run there.
     */
    Handler handler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while logged in issues a new request; because the flags stay true, a
        // successful response pushes setData again. When logged out, nothing is fetched.
        if (MyApplication.pref.isLogin()) {
            getData();
        }
    }

    @NotProguard
    private final class JSObject {

        @JavascriptInterface
        @NotProguard
        public void gobackLast(int bool) {

        }

        @JavascriptInterface
        @NotProguard
        public void clickItem(final String url) {
            // Bridge methods are called on a WebView background thread, so the activity launch is
            // posted through handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        @NotProguard
        public void clickUserImgName(final int url) {
            // The int argument is only logged; the target always comes from the stored response.
            Log.e("clickUserImgName", "  " + url);
            // Taps before the first successful response are ignored. The raw AVATAR value is
            // passed, not the converted "avatar".
            if (jsonObject == null) {
                return;
            }
            Intent intent = new Intent(mContext, ProfilePicActivity.class);
            intent.putExtra("avatar", jsonObject.optJSONObject("ModelUser").optString("AVATAR"));
            startActivity(intent);
        }
    }
}
