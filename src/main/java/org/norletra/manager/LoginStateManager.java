/*
 * Registers one LoginReceiver for the login, login-fail and logout local broadcasts the first time
 * getInstance is called. The instance holds no state; it exists so that the registration happens
 * only once.
 */
package org.norletra.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.norletra.receiver.LoginReceiver;

public class LoginStateManager {

    private static volatile LoginStateManager instance;

    private LoginStateManager(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOGIN");
        intentFilter.addAction("ACTION_LOGIN_FAIL");
        intentFilter.addAction("ACTION_LOGOUT");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(new LoginReceiver(), intentFilter);
    }

    public static LoginStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginStateManager.class) {
                if (instance == null) {
                    // Only the first caller's context registers the receiver; contexts passed in
                    // later calls are ignored.
                    instance = new LoginStateManager(context);
                }
            }
        }
        return instance;
    }
}
