// Stand-in for Umeng share's platform list (com.umeng.socialize; the service is not rebuilt).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
