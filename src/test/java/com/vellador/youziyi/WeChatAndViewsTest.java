/*
 * Two Robolectric tests. The first checks that WeChat's pay entry activity finishes on each
 * response, makes the open web page reload once and shows a success or failure tip; it also checks
 * that the plain WeChat entry finishes at once. The second draws MineTopImageView into a bitmap
 * with native graphics and checks which pixels its clip keeps.
 */
package com.vellador.youziyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.vellador.youziyi.activity.WebActivity;
import com.vellador.youziyi.views.MineTopImageView;
import com.vellador.youziyi.wxapi.WXEntryActivity;
import com.vellador.youziyi.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WeChatAndViewsTest {

    @Test
    public void payResultReachesTheOpenWebPage() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().setClassName("com.vellador.youziyi", WebActivity.class.getName()).putExtra("url", "/User/OrderList.html")).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        // In the WeChat SDK errCode 0 is success and -2 is a user cancel, and the cancel case is
        // expected to show the failure tip.
        for (int errCode : new int[]{0, -2}) {
            // The reload count is read again each round, so every response must add exactly one
            // reload.
            int reloads = shadowOf(webView).getReloadInvocations();
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
            Stub.waitFor(() -> shadowOf(webView).getReloadInvocations() == reloads + 1);
            assertEquals(errCode == 0 ? "支付成功" : "支付失败", Stub.tip());
        }
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mineTopImageIsClippedToItsArc() {
        MineTopImageView view = new MineTopImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new ColorDrawable(Color.RED));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 140);
        Bitmap bitmap = Bitmap.createBitmap(200, 140, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The top-left corner and the point near the bottom middle lie outside the clip and stay
        // fully transparent, while the centre keeps the drawable's red.
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 2)));
        assertEquals(Color.RED, bitmap.getPixel(100, 70));
        assertEquals(0, Color.alpha(bitmap.getPixel(100, 130)));
    }
}
