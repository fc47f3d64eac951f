// Stand-in for Umeng's WeChat callback screen (com.umeng.socialize; the service is not rebuilt).
// Umeng share and sign-in never go through WeChat here, so it only closes itself.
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
