/*
 * Hands WeChat callbacks to the Umeng SDK's WXCallbackActivity, adding nothing.
 */
package com.soltara.yuyinbao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
