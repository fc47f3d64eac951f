/*
 * Runs the app's home screen: a rotating banner, shortcut rows, a login label, a VIP badge, and a
 * press-to-record area whose events update an on-screen mask and a recording float window.
 * onCreate must inflate the layout and bind the views first, because later lifecycle steps use the
 * banner, title bar and record area. It shows two built-in banner slides, then asks
 * VoicePackLoader for banner items; if any are of type 1 or 2, they replace the slide list. Each
 * onResume re-checks free storage, the optional system float window and VIP state, and onStart and
 * onStop start and stop banner auto-play.
 */
package org.norletra.newactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.core.util.LogUtil;
import com.android.lib.common.util.PrefsUtil;
import com.bumptech.glide.Glide;
import com.common.helper.ReleaseHelper;
import com.solradex.login.LoginCallback;
import com.solradex.login.LoginManager;
import com.solradex.login.UserInfo;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.gallarel.stats.StatsReporter;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;
import org.norletra.adapter.RoundedCornersTransformation;
import org.norletra.banner.BannerImageLoader;
import org.norletra.bean.net.BannerAd;
import org.norletra.floatwindow.FloatWindowController;
import org.norletra.floatwindow.FloatWindowHandler;
import org.norletra.floatwindow.RecordingFloatWindow;
import org.norletra.floatwindow.permission.FloatWindowHelper;
import org.norletra.floatwindow.record.AudioRecordCallback;
import org.norletra.manager.EvalDialogManager;
import org.norletra.manager.ForegroundServiceManager;
import org.norletra.pay.VipManager;
import org.norletra.stats.Analytics;
import org.norletra.util.AppUtils;
import org.norletra.util.AudioTimeUtils;
import org.norletra.util.StorageUtil;
import org.norletra.util.VoiceUtils;
import org.norletra.view.AudioRecordLinearLayout;
import org.norletra.voicepack.VoicePackLoader;
import org.norletra.voicepack.callback.VoiceListCallback;

public class NMainActivity extends BaseActivity implements View.OnClickListener, OnBannerListener {
    private static final String TAG = NMainActivity.class.getSimpleName();
    /**
     * Made visible only when checkVipStatus reports the user is a member, and hidden otherwise.
     */
    private ImageView vipIcon;

    private TextView loginStatus;
    private LinearLayout hotChatLayout;
    private LinearLayout voiceStoreLayout;
    private LinearLayout freshTutorialLayout;
    private LinearLayout feedbackLayout;
        /**
         * Press-to-record area; its recording events go to RecordListener.
         */
        private AudioRecordLinearLayout touchRecordLayout;
    private ImageView huaTongIcon;
    private TextView recordTextTips;
    private ImageView genderIcon;

    /**
     * Overlay that is visible only between onRecordStart and onRecordFinish or onRecordStop,
     * showing the elapsed time.
     */
    private LinearLayout recordingMask;
    private TextView recordingMaskText;

    private ReleaseHelper helper;

    /**
     * Kept so showStorageWarning can avoid stacking dialogs and onDestroy can dismiss one that is
     * still showing.
     */
    private AlertDialog storageDialog;
    /**
     * Kept so the previous listener can be removed before a new one is added, and again in
     * onDestroy.
     */
    private FloatWindowHelper.FloatWindowListener floatWindowListener;
    private EvalDialogManager evalDialogManager;
    private VoicePackLoader voicePackLoader;
    Banner banner;
    FrameLayout bannerFrame;
    /**
     * Slide sources in display order: ad covers first, then two drawable resource ids written as
     * decimal strings. A slide's index is the position that the click handlers receive.
     */
    public List<String> bannerImages = new ArrayList<>();

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes; checkStorageSpace warns at or below this value.
     */
    private final long minStorageBytes = 4 * 1024 * 1024; // 4MB

