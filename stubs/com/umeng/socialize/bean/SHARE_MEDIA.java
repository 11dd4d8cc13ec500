// Stand-in for the Umeng share SDK's SHARE_MEDIA (a sign-in service, not rebuilt).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN
}
