/*
 * Resets a forgotten password with an SMS code. The get-code button checks the phone length and
 * calls sendSms2. On success the button is disabled and a 120-second countdown starts through
 * handler and runnable, which re-enables the button at the end. submit checks the phone, the code
 * and both password fields in order, calls findPassword, and closes the screen 1.5 seconds after
 * showing the success tip.
 */
package com.vellador.youziyi.activity.loginRegister;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.sxu.shadowdrawable.ShadowDrawable;
import com.vellador.youziyi.R;
import com.vellador.youziyi.activity.BaseActivity;
import com.vellador.youziyi.base.LCallBack;
import com.vellador.youziyi.base.MyApplication;
import com.vellador.youziyi.bean.RequestBean;
import com.vellador.youziyi.bean.ResponseBean;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone;
    private EditText code;
    private EditText password;
    private EditText password2;
    /**
     * Doubles as the countdown label while a code request is cooling down.
     */
    private TextView getCode;

    @Override
    protected void initView() {
        super.initView();
        // The back arrow uses the back listener, which only calls finish().
        findViewById(R.id.nav_back_img).setOnClickListener(back);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.sms_code);
        password = findViewById(R.id.password);
        password2 = findViewById(R.id.password2);
        getCode =   findViewById(R.id.get_code);
        getCode.setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);

        ShadowDrawable.setShadowDrawable(findViewById(R.id.submit_text), ContextCompat.getColor(this, R.color.themeColor)
                , QMUIDisplayHelper.dpToPx(22), Color.parseColor("#ee90d5ff")
                , QMUIDisplayHelper.dpToPx(4), 0, 4);

        // Gives the get-code button the same shadow style as the submit button.
        ShadowDrawable.setShadowDrawable(getCode,  ContextCompat.getColor(this, R.color.themeColor)
                , QMUIDisplayHelper.dpToPx(22), Color.parseColor("#ee90d5ff")
                , QMUIDisplayHelper.dpToPx(4), 0, 4);

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_find_password;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_img:
                finish();
                break;
            case R.id.get_code:
                // Only the length is validated, so any 11 characters are accepted.
                if (phone.getText().toString().length() != 11) {
                    showToast("请输入手机号");
                    return;
                }
                getCode();
                break;
            case R.id.submit_text:
                submit();
                break;
        }

    }

    /**
     * Callers must have checked the phone number already; onClick does this before calling.
     */
    private void getCode() {
        loadDialog.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("txtMobile", phone.getText().toString());

        MyApplication.httpServer.sendSms2(new RequestBean(map)).enqueue(new LCallBack<ResponseBean>(ResponseBean.class) {
            @Override
            protected void onSuccess(ResponseBean bean) {
                loadDialog.dismiss();
                // The button is disabled only after the server accepts the request. timeout is
                // reset because an earlier countdown leaves it at 0.
                timeout = 120;
                getCode.setClickable(false);
                handler.postDelayed(runnable, 1000);
                showTipDialog(bean.getOut_msg());
            }

            @Override
            protected void onError(String e) {
                loadDialog.dismiss();
                // On failure the button stays clickable and no countdown starts.
                showToast(e);
            }
        });

    }

    /**
     * Seconds remaining before the button can be used again.
     */
    int timeout = 120;
    Handler handler = new Handler();
    /**
     * Ticks once a second: from 120 the first tick shows "119秒后获取", and the 120th tick brings
     * timeout to 0, which restores "获取验证码" and re-enables the button.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeout --;
            if (timeout == 0) {
                handler.removeCallbacks(runnable);
                getCode.setClickable(true);
                getCode.setText("获取验证码");
            } else{
                handler.postDelayed(this, 1000);
                getCode.setText(timeout + "秒后获取");
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the runnable no longer touches getCode after destruction.
        handler.removeCallbacks(runnable);
    }


    /**
     * Checks the fields in order and stops at the first failure with a tip dialog, so only one
     * problem is reported at a time.
     */
    private void submit() {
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

        if (password2.getText().toString().length() == 0) {
            showTipDialog("请确认您的新密码");
            return;
        }

        // The two entries are compared as exact strings, so a difference in case or whitespace
        // counts as a mismatch.
        if (!password.getText().toString().equals(password2.getText().toString())) {
            showTipDialog("两次输入密码不一致");
            return;
        }


        loadDialog.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("txtMobile", phone.getText().toString());
        map.put("txtSmsCode", code.getText().toString());
        map.put("txtPassword", password.getText().toString());
        // Both password fields are sent, even though they were already checked for equality.
        map.put("txtConfirmPassword", password2.getText().toString());

        MyApplication.httpServer.findPassword(new RequestBean(map)).enqueue(new LCallBack<String>(String.class) {
            @Override
            protected void onSuccess(String bean) {
                loadDialog.dismiss();
                showTipDialog("重置密码成功");
                // Closing is delayed 1500 ms so the success tip is shown before the screen goes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }

            @Override
            protected void onError(String e) {
                loadDialog.dismiss();
                // Server errors appear as a toast, while local validation problems use tip
                // dialogs.
                showToast(e);
            }
        });



    }

    View.OnClickListener back = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
