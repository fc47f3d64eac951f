/*
 * Reacts to login broadcasts, but only ACTION_LOGOUT does any work. It clears VipManager's cached
 * status and then, if the float window is running, asks VipManager for the current VIP state. It
 * stops the window when the user is neither VIP nor flagged in preferences as an old user.
 */
package org.norletra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import org.norletra.floatwindow.FloatWindowController;
import org.norletra.pay.VipManager;

public class LoginReceiver extends BroadcastReceiver {

    /**
     * 检查上次用户是否可用
     */
    private void checkLastVisit(Context context) {
        // Nothing is checked while the float window is not running, so the stored flag is left as
        // it was.
        if (FloatWindowController.getInstance().isRunning()) {
            new VipManager().checkVip(context, new VipManager.VipCallback() {
                @Override
                public void onResult(boolean isVip) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // A missing key reads as false, so only an explicit true spares a non-VIP
                    // user.
                    boolean isOldUserLastVisit = preferences.getBoolean("key_old_user_is_last_visit", false);
                    if (!isVip && !isOldUserLastVisit) {
                        // 当前用户不可用--退出登录
                        preferences.edit().remove("key_is_last_visit").apply();
                        logout(context);
                    }
                }
            });
        }
    }

    /**
     * 退出登录
     */
    private void logout(Context context) {
        FloatWindowController.getInstance().stopFloatWindow(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // ACTION_LOGIN and ACTION_LOGIN_FAIL are matched but do nothing.
        if ("ACTION_LOGIN".equals(action)) {
        } else if ("ACTION_LOGIN_FAIL".equals(action)) {
        } else if ("ACTION_LOGOUT".equals(action)) {
            // The cache is cleared first, and the VIP check runs after it.
            new VipManager().clearCachedStatus(context);
            checkLastVisit(context);
        }
    }
}
