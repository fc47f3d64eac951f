/*
 * Shared base for the app's screens. It registers a local broadcast receiver in onResume and
 * unregisters it in onPause, and on each resume it logs out a user who is marked logged in but
 * fails LoginManager's authorization check. It also offers helpers to open web pages, start the
 * payment flow, show the login screen and set up the title bar. A matching local broadcast opens
 * the login screen with tips and stores a preference flag. Subclasses call initTitleBar after
 * setContentView.
 */
package org.norletra.activitis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.baseui.activity.ZBaseActivity;
import com.keleman.activity.LoginActivity;
import com.solradex.login.LoginManager;
import com.solradex.login.UserInfo;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import net.sourceforge.gallarel.launch.PayLauncher;

import org.norletra.R;
import org.norletra.pay.VipManager;
import org.norletra.newactivities.BannerAdWebActivity;
import org.norletra.newactivities.WebActivity;

public class BaseActivity extends ZBaseActivity {
    protected CommonTitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver only gets broadcasts while the
        // screen is in the foreground.
        unregisterLocalReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerLocalReceiver();

        // A session can be marked logged in while LoginManager no longer authorizes it; in that
        // case each resumed screen logs it out.
        if (UserInfo.getInstance().isLoggedIn()
                && !LoginManager.getInstance((Context) this).isAuthorized(this)) {
            LoginManager.getInstance((Context) this).logout(this, null);
        }
    }


    private void unregisterLocalReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    private void registerLocalReceiver() {
        // Only local broadcasts with exactly this action string reach the receiver.
        IntentFilter intentFilter = new IntentFilter("e2fc2de5382ed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    protected void openWebPage(String urlStr, String toolbarTitle) {
        Intent intent = new Intent(BaseActivity.this, WebActivity.class);
        intent.putExtra("url", urlStr);
        intent.putExtra("toolbarTitle", toolbarTitle);
        startActivity(intent);
    }

    /**
     * With checkLogin true, the payment page opens only after VipManager's asynchronous callback
     * reports a non-VIP user and the activity is not yet destroyed; VIP users get no page. With
     * false, the page opens at once.
     */
    protected void openLinkWithCheck(final String url, boolean checkLogin) {
        if (checkLogin) {
            new VipManager().checkVip(BaseActivity.this, new VipManager.VipCallback() {
                @Override
                public void onResult(final boolean isVip) {
                    if (!isVip) {
                        if (!isActivityDestroyed()) {
                            PayLauncher.startPay(url, getActivity());
                        }
                    }
                }
            });
        } else {
            PayLauncher.startPay(url, getActivity());
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the login screen with tips, then stores key_is_last_visit as true in the
            // default shared preferences; SplishActivity later copies this flag into its old-user
            // key.
            checkLogin(true);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_is_last_visit", true).apply();
        }
    };

    /**
     * Does nothing when the user is already logged in. Otherwise it starts LoginActivity with
     * request code 1 and passes the app icon, the app name and the tips flag in the bundle.
     */
    protected void checkLogin(boolean needShowTips) {
        if (!UserInfo.getInstance().isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_APP_ICON_RES_ID", R.drawable.app_icon);
            bundle.putInt("KEY_APP_NAME_RES_ID", R.string.app_name);
            bundle.putBoolean("KEY_NEED_SHOW_TIPS", needShowTips);
            openActivityForResult(LoginActivity.class, 1, bundle);
        }
    }

    protected void openBannerAdWeb(String urlStr, String toolbarTitle) {
        Intent intent = new Intent(BaseActivity.this, BannerAdWebActivity.class);
        intent.putExtra("url", urlStr);
        intent.putExtra("toolbarTitle", toolbarTitle);
        startActivity(intent);
    }

    protected void initTitleBar(String titleStr) {
        // Needs a view with id titleBar in the current layout. Only the left button is handled,
        // and it finishes the activity.
        titleBar = findViewById(R.id.titleBar);
        titleBar.getCenterTextView().setText(titleStr);
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 左侧返回按钮
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                }
            }
        });
    }

    protected void requireLogin() {
        // The same login check as the broadcast path, but the login screen shows no tips.
        checkLogin(false);
    }

    protected void openUrl(final String url) {
        openLinkWithCheck(url, false);
    }
}
