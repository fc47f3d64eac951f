/*
 * Holds one process-wide instance that writes and reads the session id in the private prefs file
 * "session" under key "id" through PrefsUtil.
 */
package com.android.common.core.util;

import android.content.Context;

import com.android.lib.common.util.PrefsUtil;

/**
 * The saved session: the id the server login gave, sent as openid with every request.
 */
public class SessionManager {

    private static final String FILE = "session";
    private static final String KEY_ID = "id";

    private static volatile SessionManager instance;

    private final Context context;

    private SessionManager(Context context) {
        // The application context is kept, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static SessionManager getInstance(Context context) {
        // Double-checked locking on the volatile field: only the first call builds the instance,
        // and the context of later calls is ignored.
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context);
                }
            }
        }
        return instance;
    }

    public void setSessionId(String sessionId) {
        PrefsUtil.put(context, FILE, KEY_ID, sessionId);
    }

    public String getSessionId() {
        // The String default makes PrefsUtil use getString, so before any setSessionId this
        // returns the empty string.
        return (String) PrefsUtil.get(context, FILE, KEY_ID, "");
    }
}
