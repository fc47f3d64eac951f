/*
 * Settings screen that shows the signed-in user's avatar and name, a new-version marker, and rows
 * for gender, the notification service, help, upgrade check, store rating and about. onCreate
 * builds the views, fills the user block through refreshUserInfo, then sets the notification
 * switch from the ForegroundServiceManager singleton. Every registered row and button goes through
 * the one onClick switch on view id. The user block is redrawn after logout ends or when a child
 * screen returns with request and result code 1.
 */
package org.norletra.newactivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.lib.common.utils.MarketUtils;
import com.bumptech.glide.Glide;
import com.solradex.login.LogoutCallback;
import com.solradex.login.LoginManager;
import com.solradex.login.UserInfo;
import com.tencent.bugly.beta.Beta;

import org.norletra.R;
import org.norletra.adapter.RoundedCornersTransformation;
import org.norletra.activitis.AboutActivity;
import org.norletra.activitis.BaseActivity;
import org.norletra.manager.ForegroundServiceManager;
import org.norletra.manager.GenderManager;
import org.norletra.util.PrefsUtil;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mCenterLayout;
    private ImageView iconView;
    private TextView nameText;
    private Button logoutButton;
    private RelativeLayout switchGenderLayout, notificationLayout, helpLayout,
            updateLayout, commentLayout, aboutLayout;
    private Switch notificationSwitch;
    /**
     * Assigned in onCreate after initViews has registered the listeners; the notification branches
     * of onClick read it, which works because clicks are delivered only after onCreate returns.
     */
    private ForegroundServiceManager foregroundServiceManager;
    private ImageView newVersionFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initTitleBar("设置");
        // initViews must run before refreshUserInfo, which writes into iconView, nameText and
        // logoutButton.
        initViews();
        refreshUserInfo();
        foregroundServiceManager = ForegroundServiceManager.getInstance();
        // The switch is set from the manager only here, so it is not re-read on resume.
        if(foregroundServiceManager.isEnabled()){
            notificationSwitch.setChecked(true);
        }else{
            notificationSwitch.setChecked(false);
        }
    }

    private void initViews()
    {
        this.mCenterLayout = findViewById(R.id.i_center_layout);
        this.iconView = findViewById(R.id.iicon);
        this.nameText = findViewById(R.id.iname);
        this.logoutButton = findViewById(R.id.ilogout);
        this.switchGenderLayout = findViewById(R.id.swith_gender_layout);
        this.notificationLayout = findViewById(R.id.notification_layout);
        this.notificationSwitch = findViewById(R.id.notification_switch);
        this.helpLayout = findViewById(R.id.help_layout);
        this.updateLayout = findViewById(R.id.update_layout);
        this.commentLayout = findViewById(R.id.comment_layout);
        this.aboutLayout = findViewById(R.id.about_layout);
        this.newVersionFlag = findViewById(R.id.newversion_flag);

        showNewVersionFlag();

        this.mCenterLayout.setOnClickListener(this);
        this.logoutButton.setOnClickListener(this);
        this.switchGenderLayout.setOnClickListener(this);
        this.notificationLayout.setOnClickListener(this);
        this.notificationSwitch.setOnClickListener(this);
        this.helpLayout.setOnClickListener(this);
        this.updateLayout.setOnClickListener(this);
        this.commentLayout.setOnClickListener(this);
        this.aboutLayout.setOnClickListener(this);
    }

    /**
     * Shows the marker only if Beta already holds upgrade info when the views are built; it is
     * evaluated once, so a check started from the update row does not change it on this screen.
     */
    private void showNewVersionFlag()
    {
        if(Beta.getUpgradeInfo() != null){
            this.newVersionFlag.setVisibility(View.VISIBLE);
        }else{
            this.newVersionFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no user is signed in. Both callbacks redraw the user block so it matches
     * UserInfo whatever the outcome, and skip that when isActivityDestroyed reports true, since
     * the callback can arrive after the screen is gone.
     */
    private void logout() {
        if (UserInfo.getInstance().isLoggedIn()) {
            LoginManager.getInstance(this).logout(this, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    if (!isActivityDestroyed()) {
                        refreshUserInfo();
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (!isActivityDestroyed()) {
                        refreshUserInfo();
                    }
                }
            });
        }
    }

    private void showGenderDialog()
    {
        final int initialItem;
        // Falls back to GENDER_MALE when the key is absent, and a null result also counts as male,
        // so initialItem is always 0 or 1, the index into the two dialog choices.
        Object gender = PrefsUtil.getValue(this, "sp_key_gender", GenderManager.GENDER_MALE);
        if (gender == null) {
            initialItem = 0;
        } else if (GenderManager.GENDER_MALE == (Integer) gender) {
            initialItem = 0; // first item = male
        } else {
            initialItem = 1; // second item = female
        }
        new AlertDialog.Builder(this)
                .setTitle("请选择性别")
                .setSingleChoiceItems(new String[]{"我是男生", "我是女生"}, initialItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the already-selected item only dismisses. Example: stored
                        // GENDER_FEMALE gives initialItem 1; tapping index 0 sets GENDER_MALE
                        // through GenderManager.
                        if (initialItem != which) {
                            GenderManager.getInstance().setGender(which == 0 ?
                                    GenderManager.GENDER_MALE : GenderManager.GENDER_FEMALE);
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Posts through runOnUiThread so logout callbacks can call it from any thread; on the UI
     * thread the runnable runs at once. Signed in: remote avatar with radius-30 rounded corners,
     * the user's name and a visible logout button. Signed out: the bundled default face, a login
     * prompt as the name, and the logout button gone.
     */
    private void refreshUserInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = UserInfo.getInstance();
                if (userInfo.isLoggedIn()) {
                    Glide.with(getContext()).load(userInfo.getIconUrl()).transform(new RoundedCornersTransformation(getContext(), 30)).into(iconView);
                    nameText.setText(userInfo.getName());
                    logoutButton.setVisibility(View.VISIBLE);
                } else {
                    Glide.with(getContext()).load(R.drawable.ic_face_litte_f).transform(new RoundedCornersTransformation(getContext(), 30)).into(iconView);
                    nameText.setText("登录");
                    logoutButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 together with result code 1 triggers a redraw; any other result
        // leaves the user block unchanged.
        if (1 == requestCode && 1 == resultCode) {
            refreshUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.i_center_layout:
                requireLogin();
                break;
            case R.id.ilogout:
                logout();
                break;
            case R.id.swith_gender_layout:
                showGenderDialog();
                break;
            // Tapping the row flips the switch and the service flag together so they stay in step.
            case R.id.notification_layout:
                if(notificationSwitch.isChecked()){
                    notificationSwitch.setChecked(false);
                    foregroundServiceManager.setEnabled(false);
                }else{
                    notificationSwitch.setChecked(true);
                    foregroundServiceManager.setEnabled(true);
                }
                break;
            // A Switch toggles itself before its click listener runs, so isChecked already holds
            // the new state to store.
            case R.id.notification_switch:
                foregroundServiceManager.setEnabled(notificationSwitch.isChecked());
                break;
            case R.id.help_layout:
                openActivity(HelpFirstActivity.class);
                break;
            // The check and any upgrade prompt are left to Bugly's Beta module; the new-version
            // marker is not refreshed afterwards.
            case R.id.update_layout:
                //检查更新
                Beta.checkUpgrade(true,false);
                break;
            case R.id.comment_layout:
                //评论
                MarketUtils.goToMarket(this);
                break;
            case R.id.about_layout:
                //关于
                openActivity(AboutActivity.class);
                break;
            default:
                break;
        }
    }
}
