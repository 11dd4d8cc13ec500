// Stand-in for the Umeng share SDK's sign-in (a sign-in service, not rebuilt): with no QQ or WeChat on
// this machine it signs nobody in (onCancel), unless a test's own call has handed it that platform's
// user info with setPlatformInfo.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();
    private final Map<SHARE_MEDIA, Map<String, String>> users = new HashMap<>();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** For tests only: the user info that platform hands back from now on (null: nobody). */
    public void setPlatformInfo(SHARE_MEDIA media, Map<String, String> info) {
        users.put(media, info);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        Map<String, String> info = users.get(media);
        if (info == null) {
            listener.onCancel(media, 0);
        } else {
            listener.onComplete(media, 2, new HashMap<>(info));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
