/*
 * Builds a settings screen as a fragment. The fragment inflates its layout, routes each menu row
 * through one shared click listener, and shows user, notification, float-window, countdown and
 * gender settings read from singletons and default SharedPreferences. Float-window changes go
 * through applyFloatWindowState, which records "key_is_last_visit", updates the switch and starts
 * or stops the window through FloatWindowController; onResume reads that flag and reapplies it.
 * Login runs as an activity started for result with request code 1, and onActivityResult refreshes
 * the user header when it returns result code 1. onCreateView must bind the views before onResume,
 * any click or any callback touches them.
 */
package com.dornevex.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.common.util.ClipboardUtil;
import com.android.lib.common.util.DeviceInfo;
import com.android.lib.common.utils.MarketUtils;
import com.baseui.activity.ZBaseActivity;
import com.bumptech.glide.Glide;
import com.keleman.activity.LoginActivity;
import com.solradex.login.LogoutCallback;
import com.solradex.login.LoginManager;
import com.solradex.login.UserInfo;
import com.tencent.bugly.beta.Beta;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.norletra.R;
import org.norletra.activitis.AboutActivity;
import org.norletra.adapter.RoundedCornersTransformation;
import org.norletra.floatwindow.FloatWindowController;
import org.norletra.floatwindow.permission.FloatWindowHelper;
import org.norletra.manager.ForegroundServiceManager;
import org.norletra.manager.GenderManager;
import org.norletra.stats.Analytics;
import org.norletra.util.AppUtils;
import org.norletra.util.PrefsUtil;
import org.norletra.newactivities.HelpFirstActivity;
import org.norletra.newactivities.WebActivity;

public class MineFragment extends Fragment {
    /**
     * Inflated once in onCreateView and returned as the fragment's view.
     */
    private View rootView;

    protected CommonTitleBar titleBar;
    private ImageView avatarView;
    private TextView nameView;
    private TextView logoutView;
    private LinearLayout centerLayout;
    private RelativeLayout genderLayout;
    private LinearLayout notificationLayout;
    private Switch notificationSwitch;

    private Switch floatWindowSwitch;
    private LinearLayout floatWindowLayout;
    private LinearLayout countdownLayout;
    private TextView countdownText;


    private RelativeLayout helpLayout;
    private LinearLayout commentLayout;
    private LinearLayout aboutLayout;
    private LinearLayout updateLayout;
    private ImageView newVersionFlag;

    /**
     * ForegroundServiceManager singleton, fetched in initNotificationSwitch; the notification
     * clicks read and write its enabled state.
     */
    private ForegroundServiceManager notificationSettings;

    //参数
    private static String paramKey = "param_key";
    private String param;
    /**
     * Host activity, set by the cast in onAttach. It is used as the dialog context, for
     * runOnUiThread and for the isPageDestroyed checks in the logout callbacks.
     */
    private ZBaseActivity activity;

    /**
     * At most one listener is registered with the FloatWindowHelper singleton at a time:
     * enableFloatWindow replaces it and onDestroy removes it, so the helper does not keep calling
     * into a dead fragment's views.
     */
    private FloatWindowHelper.FloatWindowListener floatWindowListener;

    private final String tag = MineFragment.class.getSimpleName();

