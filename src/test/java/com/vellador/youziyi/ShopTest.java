/*
 * Robolectric tests of the main screen's shop tab, backed by the stub server's product data. The
 * setup opens the tab and waits until the grid shows the first page of six products. The tests
 * then drive the sort tabs, the filter dialog, item and toolbar clicks, pull-up paging and the
 * "today" preference on resume, and check grid contents by position. The last two tests drive the
 * H5 shop fragment through its JavaScript bridge with MineTest's helpers. One of them holds the
 * server class's lock to decide when answers arrive.
 */
package com.vellador.youziyi;

import static com.vellador.youziyi.Stub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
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
import com.vellador.youziyi.base.MyApplication;
import com.vellador.youziyi.fragment.ShopHtmlFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Kept so that a test can pause and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private GridView grid;

    @Before
    public void openShopTab() {
        Stub.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_shop).performClick();
        // MainActivityTest.shown gives the fragment on display, and the shop grid is found inside
        // its view.
        grid = (GridView) MainActivityTest.shown(main).getView().findViewById(R.id.grid);
        // The first page holds six products.
        waitFor(() -> grid.getChildCount() == 6);
    }

    /**
     * Positions count laid-out children of the grid, so a position must already be on screen.
     */
    private String item(int position, int id) {
        return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
    }

    private View shop(int id) {
        return MainActivityTest.shown(main).getView().findViewById(id);
    }

    @Test
    public void showsTheFirstPageAndSwitchesToTheList() {
        assertEquals(2, ((ViewGroup) shop(R.id.banner)).getChildCount());
        assertEquals("手工陶瓷茶杯", item(0, R.id.title));
        assertEquals("39.0", item(0, R.id.price));
        assertEquals("截团倒计时：30天", item(0, R.id.time));
        assertEquals("限量50件", item(1, R.id.stock_text));
        // Product 0 hides its stock row, while product 1 shows a limited-stock label.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.stock_layout).getVisibility());

        // The show-type button swaps the grid for a list, which has to load the same six products.
        shop(R.id.show_type_image).performClick();
        RecyclerView list = (RecyclerView) shop(R.id.recycler);
        assertEquals(View.GONE, grid.getVisibility());
        waitFor(() -> list.getChildCount() == 6);
        assertEquals("山野手作", ((TextView) list.getChildAt(1).findViewById(R.id.author)).getText().toString());
    }

    @Test
    public void priceTabSortsUpThenDown() {
        int theme = ContextCompat.getColor(main, R.color.themeTextColor);
        // The first tap on the price tab sorts cheapest first (18.0), the second tap most
        // expensive first (168.0), and the arrow drawable is checked by its resource id.
        shop(R.id.tab_4).performClick();
        waitFor(() -> item(0, R.id.price).equals("18.0"));
        assertEquals(theme, ((TextView) shop(R.id.tab_text_4)).getCurrentTextColor());
        // The first tab loses the theme colour once another tab is chosen.
        assertEquals(ContextCompat.getColor(main, R.color.text5), ((TextView) shop(R.id.tab_text_1)).getCurrentTextColor());
        shop(R.id.tab_4).performClick();
        waitFor(() -> item(0, R.id.price).equals("168.0"));
        assertEquals(R.mipmap.arrows05_top, shadowOf(((ImageView) shop(R.id.price_img)).getDrawable()).getCreatedFromResId());
        shop(R.id.tab_text_2).performClick();
        waitFor(() -> item(0, R.id.title).equals("手绘明信片套装"));
        assertEquals(theme, ((TextView) shop(R.id.tab_text_2)).getCurrentTextColor());
    }

    /** The filter dialog's choice at that section and position. */
    private View choice(Dialog dialog, int section, int position) {
        RecyclerView sections = dialog.findViewById(R.id.recycler);
        // Sections appear only after the main looper runs, so wait until the wanted one exists.
        waitFor(() -> sections.getChildCount() > section);
        return ((ViewGroup) sections.getChildAt(section).findViewById(R.id.grid_view)).getChildAt(position);
    }

    private Dialog openFilter() {
        shop(R.id.tab_5).performClick();
        // The filter tab shows a dialog only once the shop data is there; the latest dialog is the
        // one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void filterDialogAppliesOneChoicePerSectionOnlyOnConfirm() {
        Dialog dialog = openFilter();
        choice(dialog, 0, 0).performClick();
        // A second choice in the same section deselects the first, so each section holds one
        // choice.
        choice(dialog, 0, 1).performClick();
        waitFor(() -> choice(dialog, 0, 1).findViewById(R.id.item_btn_text).isSelected());
        assertFalse(choice(dialog, 0, 0).findViewById(R.id.item_btn_text).isSelected());
        // The choice takes effect only on confirm, which narrows the grid to three products.
        dialog.findViewById(R.id.success).performClick();
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("原创插画帆布包", item(0, R.id.title).trim());

        Dialog again = openFilter();
        // A reopened dialog remembers the confirmed choice.
        assertTrue(choice(again, 0, 1).findViewById(R.id.item_btn_text).isSelected());
        // A choice followed by dismiss, without confirm, is not kept by the next dialog.
        choice(again, 1, 0).performClick();
        again.dismiss();
        Dialog third = openFilter();
        assertFalse(choice(third, 1, 0).findViewById(R.id.item_btn_text).isSelected());
        // Reset brings back all six products and clears the remembered choice.
        third.findViewById(R.id.reset).performClick();
        waitFor(() -> grid.getChildCount() == 6);
        assertFalse(openFilterChoiceSelected());
    }

    private boolean openFilterChoiceSelected() {
        return choice(openFilter(), 0, 1).findViewById(R.id.item_btn_text).isSelected();
    }

    @Test
    public void clicksOpenPagesAndOrdersNeedALogin() {
        // getNextStartedActivity removes the intent it returns, so each later check sees only
        // starts made after it.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("/Product/Detail/2.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        shop(R.id.shop_car).performClick();
        // peek leaves the intent in place, so the following get reads the same shopping-cart
        // start.
        assertEquals(WebActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("/ShoppingCart/Index.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // No one is logged in here, so the order button leads to the login screen.
        shop(R.id.order).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullUpLoadsMorePagesAndTodaysBuyReloadsOnce() {
        ViewGroup refresh = (ViewGroup) shop(R.id.refresh_layout);
        // Each round scrolls the content to its end and drags the finger up from y 400 to y 100.
        // The rounds wait for 12 and then 14 products with the footer hidden again; the third pull
        // still leaves 14.
        for (int count : new int[]{12, 14, 14}) {
            refresh.getChildAt(0).scrollTo(0, 100000);
            Stub.drag(refresh, 400, 100);
            waitFor(() -> grid.getChildCount() == count && !refresh.getChildAt(refresh.getChildCount() - 1).isShown());
        }
        // With the today flag set, resuming loads today's three products and clears the flag, so
        // the next resume goes back to the normal six.
        MyApplication.pref.setToday(true);
        controller.pause().resume();
        waitFor(() -> grid.getChildCount() == 3);
        assertFalse(MyApplication.pref.isToday());
        controller.pause().resume();
        waitFor(() -> grid.getChildCount() == 6);
    }

    @Test
    public void filterWaitsForTheShopData() {
        // Nothing waits for the server here, so the shop data has not arrived and tapping filter
        // must open no dialog.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
        fresh.findViewById(R.id.tab_shop).performClick();
        MainActivityTest.shown(fresh).getView().findViewById(R.id.tab_5).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void h5ShopBridgeSortsFiltersAndPassesTheProductsToThePage() throws Exception {
        WebView webView;
        // While this lock is held the server answers nothing, so sxClick comes before any data and
        // the looper drains only UI work.
        synchronized (Stub.server()) {
            webView = MineTest.openH5(main, new ShopHtmlFragment());
            MineTest.callPage(webView, "sxClick", 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // Once the lock is released, the data arrives and the page is handed its products with
        // setData.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:setData("));
        // navClick 3 re-sorts, and the products go to the page again through refreshData in the
        // new order, ending with a false argument.
        MineTest.callPage(webView, "navClick", 3);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:refreshData("));
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page.indexOf("手绘明信片套装") < page.indexOf("手账胶带组合"));
        assertTrue(page.endsWith(", false)"));
        // With the data loaded, the same sxClick now opens the filter dialog.
        MineTest.callPage(webView, "sxClick", 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void h5ShopDropsAnAnswerThatArrivesAfterItCloses() {
        ShopHtmlFragment h5 = new ShopHtmlFragment();
        MineTest.openH5(main, h5);
        // The fragment is removed before its answer arrives, and the test passes once the late
        // answer still sets dataLoaded without failing.
        main.getSupportFragmentManager().beginTransaction().remove(h5).commitNow();
        waitFor(() -> (boolean) HomeTest.field(h5, "dataLoaded"));
    }
}
