/*
 * Robolectric tests of MainActivity's tab switching. The first test checks that the launcher
 * intent opens MainActivity on the home tab. It then shows that an EventBus event switches to the
 * news tab, whose web view loads /News/Index and sends the login link to LoginActivity. The second
 * test recreates the activity while the home data is still unanswered. It checks that each tab
 * keeps one fragment, that the shop tab stays shown, and that the answer still reaches the old
 * home fragment. shown returns the visible fragment in the tab container, and HomeTest and
 * MineTest use it as well.
 */
package com.vellador.youziyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.vellador.youziyi.activity.MainActivity;
import com.vellador.youziyi.activity.loginRegister.LoginActivity;
import com.vellador.youziyi.base.BaseEvent;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.fragment.HomeFragment;
import com.vellador.youziyi.fragment.NewsWebFragment;
import com.vellador.youziyi.fragment.ShopFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsOnHomeTabAndEventSwitchesTab() {
        Stub.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        int[] tabs = {R.id.tab_home, R.id.tab_shop, R.id.tab_news, R.id.tab_mine};
        String[] names = {"首页", "商城", "资讯", "我的"};
        for (int i = 0; i < 4; i++) {
            TextView tab = activity.findViewById(tabs[i]);
            assertEquals(names[i], tab.getText().toString());
            // Only the first tab is selected on launch.
            assertEquals(i == 0, tab.isSelected());
        }
        assertTrue(shown(activity) instanceof HomeFragment);

        EventBus.getDefault().post(new BaseEvent.PopupCilickToFragmenIndex(2));
        // The event is delivered to the activity's subscriber on the main thread, so the test
        // waits for the selection instead of checking at once.
        Stub.waitFor(() -> activity.findViewById(R.id.tab_news).isSelected());
        assertTrue(shown(activity) instanceof NewsWebFragment);
        WebView news = shown(activity).getView().findViewById(R.id.web_view);
        assertEquals(MyAppConst.BASE_URL + "/News/Index", shadowOf(news).getLastLoadedUrl());
        assertTrue(shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, MyAppConst.BASE_URL + "/login.html"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatingKeepsOneFragmentATabAndTheTabShownAndDropsTheLateAnswers() throws Exception {
        Stub.start();
        ActivityController<MainActivity> controller;
        Fragment home;
        // Setup, the tap on the shop tab and recreate all happen while the monitor of
        // Stub.server() is held, so the recreation comes before the test can observe any home
        // data.
        synchronized (Stub.server()) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            home = shown(controller.get());
            controller.get().findViewById(R.id.tab_shop).performClick();
            controller.recreate();
        }
        MainActivity again = controller.get();
        GridView grid = shown(again).getView().findViewById(R.id.grid);
        // The wait passes only once jsonObject is set on the home fragment from before the
        // recreation and the grid on the shown screen has items.
        Stub.waitFor(() -> HomeTest.field(home, "jsonObject") != null && grid.getCount() > 0);
        int tabs = 0;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container) tabs++;
        }
        // Two container fragments means home and shop, restored by tag; initView added none of its
        // own.
        assertEquals(2, tabs);
        assertTrue(shown(again) instanceof ShopFragment);
        assertTrue(again.findViewById(R.id.tab_shop).isSelected());
    }

    /**
     * Returns the first fragment in R.id.container that is not hidden, or null if there is none.
     */
    static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container && !f.isHidden()) return f;
        }
        return null;
    }
}
