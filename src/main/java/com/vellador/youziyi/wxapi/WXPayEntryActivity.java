/*
 * Receives WeChat payment results. The intent that started the activity is passed to the WeChat
 * open SDK, which calls back onReq or onResp. A response is reported as a PayReuslt event on the
 * default EventBus, and then the activity closes.
 */
package com.vellador.youziyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellador.youziyi.R;
import com.vellador.youziyi.base.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent, so that later getIntent() calls return it.
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("WXPayEntryActivity", req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXPayEntryActivity", resp.toString());
        // An errCode of 0 is the SDK's success code. Any other value, including a user cancel, is
        // posted as a failure.
        if (resp.errCode == 0) {
            // 正确返回
            EventBus.getDefault().post(new BaseEvent.PayReuslt(true));
        } else {
            EventBus.getDefault().post(new BaseEvent.PayReuslt(false));
        }
        finish();
    }
}
