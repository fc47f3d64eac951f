/*
 * Signs the user in with WeChat or QQ through the Umeng share SDK, confirms the login with a
 * server request, and keeps the result in UserInfo, preferences and the session. login and init go
 * through authorize, which checks that the platform is supported and its app installed and then
 * asks the SDK for the user's platform info. AuthListener copies the returned fields into UserInfo
 * and sends them to the server. The server's reply either stores platform, token and session id
 * and broadcasts ACTION_LOGIN, or clears the login state and broadcasts ACTION_LOGIN_FAIL. logout
 * clears the state, broadcasts ACTION_LOGOUT and then revokes the SDK authorization.
 */
package com.solradex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.android.sdk.core.common.RequestCallback;
import com.android.sdk.core.util.LogUtil;
import com.android.lib.common.util.PrefsUtil;
import com.android.common.core.util.SessionManager;
import com.common.json.JsonResult;
import com.solradex.login.request.RequestSender;
import com.solradex.login.request.impl.RequestSenderImpl;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginManager {
    private static final String TAG = LoginManager.class.getSimpleName();
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LoginManager instance = null;
    private RequestSender<JsonResult> api;
    /**
     * The context of the first getInstance call, kept for the whole process.
     */
    private Context context;
    private UMShareAPI shareApi;

    private LoginManager(Context context) {
        this.context = context;
        this.api = new RequestSenderImpl(context);
        this.shareApi = UMShareAPI.get(context);
    }

    /**
     * Only the first call builds the manager; the context passed to any later call is ignored.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Matches "WEIXIN" and "QQ" exactly, case included; any other string, or null, gives null,
     * which callers treat as unsupported.
     */
    @Nullable
    private SHARE_MEDIA toShareMedia(String platform) {
        if ("WEIXIN".equals(platform)) {
            return SHARE_MEDIA.WEIXIN;
        }
        if ("QQ".equals(platform)) {
            return SHARE_MEDIA.QQ;
        }
        return null;
    }

    /**
     * Written by savePlatform after a server-confirmed login and removed by clearLoginState; init
     * and isAuthorized read it to find the platform of an earlier run.
     */
    public String getSavedPlatform() {
        return (String) PrefsUtil.get(this.context, "u", "P", "");
    }

    /**
     * Uses the platform held in memory by UserInfo, not the saved one, because logout has already
     * removed the saved entry before it calls this; clearLoginState leaves UserInfo's platform in
     * place.
     */
    private void deleteAuth(Activity activity, final LogoutCallback callback) {
        SHARE_MEDIA platform = toShareMedia(UserInfo.getInstance().getPlatform());
        if (platform == null) {
            // An unknown or unset platform fails at once, without contacting the SDK.
            callback.onFail("注销失败，尚不支持");
        } else {
            this.shareApi.deleteOauth(activity, platform, new UMAuthListener() {
                @Override // com.umeng.socialize.UMAuthListener
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override // com.umeng.socialize.UMAuthListener
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    LogUtil.d(LoginManager.TAG, "onComplete " + map);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override // com.umeng.socialize.UMAuthListener
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    if (callback != null) {
                        callback.onFail("注销失败，请稍后重试");
                    }
                }

                @Override // com.umeng.socialize.UMAuthListener
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    if (callback != null) {
                        callback.onFail("取消注销");
                    }
                }
            });
        }
    }

    /**
     * Checks run in order: unsupported platform, then missing client app; either one fails without
     * clearing state or broadcasting, unlike the failures reported by AuthListener.
     */
    private void authorize(Activity activity, final String platform, final LoginCallback callback) {
        SHARE_MEDIA platformShare = toShareMedia(platform);
        if (platformShare == null) {
            callback.onFail("登录失败，尚不支持");
        } else if (!this.shareApi.isInstall(activity, platformShare)) {
            // Fallback name, used only if the platform passes toShareMedia yet is neither QQ nor
            // WEIXIN.
            String appName = "第三方应用";
            if ("QQ".equals(platform)) {
                appName = "QQ";
            } else if ("WEIXIN".equals(platform)) {
                appName = "微信";
            }
            callback.onFail("您还未安装" + appName + "，无法登陆");
        } else {
            // the authorization state is queried but not used
            this.shareApi.isAuthorize(activity, platformShare);
            // The SDK reports progress and the user data to AuthListener, which also keeps the
            // platform string that was asked for.
            this.shareApi.getPlatformInfo(activity, platformShare, new AuthListener(platform, callback));
        }
    }

    /**
     * Local state is cleared and ACTION_LOGOUT sent before revocation, so the user is logged out
     * locally even when revocation fails or is cancelled; the callback reports only the revocation
     * outcome.
     */
    public void logout(Activity activity, LogoutCallback callback) {
        clearLoginState();
        Intent intent = new Intent("ACTION_LOGOUT");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        deleteAuth(activity, callback);
    }

    /**
     * Shared by logout and every AuthListener failure; it resets the flag, the saved platform and
     * the session id, but leaves UserInfo's profile and token fields as they were.
     */
    private void clearLoginState() {
        UserInfo.getInstance().setLoggedIn(false);
        removePlatform();
        clearSessionId();
    }

    public void login(Activity activity, String platform, LoginCallback callback) {
        authorize(activity, platform, callback);
    }

    /**
     * Restores the login of an earlier run: while the saved platform is still authorised, signs in
     * on it again and logs in at the server; otherwise reports onFail.
     */
    public void init(Activity activity, LoginCallback callback) {
        // Nothing saved, an unsupported platform, or an SDK that no longer holds the authorization
        // all lead to onFail, without any SDK login or server request.
        if (isAuthorized(activity)) {
            authorize(activity, getSavedPlatform(), callback);
        } else {
            callback.onFail("");
        }
    }

    private void saveSessionId(String sessionId) {
        SessionManager.getInstance(this.context).setSessionId(sessionId);
    }

    /**
     * Stores the platform from UserInfo, which AuthListener set to the string passed to login or
     * init.
     */
    private void savePlatform() {
        UserInfo info = UserInfo.getInstance();
        PrefsUtil.put(this.context, "u", "P", info.getPlatform());
    }

    private void removePlatform() {
        PrefsUtil.remove(this.context, "u", "P");
    }

    public void saveToken(String token) {
        PrefsUtil.put(this.context, "u", "T", token);
    }

    private void clearSessionId() {
        SessionManager.getInstance(this.context).setSessionId("");
    }

    /**
     * False when the saved platform is missing or unsupported; otherwise the SDK's own answer for
     * that platform.
     */
    public boolean isAuthorized(Activity activity) {
        SHARE_MEDIA platform = toShareMedia(getSavedPlatform());
        if (platform == null) {
            return false;
        }
        return this.shareApi.isAuthorize(activity, platform);
    }

    /**
     * Handles one login attempt: takes the SDK result, logs in at the server, and turns the
     * outcome into state changes, a broadcast and a callback; the callback may be null.
     */
    private class AuthListener implements UMAuthListener {
        private LoginCallback callback;
        private String platform;

        AuthListener(String platform, LoginCallback callback) {
            this.platform = platform;
            this.callback = callback;
        }

        /**
         * State is saved before ACTION_LOGIN is broadcast, so receivers already find the platform,
         * the token and the session id; the openid is what becomes the session id.
         */
        private void handleLoginSuccess() {
            UserInfo.getInstance().setLoggedIn(true);
            LoginManager.this.savePlatform();
            LoginManager.this.saveToken(UserInfo.getInstance().getAccessToken());
            LoginManager.this.saveSessionId(UserInfo.getInstance().getOpenid());
            Intent intent = new Intent("ACTION_LOGIN");
            LocalBroadcastManager.getInstance(LoginManager.this.context).sendBroadcast(intent);
            if (this.callback != null) {
                this.callback.onSuccess();
            }
        }

        /**
         * Clears state even if no earlier login was saved, so a failed attempt also ends any
         * previous login.
         */
        private void handleLoginFailure(String reason) {
            LoginManager.this.clearLoginState();
            Intent intent = new Intent("ACTION_LOGIN_FAIL");
            LocalBroadcastManager.getInstance(LoginManager.this.context).sendBroadcast(intent);
            if (this.callback != null) {
                this.callback.onFail(reason);
            }
        }

        @Override // com.umeng.socialize.UMAuthListener
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.d(LoginManager.TAG, "onStart");
            if (this.callback != null) {
                this.callback.onStart();
            }
        }

        @Override // com.umeng.socialize.UMAuthListener
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // only the keys are logged, the values hold tokens
            LogUtil.d(LoginManager.TAG, "onComplete " + (map != null ? map.keySet() : null));
            String uid = map.get("uid");
            String openid = map.get("openid");
            String accessToken = map.get("accessToken");
            String refreshToken = map.get("refreshToken");
            String expiration = map.get("expiration");
            String name = map.get("name");
            String gender = map.get("gender");
            String iconUrl = map.get("iconurl");
            String province = map.get("province");
            String city = map.get("city");
            String vip = map.get("vip");
            String level = map.get("level");
            // This local name hides the platform field: it comes from the SDK's media and is what
            // goes to the server, while UserInfo gets the requested string; for a QQ login both
            // are "QQ".
            String platform = null;
            if (SHARE_MEDIA.WEIXIN == share_media) {
                platform = "WEIXIN";
            } else if (SHARE_MEDIA.QQ == share_media) {
                platform = "QQ";
            } else {
                handleLoginFailure("登录失败，尚不支持");
                return;
            }
            // UserInfo is filled before the server answers, so after a rejected login these fields
            // still hold the new data and only the flag, saved platform and session are reset.
            UserInfo userInfo = UserInfo.getInstance();
            userInfo.setUid(uid);
            userInfo.setOpenid(openid);
            userInfo.setAccessToken(accessToken);
            userInfo.setRefreshToken(refreshToken);
            userInfo.setExpiration(expiration);
            userInfo.setName(name);
            userInfo.setGender(gender);
            userInfo.setIconUrl(iconUrl);
            userInfo.setProvince(province);
            userInfo.setCity(city);
            userInfo.setVip(vip);
            userInfo.setLevel(level);
            userInfo.setPlatform(this.platform);
            LoginManager.this.api.send(platform, userInfo, new RequestCallback<JsonResult>() {
                @Override // com.android.sdk.core.common.RequestCallback
                public void onSuccess(JsonResult response) {
                    LogUtil.d(LoginManager.TAG, " " + response);
                    try {
                        // ret 0 means success; ret -2 fails with the server's own msg text; any
                        // other value, say 1, or a missing or unreadable field, ends at the
                        // generic failure below.
                        int ret = response.get("ret").asInt();
                        if (ret == 0) {
                            AuthListener.this.handleLoginSuccess();
                            return;
                        } else if (ret == -2) {
                            AuthListener.this.handleLoginFailure(response.get("msg").asString());
                            return;
                        }
                    } catch (Exception e) {
                    }
                    AuthListener.this.handleLoginFailure("登录异常，请稍后重试");
                }

                @Override // com.android.sdk.core.common.RequestCallback
                public void onFailure(String error) {
                    LogUtil.d(LoginManager.TAG, " " + error);
                    // A failed request, rather than a rejection, is reported with a generic retry
                    // message and also clears the login state.
                    AuthListener.this.handleLoginFailure("登录失败，请稍后重试");
                }
            });
        }

        @Override // com.umeng.socialize.UMAuthListener
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LogUtil.e(LoginManager.TAG, "onError " + i, throwable);
            // The SDK error code and cause are only logged; the caller gets a fixed message.
            handleLoginFailure("第三方登录失败");
        }

        @Override // com.umeng.socialize.UMAuthListener
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LogUtil.d(LoginManager.TAG, "onCancel " + i);
            // A cancel at the platform is handled like any failure: state is cleared and
            // ACTION_LOGIN_FAIL is broadcast.
            handleLoginFailure("登录已取消");
        }
    }
}
