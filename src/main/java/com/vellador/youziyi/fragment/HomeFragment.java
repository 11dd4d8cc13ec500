/*
 * Builds the home screen. initView binds the views and gives each list section an adapter over a
 * list field, and those list fields are later refilled in place. getData fetches the home index
 * when the view is created and on each pull-to-refresh; the response is stored in jsonObject, and
 * updateUi copies its arrays into the section lists. Load-more fetches further pages of products
 * through getList and appends them to the grid. Every click reads its URL from jsonObject or from
 * a section list and passes it to gotoWeb, which drops empty or placeholder links, opens login,
 * posts an EventBus event to switch tabs, or opens WebActivity.
 */
package com.vellador.youziyi.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sunfusheng.marqueeview.MarqueeView;
import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.DensityUtil;
import com.vellador.youziyi.Util.GlideApp;
import com.vellador.youziyi.Util.SyLinearLayoutManager;
import com.vellador.youziyi.activity.WebActivity;
import com.vellador.youziyi.activity.loginRegister.LoginActivity;
import com.vellador.youziyi.adapter.HomeHuatiAdapter;
import com.vellador.youziyi.adapter.HomeMenuAdapter;
import com.vellador.youziyi.adapter.HomeNewsProductAdapter;
import com.vellador.youziyi.adapter.HomeProductAdapter;
import com.vellador.youziyi.base.BaseEvent;
import com.vellador.youziyi.base.LCallBack;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.base.MyApplication;
import com.vellador.youziyi.bean.RequestBean;
import com.vellador.youziyi.views.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }

    private RefreshLayout refreshLayout;
    private Banner banner;
    private MyGridView menuGrid;
    private TextView newBtn1, newBtn2;
    private RecyclerView productNewRcycler;
    private RecyclerView huatiCycler;
    private MyGridView productGrid;
    private RecyclerView productNewPersonRcycler;
    private HomeProductAdapter productAdapter;
    private TextView xsTitle12, xsTitle22;
    private TextView xsTitle1, xsTitle2;
    private ImageView xsImg1, xsImg2;
    private MarqueeView marqueeView;

    /**
     * This is the 1-based page of the product grid. updateUi resets it to 1, load-more increases
     * it before each request, and getList steps it back when a page comes back empty.
     */
    private int pageIndex = 1;

    private HomeNewsProductAdapter productNewPersonAdapter;

    private List<JSONObject> menuList = new ArrayList<>();
    private HomeMenuAdapter menuAdapter;
    private List<String> marqueeList;
    /**
     * The value 0 shows lsProductNew in the horizontal list and 1 shows lsProductEnd. It also
     * picks which "more" link more_jt opens and which array a refresh reloads.
     */
    private int selectNewIndex = 0;
    private HomeNewsProductAdapter productNewAdapter;
    /**
     * These lists are handed to adapters in initView and afterwards are only cleared and refilled
     * in place, so each adapter keeps seeing its own list. Assigning a new list object to a field
     * would detach it from its adapter.
     */
    private List<JSONObject> productNewList = new ArrayList<>();
    private List<JSONObject> productNewPersonList = new ArrayList<>();
    private List<JSONObject> huatiList = new ArrayList<>();
    private List<JSONObject> productList = new ArrayList<>();
    private HomeHuatiAdapter huatiAdapter;

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = mRootView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableOverScrollDrag(false);
        //设置 Header 为 Material样式
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        //设置 Footer 为 经典样式
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // finishRefresh(2000) ends the header animation after 2 s whether or not the
                // request has returned. The data then arrives through getData and updateUi.
                refreshlayout.finishRefresh(2000);
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is increased before the request so getList asks for the next page.
                // getList undoes the increase if that page turns out to be empty.
                pageIndex++;
                getList();
            }
        });
        banner = mRootView.findViewById(R.id.banner);
        // initBanner runs after the banner is found, because it sizes and starts that view.
        initBanner();
        menuGrid = mRootView.findViewById(R.id.menu_grid);
        menuAdapter = new HomeMenuAdapter(mContext, menuList);
        menuGrid.setAdapter(menuAdapter);

        marqueeView = mRootView.findViewById(R.id.marquee_view);
        marqueeList = new ArrayList<>();
        // The marquee starts with an empty list. updateUi clears the same list object, fills it
        // with article titles, and restarts the marquee.
        marqueeView.startWithList(marqueeList);

        newBtn1 = mRootView.findViewById(R.id.new_prodect_btn_1);
        newBtn2 = mRootView.findViewById(R.id.new_prodect_btn_2);
        // The first tab (new products) is the default, matching newBtn1's selected state and the
        // array updateUi loads first.
        selectNewIndex = 0;
        newBtn1.setSelected(true);
        productNewRcycler = mRootView.findViewById(R.id.product_new_recycyler);
        SyLinearLayoutManager productNewLayoutManager = new SyLinearLayoutManager(mContext);
        productNewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productNewRcycler.setLayoutManager(productNewLayoutManager);
        productNewAdapter = new HomeNewsProductAdapter(mContext, R.layout.item_home_new_product, productNewList);
        productNewRcycler.setAdapter(productNewAdapter);

        QMUIRoundLinearLayout xszqLayout = mRootView.findViewById(R.id.xszq_layout);
        // Each half of the two-cell section is the screen width minus 53 dp of margins, halved.
        // For example, with widthPixels 1080 and dp2px(53) = 159, the cell width is (1080 − 159) /
        // 2 = 460 px.
        int xszqWidth = (DensityUtil.widthPixels() - DensityUtil.dp2px(mContext, 53)) / 2;
        // The section height is one cell width plus 50 dp. With the numbers above and dp2px(50) =
        // 150, that gives 460 + 150 = 610 px.
        xszqLayout.getLayoutParams().height = xszqWidth + DensityUtil.dp2px(mContext, 50);
        xsTitle1 = mRootView.findViewById(R.id.xszq_title_1);
        xsTitle2 = mRootView.findViewById(R.id.xszq_title_2);
        xsTitle12 = mRootView.findViewById(R.id.xszq_title_12);
        xsTitle22 = mRootView.findViewById(R.id.xszq_title_22);
        xsImg1 = mRootView.findViewById(R.id.xszq_img_1);
        xsImg2 = mRootView.findViewById(R.id.xszq_img_2);
        productNewPersonRcycler = mRootView.findViewById(R.id.product_new_person_recycyler);
        SyLinearLayoutManager productNewPersonLayoutManager = new SyLinearLayoutManager(mContext);
        productNewPersonLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productNewPersonRcycler.setLayoutManager(productNewPersonLayoutManager);
        productNewPersonAdapter = new HomeNewsProductAdapter(mContext, R.layout.item_home_new_product, productNewPersonList);
        productNewPersonRcycler.setAdapter(productNewPersonAdapter);
        huatiCycler = mRootView.findViewById(R.id.huati_recycler);
        SyLinearLayoutManager huatiLayoutManager = new SyLinearLayoutManager(mContext);
        huatiLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        huatiCycler.setLayoutManager(huatiLayoutManager);
        huatiAdapter = new HomeHuatiAdapter(mContext, R.layout.item_home_huati, huatiList);
        huatiCycler.setAdapter(huatiAdapter);

        productGrid = mRootView.findViewById(R.id.grid);
        productAdapter = new HomeProductAdapter(mContext, productList);
        productGrid.setAdapter(productAdapter);

    }

    private void initBanner() {
        // The banner keeps a 383:169 width-to-height ratio over the screen width less 10 dp.
        // Multiplying before dividing keeps integer precision: a 1050 px width gives 1050 × 169 /
        // 383 = 463 px.
        int bannerHeight = (DensityUtil.widthPixels() - DensityUtil.dp2px(mContext, 10)) * 169 / 383;
        banner.getLayoutParams().height = bannerHeight;
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Banner items are loaded through Glide from whatever path the image list holds;
                // updateUi supplies those paths.
                GlideApp.with(context).load(path).into(imageView);
            }
        });
        // The banner starts with no images, and updateUi sets the real list once the index request
        // succeeds.
        List<String> bannerList = new ArrayList<>();
        banner.setImages(bannerList);
        banner.setBannerAnimation(Transformer.Default);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();
    }

    @Override
    protected void getData() {
        super.getData();
        // On success the body is stored in jsonObject, which updateUi and every click handler
        // read. Until the first success, jsonObject is null.
        MyApplication.httpServer.homeIndex(new RequestBean()).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject body) {
                Log.e("userIndex", body.toString());
                jsonObject = body;
                updateUi();
            }

            @Override
            protected void onError(String errorMsg) {
                // On failure only a toast is shown, and jsonObject keeps its previous value, which
                // is null on the first load.
                loadDialog.dismiss();
                showToast(errorMsg);
            }
        });
    }

    private void getList(){
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("txtpageIndex",pageIndex + "");
        MyApplication.httpServer.getRedGoods(new RequestBean(params)).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject body) {
                Log.e("getRedGoods", body.toString());
                // Each item of lsAllProduct is appended, so earlier pages stay in the grid.
                for (int i = 0; i < body.optJSONArray("lsAllProduct").length(); i++)
                    productList.add(body.optJSONArray("lsAllProduct").optJSONObject(i));
                productAdapter.notifyDataSetChanged();
                // An empty page means there is no more data, so pageIndex is stepped back. For
                // example, if page 3 is empty, pageIndex returns to 2 and the next load-more asks
                // for page 3 again.
                if (body.optJSONArray("lsAllProduct").length() == 0)
                    pageIndex--;
                refreshLayout.finishLoadMore();
            }

            @Override
            protected void onError(String errorMsg) {
                loadDialog.dismiss();
                showToast(errorMsg);
                // The load-more is finished on both the success and error paths so the footer
                // stops spinning.
                refreshLayout.finishLoadMore();
            }
        });
    }

    private JSONObject jsonObject;

    private void updateUi() {
        // The response can arrive after the fragment has been detached; this guard skips the view
        // updates in that case.
        if (!isAdded())
            return;
        // The unread badge shows when countMessage is above 0. INVISIBLE keeps its space in the
        // layout, so nothing shifts when it toggles.
        mRootView.findViewById(R.id.have_msg).setVisibility(jsonObject.optInt("countMessage")>0? View.VISIBLE : View.INVISIBLE );

        // 广告列表
        List<String> bannerList = new ArrayList<>();
        for (int i = 0; i < jsonObject.optJSONArray("lsAdvertInfo").length(); i++) {
            // Each ImgUrl is passed through MyAppConst.getUrlString before the banner loader
            // receives it. The list order matches lsAdvertInfo, which the banner click handler
            // relies on.
            bannerList.add(MyAppConst.getUrlString(jsonObject.optJSONArray("lsAdvertInfo").optJSONObject(i).optString("ImgUrl")));
        }
        banner.setImages(bannerList);
        banner.start();

        // 导航菜单
        menuList.clear();
        menuList.addAll(jsonToList("lsIndexNav"));
        menuAdapter.notifyDataSetChanged();

        // 滚动消息
        marqueeList.clear();
        for (int i = 0; i < jsonObject.optJSONArray("lsArticle").length(); i++) {
            marqueeList.add(jsonObject.optJSONArray("lsArticle").optJSONObject(i).optString("Title"));
        }
        marqueeView.startWithList(marqueeList);

        // 新品 / 结束
        productNewList.clear();
        // The list is rebuilt from the currently selected tab's array, so a refresh keeps the
        // user's tab choice.
        if (selectNewIndex == 0)
            productNewList.addAll(jsonToList("lsProductNew"));
        else
            productNewList.addAll(jsonToList("lsProductEnd"));
        productNewAdapter.notifyDataSetChanged();

        // 秒杀 / 拼团
        xsTitle12.setText(firstAdvert("lsAdvertMiaoShaInfo").optString("Title"));
        xsTitle22.setText(firstAdvert("lsAdvertPingouInfo").optString("Title"));
        xsTitle1.setText(firstAdvert("lsAdvertMiaoShaInfo").optString("Title1"));
        xsTitle2.setText(firstAdvert("lsAdvertPingouInfo").optString("Title1"));
        String urlString_1 = MyAppConst.getUrlString(firstAdvert("lsAdvertMiaoShaInfo").optString("ImgUrl"));
        String urlString_2 = MyAppConst.getUrlString(firstAdvert("lsAdvertPingouInfo").optString("ImgUrl"));
        GlideApp.with(mContext).load(urlString_1).into(xsImg1);
        GlideApp.with(mContext).load(urlString_2).into(xsImg2);

        // 新人专享
        productNewPersonList.clear();
        productNewPersonList.addAll(jsonToList("lsProductNewPerson"));
        productNewPersonAdapter.notifyDataSetChanged();
        // The new-person section is hidden with GONE, freeing its space, when lsProductNewPerson
        // is empty.
        if(productNewPersonList.size() > 0){
            mRootView.findViewById(R.id.new_person_layout).setVisibility(View.VISIBLE);
        }else {
            mRootView.findViewById(R.id.new_person_layout).setVisibility(View.GONE);
        }
        // The listener for the "more" arrow is set on every update; onClick then chooses its link
        // by selectNewIndex.
        mRootView.findViewById(R.id.more_jt).setOnClickListener(this);

        //  话题
        huatiList.clear();
        huatiList.addAll(jsonToList("lsArticleHuaTi"));
        huatiAdapter.notifyDataSetChanged();

        //  商品
        productList.clear();
        // A refresh reloads page 1 from the index response itself, so the next load-more requests
        // page 2.
        pageIndex = 1;
        productList.addAll(jsonToList("lsAllProduct"));
        productAdapter.notifyDataSetChanged();


    }

    // 秒杀 / 拼团 的第一条广告，列表为空时为空对象
    private JSONObject firstAdvert(String key){
        // optJSONObject(0) yields null for an empty array, and that null is replaced by an empty
        // JSONObject so callers can chain optString safely.
        JSONObject advert = jsonObject.optJSONArray(key).optJSONObject(0);
        return advert == null ? new JSONObject() : advert;
    }

    /**
     * Copies the items of the named array into a new list, which callers addAll into the
     * adapter-backed lists.
     */
    private List<JSONObject> jsonToList(String key){
        List<JSONObject> jsonObjectList = new ArrayList<>();
        for (int i = 0; i < jsonObject.optJSONArray(key).length(); i++) {
            jsonObjectList.add(jsonObject.optJSONArray(key).optJSONObject(i));
        }
        return jsonObjectList;
    }

    @Override
    protected void setListener() {
        super.setListener();
        newBtn1.setOnClickListener(this);
        newBtn2.setOnClickListener(this);
        mRootView.findViewById(R.id.left_item).setOnClickListener(this);
        mRootView.findViewById(R.id.search_bar).setOnClickListener(this);
        mRootView.findViewById(R.id.message).setOnClickListener(this);
        mRootView.findViewById(R.id.xszq_layout_1).setOnClickListener(this);
        mRootView.findViewById(R.id.xszq_layout_2).setOnClickListener(this);
        mRootView.findViewById(R.id.more_article).setOnClickListener(this);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes lsAdvertInfo, which has the same order as the bannerList
                // built in updateUi.
                String url = jsonObject.optJSONArray("lsAdvertInfo").optJSONObject(position).optString("Url");
                gotoWeb(url);
            }
        });
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu positions follow lsIndexNav because menuList was filled from that array in
                // the same order.
                String url = jsonObject.optJSONArray("lsIndexNav").optJSONObject(position).optString("Url");
                gotoWeb(url);
            }
        });
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                String url = jsonObject.optJSONArray("lsArticle").optJSONObject(position).optString("Url");
                gotoWeb(url);
            }
        });
        productNewAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The URL is read from productNewList rather than from jsonObject, so the position
                // matches whichever tab's array is currently shown.
                String url = productNewList.get(position).optString("Url");
                gotoWeb(url);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        productNewPersonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                String url = productNewPersonList.get(position).optString("Url");
                gotoWeb(url);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        huatiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                String url = huatiList.get(position).optString("Url");
                gotoWeb(url);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes productList, which includes products appended by
                // load-more as well as those from the index response.
                String url = productList.get(position).optString("Url");
                gotoWeb(url);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The message button requires login: when the user is not logged in, the login screen
        // opens, and this check runs even before the index data exists.
        if(v.getId() == R.id.message && !MyApplication.pref.isLogin()){
            startActivity(new Intent(mContext,LoginActivity.class));
            return;
        }
        // Without index data, only search_bar and left_item work, because their paths are fixed;
        // every other case reads jsonObject.
        if(jsonObject == null && v.getId() != R.id.search_bar && v.getId() != R.id.left_item)
            return;
        // url stays "" for the tab buttons and any unmatched id, so the gotoWeb call at the end
        // returns early.
        String url = "";
        switch (v.getId()){
            case R.id.search_bar:
                url = "/Search/Index.html";
                break;
            case R.id.left_item:
                url = "/Product/PointSign.html";
                break;
            case R.id.message:
                url = jsonObject.optString("linkMessage");
                break;
            case R.id.xszq_layout_1:
                url = MyAppConst.getUrlString(firstAdvert("lsAdvertMiaoShaInfo").optString("Url"));
                break;
            case R.id.xszq_layout_2:
                url = MyAppConst.getUrlString(firstAdvert("lsAdvertPingouInfo").optString("Url"));
                break;
            case R.id.more_article:
                url = jsonObject.optString("LinkArticleMore");
                break;
            case R.id.more_jt:
                if(selectNewIndex == 0)
                    url = MyAppConst.getUrlString(jsonObject.optString("LinkNewMore"));
                else
                    url = MyAppConst.getUrlString(jsonObject.optString("LinkGroupMore"));
                break;

            case R.id.new_prodect_btn_1:
                // Tapping the tab that is already selected does nothing; otherwise the selection
                // and the list switch to the other array.
                if(selectNewIndex == 0)
                    return;
                selectNewIndex = 0;
                newBtn1.setSelected(true);
                newBtn2.setSelected(false);
                productNewList.clear();
                productNewList.addAll(jsonToList("lsProductNew"));
                productNewAdapter.notifyDataSetChanged();

                break;
            case R.id.new_prodect_btn_2:
                if(selectNewIndex == 1)
                    return;
                selectNewIndex = 1;
                newBtn1.setSelected(false);
                newBtn2.setSelected(true);
                productNewList.clear();
                productNewList.addAll(jsonToList("lsProductEnd"));
                productNewAdapter.notifyDataSetChanged();
                break;

        }
        gotoWeb(url);
    }

    private void gotoWeb(String url) {
        // The checks run in order and the first match wins; the suffix checks compare the
        // lowercased URL. For example, ".../Product/Index.html" lowercases to
        // ".../product/index.html" and only posts the tab event with index 1.
        if(url.isEmpty() || url.equals("javascript:;"))
            return;
        if(url.toLowerCase().endsWith("homepage.html")){
            return;
        }
        // A login page link opens the native LoginActivity instead of a web page.
        if(url.toLowerCase().endsWith("login.html")){
            startActivity(new Intent(mContext,LoginActivity.class));
            return;
        }
        // A link ending in "news" or "news.html" posts a tab switch to index 2 instead of opening
        // a page.
        if(url.toLowerCase().endsWith("news") || url.toLowerCase().endsWith("news.html")){
            EventBus.getDefault().post(new BaseEvent.PopupCilickToFragmenIndex(2));
            return;
        }
        if(url.toLowerCase().endsWith("/product.html") || url.toLowerCase().endsWith("/product/index.html")){
            EventBus.getDefault().post(new BaseEvent.PopupCilickToFragmenIndex(1));
            return;
        }
        // Any other URL opens in WebActivity, passed as the "url" extra.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
