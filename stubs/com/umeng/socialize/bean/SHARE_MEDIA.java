// Stand-in for the Umeng share SDK's platforms, which no registry serves: each names the app package that serves it.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN_CIRCLE("com.tencent.mm"), WEIXIN("com.tencent.mm"), QQ("com.tencent.mobileqq"), SINA("com.sina.weibo");

    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
