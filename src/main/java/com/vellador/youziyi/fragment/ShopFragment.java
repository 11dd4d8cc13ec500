/*
 * Shows a native shop screen with an advert banner, sort tabs and a product list, which can be
 * shown as a grid or as a vertical list built over one shared list of JSON objects. getData
 * fetches the init payload, which fills the ShopSxConst filter singleton and the banner, then
 * resets to page one and calls getList. getList builds an id of the form 0-page-sort, adds any
 * filter string, fetches products, and then replaces or appends entries before notifying both
 * adapters. Pull-to-refresh reruns getData, load-more advances the page, tab clicks change the
 * sort and a filter-change event restarts paging. Banner, product and header clicks route through
 * gotoWeb to a web screen or to the login screen.
 */
package com.vellador.youziyi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.GlideApp;
import com.vellador.youziyi.Util.SyLinearLayoutManager;
import com.vellador.youziyi.activity.WebActivity;
import com.vellador.youziyi.activity.loginRegister.LoginActivity;
import com.vellador.youziyi.adapter.ShopProductGridAdapter;
import com.vellador.youziyi.adapter.ShopProductListAdapter;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 商铺Fragment（原生界面）
 *
 * */
public class ShopFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the last init payload and stays null until getData succeeds. The banner click reads
     * its lsAdvert array, and the filter tab needs its lsParentFilter array.
     */
    private JSONObject initJson;

    private Banner banner;
    private TextView tabText1,tabText2,tabText3,tabText4;
    private ImageView priceImg;
    private ImageView showTypeImageView;
    private MyGridView productGrid;
    private RecyclerView productRcycler;

    private ShopProductGridAdapter productAdapter;
    private ShopProductListAdapter productListAdapter;

    /**
     * Backs both the grid adapter and the list adapter, so updateUi refreshes whichever view is
     * showing. It is cleared only when a page-one response arrives.
     */
    private List<JSONObject> jsonObjectList = new ArrayList<>();

    /**
     * Values 0 to 2 mean the first three tabs, and 3 or 4 mean the two directions of the price
     * tab, which flip on each repeat click.
     */
    private int selectIndex = 0;
    private boolean showList = false;

    private RefreshLayout refreshLayout;
    private NestedScrollView scrollView;

    /**
     * page is 1-based. sort becomes the third id segment and is set to 5 only by getList's isToday
     * branch.
     */
    private int page = 1,sort = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);

        scrollView = mRootView.findViewById(R.id.scroll_view);

        refreshLayout = mRootView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Closes the header after a fixed 2000 ms delay, whether or not the getData
                // request has finished.
                refreshlayout.finishRefresh(2000);
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Advances the page before the request is sent. If that page comes back empty,
                // getList's callback steps it back, so the next load-more asks for the same page
                // again.
                page++;
                getList();
            }
        });

        banner = mRootView.findViewById(R.id.banner);
        initBanner();

        tabText1 = mRootView.findViewById(R.id.tab_text_1);
        tabText2 = mRootView.findViewById(R.id.tab_text_2);
        tabText3 = mRootView.findViewById(R.id.tab_text_3);
        tabText4 = mRootView.findViewById(R.id.tab_text_4);
        priceImg = mRootView.findViewById(R.id.price_img);
        showTypeImageView = mRootView.findViewById(R.id.show_type_image);

        productGrid = mRootView.findViewById(R.id.grid);
        productAdapter = new ShopProductGridAdapter(mContext,jsonObjectList);
        productGrid.setAdapter(productAdapter);


        productRcycler = mRootView.findViewById(R.id.recycler);
        SyLinearLayoutManager manager = new SyLinearLayoutManager(mContext);
        manager.setOrientation(SyLinearLayoutManager.VERTICAL);
        productRcycler.setLayoutManager(manager);
        productListAdapter = new ShopProductListAdapter(mContext,R.layout.item_shop_product_list, jsonObjectList);
        productRcycler.setAdapter(productListAdapter);
    }

    // 初始化banner
    private void initBanner(){
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object s, ImageView imageView) {
                GlideApp.with(context).load(s).into(imageView);
            }
        });
        // Starts with no images. getData later sets the advert URLs and calls start again.
        banner.setImages(new ArrayList<String>());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器的位置
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sort 5 means the last request took getList's isToday branch, so on return the sort goes
        // back to 0 and the list is fetched again. Otherwise the list is fetched only when init
        // data exists and the isToday flag is set, and in that case getList switches to sort 5.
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
                // The response can arrive after the fragment is detached. Returning here keeps it
                // from touching views or resources.
                if (!isAdded()){
                    return;
                }
                ShopSxConst.getInstance().initList(json.optJSONArray("lsParentFilter"));
                initJson = json;

                // 加载图片
                List<String> tempImages = new ArrayList<>();
                // Requires the response to contain an lsAdvert array. Each entry's ImgUrl goes
                // through MyAppConst.getUrlString in advert order, which the banner click's
                // position relies on.
                for (int i = 0; i < json.optJSONArray("lsAdvert").length(); i++) {
                    String imageUrl = json.optJSONArray("lsAdvert").optJSONObject(i).optString("ImgUrl");
                    tempImages.add(MyAppConst.getUrlString(imageUrl));
                }
                banner.setImages(tempImages);
                banner.start();

                page = 1;//每次重新都切换回第一页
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
     * 请求产品列表
     * */
    private void getList(){
        // Consumes the one-shot isToday flag: the request restarts at page 1 with sort 5, and
        // clearing the flag means later calls keep their normal sort.
        if (MyApplication.pref.isToday()){
            MyApplication.pref.setToday(false);
            page = 1;
            sort = 5;
        }
        // Example: with page 2, sort 3 and no filter, the id is "0-2-3". With a non-empty filter
        // string S it becomes "0-2-3-S".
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

                // Page 1 is a fresh query, so old results are dropped. Later pages append to the
                // list.
                if (page == 1){
                    jsonObjectList.clear();
                }

                // An empty page steps the counter back, with a floor of 1, so the next load-more
                // retries it. For example, an empty page 3 leaves page at 2.
                if (json.optJSONArray("listProduct").length() == 0){
                    page--;
                    if (page<=0){
                        page = 1;
                    }
                }

                for (int i = 0; i < json.optJSONArray("listProduct").length(); i++) {
                    jsonObjectList.add(json.optJSONArray("listProduct").optJSONObject(i));
                }

                updateUi();

                // Called on both success and error so the load-more footer never stays spinning.
                refreshLayout.finishLoadMore();
            }

            @Override
            protected void onError(String msg) {
                loadDialog.dismiss();
                showToast(msg);

                refreshLayout.finishLoadMore();
            }
        });
    }

    private void updateUi() {
        productAdapter.notifyDataSetChanged();
        productListAdapter.notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopSxChangeEvent(BaseEvent.ShopSxChangeEvent event){
        // A changed filter restarts at page 1, so the response replaces the list instead of
        // appending to it.
        page = 1;
        getList();
    }

    @Override
    protected void setListener() {
        super.setListener();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes lsAdvert in the same order in which getData added the banner
                // images.
                String string = initJson.optJSONArray("lsAdvert").optJSONObject(position).optString("LinkUrl");
                gotoWeb(string);
            }
        });

        tabText1.setOnClickListener(tabClick);
        tabText2.setOnClickListener(tabClick);
        tabText3.setOnClickListener(tabClick);
        // The price and filter tabs are matched by their container ids, while the first three tabs
        // are matched by their text views.
        mRootView.findViewById(R.id.tab_4).setOnClickListener(tabClick);
        mRootView.findViewById(R.id.tab_5).setOnClickListener(tabClick);
        showTypeImageView.setOnClickListener(this);

        mRootView.findViewById(R.id.shop_car).setOnClickListener(this);
        mRootView.findViewById(R.id.search_bar).setOnClickListener(this);
        mRootView.findViewById(R.id.order).setOnClickListener(this);

        productListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position maps straight into jsonObjectList because both adapters are backed by
                // it.
                String urlString = jsonObjectList.get(position).optString("Url");
                gotoWeb(urlString);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String urlString = jsonObjectList.get(position).optString("Url");
                gotoWeb(urlString);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // url stays empty for any unmatched view, and gotoWeb ignores empty URLs.
        String url = "";
        if (v.getId() == R.id.shop_car){
            url = "/ShoppingCart/Index.html";
        }else if (v.getId() == R.id.search_bar){
            url = "/Search/Index.html";
        }else if (v.getId() == R.id.order){
            // The order list needs a login, so a user who is not logged in is sent to the login
            // screen instead.
            if (!MyApplication.pref.isLogin()){
                startActivity(new Intent(mContext, LoginActivity.class));
                return;
            }
            url = "/User/OrderList.html";
        }else if (v.getId() == R.id.show_type_image){
            setShowList(!showList);
            return;
        }
        gotoWeb(url);
    }

    private void gotoWeb(String url){
        // Skips empty links and "javascript:;" placeholder links.
        if (url.isEmpty() || url.equals("javascript:;")){
            return;
        }
        // Matches case-insensitively: links ending in shopping.html are ignored, and links ending
        // in login.html open the native login screen.
        if (url.toLowerCase().endsWith("shopping.html")){
            return;
        }else if (url.toLowerCase().endsWith("login.html")){
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }

        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    // 切换列表显示与方框显示
    private void setShowList(boolean b){
        if (b == showList){
            return;
        }
        showList = b;

        // Changing visibility changes the content height. The scroll offset is saved before the
        // swap and restored afterwards so the view stays in place.
        int y = scrollView.getScrollY();

        if (showList){
            productRcycler.setVisibility(View.VISIBLE);
            productGrid.setVisibility(View.GONE);
        }else {
            productRcycler.setVisibility(View.GONE);
            productGrid.setVisibility(View.VISIBLE);
        }

        scrollView.setScrollY(y);
    }

    private View.OnClickListener tabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == tabText1){
                tabClickIndex(0);
            }else if (v == tabText2){
                tabClickIndex(1);
            }else if (v == tabText3){
                tabClickIndex(2);
            }else if (v.getId() == R.id.tab_4){//价格
                tabClickIndex(3);
            }else if (v.getId() == R.id.tab_5 && initJson != null){//筛选
                ShopSxConst.getInstance().resetInitList();
                new ShopSxDialog(mContext,ShopFragment.this,initJson.optJSONArray("lsParentFilter")).showDialog();
            }
        }
    };
    private void tabClickIndex(int index){
        // A repeat click is ignored for tabs 0 to 2 but not for price. With selectIndex 3 and
        // index 3 the code carries on, and with selectIndex 4 the index differs, so repeat price
        // clicks always toggle.
        if (index == selectIndex){
            if (selectIndex<3){
                return;
            }
        }

        resetTabColor();
        if (index == 0){
            selectIndex = 0;
            tabText1.setTextColor(getResources().getColor(R.color.themeTextColor));
        }else if (index == 1){
            selectIndex = 1;
            tabText2.setTextColor(getResources().getColor(R.color.themeTextColor));
        }else if (index == 2){
            selectIndex = 2;
            tabText3.setTextColor(getResources().getColor(R.color.themeTextColor));
        }else if (index == 3){//价格
            // Example: the first price click from tab 0 gives 3 with the down arrow, the next
            // gives 4 with the up arrow, and a third gives 3 again.
            if (selectIndex == 3){
                selectIndex = 4;
                priceImg.setImageResource(R.mipmap.arrows05_top);
            }else {
                selectIndex = 3;
                priceImg.setImageResource(R.mipmap.arrows05_bom);
            }
            tabText4.setTextColor(getResources().getColor(R.color.themeTextColor));
        }
        page = 1;
        // The sort sent to the server is the tab state, 0 to 4, and any new tab always restarts at
        // page 1.
        sort = selectIndex;

        getList();
    }

    private void resetTabColor(){
        tabText1.setTextColor(getResources().getColor(R.color.text5));
        tabText2.setTextColor(getResources().getColor(R.color.text5));
        tabText3.setTextColor(getResources().getColor(R.color.text5));
        tabText4.setTextColor(getResources().getColor(R.color.text5));
        // Also resets the price arrow, so leaving the price tab always shows the arrow for state
        // 3.
        priceImg.setImageResource(R.mipmap.arrows05_bom);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
