/*
 * Robolectric tests of the account screens: phone login, registration, password reset and
 * third-party login through WeChat or QQ. Setup reaches LoginActivity by tapping the home screen's
 * message icon. Each child screen is opened through openFromLogin, which waits for a
 * start-for-result with request code 1 and builds the real screen from that intent. returnToLogin
 * hands the finished screen's result code and data back to login. After each test the WeChat
 * platform info is set back to null, so the user set in the WeChat test does not carry into the
 * next test.
 */
package com.vellador.youziyi;

import static com.vellador.youziyi.Stub.tip;
import static com.vellador.youziyi.Stub.type;
import static com.vellador.youziyi.Stub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.vellador.youziyi.activity.MainActivity;
import com.vellador.youziyi.activity.loginRegister.BindPhoneActivity;
import com.vellador.youziyi.activity.loginRegister.FindPasswordActivity;
import com.vellador.youziyi.activity.loginRegister.LoginActivity;
import com.vellador.youziyi.activity.loginRegister.RegisterActivity;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.base.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * This is the login screen every test drives. The WeChat test replaces it with a freshly built
     * one.
     */
    private LoginActivity login;

    @Before
    public void openLoginFromHomeMessageIcon() {
        Stub.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.message).performClick();
        // The cast fails setup with a ClassCastException unless the message icon started
        // LoginActivity.
        login = (LoginActivity) start(shadowOf(main).getNextStartedActivity());
    }

    @After
    public void signNobodyIn() {
        UMShareAPI.get(login).setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * Builds and runs whatever activity class the intent names, so the test drives the real
     * screen. An unknown class name becomes an AssertionError.
     */
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen login starts for result 1 with that button. */
    private Activity openFromLogin(int button) {
        // The one-element array lets the lambda keep the intent it found.
        // getNextStartedActivityForResult removes entries from the queue, so any intent without
        // request code 1 is dropped while waiting.
        login.findViewById(button).performClick();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivityForResult()) != null && next[0].requestCode == 1);
        return start(next[0].intent);
    }

    /** Hands the closed screen's result back to login. */
    private void returnToLogin(Activity screen) {
        // Waits until the screen has called finish. The screen's own intent stands in as the
        // request, and its result code and data are passed to login as onActivityResult would
        // receive them.
        waitFor(screen::isFinishing);
        shadowOf(login).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void logIn(String phone, String password) {
        Stub.submitLogin(login, phone, password);
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        logIn("13800000000", "123456");
        waitFor(login::isFinishing);
        assertTrue(MyApplication.pref.isLogin());
    }

    @Test
    public void loginTips() {
        // A seven-digit number gets the same tip as an empty phone field, and the empty password
        // is reported before anything is sent.
        logIn("1380000", "123456");
        assertEquals("请输入手机号", tip());
        logIn("13800000000", "");
        assertEquals("请输入密码", tip());
        logIn("13800000000", "wrong");
        // The wrong-password answer comes back later as a toast, so the test polls for it and then
        // checks that login stayed open and nobody is logged in.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.pref.isLogin());
    }

    @Test
    public void registersAndLogsIn() {
        RegisterActivity register = (RegisterActivity) openFromLogin(R.id.register);
        View ruleLayout = register.findViewById(R.id.rule_layout);
        // Tapping the agreement text opens the rule layout, whose web view is loaded with data
        // containing the service agreement. Tapping agree closes it again.
        register.findViewById(R.id.argee_conent).performClick();
        waitFor(() -> ruleLayout.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf((WebView) register.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("用户服务协议"));
        register.findViewById(R.id.agree).performClick();
        assertEquals(View.GONE, ruleLayout.getVisibility());

        type(register, R.id.phone, "13900000001");
        register.findViewById(R.id.get_code).performClick();
        waitFor(() -> "验证码已发送".equals(tip()));
        TextView getCode = register.findViewById(R.id.get_code);
        // After the code is sent, the button stops taking taps while its label counts down.
        assertFalse(getCode.isClickable());
        Stub.waitFor(() -> getCode.getText().toString().equals("119秒后获取"));
        // The code is read back through Stub.call for the "reg" purpose and this phone, so the
        // test types the code that was issued.
        type(register, R.id.sms_code, (String) Stub.call("smsCode", "reg", "13900000001"));
        type(register, R.id.password, "abc123");
        register.findViewById(R.id.submit_text).performClick();
        returnToLogin(register);
        // Result code 1 from register is what the test expects to make login finish as well.
        assertEquals(1, shadowOf(register).getResultCode());
        assertTrue(MyApplication.pref.isLogin());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerTips() {
        RegisterActivity register = (RegisterActivity) openFromLogin(R.id.register);
        // Each submit reports only the first missing input. The checks run in this order: phone,
        // SMS code, password, then agreement.
        register.findViewById(R.id.submit_text).performClick();
        assertEquals("请输入手机号", tip());
        type(register, R.id.phone, "13800000000");
        register.findViewById(R.id.submit_text).performClick();
        assertEquals("请输入短信验证码", tip());
        type(register, R.id.sms_code, "000000");
        register.findViewById(R.id.submit_text).performClick();
        assertEquals("请输入密码", tip());
        type(register, R.id.password, "abc123");
        register.findViewById(R.id.submit_text).performClick();
        assertEquals("请阅读并同意服务条款", tip());
        // argee_img marks the terms as agreed without opening the rule layout, so the next submit
        // reaches the server, which answers that the phone is taken.
        register.findViewById(R.id.argee_img).performClick();
        register.findViewById(R.id.submit_text).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetsPasswordThenLogsInWithIt() {
        FindPasswordActivity find = (FindPasswordActivity) openFromLogin(R.id.forget_text);
        type(find, R.id.phone, "13800000001");
        find.findViewById(R.id.get_code).performClick();
        waitFor(() -> "验证码已发送".equals(tip()));
        assertFalse(find.findViewById(R.id.get_code).isClickable());
        type(find, R.id.sms_code, (String) Stub.call("smsCode", "reset", "13800000001"));
        type(find, R.id.password, "654321");
        type(find, R.id.password2, "654321");
        find.findViewById(R.id.submit_text).performClick();
        waitFor(() -> "重置密码成功".equals(tip()));
        waitFor(find::isFinishing);
        logIn("13800000001", "654321");
        waitFor(login::isFinishing);
    }

    @Test
    public void findPasswordTips() {
        FindPasswordActivity find = (FindPasswordActivity) openFromLogin(R.id.forget_text);
        // Each row holds the value typed into the previous field and the tip expected afterwards.
        // Row 0 types nothing. For example, i = 4 types "222222" into password2 while password
        // holds "111111", which gives the mismatch tip.
        String[][] steps = {{"", "请输入手机号"}, {"13800000000", "请输入短信验证码"}, {"000000", "请输入密码"},
                {"111111", "请确认您的新密码"}, {"222222", "两次输入密码不一致"}};
        int[] fields = {R.id.phone, R.id.sms_code, R.id.password, R.id.password2};
        for (int i = 0; i < steps.length; i++) {
            if (i > 0) type(find, fields[i - 1], steps[i][0]);
            find.findViewById(R.id.submit_text).performClick();
            assertEquals(steps[i][1], tip());
        }
        // With a matching confirmation the local checks pass, and the server rejects "000000" as a
        // wrong code.
        type(find, R.id.password2, "111111");
        find.findViewById(R.id.submit_text).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Asking for a code for an unregistered phone is refused before any code is sent.
        type(find, R.id.phone, "13700000000");
        find.findViewById(R.id.get_code).performClick();
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thirdPartyLoginWithoutTheAppSignsNobodyIn() {
        login.findViewById(R.id.qq_layout).performClick();
        // With no QQ user info provided, the tap leaves no dialog showing and login open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wechatLoginBindsPhoneThenLogsStraightIn() {
        Map<String, String> user = new HashMap<>();
        // Key/value pairs laid out flat and read two at a time into the map below.
        String[] info = {"name", "微信用户", "openid", "wx-openid-1", "province", "浙江", "city", "杭州", "access_token", "t",
                "gender", "男", "unionid", "u1", "profile_image_url", MyAppConst.BASE_URL + "/upload/none.jpg"};
        for (int i = 0; i < info.length; i += 2) user.put(info[i], info[i + 1]);
        UMShareAPI.get(login).setPlatformInfo(SHARE_MEDIA.WEIXIN, user);

        BindPhoneActivity bind = (BindPhoneActivity) openFromLogin(R.id.wechat_layout);
        // The WeChat button passes index 1, while the QQ-style bind in bindPhoneTips is given 0.
        assertEquals(1, bind.getIntent().getIntExtra("index", 0));
        assertEquals("您好，微信用户", ((TextView) bind.findViewById(R.id.nick_name)).getText().toString());
        type(bind, R.id.phone, "13900000002");
        bind.findViewById(R.id.get_code).performClick();
        waitFor(() -> "验证码已发送".equals(tip()));
        type(bind, R.id.sms_code, (String) Stub.call("smsCode", "bind", "13900000002"));
        bind.findViewById(R.id.submit_text).performClick();
        returnToLogin(bind);
        assertTrue(login.isFinishing());
        // Binding stored the WeChat nickname on the server's record for the new phone.
        assertTrue(((String) Stub.call("userJson", "13900000002")).contains("\"NICK_NAME\":\"微信用户\""));

        // A fresh login screen with the same WeChat info set finishes straight after the tap, with
        // no bind screen opened in between.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wechat_layout).performClick();
        waitFor(login::isFinishing);
        assertTrue(MyApplication.pref.isLogin());
    }

    @Test
    public void bindPhoneTips() {
        // The map extra is given in Map.toString form, with an empty avatar URL.
        Intent intent = new Intent(login, BindPhoneActivity.class)
                .putExtra("map", "{name=QQ用户, openid=qq-1, gender=女, profile_image_url=}").putExtra("index", 0);
        BindPhoneActivity bind = (BindPhoneActivity) start(intent);
        bind.findViewById(R.id.submit_text).performClick();
        // The bind screen's field checks are read from the latest toast, while its wrong-code
        // answer is read with tip().
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.phone, "13900000003");
        bind.findViewById(R.id.submit_text).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.sms_code, "000000");
        bind.findViewById(R.id.submit_text).performClick();
        waitFor(() -> "验证码错误".equals(tip()));
        assertFalse(bind.isFinishing());
    }
}