    /**
     * 加载Banner
     */
    private void loadBannerItems(List<BannerAd.ResultBean.DataListBean> items) {
        // A null or empty list leaves the current slides unchanged.
        if (null == items || items.size() <=0) return;
        List<BannerAd.ResultBean.DataListBean> ads = new ArrayList<>();
        int count = items.size();
        for (int i=0;i<count;i++) {
            BannerAd.ResultBean.DataListBean ad = items.get(i);
            // Keeps only type 1 (opens a web link) and type 2 (opens a group by key). Other types
            // are dropped, so they never take a slide or shift positions.
            if (1 == ad.getType() || 2 == ad.getType()) ads.add(ad);
        }
        // When nothing qualifies, the default slides from setupDefaultBanner stay in place.
        if (ads.size() > 0) {
            // Clearing removes the defaults added in setupDefaultBanner, so the two fixed slides
            // appear only once, at the end.
            bannerImages.clear();
            count = ads.size();
            // Final copy of the ad count so the anonymous click listener can use it to map
            // positions.
            final int adCount = count;
            for (int i=0;i<count;i++) {
                BannerAd.ResultBean.DataListBean ad = ads.get(i);
                bannerImages.add(ad.getCover());
            }

            // 添加默认的
            bannerImages.add(String.valueOf(R.drawable.reliao1));
            // Appended after the ads, so positions adCount and adCount + 1 are the hot-chat and
            // voice-store slides.
            bannerImages.add(String.valueOf(R.drawable.reliao0));

            bannerFrame = findViewById(R.id.banner_frame);
            banner = findViewById(R.id.banner);
            //设置图片加载器
            banner.setImages(bannerImages)
                    .setDelayTime(4000)
                    .setImageLoader(new BannerImageLoader())
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Position mapping, for example with 3 ads: positions 0 to 2 are ads,
                            // 3 opens hot chat, and 4 opens the voice store.
                            if(position <= adCount-1) {
                                BannerAd.ResultBean.DataListBean ad = ads.get(position);
                                if(1 == ad.getType()) {
                                    // A type-1 ad with an empty link opens nothing, but the click
                                    // is still counted below.
                                    if(!TextUtils.isEmpty(ad.getLink())) openBannerAdWeb(ad.getLink(), ad.getTitle());
                                } else if(2 == ad.getType()) {
                                    String key = ad.getQqgroupkey();
                                    // openQqGroup returns false when the intent could not be
                                    // started; the toast then depends on whether
                                    // AppUtils.isQQInstalled reports the app present.
                                    if(!TextUtils.isEmpty(key) && !openQqGroup(key)) {
                                        if(AppUtils.isQQInstalled(NMainActivity.this))
                                            Toast.makeText(NMainActivity.this, "", Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(NMainActivity.this, "", Toast.LENGTH_LONG).show();
                                    }
                                }
                                // 统计点击行为
                                Analytics.onEvent("", String.valueOf(ad.getId()));
                            } else if(position == adCount) { // 热聊
                                // Position adCount is the first built-in slide.
                                openActivity(HotChatActivity.class);
                                Analytics.onEvent("", String.valueOf(-2));
                            } else if(position == (adCount + 1)) {
                                openActivity(VoiceStoreActivity.class);
                                Analytics.onEvent("", String.valueOf(-3));
                            }
                        }
                    })
                    .start();
        }
    }

    private void loadBanners() {
        // 判读是否要显示Banner
        voicePackLoader.loadBanners(new VoiceListCallback() {
            @Override
            public void onSuccess(List list) {
                // The load can finish after the activity is gone; touching views then is skipped.
                if (isPageDestroyed()) {
                    return;
                }
                if(list.size() > 0) {
                    loadBannerItems(list);
                }
            }

            // Errors are ignored, so the default slides remain.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Must run after setContentView, or findViewById returns null. The clickable rows all route to
     * this activity's onClick.
     */
    private void bindViews() {
        vipIcon = findViewById(R.id.iv_vip);
        loginStatus = findViewById(R.id.login_status);
        loginStatus.setOnClickListener(this);
        hotChatLayout = findViewById(R.id.ll_hot_chat);
        hotChatLayout.setOnClickListener(this);
        voiceStoreLayout = findViewById(R.id.ll_voice_store);
        voiceStoreLayout.setOnClickListener(this);
        freshTutorialLayout = findViewById(R.id.ll_fresh_tutorial);
        freshTutorialLayout.setOnClickListener(this);
        feedbackLayout = findViewById(R.id.ll_feedback);
        feedbackLayout.setOnClickListener(this);
        touchRecordLayout = findViewById(R.id.ll_touch_record);
        touchRecordLayout.setHasRecordPromission(true);
        huaTongIcon = findViewById(R.id.iv_hua_tong);
        recordTextTips = findViewById(R.id.tv_record_text_tips);
        // Recording float window using an application-level window type. It is handed to
        // RecordListener, whose superclass drives it.
        RecordingFloatWindow recordingWindow = new RecordingFloatWindow(this, WindowManager.LayoutParams.TYPE_APPLICATION);
        touchRecordLayout.setAudioFinishRecorderListener(new RecordListener(recordingWindow));
        recordingMask = findViewById(R.id.recoding_mask);
        recordingMaskText = findViewById(R.id.recoding_mask_text);
        genderIcon = findViewById(R.id.iv_gender);
    }

    /**
     * Builds the initial two-slide banner. This must run in onCreate, before onStart calls
     * banner.startAutoPlay on the field it assigns.
     */
    private void setupDefaultBanner() {
        // 添加默认的
        bannerImages.add(String.valueOf(R.drawable.reliao1));
        bannerImages.add(String.valueOf(R.drawable.reliao0));

        bannerFrame = findViewById(R.id.banner_frame);
        banner = findViewById(R.id.banner);
        //设置图片加载器
        banner.setImages(bannerImages)
                .setDelayTime(4000)
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // With only two slides, position 0 opens hot chat and any other position
                        // opens the voice store.
                        if(position == 0) { // 热聊
                            openActivity(HotChatActivity.class);
                            Analytics.onEvent("", String.valueOf(-2));
                        } else {
                            openActivity(VoiceStoreActivity.class);
                            Analytics.onEvent("", String.valueOf(-3));
                        }
                    }
                })
                .start();
    }

    /**
     * Activity-level banner listener; it shows the tapped position as a short toast.
     */
    @Override
    public void OnBannerClick(int position) {
        Toast.makeText(getApplicationContext(), "" + position, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each override calls super first, so AudioRecordCallback keeps handling the float window,
     * then updates this screen's tips, mask and analytics.
     */
    private class RecordListener extends AudioRecordCallback {

        RecordListener(FloatWindowHandler floatWindow) {
            super(floatWindow);
        }

        @Override
        public void onRecordFinish() {
            super.onRecordFinish();
            recordTextTips.setText("");
            // Hides the timer overlay once recording ends.
            recordingMask.setVisibility(View.GONE);
            Toast.makeText(NMainActivity.this, "", Toast.LENGTH_LONG).show();
            Analytics.onEvent("", "");
        }

        @Override
        public void onTimeChanged(int duration) {
            super.onTimeChanged(duration);
            final String durationText = AudioTimeUtils.formatDuration(duration);
            // Posting runs setText on the UI thread, whichever thread reports the new duration.
            recordingMaskText.post(new Runnable() {
                @Override
                public void run() {
                    recordingMaskText.setText(durationText);
                }
            });
        }

        @Override
        public void onRecordStart() {
            super.onRecordStart();
            // Shows the timer overlay for the whole recording.
            recordingMask.setVisibility(View.VISIBLE);
            // 点击开始录制时计数埋点
            Analytics.onEvent("", "");
        }

        @Override
        public void onRecordStop() {
            super.onRecordStop();
            recordTextTips.setText("");
            recordingMask.setVisibility(View.GONE);
        }

        @Override
        public void onCancelTip() {
            super.onCancelTip();
            recordTextTips.setText("");
        }

        @Override
        public void onRecordTip() {
            super.onRecordTip();
            recordTextTips.setText("");
        }

        @Override
        public void onPrepare() {
            super.onPrepare();
            // Reads the stored "useoldmode" flag under "cvtmode", defaulting to false. The Object
            // result is cast to Boolean.
            Boolean useOldMode = (Boolean)PrefsUtil.get(getApplicationContext(), "cvtmode", "useoldmode", false);
            if(useOldMode) {
                openActivity(ConvertVoiceActivity2.class);
            } else {
                openActivity(ConvertVoiceActivity2.class);
            }
            Analytics.onEvent("", "");
        }
    }

    /**
     * 根据返回的登录状态更新界面上的文字
     */
    private void refreshLoginStatus() {
        // runOnUiThread lets login callbacks from any thread update the label. When called on the
        // UI thread, as from onActivityResult, it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserInfo.getInstance().isLoggedIn()) {
                    loginStatus.setText("");
                } else {
                    loginStatus.setText("");
                }
            }
        });
    }

    /**
     * 检查是否是会员
     */
    private void checkVipStatus() {
        // A new VipManager is made for each check, and the check runs on every onResume.
        VipManager vipManager = new VipManager();
        vipManager.checkVip(getContext(), new VipManager.VipCallback() {
            @Override
            public void onResult(final boolean vip) {
                // The answer can arrive after the activity is destroyed, so the UI update is
                // skipped then.
                if (isPageDestroyed()) return;
                // Posting to titleBar moves the update onto the UI thread. titleBar is assigned in
                // initTitleBar, so that must have run first.
                titleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (vip) { // 是会员
                            vipIcon
.setVisibility(View.VISIBLE);
                        } else {
                            vipIcon
.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示悬浮窗
     */
    private void showFloatWindow() {
        // When the float window is already running, nothing changes, including listener
        // registration.
        if (FloatWindowController.getInstance().isRunning()) return;
        // Removes the old listener so repeated onResume calls leave only one listener registered.
        if (floatWindowListener != null) {
            FloatWindowHelper.getInstance().removeListener(floatWindowListener);
        }
        floatWindowListener = new FloatWindowHelper.FloatWindowListener() {
            @Override
            public void onClose() {
                // Closing from the float window stops it through the controller.
                hideFloatWindow();
            }
        };
        FloatWindowHelper.getInstance().addListener(floatWindowListener);
        boolean allow = FloatWindowHelper.getInstance().checkPermission(this);
        // Without permission the window is never started: API 24 and later return after a toast
        // here, and older versions reach the toast in the else branch.
        if (!allow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (allow) {
            LogUtil.i(TAG, "");
            FloatWindowController.getInstance().startFloatWindow(getContext());
        } else {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    private void hideFloatWindow() {
        FloatWindowController.getInstance().stopFloatWindow(getContext());
    }

    @Override
    protected void initTitleBar(String title) {
        // Assigns the titleBar field used by checkVipStatus and wires the settings and share icons
        // to onClick; the title argument is not used.
        titleBar = findViewById(R.id.titleBar);
        ImageView settings = titleBar.findViewById(R.id.settingsicon);
        ImageView share = titleBar.findViewById(R.id.shareicon);
        settings.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    /**
     * 设置中开启时显示悬浮窗
     */
    protected void showFloatWindowIfEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The "key_is_last_visit" preference defaults to false, so the float window stays off
        // until it is set.
        boolean show = preferences.getBoolean("key_is_last_visit", false);
        if (show) {
            showFloatWindow();
        }
    }

    /**
     * Builds an intent from a URI containing the key, with no explicit action. startActivity
     * throws when nothing can handle it; that exception is caught and reported as false.
     */
    public boolean openQqGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 1 (the value of Activity.RESULT_FIRST_USER)
        // refreshes the label; other results are ignored.
        if (1 == requestCode && 1 == resultCode) {
            // 更新用户界面
            refreshLoginStatus();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; most branches open a screen and log an event, and the login label
        // calls requireLogin instead.
        int id = view.getId();
        switch (id) {
            case R.id.settingsicon:
                openActivity(SettingsActivity.class);
                Analytics.onEvent("");
                break;
            case R.id.shareicon:
                // Builds the share text with the app's label from the package manager.
                String text = String.format("", (String) getApplicationInfo().loadLabel(
                        getPackageManager()), "");
                // When AppUtils.shareText returns false, the text is copied to the clipboard and a
                // toast is shown instead.
                if (!AppUtils.shareText(getContext(), "", text)) {
                    com.android.lib.common.util.ClipboardUtil.copyText(this, text);
                    showToast("");
                }
                Analytics.onEvent("");
                break;
            case R.id.ll_hot_chat:
                openActivity(HotChatActivity.class);
                Analytics.onEvent("");
                break;
            case R.id.ll_voice_store:
                openActivity(VoiceStoreActivity.class);
                Analytics.onEvent("");
                break;
            case R.id.ll_fresh_tutorial:
                openActivity(HelpFirstActivity.class);
                Analytics.onEvent("");
                break;
            case R.id.ll_feedback:
                openActivity(FeedbackActivity.class);
                Analytics.onEvent("");
                break;
            case R.id.login_status:
                requireLogin();
                break;
           case R.id.banner:
                openActivity(HotChatActivity.class);
                Analytics.onEvent("");
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout comes first, then the title bar and default banner, then
        // the views that bindViews and Glide rely on.
        setContentView(R.layout.activity_new_main);
        initTitleBar("");
        setupDefaultBanner();
        // 使用布局
        bindViews();
        // Loads the drawable into genderIcon with RoundedCornersTransformation set to 4.
        Glide.with(this).load(R.drawable.ic_voicestore)
                .transform(new RoundedCornersTransformation(this, 4))
                .into(genderIcon);
        VoiceUtils.getInstance(this);
        // Gives the VoiceUtils singleton this activity as context; onDestroy swaps it back to the
        // application context.
        VoiceUtils.setContext(this);

        ForegroundServiceManager.getInstance().refresh();

        // Shows the evaluation dialog if needed and fetches its comments; onDestroy calls destroy
        // on this manager.
        evalDialogManager = new EvalDialogManager(this);
        evalDialogManager.showEvalIfNeeded();
        evalDialogManager.fetchEvalComments();

        // Both failure and success refresh the label, so it reflects the login outcome either way.
        LoginManager.getInstance(this).init(this, new LoginCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFail(String msg) {
                refreshLoginStatus();
            }

            @Override
            public void onSuccess() {
                refreshLoginStatus();
            }
        });

        // Must be created before loadBanners, which calls it.
        voicePackLoader = new VoicePackLoader(this);

        loadBanners();
    }

    @Override
    protected void onDestroy() {
        // Done before super so the VoiceUtils singleton stops holding this activity.
        VoiceUtils.setContext(getApplicationContext());
        super.onDestroy();
        evalDialogManager.destroy();


        if (helper != null) {
            helper.release();
            helper = null;
        }
        // Dismisses a dialog that is still showing so its window does not outlive the activity.
        if (storageDialog != null && storageDialog.isShowing()) {
            storageDialog.dismiss();
        }
        // The anonymous listener holds a reference to this activity, so it is removed from the
        // FloatWindowHelper singleton.
        if (floatWindowListener != null) {
            FloatWindowHelper.getInstance().removeListener(floatWindowListener);
        }
        // Flushes both analytics queues before the activity goes away.
        Analytics.flush();
        StatsReporter.flush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Check if there's enough space to recording
        checkStorageSpace();
        // Show the float window if it is enabled in the settings
        showFloatWindowIfEnabled();

        // Marks float permission as granted on the record area every time the screen resumes.
        touchRecordLayout.setHasFloatPromission(true);

        // 每次回到Activity都要检查是否是会员及更新UI
        checkVipStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    private void checkStorageSpace() {
        try {
            long storage = StorageUtil.getAvailableStorage(this);
            // -1 means the size is unknown and is skipped. For example, 3 MB free (3,145,728
            // bytes) warns, and 5 MB does not. Exceptions are swallowed so onResume continues.
            if (storage != -1 && storage <= minStorageBytes) {
                showStorageWarning();
            }
        } catch (Exception ignore) {
        }
    }

    private void showStorageWarning() {
        // onResume can call this repeatedly, so an already showing dialog is kept instead of
        // stacking a second one.
        if (storageDialog != null && storageDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("");
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        // Stored so the guard above and onDestroy can see it.
        storageDialog = builder.create();
        storageDialog.show();
    }
}
