/*
 * Runs the user sign-up screen. A phone number is sent to sendSms to get an SMS code, and a
 * successful send starts a 120-second countdown on the get-code button. Submit checks the fields
 * and the agreement flag before calling register. The agreement flag is shared by the checkbox
 * handlers and submit; tapping the agreement content loads the rules HTML from initRegister into a
 * WebView overlay, whose agree button also sets the flag. After a successful registration the
 * returned user is stored in the app preferences and marked as logged in, and the activity
 * finishes with result code 1.
 */
package com.vellador.youziyi.activity.loginRegister;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.sxu.shadowdrawable.ShadowDrawable;
import com.vellador.youziyi.R;
import com.vellador.youziyi.activity.BaseActivity;
import com.vellador.youziyi.base.LCallBack;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.base.MyApplication;
import com.vellador.youziyi.bean.ModelUser;
import com.vellador.youziyi.bean.RequestBean;
import com.vellador.youziyi.bean.ResponseBean;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone, code, password,invitCode;//输入框
    /**
     * Starts true here, but initView resets it to false, so the user must opt in before submit
     * passes.
     */
    private boolean agree = true;//是否同意协议
    private TextView getCode;
    private ImageView agreeImg;
    /**
     * Overlay that holds the rules WebView; it stays hidden until the agreement content is tapped
     * and the rules load.
     */
    private FrameLayout ruleLayout;
    private WebView webView;

    @Override
    protected void initView() {
        super.initView();
        ruleLayout = findViewById(R.id.rule_layout);
        ruleLayout.setVisibility(View.GONE);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
        // JavaScript is enabled for the rules HTML, which is loaded as a string with no base URL.
        webView.getSettings().setJavaScriptEnabled(true);
        findViewById(R.id.cancel).setOnClickListener(argeeClick);
        findViewById(R.id.agree).setOnClickListener(argeeClick);
        //toolbar配置
        navTitleText = findViewById(R.id.nav_title);
        navTitleText.setText("用户注册");
        findViewById(R.id.nav_back_img).setOnClickListener(back);
        //输入框
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.sms_code);
        password = findViewById(R.id.password);
        invitCode = findViewById(R.id.invit_code);
        getCode = findViewById(R.id.get_code);

        agreeImg = findViewById(R.id.argee_img);
        agreeImg.setImageResource(R.mipmap.select);
        // The unchecked icon and the false flag are set together, and every branch of argeeClick
        // keeps them in step.
        agree = false;
        // All three agreement views share one listener: the content view opens the rules, while
        // the text and image toggle the flag.
        findViewById(R.id.argee_conent).setOnClickListener(argeeClick);
        findViewById(R.id.argee_text).setOnClickListener(argeeClick);
        findViewById(R.id.argee_img).setOnClickListener(argeeClick);

        // The get-code and submit views are routed to onClick below.
        getCode.setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);
        //设置阴影
        ShadowDrawable.setShadowDrawable(
                findViewById(R.id.submit_text),
                ContextCompat.getColor(this, R.color.themeColor),
                QMUIDisplayHelper.dpToPx(22),
                Color.parseColor("#ee90d5ff"),
                QMUIDisplayHelper.dpToPx(4),
                0,
                4);
        ShadowDrawable.setShadowDrawable(
                getCode,
                ContextCompat.getColor(this, R.color.themeColor),
                QMUIDisplayHelper.dpToPx(22),
                Color.parseColor("#ee90d5ff"),
                QMUIDisplayHelper.dpToPx(4),
                0,
                4);

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code:
                // Only the length is tested, so any 11-character input triggers the SMS request.
                if (phone.getText().toString().length() != 11) {
                    showToast("请输入手机号");
                } else {
                    getCode();
                }
                break;

            case R.id.nav_back_img:
                finish();
                break;

            case R.id.submit_text:
                submit();
                break;

            default:
                break;
        }
    }

    Handler handler = new Handler();
    /**
     * Countdown state: runnable reposts itself every second while timeout counts down from the 120
     * set in getCode.
     */
    int timeout = 120;//递减时间
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: after a successful send, the first tick 1 s later gives 119 and shows
            // "119秒后获取". The 120th tick reaches 0, stops reposting and makes the button clickable
            // again.
            timeout--;
            if (timeout == 0) {
                handler.removeCallbacks(runnable);
                getCode.setClickable(true);
                getCode.setText("获取验证码");
            } else {
                handler.postDelayed(this, 1000);
                getCode.setText(timeout + "秒后获取");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the runnable does not touch views after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    //返回
    View.OnClickListener back = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RegisterActivity.this.finish();
        }
    };

    //同意协议
    View.OnClickListener argeeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.argee_conent) {
                loadDialog.show();
                // The rules are fetched again on every tap of the agreement content, and the
                // overlay appears only once the response arrives.
                MyApplication.httpServer.initRegister(new RequestBean()).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
                    @Override
                    protected void onSuccess(JSONObject data) {
                        ruleLayout.setVisibility(View.VISIBLE);
                        // optString yields an empty string when "regrulesText" is absent, so the
                        // WebView then shows blank content.
                        webView.loadDataWithBaseURL(null, data.optString("regrulesText"), "text/html", "utf-8", null);
                        loadDialog.dismiss();
                    }

                    @Override
                    protected void onError(String msg) {
                        loadDialog.dismiss();
                        showToast(msg);
                    }
                });
            } else if (view.getId() == R.id.cancel) {
                // Cancel only hides the overlay and leaves the agreement flag as it was.
                ruleLayout.setVisibility(View.GONE);
            } else if (view.getId() == R.id.agree) {
                agree = true;
                agreeImg.setImageResource(R.mipmap.selected);
                ruleLayout.setVisibility(View.GONE);
            } else {
                // The agreement text and image flip the flag and swap the icon to match.
                agree = !agree;
                if (agree) {
                    agreeImg.setImageResource(R.mipmap.selected);
                } else {
                    agreeImg.setImageResource(R.mipmap.select);
                }
            }
        }
    };

    private void getCode() {
        loadDialog.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("txtMobile", phone.getText().toString());
        MyApplication.httpServer.sendSms(new RequestBean(map)).enqueue(new LCallBack<ResponseBean>(ResponseBean.class) {
            @Override
            protected void onSuccess(ResponseBean data) {
                loadDialog.dismiss();
                // The countdown restarts from 120 only after the server accepts the send, and
                // making the button unclickable blocks repeat requests until it ends.
                timeout = 120;
                getCode.setClickable(false);
                handler.postDelayed(runnable, 1000);
                showTipDialog(data.getOut_msg());
            }

            @Override
            protected void onError(String msg) {
                loadDialog.dismiss();
                showToast(msg);
            }
        });
    }

    private void submit() {
        // Checks run in order and stop at the first failure. The invitation code is optional and
        // is sent even when empty.
        if (phone.getText().toString().length() != 11) {
            showTipDialog("请输入手机号");
            return;
        }
        if (code.getText().toString().length() == 0) {
            showTipDialog("请输入短信验证码");
            return;
        }
        if (password.getText().toString().length() == 0) {
            showTipDialog("请输入密码");
            return;
        }
        if (!agree) {
            showTipDialog("请阅读并同意服务条款");
            return;
        }
        loadDialog.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("txtUserName", phone.getText().toString());
        map.put("txtSmsCode", code.getText().toString());
        map.put("txtPassword", password.getText().toString());
        map.put("txtParentRecommad", invitCode.getText().toString());
        // Sends the push client id held in the app constants along with the registration.
        map.put("getuiClientIdByAndroid", MyAppConst.getuiClientIdByAndroid);
        MyApplication.httpServer.register(new RequestBean(map)).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject data) {
                // Expects the response to contain a "ModelUser" object, which is turned back into
                // a string so Gson can map it to ModelUser.
                ModelUser modelUser = new Gson().fromJson(data.optJSONObject("ModelUser").toString(), ModelUser.class);
                MyApplication.pref.setUser(modelUser);
                MyApplication.pref.setLogin(true);
                loadDialog.dismiss();
                Intent intent =new Intent(RegisterActivity.this,LoginActivity.class);
                // Result code 1 tells the caller that registration succeeded and the user is
                // already logged in.
                setResult(1,intent);
                finish();
            }

            @Override
            protected void onError(String msg) {
                loadDialog.dismiss();
                showToast(msg);
            }
        });
    }

}