    /**
     * One listener serves every clickable row, dispatching on the view id that bindMenuViews and
     * bindFloatWindowViews attached it to.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vip_layout:
                    // Reads the switch state from before this click, so the row toggles: a checked
                    // switch disables the window and an unchecked one enables it.
                    if (floatWindowSwitch.isChecked()) {//点击之前
                        Analytics.onEvent("");
                        setFloatWindowEnabled(false);
                    } else {
                        Analytics.onEvent("");
                        setFloatWindowEnabled(true);
                    }
                    break;
                case R.id.countdown_layout:
                    showCountdownDialog();
                    break;
                case R.id.i_center_layout:
                    login();
                    break;
                case R.id.ilogout:
                    logout();
                    break;
                case R.id.swith_gender_layout:
                    showGenderDialog();
                    break;
                case R.id.notification_layout:
                    // Tapping the row flips the switch and the manager together, so both end up in
                    // the same new state.
                    if (notificationSwitch.isChecked()) {
                        notificationSwitch.setChecked(false);
                        notificationSettings.setEnabled(false);
                    } else {
                        notificationSwitch.setChecked(true);
                        notificationSettings.setEnabled(true);
                    }
                    break;
                case R.id.notification_switch:
                    // CompoundButton toggles itself before its click listener runs, so isChecked
                    // here is already the new state that the manager should take.
                    notificationSettings.setEnabled(notificationSwitch.isChecked());
                    break;
                case R.id.help_layout:
                    openPage(HelpFirstActivity.class);
                    break;
                case R.id.update_layout:
                    // Asks Bugly for an upgrade check; the two flags are passed unchanged to
                    // Beta.checkUpgrade.
                    Beta.checkUpgrade(true, false);
                    break;
                case R.id.comment_layout:
                    MarketUtils.goToMarket(getContext());
                    break;
                case R.id.about_layout:
                    openPage(AboutActivity.class);
                    break;

            }
        }
    };
    /**
     * Fires on any checked change while attached. applyFloatWindowState and the onClose listener
     * detach it before setting the switch themselves, so those changes don't loop back into
     * setFloatWindowEnabled.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Analytics.onEvent(isChecked ? "" : "");
            setFloatWindowEnabled(isChecked);
        }
    };

    /**
     * Use this factory rather than the constructor: onAttach calls getArguments() without a null
     * check, so a fragment created without arguments would fail there.
     */
    public static MineFragment newInstance(String val) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(paramKey, val);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the string resource, or "" if the id isn't found, so callers can put the result
     * straight into a view without a null check.
     */
    private String loadString(@StringRes int id) {
        String result = "";
        try {
            result = getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Order matters here: bindMenuViews must run before initNotificationSwitch and
     * refreshUserInfo, because both write to the views it finds. bindFloatWindowViews must run
     * before any float-window click, since the listeners read floatWindowSwitch.
     */
    private void initViews(View rootView) {
        String title = loadString(R.string.title_mine_page);
        setupTitleBar(rootView, title);
        bindMenuViews(rootView);
        initNotificationSwitch();
        refreshUserInfo();
        bindFloatWindowViews(rootView);
    }

    /**
     * Central float-window state change. Enabling saves "key_is_last_visit" as true, checks the
     * switch without triggering checkedListener and starts the window. Disabling removes the key,
     * unchecks the switch and stops the window. showTip is true for user toggles and the first-run
     * enable, and false for the onResume restore.
     */
    private void applyFloatWindowState(boolean enable, boolean showTip) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (enable) {
            sp.edit().putBoolean("key_is_last_visit", true).apply();
            // Detaching the listener before setChecked keeps this from re-entering
            // setFloatWindowEnabled through checkedListener.
            floatWindowSwitch.setOnCheckedChangeListener(null);
            floatWindowSwitch.setChecked(true);
            floatWindowSwitch.setOnCheckedChangeListener(checkedListener);
            enableFloatWindow();
            // The permission tip dialog is shown only on devices whose Build.BRAND equals "vivo",
            // ignoring case.
            if (showTip && "vivo".equalsIgnoreCase(Build.BRAND)) {
                showFloatWindowTip();
            }
        } else if (!enable) {
            sp.edit().remove("key_is_last_visit").apply();
            // The listener stays attached here. If the switch was on, the change fires
            // checkedListener, which runs this branch a second time. The second setChecked(false)
            // changes nothing, so the chain stops.
            floatWindowSwitch.setChecked(false);
            disableFloatWindow();
        } else {
            String imei = DeviceInfo.getInstance(getContext()).getImei();
            if (TextUtils.isEmpty(imei)) {
                Analytics.onEvent("");
            } else {
                if (imei.contains("000000000000000")) {
                    Analytics.onEvent("");
                }
            }

        }
    }

    /**
     * Also fills the countdown label from preferences through loadCountdown, so the row shows the
     * saved value as soon as the view is built.
     */
    private void bindFloatWindowViews(View view) {
        floatWindowLayout = view.findViewById(R.id.vip_layout);
        floatWindowLayout.setOnClickListener(clickListener);
        floatWindowSwitch = view.findViewById(R.id.vip_switch);
        floatWindowSwitch.setOnCheckedChangeListener(checkedListener);
        countdownLayout = view.findViewById(R.id.countdown_layout);
        countdownLayout.setOnClickListener(clickListener);
        countdownText = view.findViewById(R.id.countdown_text);
        loadCountdown();
    }

    private void setFloatWindowEnabled(boolean enable) {
        applyFloatWindowState(enable, true);
    }

    /**
     * Returns true only on the first call ever, when "sp_key_show_window_first_time" is still
     * unset (read as false). That call enables the window with the tip and then stores true. Later
     * calls find true and return false without changing anything.
     */
    private boolean checkFirstTimeWindow() {
        boolean shown = false;
        Object obj = PrefsUtil.getValue(getContext(), "sp_key_show_window_first_time", false);
        // PrefsUtil returns an Object, unboxed here as a boolean, and it defaults to false. For
        // example, on a fresh install it reads false, so firstTime is true.
        boolean firstTime = !(boolean) obj;
        if (firstTime) {
            applyFloatWindowState(true, true);
            PrefsUtil.putValue(getContext(), "sp_key_show_window_first_time", true);
            shown = true;
        }
        return shown;
    }

    /**
     * Offers a web page about the permission through openWebPage. The negative button only
     * dismisses the dialog.
     */
    private void showFloatWindowTip() {
        new AlertDialog.Builder(activity)
                .setTitle("")
                .setMessage("如悬浮窗未成功开启, 请前往手机管家或安全中心中打开悬浮窗权限")
                .setPositiveButton("",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openWebPage("http://203.0.113.10:8999/yyb/1010.html", "");
                            }
                        })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Finds the header and menu views and attaches the shared clickListener to each. The
     * new-version flag is set once here, at bind time, rather than on each resume.
     */
    private void bindMenuViews(View view) {
        centerLayout = view.findViewById(R.id.i_center_layout);
        avatarView = view.findViewById(R.id.iicon);
        nameView = view.findViewById(R.id.iname);
        logoutView = view.findViewById(R.id.ilogout);

        genderLayout = view.findViewById(R.id.swith_gender_layout);
        notificationLayout = view.findViewById(R.id.notification_layout);
        notificationSwitch = view.findViewById(R.id.notification_switch);

        helpLayout = view.findViewById(R.id.help_layout);
        updateLayout = view.findViewById(R.id.update_layout);
        commentLayout = view.findViewById(R.id.comment_layout);
        aboutLayout = view.findViewById(R.id.about_layout);
        newVersionFlag = view.findViewById(R.id.newversion_flag);
        updateNewVersionFlag();

        centerLayout.setOnClickListener(clickListener);
        logoutView.setOnClickListener(clickListener);
        genderLayout.setOnClickListener(clickListener);
        notificationLayout.setOnClickListener(clickListener);
        // The switch gets a click listener rather than a checked-change listener, so setChecked
        // calls in initNotificationSwitch and the layout branch do not call the manager a second
        // time.
        notificationSwitch.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        updateLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 pairs with openPageForResult in loginWithTips. A result code of 1 from
        // the login activity triggers a header refresh.
        if (1 == requestCode
                && 1 == resultCode) {
            refreshUserInfo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ZBaseActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (ZBaseActivity) context;
        param = getArguments().getString(paramKey);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.frament_mine, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the singleton helper so it keeps no reference to this fragment after
        // destruction.
        if (null != floatWindowListener) {
            FloatWindowHelper.getInstance().removeListener(floatWindowListener);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // First-run enabling takes priority. When it just happened, the saved-state restore below
        // is skipped, because it would enable the window a second time.
        boolean displayed = checkFirstTimeWindow();
        if (displayed) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // "key_is_last_visit" is only true after an enable that was not later undone by a disable
        // or by the window's onClose. In that case the window is reapplied without the vivo tip.
        boolean lastVisit = sp.getBoolean("key_is_last_visit", false);
        if (lastVisit) {
            applyFloatWindowState(true, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The stored value "0" is shown as the normal-speed label; any other value is shown as it is.
     * For example, "3" is displayed as "3".
     */
    private void showCountdown(String sec) {
        if ("0".equals(sec)) {
            countdownText.setText(loadString(R.string.normal_speed));
        } else {
            countdownText.setText(sec + "");
        }

    }

    private void disableFloatWindow() {
        FloatWindowController.getInstance().stopFloatWindow(getContext());
    }

    /**
     * Does nothing while the window is already running. Otherwise it swaps in a fresh close
     * listener, then starts the window only if FloatWindowHelper reports the permission. Without
     * permission a toast is shown on every Android version, and the switch stays checked.
     */
    private void enableFloatWindow() {
        boolean running = FloatWindowController.getInstance().isRunning();
        if (!running) {
            if (null != floatWindowListener) {
                FloatWindowHelper.getInstance().removeListener(floatWindowListener);
            }
            // When the window closes itself, this clears the saved flag and unchecks the switch
            // without triggering checkedListener, so the fragment matches the window again.
            floatWindowListener = new FloatWindowHelper.FloatWindowListener() {
                @Override
                public void onClose() {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                    sp.edit().remove("key_is_last_visit").apply();
                    floatWindowSwitch.setOnCheckedChangeListener(null);
                    floatWindowSwitch.setChecked(false);
                    floatWindowSwitch.setOnCheckedChangeListener(checkedListener);
                    disableFloatWindow();
                }
            };
            FloatWindowHelper.getInstance().addListener(floatWindowListener);
            boolean hasFloatPermission = FloatWindowHelper.getInstance().checkPermission(getActivity());
            if (!hasFloatPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Toast.makeText(getContext(), "没有悬浮窗权限", Toast.LENGTH_SHORT).show();
            } else {
                if (hasFloatPermission) {
                    FloatWindowController.getInstance().startFloatWindow(getContext());
                } else {
                    Toast.makeText(getContext(), "没有悬浮窗权限", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * The dialog opens with the saved choice preselected. The saved value defaults to "2"; a
     * stored "0" is mapped to the normal-speed label first. Each entry of R.array.timesCount is
     * compared to that text, the last match wins, and if nothing matches the selection stays at 0.
     */
    private void showCountdownDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.countdown_setting));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String key = getContext().getString(R.string.key_countdown);
        String sec = sp.getString(key, 2 + "");
        if ("0".equals(sec)) {
            sec = loadString(R.string.normal_speed);
        } else {
            sec += "";
        }
        String[] array = getResources().getStringArray(R.array.timesCount);
        int index = 0;
        for (int i = 0, len = array.length; i < len; i++) {
            if (sec.equals(array[i])) {
                index = i;
            }
        }
        // Start from the preselected item so confirming without a new choice keeps it
        final int[] choice = {index};
        // Selecting an item only records its index; nothing is saved until the positive button is
        // pressed.
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.timesCount), index,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice[0] = which;
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The selected index itself is what gets stored and shown. For example, picking
                // the fourth entry stores "3", and showCountdown then displays "3".
                int choiceId = choice[0];
                showCountdown(String.valueOf(choiceId));
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String key = getContext().getString(R.string.key_countdown);
                sp.edit().putString(key, String.valueOf(choiceId)).apply();
                Analytics.onEvent("", String.valueOf(choiceId));
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reads the saved countdown under the R.string.key_countdown key, defaulting to "2", and shows
     * it in the label.
     */
    private void loadCountdown() {
        String key = getContext().getString(R.string.key_countdown);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String valueStr = sp.getString(key, 2 + "");
        showCountdown(valueStr);
    }

    /**
     * Copies the manager's current enabled state onto the switch; the click listener stays idle,
     * since setChecked does not fire click listeners.
     */
    private void initNotificationSwitch() {
        notificationSettings = ForegroundServiceManager.getInstance();
        boolean enabled = notificationSettings.isEnabled();
        if (enabled) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
    }

    private void updateNewVersionFlag() {
        // The flag is visible only when Bugly already has upgrade info; it is hidden otherwise.
        if (null != Beta.getUpgradeInfo()) {
            newVersionFlag.setVisibility(View.VISIBLE);
        } else {
            newVersionFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the user is not logged in. Success and failure both refresh the header,
     * because the login state may have changed either way, but only while the host page is not
     * destroyed.
     */
    private void logout() {
        boolean loggedIn = UserInfo.getInstance().isLoggedIn();
        if (loggedIn) {
            LoginManager.getInstance(getContext())
                    .logout(activity, new LogoutCallback() {
                        @Override
                        public void onSuccess() {
                            boolean destroyed = activity.isPageDestroyed();
                            if (!destroyed) {
                                refreshUserInfo();
                            }

                        }

                        @Override
                        public void onFail(String msg) {
                            boolean destroyed = activity.isPageDestroyed();
                            if (!destroyed) {
                                refreshUserInfo();
                            }
                        }
                    });
        }

    }

    /**
     * A stored value equal to GENDER_MALE maps to item 0, and anything else maps to item 1; a null
     * value also selects 0. Picking an item closes the dialog at once, and GenderManager is
     * updated only when the pick differs from the starting item.
     */
    private void showGenderDialog() {
        Object obj = PrefsUtil.getValue(getContext(), "sp_key_gender", GenderManager.GENDER_MALE);
        int checkedId = 0;
        if (obj == null) {
            checkedId = 0;
        } else {
            checkedId = GenderManager.GENDER_MALE == (int) obj ? 0 : 1;
        }
        final int initialIndex = checkedId;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.setTitle("")
                .setSingleChoiceItems(new String[]{"", ""}, checkedId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (initialIndex != which) {
                            GenderManager.getInstance()
                                    .setGender(which == 0 ? GenderManager.GENDER_MALE : GenderManager.GENDER_FEMALE);
                        }
                    }
                }).create();
        dialog.show();
    }

    private void refreshUserInfo() {
        // runOnUiThread runs the block at once when called on the main thread and posts it
        // otherwise, so this is also usable from the logout callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                UserInfo userInfo = UserInfo.getInstance();
                // A logged-in user gets their icon URL, name and a visible logout row. A
                // logged-out user gets the default drawable, an empty name and a hidden logout
                // row. Both avatars use the same 30 corner transformation.
                if (userInfo.isLoggedIn()) {
                    Glide.with(getActivity())
                            .load(userInfo.getIconUrl())
                            .transform(new RoundedCornersTransformation(getActivity(), 30))
                            .into(avatarView);
                    String name = userInfo.getName();
                    nameView.setText(name);
                    logoutView.setVisibility(View.VISIBLE);
                } else {
                    Glide.with(getActivity())
                            .load(R.drawable.ic_my_default_avta)
                            .transform(new RoundedCornersTransformation(getActivity(), 30))
                            .into(avatarView);
                    String name = "";
                    nameView.setText(name);
                    logoutView.setVisibility(View.GONE);
                }
            }
        });

    }


    protected void login() {
        loginWithTips(false);
    }


    protected void setupTitleBar(View rootView, String title) {
        titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.getCenterTextView().setText(title);
        // Only the right-text action is handled. It builds a share message containing the app's
        // label and tries a share intent; if AppUtils.shareText returns false, the message is
        // copied to the clipboard and a toast explains how to paste it.
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    String name = (String) getContext().getApplicationInfo()
                            .loadLabel(getContext().getPackageManager());
                    String shareMessage = String.format("我刚用了一个%s，各种好玩的语音包可在游戏中使用，也可以微信里变声音，推荐！可以在%s下载",
                            name, "");
                    boolean shared = AppUtils.shareText(getContext(), "", shareMessage);
                    if (!shared) {
                        ClipboardUtil.copyText(getContext(), shareMessage);
                        showToast("信息已复制, 可在您手机任意软件的输入框粘贴发送给您的朋友");
                    }
                    Analytics.onEvent("");
                }
            }
        });
    }

