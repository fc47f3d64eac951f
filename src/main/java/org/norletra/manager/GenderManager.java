/*
 * Stores the user's gender in preferences and tells local listeners when it changes. setGender
 * writes the value, then broadcasts ACTION_GENDER_CHANGE with the stored gender, which
 * VoiceTypeManager listens for. getGender reads the value back as either GENDER_MALE or
 * GENDER_FEMALE.
 */
package org.norletra.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.norletra.AppApplication;
import org.norletra.util.PrefsUtil;

public class GenderManager {

    public static int GENDER_FEMALE = 0;
    public static int GENDER_MALE = 1;

    @SuppressLint("StaticFieldLeak")
    private static volatile GenderManager instance;
    private Context context;

    private GenderManager() {
        this.context = AppApplication.getAppContext();
    }

    public static GenderManager getInstance() {
        if (instance == null) {
            synchronized (GenderManager.class) {
                if (instance == null) {
                    instance = new GenderManager();
                }
            }
        }
        return instance;
    }

    public void setGender(int gender) {
        PrefsUtil.putValue(context, "sp_key_gender", gender);
        notifyGenderChanged();
    }

    public void notifyGenderChanged() {
        // Reads the value back rather than taking an argument, so the broadcast carries exactly
        // what getGender returns.
        int newGender = getGender();
        Intent intent = new Intent("ACTION_GENDER_CHANGE");
        intent.putExtra("KEY_NEW_GENDER", newGender);   // 性别：1 男，0 女
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public int getGender() {
        Object obj = PrefsUtil.getValue(context, "sp_key_gender", GENDER_MALE);
        // A missing or null value means male. Any stored number other than 1, such as 2, reads as
        // female.
        return obj == null ? GENDER_MALE : (GENDER_MALE == (int) obj ? GENDER_MALE : GENDER_FEMALE);
    }

    public boolean isMale() {
        return GENDER_MALE == getGender();
    }
}
