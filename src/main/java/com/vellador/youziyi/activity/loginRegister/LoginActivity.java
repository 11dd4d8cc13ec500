/*
 * Signs a user in with phone and password, or through QQ or WeChat using the UMeng share SDK, and
 * opens the registration and password-recovery screens. submit posts the credentials to login and
 * saves the returned user in preferences. thirdLogin fetches the platform profile and hands it to
 * checkLogin. checkLogin either saves the returned user or, when the server asks for binding,
 * opens BindPhoneActivity with the profile as a map string. Child screens are started with request
 * code 1, and a result code of 1 closes this screen as well.
 */
package com.vellador.youziyi.activity.loginRegister;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone;
    private EditText password;

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.nav_back_img).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        phone = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        findViewById(R.id.forget_text).setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);
        findViewById(R.id.qq_layout).setOnClickListener(this);
        findViewById(R.id.wechat_layout).setOnClickListener(this);


        ShadowDrawable.setShadowDrawable(findViewById(R.id.submit_text), ContextCompat.getColor(this, R.color.themeColor)
                , QMUIDisplayHelper.dpToPx(22), Color.parseColor("#ee90d5ff")
                , QMUIDisplayHelper.dpToPx(4), 0, 4);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_img:
                finish();
                break;
            case R.id.submit_text:
                submit();
                break;
            case R.id.register:
                // Registration and recovery both use request code 1, so either one returning
                // result code 1 closes this screen in onActivityResult.
                startActivityForResult(new Intent(this,RegisterActivity.class),1);
                break;
            case R.id.forget_text:
                startActivityForResult(new Intent(this,FindPasswordActivity.class),1);
                break;
            case R.id.qq_layout:
                // 0 selects QQ and 1 selects WeChat. BindPhoneActivity later receives and
                // interprets the same values.
                thirdLogin(0); //qqLogin
                break;
            case R.id.wechat_layout:
                thirdLogin(1); //wechatLogin
                break;
        }
    }

    private void submit() {
        // Only the length is checked; any 11 characters pass.
        if (phone.getText().toString().length() != 11) {
            showTipDialog("请输入手机号");
            return;
        }

        if (password.getText().toString().length() == 0) {
            showTipDialog("请输入密码");
            return;
        }

        loadDialog.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("txtUserName", phone.getText().toString());
        map.put("txtPassword", password.getText().toString());
        // The push client id is sent with the credentials, as in both third-party paths.
        map.put("getuiClientIdByAndroid", MyAppConst.getuiClientIdByAndroid);

        MyApplication.httpServer.login(new RequestBean(map)).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject bean) {
                Log.e("login",bean.toString());
                loadDialog.dismiss();
                // The user is read from the key "ModelUser", unlike checkLogin, which reads
                // "modelUser".
                ModelUser user = new Gson().fromJson(bean.optJSONObject("ModelUser").toString(),ModelUser.class);
                MyApplication.pref.setUser(user);
                MyApplication.pref.setLogin(true);
                loadDialog.dismiss();
                finish();
            }

            @Override
            protected void onError(String e) {
                loadDialog.dismiss();
                showToast(e);
            }
        });
    }

    /**
     * The loading dialog shown here stays open through checkLogin's request. It is closed by that
     * request's callbacks, or here if authorization fails or is cancelled.
     */
    private void thirdLogin(int index) {
        UMShareAPI shareAPI = UMShareAPI.get(this);

        SHARE_MEDIA share_media = index == 0 ? SHARE_MEDIA.QQ : SHARE_MEDIA.WEIXIN;

        loadDialog.show();
        shareAPI.getPlatformInfo(this, share_media,new UMAuthListener(){
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.e("getPlatformInfo", share_media + "    " + map.keySet().toString());
                // The dialog is left open because checkLogin's callbacks dismiss it.
                checkLogin(map, index);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                loadDialog.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                loadDialog.dismiss();
            }
        });

    }

    private void checkLogin(Map<String, String> map, int index) {
        ArrayMap params = new ArrayMap();
        // The nickname, province and city are passed through MyAppConst.gbEncoding; the ids and
        // token are sent unchanged.
        params.put("nick_name",MyAppConst.gbEncoding(map.get("name")));
        params.put("openid",map.get("openid"));
        params.put("province", MyAppConst.gbEncoding(map.get("province")));
        params.put("city",MyAppConst.gbEncoding(map.get("city")));
        params.put("access_token",map.get("access_token"));
        params.put("getuiClientIdByAndroid",MyAppConst.getuiClientIdByAndroid);
        // The gender "男" maps to "1"; anything else maps to "0".
        params.put("sex", map.get("gender").equals("男") ? "1" : "0");
        // QQ sends an empty unionid and image, while WeChat sends the unionid and the avatar URL
        // from the profile.
        if (index == 0){
            params.put("appid","YOUR_QQ_APP_ID");
            params.put("unionid","");
            params.put("img","");
        } else {
            params.put("appid","YOUR_WECHAT_APP_ID");
            params.put("unionid",map.get("unionid"));
            params.put("img",map.get("profile_image_url"));
        }

        // Both platforms use this same endpoint, and only the parameters differ.
        MyApplication.httpServer.checkWechatLogin(new RequestBean(params)).enqueue(new LCallBack<ResponseBean>(ResponseBean.class) {
            @Override
            protected void onSuccess(ResponseBean bean) {
                Log.e("checkWechatLogin",bean.toString());
                loadDialog.dismiss();
                try {
                    // The body is parsed before the message is checked, so an unparseable body
                    // leads to the "检查错误" tip even when binding was requested.
                    JSONObject jsonObject = new JSONObject(bean.getOut_bodydata());
                    // This exact server message decides between opening the bind screen and
                    // logging in directly.
                    if (bean.getOut_msg().equals("请进入绑定")) {
                        Intent intent = new Intent(LoginActivity.this,BindPhoneActivity.class);
                        // Map.toString gives "{key=value, key=value}". BindPhoneActivity strips
                        // the spaces and parses this with mapStringToMap.
                        intent.putExtra("map",map.toString());
                        intent.putExtra("index",index);
                        // Request code 1, so a successful bind, which returns result code 1, also
                        // closes this screen.
                        startActivityForResult(intent,1);

                    } else {
                        // An already-linked account returns its user under "modelUser" inside
                        // out_bodydata.
                        ModelUser user = new Gson().fromJson(jsonObject.optJSONObject("modelUser").toString(), ModelUser.class);
                        MyApplication.pref.setUser(user);
                        MyApplication.pref.setLogin(true);
                        finish();
                    }
                } catch (JSONException e) {
                    showTipDialog("检查错误");
                    e.printStackTrace();
                }

            }

            @Override
            protected void onError(String e) {
                Log.e("checkWechatLogin Error",e);
                loadDialog.dismiss();
                showToast(e);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from any child started with request code 1 means the user is now logged
        // in, so this screen closes too.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI so the SDK can finish the platform authorization
        // started by getPlatformInfo.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