    public void openPage(Class<?> clazz) {
        openPageWithBundle(clazz, null);
    }

    /**
     * Extras are added only for a non-null bundle; the request code comes back to
     * onActivityResult.
     */
    protected void openPageForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getContext(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void openPageWithBundle(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getContext(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * WebActivity receives the address and title as the "url" and "toolbarTitle" extras.
     */
    protected void openWebPage(String url, String title) {
        Intent intent = new Intent(getContext(), WebActivity.class);

        intent.putExtra("url", url);
        intent.putExtra("toolbarTitle", title);

        startActivity(intent);
    }

    /**
     * Opens the login activity for result with request code 1 only when no user is logged in. The
     * bundle passes the app icon, the app name resource and whether tips should be shown.
     */
    protected void loginWithTips(boolean needTips) {
        // show login activity
        boolean loggedIn = UserInfo.getInstance().isLoggedIn();
        if (!loggedIn) {
            Bundle bundle = new Bundle();

            bundle.putInt("KEY_APP_ICON_RES_ID", R.drawable.app_icon);
            bundle.putInt("KEY_APP_NAME_RES_ID", com.baseui.R.string.app_name);
            bundle.putBoolean("KEY_NEED_SHOW_TIPS", needTips);
            openPageForResult(LoginActivity.class, 1, bundle);
        }
    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
