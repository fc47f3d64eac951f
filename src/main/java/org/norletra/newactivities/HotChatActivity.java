/*
 * Drives a floating window that is tied to VIP status. A switch, or tapping its row, goes through
 * setVipEnabled to applyVipState. That method records the key_is_last_visit preference, starts or
 * stops the window through FloatWindowController, and keeps the switch in step with the outcome; a
 * failed VIP check opens the pay page instead. onResume replays a stored state and repeats the VIP
 * check to set the banner's click targets and titles. Other rows open voice-type or tutorial
 * screens or a countdown picker saved in preferences. When launched with the
 * is_from_convertactivity2 extra, a two-stage guide overlay highlights the switch and then the
 * tutorial label.
 */
package org.norletra.newactivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.common.util.DeviceInfo;
import com.android.lib.common.util.PrefsUtil;
import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.gallarel.launch.PayLauncher;

import org.norletra.R;
import org.norletra.activitis.BaseActivity;
import org.norletra.banner.BannerImageLoader;
import org.norletra.floatwindow.FloatWindowController;
import org.norletra.floatwindow.permission.FloatWindowHelper;
import org.norletra.guide.GuideCallback;
import org.norletra.guide.hotchat.HotChatStepOne;
import org.norletra.guide.hotchat.HotChatStepTwo;
import org.norletra.guide.hotchat.HotChatStepTwoTwo;
import org.norletra.pay.VipManager;
import org.norletra.stats.Analytics;

public class HotChatActivity extends BaseActivity {
    private static final String TAG = HotChatActivity.class.getSimpleName();

    private RelativeLayout vipLayout;
    private Switch vipSwitch;
    private LinearLayout countdownLayout;
    private TextView countdownText;
    private RelativeLayout voiceTypeLayout;
    private RelativeLayout hunxiangLayout;
    private RelativeLayout operGuideLayout;
    private TextView operGuideLabel;
    /**
     * The listener currently registered with the FloatWindowHelper singleton. It is kept so
     * startFloatWindow can replace it and onDestroy can unregister it.
     */
    private FloatWindowHelper.FloatWindowListener floatWindowListener;
    Banner banner;
    /**
     * Banner images are drawable resource ids stored as strings for BannerImageLoader. There are
     * four titles, which onResume trims to the image count before showing them.
     */
    private List<String> bannerImages = new ArrayList<>();
    private List<String> bannerTitles = new ArrayList<>();

