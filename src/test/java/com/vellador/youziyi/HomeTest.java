/*
 * Robolectric tests of the home tab of MainActivity against the data the test server returns.
 * Setup waits until the product grid has items, so every test starts with the home data shown. The
 * tests cover what the home screen displays, where its clicks lead, WebActivity, paging by pull
 * gestures, clicks made before the data arrives, and recycling of topic rows. field reads a
 * private field by reflection and is shared with MainActivityTest.
 */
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
import android.widget.ImageView;
import android.widget.TextView;

import com.vellador.youziyi.activity.MainActivity;
import com.vellador.youziyi.activity.WebActivity;
import com.vellador.youziyi.activity.loginRegister.LoginActivity;
import com.vellador.youziyi.adapter.HomeHuatiAdapter;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.fragment.HomeFragment;
import com.vellador.youziyi.fragment.HomeHtmlFragment;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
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
        // A non-empty grid shows the home answer has been applied, so the other views are filled
        // too.
        waitFor(() -> grid.getCount() > 0);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersHomeData() {
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.banner)).getChildCount());
        ImageView ad = (ImageView) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // Banner pictures load asynchronously, so the test waits for a drawable.
        waitFor(() -> ad.getDrawable() != null);
        GridView menu = main.findViewById(R.id.menu_grid);
        assertEquals(5, menu.getCount());
        assertEquals("手作", text(menu.getChildAt(0), R.id.name));
        ViewGroup marquee = main.findViewById(R.id.marquee_view);
        assertEquals("柚子艺手作市集本周六开幕", ((TextView) marquee.getChildAt(0)).getText().toString());
        RecyclerView newList = main.findViewById(R.id.product_new_recycyler);
        assertEquals(6, newList.getAdapter().getItemCount());
        assertEquals("手工陶瓷茶杯", text(newList.getChildAt(0), R.id.title));
        main.findViewById(R.id.new_prodect_btn_2).performClick();
        // The second new-products button reloads the list, and its first row changes from "手工陶瓷茶杯"
        // to "皮质钥匙扣".
        waitFor(() -> "皮质钥匙扣".equals(text(newList.getChildAt(0), R.id.title)));
        assertEquals("限时秒杀", text(main.findViewById(R.id.xszq_layout_1), R.id.xszq_title_12));
        assertEquals("两人成团更优惠", text(main.findViewById(R.id.xszq_layout_2), R.id.xszq_title_2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_person_layout).getVisibility());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.product_new_person_recycyler)).getAdapter().getItemCount());
        assertEquals(6, grid.getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.stock_layout).getVisibility());
        // The message dot stays invisible when nobody is logged in.
        // pullUpLoadsTheNextPageAndPullDownReloads sees it become visible after a login.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.have_msg).getVisibility());
    }

    @Test
    public void clicksGoWhereTheirLinksSay() {
        ViewGroup banner = main.findViewById(R.id.banner);
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The banner's link is passed on as a relative path. WebActivity adds BASE_URL in front of
        // it, as the next test checks.
        assertEquals("/Product/Detail/2.html", web.getStringExtra("url"));

        banner.getChildAt(1).performClick();
        // The second banner switches to the shop tab instead of starting a screen. The switch
        // arrives later, so the test waits for it.
        waitFor(() -> main.findViewById(R.id.tab_shop).isSelected());
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.more_article).performClick();
        waitFor(() -> main.findViewById(R.id.tab_news).isSelected());
        main.findViewById(R.id.tab_home).performClick();

        GridView menu = main.findViewById(R.id.menu_grid);
        menu.performItemClick(menu.getChildAt(4), 4, 4);
        main.findViewById(R.id.new_prodect_btn_1).performClick();
        // getNextStartedActivity removed the WebActivity intent earlier, so null here shows that
        // menu item 4 and the first new-products button started nothing.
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
        // The WebViewClient claims the login page URL by returning true and starts LoginActivity
        // instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, MyAppConst.BASE_URL + "/login.html"));
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        web.findViewById(R.id.nav_back_img).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownReloads() throws Exception {
        ViewGroup refresh = main.findViewById(R.id.refresh_layout);
        HomeFragment home = (HomeFragment) MainActivityTest.shown(main);
        for (int pages = 2; pages <= 4; pages++) {
            // Scrolling the content to its end makes the drag from y 400 up to 100 a pull-up.
            refresh.getChildAt(0).scrollTo(0, 100000);
            Stub.drag(refresh, 400, 100);
            // Three pull-ups ask for pages 2, 3 and 4, but pageIndex is expected to stop at 3. For
            // example, when pages is 4, expected is min(4, 3) = 3, and the grid ends at 14 items.
            int expected = Math.min(pages, 3);
            // Each wait also requires the refresh layout's last child to be hidden again, so the
            // next drag starts after loading has ended.
            waitFor(() -> field(home, "pageIndex").equals(expected) && !refresh.getChildAt(refresh.getChildCount() - 1).isShown());
        }
        assertEquals(14, grid.getCount());

        Stub.logIn("13800000000", "123456");
        refresh.getChildAt(0).scrollTo(0, 0);
        // After logging in, a pull-down from the top reloads the first page: the grid goes back to
        // 6 items and the message dot appears.
        Stub.drag(refresh, 100, 400);
        waitFor(() -> grid.getCount() == 6 && main.findViewById(R.id.have_msg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void clicksBeforeTheHomeDataDoNothingAndTheH5HomeDropsALateAnswer() throws Exception {
        Stub.logIn("13800000000", "123456");
        MainActivity fresh;
        HomeHtmlFragment h5 = new HomeHtmlFragment();
        // Everything in this block runs while this thread holds the monitor of Stub.server(). The
        // assertion below expects none of these clicks to start a screen, showing they landed
        // before the home data.
        synchronized (Stub.server()) {
            fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
            View home = MainActivityTest.shown(fresh).getView();
            MineTest.openH5(fresh, h5);
            for (int id : new int[]{R.id.message, R.id.xszq_layout_1, R.id.xszq_layout_2, R.id.more_article, R.id.new_prodect_btn_2}) {
                home.findViewById(id).performClick();
            }
            h5.getView().findViewById(R.id.message).performClick();
        }
        assertNull(shadowOf(fresh).getNextStartedActivity());
        // The H5 fragment is removed before its answer is handled. The wait then passes once the
        // removed fragment has set dataLoaded.
        fresh.getSupportFragmentManager().beginTransaction().remove(h5).commitNow();
        waitFor(() -> (boolean) field(h5, "dataLoaded"));
    }

    @Test
    public void aTopicRowKeepsNoPictureOfTheTopicBoundBefore() throws Exception {
        // Row 0 carries three pictures and row 1 none. Binding row 1 into the same holder must
        // leave img_3 empty.
        HomeHuatiAdapter adapter = new HomeHuatiAdapter(main, R.layout.item_home_huati, Arrays.asList(
                new JSONObject("{\"ListImg\": [\"/a.jpg\", \"/b.jpg\", \"/c.jpg\"]}"), new JSONObject("{\"Title\": \"无图\"}")));
        ViewHolder row = adapter.onCreateViewHolder(main.findViewById(R.id.huati_recycler), 0);
        adapter.onBindViewHolder(row, 0);
        ImageView third = row.getView(R.id.img_3);
        // Places a marker image so that a leftover picture would show up as a non-null drawable.
        third.setImageResource(R.mipmap.empty);
        adapter.onBindViewHolder(row, 1);
        assertNull(third.getDrawable());
    }

    /** A private field's value, read as the code left it. */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses. Any
            // lookup or access failure becomes an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
