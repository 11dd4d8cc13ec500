// Stand-in for the Umeng share SDK's WXCallbackActivity (a sign-in service, not rebuilt): WeChat's
// sign-in callback screen; with no Umeng SDK here it hands nothing on and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