    /**
     * Holds whichever guide is showing. The second stage overwrites it, so a dismiss call from a
     * callback always acts on the current guide.
     */
    private Guide guideView;
    private boolean isFromConvertActivity;
    /**
     * Result of the latest VIP check made in onResume. It stays false until that callback arrives,
     * so early banner taps go to openLinkWithCheck.
     */
    private boolean isVerified;
    private View guideTargetView;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Tapping the VIP row decides from the switch's current state: checked means turn off,
            // unchecked means turn on. The switch itself is only updated later inside
            // applyVipState.
            switch (view.getId()) {
                case R.id.vip_layout:
                    if (vipSwitch.isChecked()) {
                        Analytics.onEvent("");
                        setVipEnabled(false);
                    } else {
                        Analytics.onEvent("");
                        setVipEnabled(true);
                    }
                    break;
                case R.id.operguide_layout:
                    openActivity(ChangeVoiceTutorialActivity.class);
                    break;
                case R.id.countdown_layout:
                    showCountdownDialog();
                    break;
                case R.id.voicetype_layout:
                    // The cvtmode/useoldmode preference chooses between the old voice-type screen
                    // and the newer one opened with type 1. initViews uses the same flag to hide
                    // the row that opens type 2.
                    boolean useOld = (boolean) PrefsUtil.get(getApplicationContext(), "cvtmode", "useoldmode", false);
                    if (useOld) {
                        openActivity(VoiceTypeActivity.class);
                    } else {
                        openVoiceType("", 1);
                    }
                    break;
                case R.id.hunxiang_layout:
                    openVoiceType("", 2);
                    break;
            }
        }
    };

    /**
     * Fires both on user toggles and on any setChecked call while attached. Code that sets the
     * switch detaches it first, so a state that was just applied is not applied a second time.
     */
    private CompoundButton.OnCheckedChangeListener vipCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            Analytics.onEvent(isChecked ? "" : "");
            setVipEnabled(isChecked);
        }
    };

    /**
     * First guide stage: a circle highlight on the VIP switch, and touches outside it do not close
     * it. The step's next action or a click dismisses it, and onDismiss then opens the second
     * stage on the tutorial label.
     */
    private void showVipGuide(View v) {
        guideTargetView = v;
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(v)
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.CIRCLE)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showOperGuideHint(operGuideLabel);
            }
        });

        builder.addComponent(new HotChatStepOne(new GuideCallback() {
            @Override
            public void onNext() {
                guideView.dismiss();
            }

            @Override
            public void onStepClick(View view) {
                onNext();
            }

            @Override
            public void onAgain() {

            }
        }));

        guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);
    }

    /**
     * Starts VoiceTypeActivity with extras named toolbarTitle and voice_type. The voice-type row
     * passes 1 and the hunxiang row passes 2.
     */
    private void openVoiceType(String toolbar, int type) {
        Intent intent = new Intent(this, VoiceTypeActivity.class);
        intent.putExtra("toolbarTitle", toolbar);
        intent.putExtra("voice_type", type);
        startActivity(intent);
    }

    /**
     * Second guide stage with two components. Auto-dismiss is turned off, so only the callbacks
     * close the guide, through onNext on the first component and onIKnow on the second.
     */
    private void showOperGuideHint(View v) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(v)
                .setAlpha(150)
                .setHighTargetGraphStyle(Component.CIRCLE)
                .setHighTargetPadding(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {

            }
        });

        builder.addComponent(new HotChatStepTwo(new GuideCallback() {
            @Override
            public void onNext() {
                guideView.dismiss();
            }

            @Override
            public void onStepClick(View view) {
                onNext();
            }

            @Override
            public void onAgain() {
            }
        }));

        builder.addComponent(new HotChatStepTwoTwo(new GuideCallback() {
            @Override
            public void onIKnow() {
                guideView.dismiss();
            }

            @Override
            public void onStepClick(View view) {

            }

            @Override
            public void onAgain() {

            }
        }));
        builder.setAutoDismiss(false);
        guideView = builder.createGuide();
        guideView.setShouldCheckLocInWindow(false);
        guideView.show(this);
    }

    /**
     * Handles three cases from isVip and the stored key_old_user_is_last_visit flag. VIP plus the
     * old-user flag is applied at once. Not VIP clears the stored flag and stops the window. VIP
     * without the flag first asks VipManager and applies its answer. checkVivo is true only
     * through setVipEnabled, so the permission hint follows user actions but never the replay in
     * onResume.
     */
    private void applyVipState(boolean isVip, boolean checkVivo) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean isOldUser = prefs.getBoolean("key_old_user_is_last_visit", false);
        if (isVip && isOldUser) {
            prefs.edit().putBoolean("key_is_last_visit", true).apply();
            // Detach the listener so that checking the switch does not trigger it again
            vipSwitch.setOnCheckedChangeListener(null);
            vipSwitch.setChecked(true);
            vipSwitch.setOnCheckedChangeListener(vipCheckListener);
            startFloatWindow();
            // Build.BRAND is compared case-insensitively with a single brand. Only on that brand
            // does the dialog pointing to the system overlay permission appear.
            if (checkVivo && "vivo".equalsIgnoreCase(Build.BRAND)) {
                showFloatWindowPermissionDialog();
            }
        } else if (!isVip) {
            prefs.edit().remove("key_is_last_visit").apply();
            // This path leaves the listener attached. If the switch was checked, the change fires
            // it and leads to a second applyVipState(false). That repeat sets the same false
            // value, which fires nothing further, so the chain ends.
            vipSwitch.setChecked(false);
            stopFloatWindow();
        } else {
            // The IMEI tests only log analytics events and do not change which path follows.
            String imei = DeviceInfo.getInstance(getContext()).getImei();
            if (TextUtils.isEmpty(imei)) {
                Analytics.onEvent("");
            } else if (imei.contains("000000000000000")) {
                Analytics.onEvent("");
            }
            VipManager vipManager = new VipManager();
            // Posting to vipSwitch puts the view and window changes on the UI thread, whichever
            // thread delivers the VIP result.
            vipManager.checkVip(getContext(), new VipManager.VipCallback() {
                @Override
                public void onResult(final boolean isVip) {
                    Analytics.onEvent(isVip ? "" : "");
                    if (!isActivityDestroyed()) {
                        vipSwitch.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isVip) {
                                    prefs.edit().putBoolean("key_is_last_visit", true).apply();
                                    startFloatWindow();
                                    vipSwitch.setOnCheckedChangeListener(null);
                                    vipSwitch.setChecked(true);
                                    vipSwitch.setOnCheckedChangeListener(vipCheckListener);
                                    if (checkVivo && "vivo".equalsIgnoreCase(Build.BRAND)) {
                                        showFloatWindowPermissionDialog();
                                    }
                                } else {
                                    // A negative answer clears the flag, resets the switch without
                                    // firing the listener, stops the window and opens the pay
                                    // page. Turning the switch on without VIP therefore leads to
                                    // payment.
                                    prefs.edit().remove("key_is_last_visit").apply();
                                    vipSwitch.setOnCheckedChangeListener(null);
                                    vipSwitch.setChecked(false);
                                    vipSwitch.setOnCheckedChangeListener(vipCheckListener);
                                    stopFloatWindow();
                                    openPayPage();
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    private void setVipEnabled(boolean isVip) {
        applyVipState(isVip, true);
    }

    private void setCountdownText(String text) {
        countdownText.setText("" + text + "");
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromConvertActivity = intent.getBooleanExtra("is_from_convertactivity2", false);
        }
    }

    /**
     * When nothing is saved yet, the countdown shows 2. The value is stored as a string, which
     * matches how showCountdownDialog writes it.
     */
    private void loadCountdown() {
        String key = getContext().getString(R.string.key_countdown);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        setCountdownText(prefs.getString(key, String.valueOf(2)));
    }

    public void openPayPage() {
        PayLauncher.startPay("", HotChatActivity.this);
    }

    /**
     * initBanner runs first so banner is set before onStart and onResume call methods on it.
     */
    private void initViews() {
        initBanner();
        vipLayout = findViewById(R.id.vip_layout);
        vipSwitch = findViewById(R.id.vip_switch);
        countdownLayout = findViewById(R.id.countdown_layout);
        countdownText = findViewById(R.id.countdown_text);
        voiceTypeLayout = findViewById(R.id.voicetype_layout);
        hunxiangLayout = findViewById(R.id.hunxiang_layout);
        operGuideLayout = findViewById(R.id.operguide_layout);
        operGuideLabel = findViewById(R.id.tv_operguide_label);
        vipSwitch.setOnCheckedChangeListener(vipCheckListener);
        vipLayout.setOnClickListener(clickListener);
        countdownLayout.setOnClickListener(clickListener);
        voiceTypeLayout.setOnClickListener(clickListener);
        hunxiangLayout.setOnClickListener(clickListener);
        operGuideLayout.setOnClickListener(clickListener);

        // When the old mode is on, the type 2 row is hidden, since the voice-type row then opens
        // the old screen.
        boolean useOld = (boolean) PrefsUtil.get(getApplicationContext(), "cvtmode", "useoldmode", false);
        if (useOld) {
            hunxiangLayout.setVisibility(View.GONE);
        } else {
            hunxiangLayout.setVisibility(View.VISIBLE);
        }

        // Posting waits until the switch has been laid out, so the guide has a placed view to
        // highlight.
        if (isFromConvertActivity) {
            vipSwitch.post(new Runnable() {
                @Override
                public void run() {
                    showVipGuide(vipSwitch);
                }
            });
        }
    }

    /**
     * Two images feed the banner. Until isVerified is true, every click goes to openLinkWithCheck
     * with 1001. Once verified, the clicked position picks the page, for example position 1 opens
     * the second page listed.
     */
    private void initBanner() {
        bannerImages.add(String.valueOf(R.drawable.reliao0));
        bannerImages.add(String.valueOf(R.drawable.reliao1));
        bannerTitles.add("开通VIP会员，享受更多功能");
        bannerTitles.add("开通VIP会员，享受更多功能");
        bannerTitles.add("开通VIP会员，享受更多功能");
        bannerTitles.add("开通VIP会员，享受更多功能");
        banner = findViewById(R.id.banner);
        banner.setImages(bannerImages) //设置图片资源
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if (isVerified) {
                            switch (position) {
                                case 0:
                                    openWebPage("http://203.0.113.10:8999/yyb/1016.html", "");
                                    break;
                                case 1:
                                    openWebPage("http://203.0.113.10:8999/yyb/video_2003.html", "");
                                    break;
                                case 2:
                                    openWebPage("http://203.0.113.10:8999/yyb/video_2007.html", "");
                                    break;
                                case 3:
                                    openWebPage("http://203.0.113.10:8999/yyb/1017.html", "");
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            openLinkWithCheck("1001", true);
                        }
                    }
                });
        banner.start();
    }

    private void showFloatWindowPermissionDialog() {
        new AlertDialog.Builder(this).setTitle("")
                .setMessage("如悬浮窗未成功开启, 请前往手机管家或安全中心中打开悬浮窗权限")
                .setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openActivity(NoFloatWindowActivity.class);
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void stopFloatWindow() {
        FloatWindowController.getInstance().stopFloatWindow(getContext());
    }

    /**
     * Does nothing while the window is already running. Any earlier listener is removed first, so
     * only one stays registered. The new listener's onClose clears the stored flag, resets the
     * switch without firing vipCheckListener and stops the window. The window starts only when
     * checkPermission reports overlay permission; both other branches show the same toast.
     */
    private void startFloatWindow() {
        if (!FloatWindowController.getInstance().isRunning()) {
            if (floatWindowListener != null) {
                FloatWindowHelper.getInstance().removeListener(floatWindowListener);
            }
            floatWindowListener = new FloatWindowHelper.FloatWindowListener() {
                @Override
                public void onClose() {
                    PreferenceManager.getDefaultSharedPreferences(getContext())
                            .edit()
                            .remove("key_is_last_visit")
                            .apply();
                    vipSwitch.setOnCheckedChangeListener(null);
                    vipSwitch.setChecked(false);
                    vipSwitch.setOnCheckedChangeListener(vipCheckListener);
                    stopFloatWindow();
                }
            };
            FloatWindowHelper.getInstance().addListener(floatWindowListener);
            boolean canDrawOverlays = FloatWindowHelper.getInstance().checkPermission(getAppContext());
            if (!canDrawOverlays && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Toast.makeText(getContext(), "没有悬浮窗权限", Toast.LENGTH_SHORT).show();
            } else if (canDrawOverlays) {
                FloatWindowController.getInstance().startFloatWindow(getContext());
            } else {
                Toast.makeText(getContext(), "没有悬浮窗权限", Toast.LENGTH_SHORT).show();

            }
        }
    }


    /**
     * The tapped item's index, not its text, becomes the countdown value, so picking the third
     * entry of timesCount stores and shows 2. The value is saved as a string under key_countdown
     * and sent with the analytics event.
     */
    private void showCountdownDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.countdown_setting));
        dialog.setItems(getResources().getStringArray(R.array.timesCount), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int countdown = which;
                setCountdownText(String.valueOf(countdown));
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getAppContext());
                String key = getContext().getString(R.string.key_countdown);
                sp.edit().putString(key, String.valueOf(countdown)).apply();
                Analytics.onEvent("", String.valueOf(countdown));
            }
        })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_chat);
        // readIntent must run before initViews, which reads isFromConvertActivity to decide on the
        // guide.
        readIntent();
        initTitleBar("");
        initViews();

        // Needs countdownText, which initViews binds.
        loadCountdown();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the FloatWindowHelper singleton so it no longer holds this activity's
        // listener after the activity is destroyed.
        if (floatWindowListener != null) {
            FloatWindowHelper.getInstance().removeListener(floatWindowListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored key_is_last_visit flag reapplies the VIP state with checkVivo false. It still
        // passes through applyVipState's old-user check, so a user without that flag triggers a
        // fresh VipManager query.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isLastVisit = sp.getBoolean("key_is_last_visit", false);
        if (isLastVisit) {
            applyVipState(true, false);
        }

        VipManager vipManager = new VipManager();
        // This second check runs on every resume and only affects the banner. A negative result
        // switches to style 4 with titles and restarts the banner. A positive one leaves the
        // banner as initBanner set it.
        vipManager.checkVip(this, new VipManager.VipCallback() {
            @Override
            public void onResult(final boolean isVerify) {
                isVerified = isVerify;
                if (!isVerify) {
                    banner.setBannerStyle(4);
                    // With two images this takes the first two titles.
                    banner.setBannerTitles(bannerTitles.subList(0, bannerImages.size()));
                    banner.start();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Auto-play runs only while the screen is started; onStop pauses it again.
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }


}
