/*
 * Finishes a QQ or WeChat sign-in for an account that first has to be linked to a phone number.
 * initView reads the platform profile that LoginActivity passed as a map string plus an index,
 * parses it with mapStringToMap, and shows the avatar and nickname. The get-code button asks for
 * an SMS code, and a successful reply starts a 120-second countdown run by handler and runnable.
 * Submit sends the phone, the code and the profile fields to oauthLogin. On success the user is
 * saved to preferences and result code 1 is returned, so LoginActivity closes as well.
 */
package com.vellador.youziyi.activity.loginRegister;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.sxu.shadowdrawable.ShadowDrawable;
import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.GlideApp;
import com.vellador.youziyi.activity.BaseActivity;
import com.vellador.youziyi.base.LCallBack;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.base.MyApplication;
import com.vellador.youziyi.bean.ModelUser;
import com.vellador.youziyi.bean.RequestBean;
import com.vellador.youziyi.bean.ResponseBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView userImg;
    private TextView nickText;
    private EditText phone;
    private EditText code;
    private TextView getCode;
    /**
     * Set to 0 for QQ and 1 for WeChat by LoginActivity.thirdLogin; only the value 1 makes
     * bindLogin send the WeChat unionid.
     */
    private int index;
    /**
     * Platform profile parsed from the intent; bindLogin reads its name, profile_image_url,
     * access_token, openid, gender and unionid entries.
     */
    private Map<String, String> map;

    @Override
    protected void initView() {
        super.initView();
        navTitleText = findViewById(R.id.nav_title);
        navTitleText.setText("绑定账号");
        findViewById(R.id.nav_back_img).setOnClickListener(back);
        userImg = findViewById(R.id.user_img);
        nickText = findViewById(R.id.nick_name);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.sms_code);
        getCode = findViewById(R.id.get_code);
        getCode.setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);

        ShadowDrawable.setShadowDrawable(findViewById(R.id.submit_text), ContextCompat.getColor(this, R.color.themeColor)
                , QMUIDisplayHelper.dpToPx(22), Color.parseColor("#ee90d5ff")
                , QMUIDisplayHelper.dpToPx(4), 0, 4);


        // A missing extra defaults to 0, which bindLogin handles as the QQ branch.
        index = getIntent().getIntExtra("index", 0);
        // Spaces are removed because Map.toString separates entries with ", ", and the split
        // lookahead in mapStringToMap expects a key to follow the comma directly; this also
        // removes any spaces inside values such as nicknames.
        map = mapStringToMap(getIntent().getStringExtra("map").replace(" ",""));
        Log.e("map",map.keySet().toString());
        Log.e("map",map.get("name"));
        GlideApp.with(this)
                .load(map.get("profile_image_url"))
                .placeholder(R.mipmap.user_avatar)
                .into(userImg);
        nickText.setText("您好，" + map.get("name"));
    }
    /** 把 {key= value, key= value} 类型的字符串 解析成map */
    public static Map<String, String> mapStringToMap(String str) {
        // Drops the first and last characters, which are assumed to be the braces of a
        // Map.toString result, so "{a=1,b=2}" becomes "a=1,b=2".
        str = str.substring(1, str.length() - 1);
        String[] strs = str.split(",(?=\\w+=)");
        Map<String, String> map = new HashMap<>();
        for (String string : strs) {
            // Splitting with limit 2 keeps later "=" signs in the value, so "k=a=b" maps k to
            // "a=b".
            String key = string.split("=", 2)[0];
            String value = "";
            // An entry with no "=" gets an empty value and is not dropped.
            if (string.split("=", 2).length > 1){
                value = string.split("=", 2)[1];
            }
            // When a key appears twice, the later value replaces the earlier one.
            map.put(key, value);
        }
        return map;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bind_phone;
    }

    View.OnClickListener back = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_text:
                bindLogin();
                break;
            case R.id.get_code:
                getCodeRequest();
                break;
        }

    }

    private void getCodeRequest() {
        // Only the length is checked: any 11 characters pass.
        if (phone.getText().toString().length() != 11) {
            showToast("请输入手机号");
            return;
        }

        // Disabled before the request so repeated taps cannot send more codes; getCode re-enables
        // it on failure, and otherwise the countdown does so when it ends.
        getCode.setClickable(false);

        loadDialog.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("txtMobile", phone.getText().toString());

        MyApplication.httpServer.sendSmsOauthr(new RequestBean(map)).enqueue(new LCallBack<ResponseBean>(ResponseBean.class) {
            @Override
            protected void onSuccess(ResponseBean bean) {
                getCode(true, bean.getOut_msg());
            }

            @Override
            protected void onError(String e) {
                getCode(false,e);
            }
        });

    }

    /**
     * Seconds left in the countdown, shared by getCode and runnable.
     */
    int timeout = 120;
    Handler handler = new Handler();
    /**
     * Each run lowers timeout by one and reschedules itself one second later; starting from 120
     * the label shows "119秒后获取" first, and after 120 runs timeout reaches 0, so the button is
     * re-enabled and its text restored.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeout --;
            if (timeout == 0) {
                handler.removeCallbacks(runnable);
                getCode.setClickable(true);
                getCode.setText("获取短信验证码");
            } else{
                handler.postDelayed(this, 1000);
                getCode.setText(timeout + "秒后获取");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so runnable stops updating getCode once the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    /**
     * Shared completion for the SMS request: it always closes the loading dialog and shows the
     * server or error message, and only success starts the countdown.
     */
    private void getCode(boolean success, String message) {
        loadDialog.dismiss();
        showTipDialog(message);
        if (success) {
            // Reset here because an earlier countdown leaves timeout at 0.
            timeout = 120;
            handler.postDelayed(runnable, 1000);
        } else {
            getCode.setClickable(true);
        }
    }
    private void bindLogin() {
        if (phone.getText().toString().length() != 11) {
            showToast("请输入手机号");
            return;
        }
        if (code.getText().toString().length() == 0) {
            showToast("请输入短信验证码");
            return;
        }

        // Blocks duplicate submissions while the request runs; only the error path re-enables the
        // button, and success finishes the activity.
        findViewById(R.id.submit_text).setClickable(false);
        loadDialog.show();
        ArrayMap map = new ArrayMap();
        map.put("txtMobile",phone.getText().toString());
        map.put("txtSmsCode",code.getText().toString());
        map.put("txtAccess_token",this.map.get("access_token"));
        map.put("txtOpenid",this.map.get("openid"));
        map.put("txtImg",this.map.get("profile_image_url"));
        // The nickname is passed through MyAppConst.gbEncoding, as LoginActivity.checkLogin does.
        map.put("txtNick_name",MyAppConst.gbEncoding(this.map.get("name")));
        map.put("getuiClientIdByAndroid",MyAppConst.getuiClientIdByAndroid);
        // The gender "男" maps to "1"; any other value maps to "0".
        map.put("txtSex", this.map.get("gender").equals("男") ? "1" : "0");
        // Index 1 (WeChat) sends the profile's unionid; every other index uses the QQ branch with
        // an empty unionid.
        if (index == 1){
            map.put("txtAppId","YOUR_WECHAT_APP_ID");
            map.put("txtUnionid",this.map.get("unionid"));
        } else {
            map.put("txtAppId","YOUR_QQ_APP_ID");
            map.put("txtUnionid","");
        }

        MyApplication.httpServer.oauthLogin(new RequestBean(map)).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject bean) {
                // The user object is read from the response key "ModelUser".
                ModelUser user = new Gson().fromJson(bean.optJSONObject("ModelUser").toString(),ModelUser.class);
                MyApplication.pref.setUser(user);
                MyApplication.pref.setLogin(true);
                bindLoginResult(true,null);
            }

            @Override
            protected void onError(String e) {
                bindLoginResult(false,e);
                findViewById(R.id.submit_text).setClickable(true);
            }
        });



    }

    private void bindLoginResult(boolean success,String message) {
        loadDialog.dismiss();

        if (success) {
            // LoginActivity started this screen with request code 1 and finishes itself when it
            // gets result code 1, so this also closes the login screen.
            setResult(1,new Intent(this,LoginActivity.class));
            finish();
        } else {
            showTipDialog(message);

        }
    }
}
