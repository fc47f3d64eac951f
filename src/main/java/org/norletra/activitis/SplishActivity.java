/*
 * Splash screen that loads a splash ad and then moves on, to the gender picker on the first jump
 * or to the main screen after that. readyToJump works as a two-step gate: jumpToMain navigates
 * only when the flag is already true and otherwise just sets it, while onPause clears the flag and
 * onResume jumps if it is set and then sets it. When no ad is available, the jump is posted two
 * seconds later. On the first launch the screen also copies the last-visit flag into an old-user
 * key.
 */
package org.norletra.activitis;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.splash.SplashAd;
import com.adsdk.splash.SplashAdListener;
import com.android.sdk.core.util.LogUtil;

import org.norletra.AppApplication;
import org.norletra.R;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.util.PrefsUtil;
import org.norletra.newactivities.NMainActivity;
import org.norletra.newactivities.PickGenderActivity;

public class SplishActivity extends BaseActivity implements SplashAdListener {
    private static final String TAG = SplishActivity.class.getSimpleName();

    private SplashAd splashAd;
    private ViewGroup splashContainer;
    private TextView skipView;
    private ImageView splashHolder;
    private ImageView appLogo;
    private RelativeLayout rootLayout;
    private boolean isFirstOpen;
    /**
     * While the screen is paused this is false, so a jump requested then only sets the flag, and
     * the next onResume sees it and performs the jump.
     */
    public boolean readyToJump = false;
    private Handler handler = new Handler();

    /**
     * 加载开屏广告
     */
    private void loadSplashAd(Activity activity, ViewGroup container, View skipContainer, String appId, String posId, SplashAdListener adListener, int fetchDelay) {
        splashAd = new SplashAd(activity, container, skipContainer, appId, posId, adListener, fetchDelay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 透明状态栏
        setTransparentStatusBar();

        setContentView(R.layout.activity_splish);

        checkFirstOpen();

        splashContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);
        appLogo = findViewById(R.id.app_logo);
        rootLayout = findViewById(R.id.rootLayout);

        // This activity is the ad's SplashAdListener, so onNoAd below is called back on it.
        loadSplashAd(SplishActivity.this, splashContainer, skipView, "YOUR_AD_APP_ID", "YOUR_AD_POS_ID", this, 0);

        // Obtains the VoiceTypeManager instance with the application context rather than the
        // activity.
        VoiceTypeManager.getInstance(AppApplication.getAppContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        readyToJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a jump was requested while paused, it runs now. On the first resume the flag is still
        // false, so this call only arms it.
        if (readyToJump) {
            jumpToMain();
        }
        readyToJump = true;
    }

    @Override
    public void onNoAd(int code) {
        LogUtil.d(TAG, "onNoKp, eCode=" + code);
        // 无广告时延迟两秒再跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToMain();
            }
        }, 2000);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTransparentStatusBar() {
        // Translucent status and navigation bars exist only from KitKat on; older versions keep
        // the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 已就绪时跳转：首次进入性别选择页，之后进入主页；未就绪时只标记为就绪
     */
    private void jumpToMain() {
        if (readyToJump) {
            Intent intent;
            // The stored value defaults to false, so the gender picker opens only once; the flag
            // is written before the picker starts.
            if (Boolean.FALSE.equals(PrefsUtil.getValue(this, "sp_key_genderact_had_opened", false))) {
                intent = new Intent(SplishActivity.this, PickGenderActivity.class);
                PrefsUtil.putValue(this, "sp_key_genderact_had_opened", true);
            } else {
                intent = new Intent(SplishActivity.this, NMainActivity.class);
            }

            startActivity(intent);
            finish();
        } else {
            readyToJump = true;
        }
    }

    private void checkFirstOpen() {
        // Despite its name, isFirstOpen is true once the splash has opened before, so the block
        // below runs only on the first launch.
        isFirstOpen = (boolean) PrefsUtil.getValue(this, "sp_key_first_open_splish_act", false);
        if (!isFirstOpen) {
            saveOldUserVisitFlag();
            PrefsUtil.putValue(this, "sp_key_first_open_splish_act", true);
        }

    }

    private void saveOldUserVisitFlag() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The old-user key is written only once. It copies key_is_last_visit, which BaseActivity's
        // receiver sets, and defaults to false.
        if (!prefs.contains("key_old_user_is_last_visit")) {
            boolean lastStatus = prefs.getBoolean("key_is_last_visit", false);
            prefs.edit().putBoolean("key_old_user_is_last_visit", lastStatus).apply();
        }
    }

}
