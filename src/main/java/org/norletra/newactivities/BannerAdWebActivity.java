package org.norletra.newactivities;

/**
 * 在 banner 广告中打开 webview
 */

public class BannerAdWebActivity extends WebActivity {

}
