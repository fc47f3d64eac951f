/*
 * Drives LoginActivity and LoginManager end to end against the local VoiceServer: the "later"
 * button, a WeChat login, a fresh sign-in through init, and a logout that also drops a cached VIP
 * status. Login state lives in the UserInfo, LoginManager and SessionManager singletons, so the
 * single test runs its steps in a fixed order and each step relies on what the previous one left.
 * The vip helper turns VipManager's callback into a value by polling the main looper.
 */
package com.keleman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.android.common.core.util.SessionManager;
import com.solradex.login.LoginCallback;
import com.solradex.login.LoginManager;
import com.solradex.login.LogoutCallback;
import com.solradex.login.R;
import com.solradex.login.UserInfo;

import net.sourceforge.gallarel.wxapi.PayActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.pay.VipManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.VoiceServer;

/**
 * Login through the sign-in stand-in and the server, a restart, logout, and "later". One test in
 * a sandbox of its own: the app's singletons keep the first Application they see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solradex.login")
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears what earlier runs stored on the server, so the user/login list starts empty.
        VoiceServer.start();
        VoiceServer.reset();
    }

    @Test
    public void weChatLoginSurvivesARestartUntilLogout() throws Exception {
        // "Later" closes the screen without a login.
        Activity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        later.findViewById(R.id.login_later).performClick();
        assertTrue(later.isFinishing());
        // "Later" sends no login request to the server.
        assertTrue(VoiceServer.stored("user/login").isEmpty());

        final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.wx_login).performClick();
        // The login ends by finishing the activity with result code 1 once the server has replied.
        PayActivityTest.waitFor(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        UserInfo user = UserInfo.getInstance();
        assertTrue(user.isLoggedIn());
        // The stored login request carries the platform, the user's openid and name, and a refresh
        // token built from the openid.
        Map<String, String> login = VoiceServer.stored("user/login").get(0);
        assertEquals("WEIXIN", login.get("platform"));
        assertEquals(user.getOpenid(), login.get("openid"));
        assertEquals(user.getName(), login.get("name"));
        assertEquals("refresh_" + user.getOpenid(), login.get("refreshToken"));
        LoginManager manager = LoginManager.getInstance(activity);
        assertEquals("WEIXIN", manager.getSavedPlatform());
        // The session id kept after login is the user's openid.
        assertEquals(user.getOpenid(), SessionManager.getInstance(activity).getSessionId());

        // A new process starts logged out; the main screen's init signs in again.
        user.setLoggedIn(false);
        final List<String> answers = new ArrayList<>();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // init signs in again with the saved platform, which adds a second request to the server's
        // user/login list.
        manager.init(main, new LoginCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFail(String str) {
                answers.add("fail");
            }

            @Override
            public void onSuccess() {
                answers.add("ok");
            }
        });
        PayActivityTest.waitFor(() -> !answers.isEmpty());
        assertEquals("ok", answers.get(0));
        assertTrue(user.isLoggedIn());
        assertEquals(2, VoiceServer.stored("user/login").size());

        // A VIP status cached before the logout goes with it; the server no longer says VIP.
        VoiceServer.markVip();
        // markVip makes the server report VIP; after reset it no longer does, yet vip(main) still
        // answers true, so the answer comes from a cache.
        assertTrue(vip(main));
        VoiceServer.reset();
        assertTrue(vip(main));

        manager.logout(main, new LogoutCallback() {
            @Override
            public void onSuccess() {
                answers.add("out");
            }

            @Override
            public void onFail(String reason) {
                answers.add("fail");
            }
        });
        PayActivityTest.waitFor(() -> answers.size() == 2);
        assertEquals("out", answers.get(1));
        assertFalse(user.isLoggedIn());
        // Logout clears the saved platform and the session id to empty strings, and isAuthorized
        // then reports false.
        assertEquals("", manager.getSavedPlatform());
        assertEquals("", SessionManager.getInstance(activity).getSessionId());
        assertFalse(manager.isAuthorized(main));
        // The server no longer marks VIP, so this is false only if logout dropped the cached
        // status.
        assertFalse(vip(main));
    }

    private static boolean vip(Context context) throws InterruptedException {
        final List<Boolean> answers = new ArrayList<>();
        // Runs checkVip and waits for its callback; the first answer is returned and any later
        // ones are ignored.
        new VipManager().checkVip(context, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                answers.add(isVip);
            }
        });
        PayActivityTest.waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }
}
