/*
 * Robolectric tests of the "mine" tab's H5 page and of changing the avatar. callPage runs a method
 * of the page's appHost JavaScript interface on a separate thread, waits for it, and rethrows what
 * it threw. openH5 adds an H5 fragment and reports its page as finished. The first test checks
 * that clicks before the page finishes start nothing. After it finishes, the logged-in user is
 * passed in through a javascript:setData(...) URL, and clicks lead to WebActivity and
 * ProfilePicActivity. The second test uploads a picked image and compares the stored avatar byte
 * for byte.
 */
package com.vellador.youziyi;

import static com.vellador.youziyi.Stub.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.vellador.youziyi.activity.MainActivity;
import com.vellador.youziyi.activity.WebActivity;
import com.vellador.youziyi.activity.mine.ProfilePicActivity;
import com.vellador.youziyi.base.MyAppConst;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** Calls a method of the page's appHost bridge, as the page's script does: on a thread of the WebView's own. */
    static void callPage(WebView webView, String method, Object arg) throws Exception {
        // The method is looked up by a single parameter: an Integer argument means int, and
        // anything else means String.
        Object host = shadowOf(webView).getJavascriptInterface("appHost");
        Method m = host.getClass().getMethod(method, arg instanceof Integer ? int.class : String.class);
        m.setAccessible(true);
        // The array carries an exception out of the thread. join makes the thread's write visible
        // before the check below.
        Exception[] failed = new Exception[1];
        Thread bridge = new Thread(() -> {
            try {
                m.invoke(host, arg);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        if (failed[0] != null) throw failed[0];
    }

    /** Adds an H5 fragment to the main screen and lets its page finish loading; returns its WebView. */
    static WebView openH5(MainActivity main, Fragment h5) {
        main.getSupportFragmentManager().beginTransaction().add(R.id.container, h5).commitNow();
        WebView webView = h5.getView().findViewById(R.id.web_view);
        // The page finish is reported by hand with the URL last loaded, because the page itself is
        // not run in the test.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    @Test
    public void mineTabPassesTheLoggedInUserToItsPage() throws Exception {
        Stub.start();
        Stub.logIn("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        WebView webView = MainActivityTest.shown(main).getView().findViewById(R.id.web_view);
        assertEquals("file:////android_asset/www/mine.html", shadowOf(webView).getLastLoadedUrl());
        callPage(webView, "clickUserImgName", 1);
        // Before the page has finished, a tap on the user picture starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:setData("));
        String url = shadowOf(webView).getLastLoadedUrl();
        // substring(19) skips "javascript:setData(", which is 19 characters, and drops the final
        // ")". Wrapping the rest as the value of "d" parses it as a JSON string, and that string
        // is then parsed as the data object.
        JSONObject data = new JSONObject(new JSONObject("{\"d\":" + url.substring(19, url.length() - 1) + "}").getString("d"));
        assertEquals("柚子", data.getJSONObject("ModelUser").getString("NICK_NAME"));
        String avatar = new JSONObject((String) Stub.call("userJson", "13800000000")).getString("AVATAR");
        // The page receives the avatar as a full URL built by getUrlString, while the profile
        // screen gets the stored path unchanged.
        assertEquals(MyAppConst.getUrlString(avatar), data.getJSONObject("ModelUser").getString("avatar"));

        callPage(webView, "clickItem", "/User/OrderList.html");
        // peekNextStartedActivity does not remove the intent, so getNextStartedActivity can still
        // read it afterwards.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        callPage(webView, "clickUserImgName", 1);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfilePicActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(avatar, profile.getStringExtra("avatar"));
    }

    @Test
    public void changesTheAvatarToAPickedImage() throws Exception {
        Stub.start();
        Stub.logIn("13800000000", "123456");
        Activity profile = Robolectric.buildActivity(ProfilePicActivity.class,
                new Intent().setClassName("com.vellador.youziyi", ProfilePicActivity.class.getName()).putExtra("avatar", "")).setup().get();
        profile.findViewById(R.id.submit_text).performClick();
        // Submitting before any image is picked only shows a tip.
        assertEquals("没有选择图片", Stub.tip());

        profile.findViewById(R.id.profile).performClick();
        Stub.pickImages(profile, 1);
        profile.findViewById(R.id.submit_text).performClick();
        waitFor(() -> "头像修改成功！".equals(Stub.tip()) && profile.isFinishing());

        String avatar = new JSONObject((String) Stub.call("userJson", "13800000000")).getString("AVATAR");
        assertTrue(avatar.startsWith("/upload/"));
        File sent = null;
        // Takes the last file in the cache directory whose name starts with "picture_" as the
        // image that was sent. That file must match the bytes the server returns for the new
        // avatar path.
        for (File f : profile.getCacheDir().listFiles()) {
            if (f.getName().startsWith("picture_")) sent = f;
        }
        try (InputStream in = new URL(MyAppConst.BASE_URL + avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
        }
    }
}
