package com.vellador.youziyi;

import static com.vellador.youziyi.Stub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.vellador.youziyi.activity.MainActivity;
import com.vellador.youziyi.activity.WebActivity;
import com.vellador.youziyi.activity.loginRegister.LoginActivity;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.fragment.HomeFragment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity main;
    private GridView grid;

    @Before
    public void startHomeTab() {
        Stub.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.grid);
        waitFor(() -> grid.getCount() > 0);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersHomeData() {
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.banner)).getChildCount());
        GridView menu = main.findViewById(R.id.menu_grid);
        assertEquals(5, menu.getCount());
        assertEquals("手作", text(menu.getChildAt(0), R.id.name));
        ViewGroup marquee = main.findViewById(R.id.marquee_view);
        assertEquals("柚子艺手作市集本周六开幕", ((TextView) marquee.getChildAt(0)).getText().toString());
        RecyclerView newList = main.findViewById(R.id.product_new_recycyler);
        assertEquals(6, newList.getAdapter().getItemCount());
        assertEquals("手工陶瓷茶杯", text(newList.getChildAt(0), R.id.title));
        main.findViewById(R.id.new_prodect_btn_2).performClick();
        waitFor(() -> "皮质钥匙扣".equals(text(newList.getChildAt(0), R.id.title)));
        assertEquals("限时秒杀", text(main.findViewById(R.id.xszq_layout_1), R.id.xszq_title_12));
        assertEquals("两人成团更优惠", text(main.findViewById(R.id.xszq_layout_2), R.id.xszq_title_2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_person_layout).getVisibility());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.product_new_person_recycyler)).getAdapter().getItemCount());
        assertEquals(6, grid.getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.stock_layout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.have_msg).getVisibility());
    }

    @Test
    public void clicksGoWhereTheirLinksSay() {
        ViewGroup banner = main.findViewById(R.id.banner);
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("/Product/Detail/2.html", web.getStringExtra("url"));

        banner.getChildAt(1).performClick();
        waitFor(() -> main.findViewById(R.id.tab_shop).isSelected());
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.more_article).performClick();
        waitFor(() -> main.findViewById(R.id.tab_news).isSelected());
        main.findViewById(R.id.tab_home).performClick();

        GridView menu = main.findViewById(R.id.menu_grid);
        menu.performItemClick(menu.getChildAt(4), 4, 4);
        main.findViewById(R.id.new_prodect_btn_1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.message).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webActivityShowsItsUrlAndSendsLoginLinksToLogin() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(main, WebActivity.class).putExtra("url", "/Product/Detail/2.html")).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals(MyAppConst.BASE_URL + "/Product/Detail/2.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, MyAppConst.BASE_URL + "/login.html"));
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        web.findViewById(R.id.nav_back_img).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownReloads() throws Exception {
        ViewGroup refresh = main.findViewById(R.id.refresh_layout);
        Field page = HomeFragment.class.getDeclaredField("pageIndex");
        page.setAccessible(true);
        HomeFragment home = (HomeFragment) MainActivityTest.shown(main);
        for (int pages = 2; pages <= 4; pages++) {
            refresh.getChildAt(0).scrollTo(0, 100000);
            Stub.drag(refresh, 400, 100);
            int expected = Math.min(pages, 3);
            waitFor(() -> pageIs(page, home, expected) && !refresh.getChildAt(refresh.getChildCount() - 1).isShown());
        }
        assertEquals(14, grid.getCount());

        Stub.logIn("13800000000", "123456");
        refresh.getChildAt(0).scrollTo(0, 0);
        Stub.drag(refresh, 100, 400);
        waitFor(() -> grid.getCount() == 6 && main.findViewById(R.id.have_msg).getVisibility() == View.VISIBLE);
    }

    private static boolean pageIs(Field page, HomeFragment home, int value) {
        try {
            return page.getInt(home) == value;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
