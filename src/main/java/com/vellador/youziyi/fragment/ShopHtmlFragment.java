/*
 * Shows the shop screen as a bundled HTML page in a WebView, while the native side fetches data
 * and pushes it in through JavaScript calls. getData stores the init payload in the filter
 * singleton and in initJson, then getList fetches products into jsonObjectList using the same
 * 0-page-sort id as ShopFragment. updateUi waits until both the page has finished loading and
 * product data has arrived, then calls setData once with adverts, products and the base URL. After
 * that, every update goes through refreshData with a no-more flag. The page drives paging, sorting
 * and the filter dialog through the appHost interface, whose calls are posted to the main thread.
 */
package com.vellador.youziyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 商铺Fragment（H5页面加载）
 *
 * */
public class ShopHtmlFragment extends BaseFragment implements View.OnClickListener {

    private JSONObject initJson;

    private WebView webView;

    /**
     * Both flags must be true before the first setData. They can become true in either order, so
     * both the page-finished path and the data path call updateUi.
     */
    private boolean webLoaded = false,dataLoaded = false;

    private List<JSONObject> jsonObjectList = new ArrayList<>();

    private int page = 1,sort = 0;

    /**
     * isRefresh turns true after the first setData. isNoMore is set when a page comes back empty
     * and cleared by page-one responses.
     */
    private boolean isRefresh = false,isNoMore = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_shop_html;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);

        mRootView.findViewById(R.id.shop_car).setOnClickListener(this);
        mRootView.findViewById(R.id.search_bar).setOnClickListener(this);
        mRootView.findViewById(R.id.order).setOnClickListener(this);

        webView = mRootView.findViewById(R.id.web_view);
        // Exposes JSObject to the page's scripts under the name appHost.
        webView.addJavascriptInterface(new JSObject(),"appHost");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // 隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebView.setWebContentsDebuggingEnabled(true);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);//启用DOM存储
        settings.setJavaScriptEnabled(true);//设置是否允许h5执行js脚本

        // The asset URL ends with shopping.html, so shouldOverrideUrlLoading lets this WebView
        // load it itself.
        webView.loadUrl("file:////android_asset/www/shopping.html");
    }

    @Override
    public void onClick(View v) {
        String url = "";
        if (v.getId() == R.id.shop_car){
            url = "/ShoppingCart/Index.html";
        }else if (v.getId() == R.id.search_bar){
            url = "/Search/Index.html";
        }else if (v.getId() == R.id.order){
            url = "/User/OrderList.html";
        }

        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sort 5 comes from getList's isToday branch. Returning to the screen resets it to 0 and
        // fetches again.
        if (sort == 5){
            sort = 0;
            getList();
        }else {
            if (initJson != null && MyApplication.pref.isToday()){
                getList();
            }
        }
    }

    @Override
    protected void getData() {
        super.getData();

        RequestBean requestBean = new RequestBean();
        MyApplication.httpServer.initProduct(requestBean).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject json) {
                Log.e("initProduct",json.toString());
                ShopSxConst.getInstance().initList(json.optJSONArray("lsParentFilter"));
                initJson = json;

                getList();
            }

            @Override
            protected void onError(String msg) {
                loadDialog.dismiss();
                showToast(msg);
            }
        });
    }

    /**
     * Builds the same id as ShopFragment's getList and consumes the isToday flag the same way. The
     * result is pushed to the page instead of to adapters.
     */
    private void getList(){
        if (MyApplication.pref.isToday()){
            MyApplication.pref.setToday(false);
            page = 1;
            sort = 5;
        }
        String urlId = 0 + "-" + page + "-" + sort ;
        String tempStr = ShopSxConst.getInstance().getSelectStr();
        if (tempStr.length()>0){
            urlId += ("-" + tempStr);
        }

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id",urlId);//"0-1-0"
        params.put("view","list");

        RequestBean requestBean = new RequestBean(params);
        MyApplication.httpServer.getProductList(requestBean).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject json) {
                Log.e("getProductList",json.toString());

                // A page-one response starts a fresh list, so the page's no-more state is cleared
                // too.
                if (page == 1){
                    jsonObjectList.clear();
                    isNoMore = false;
                }

                // An empty page steps back, with a floor of 1, and tells the page that nothing
                // more is available.
                if (json.optJSONArray("listProduct").length() == 0){
                    page--;
                    if (page<=0){
                        page = 1;
                    }
                    isNoMore = true;
                }
                for (int i = 0; i < json.optJSONArray("listProduct").length(); i++) {
                    jsonObjectList.add(json.optJSONArray("listProduct").optJSONObject(i));
                }

                dataLoaded = true;
                updateUi();
            }

            @Override
            protected void onError(String msg) {
                loadDialog.dismiss();
                showToast(msg);
            }
        });
    }

    private void updateUi() {
        // webView is nulled in onDestroy, so a response arriving later stops here.
        if (webView == null){
            return;
        }
        if (isRefresh){
            String shopStr = jsonObjectList.toString();
            // JSONObject.quote turns the list's JSON text into a JavaScript string literal. The
            // second argument is the bare boolean true or false.
            webView.loadUrl("javascript:refreshData(" + JSONObject.quote(shopStr) + ", " + isNoMore + ")");
        }else {
            if (webLoaded && dataLoaded){
                String shopStr = jsonObjectList.toString();
                // This first push needs initJson for the advert array and passes the base URL as a
                // quoted string. Setting isRefresh sends every later update through refreshData.
                webView.loadUrl("javascript:setData(" + JSONObject.quote(initJson.optJSONArray("lsAdvert").toString()) + ", " + JSONObject.quote(shopStr) + ", '"+ MyAppConst.BASE_URL +"')");
                isRefresh = true;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopSxChangeEvent(BaseEvent.ShopSxChangeEvent event){
        page = 1;
        getList();
    }

    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("BrowserActivity","onPageFinished  " + url);
            webLoaded = true;
            updateUi();
        }
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Log.e("BrowserActivity","shouldOverrideUrlLoading  " + url);

            // Login links open the native login screen, and returning true stops the WebView from
            // loading them.
            if (url.toLowerCase().endsWith("login.html")){
                startActivity(new Intent(mContext, LoginActivity.class));
                return true;
            }

            // Only the shop page itself loads here, and this match is case-sensitive. Any other
            // link opens WebActivity, so this WebView stays on the shop page.
            if (url.endsWith("shopping.html")){
                return super.shouldOverrideUrlLoading(view, url);
            }

            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
            return true;

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient(){
        
    };

    // 页面的调用在 WebView 的线程上，交给主线程处理
    Handler handler = new Handler();

    /**
     * Page scripts call these methods. The lastId argument is not used by any of them, and each
     * one only adjusts page or sort before running getList through handler.
     */
    @NotProguard
    private final class JSObject
    {
        @JavascriptInterface
        @NotProguard
        public void downCallback(int lastId)
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A pull-down from the page restarts at page 1, which replaces the list and
                    // clears isNoMore.
                    page = 1;
                    getList();
                }
            });
        }

        @JavascriptInterface
        @NotProguard
        public void upCallback(int lastId)
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If the next page comes back empty, getList steps page back and pushes
                    // isNoMore as true.
                    page ++;
                    getList();
                }
            });
        }

        @JavascriptInterface
        @NotProguard
        public void gobackLast(int lastId)
        {
        }

        @JavascriptInterface
        @NotProguard
        public void navClick(final int index)
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The page's nav index is used directly as the sort segment of the request id.
                    sort = index;
                    page = 1;
                    getList();
                }
            });
        }

        @JavascriptInterface
        @NotProguard
        public void sxClick(int index)
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The filter dialog needs lsParentFilter from the init payload, so taps made
                    // before init data has loaded are ignored.
                    if (initJson == null){
                        return;
                    }
                    ShopSxConst.getInstance().resetInitList();
                    new ShopSxDialog(mContext,ShopHtmlFragment.this,initJson.optJSONArray("lsParentFilter")).showDialog();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The interface is removed and the WebView destroyed before the reference is nulled, which
        // makes updateUi's null check stop any late responses.
        webView.removeJavascriptInterface("appHost");
        webView.destroy();
        webView = null;

        EventBus.getDefault().unregister(this);
    }
}
