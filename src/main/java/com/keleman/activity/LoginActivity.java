/*
 * The login screen reads optional extras for the icon and name resources and the tips flag, then
 * wires three buttons: WeChat and QQ start LoginManager's login, and "later" finishes with no
 * result set. The LoginCallback steps drive a progress bar, a toast on failure, and on success
 * result code 1 before finishing. Activity results are passed to UMShareAPI so the third-party
 * sign-in can return here.
 */
package com.keleman.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solradex.login.LoginCallback;
import com.solradex.login.LoginManager;
import com.solradex.login.R;
import com.umeng.socialize.UMShareAPI;

/**
 * The login screen: signs in with WeChat or QQ and logs in at the server, then answers result
 * code 1; "later" just closes it. The extras set the icon, the name and whether the tips show.
 */
public class LoginActivity extends Activity {

    /**
     * Icon and name extras take resource ids; the tips extra takes a boolean.
     */
    public static final String KEY_APP_ICON_RES_ID = "KEY_APP_ICON_RES_ID";
    public static final String KEY_APP_NAME_RES_ID = "KEY_APP_NAME_RES_ID";
    public static final String KEY_NEED_SHOW_TIPS = "KEY_NEED_SHOW_TIPS";

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ImageView appIcon = findViewById(R.id.app_icon);
        TextView appName = findViewById(R.id.app_name);
        TextView helpTips = findViewById(R.id.help_tips);
        progressBar = findViewById(R.id.login_progress);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt gives 0 for a missing key, so 0 keeps the layout's own icon and name.
            if (extras.getInt(KEY_APP_ICON_RES_ID) != 0) {
                appIcon.setImageResource(extras.getInt(KEY_APP_ICON_RES_ID));
            }
            if (extras.getInt(KEY_APP_NAME_RES_ID) != 0) {
                appName.setText(extras.getInt(KEY_APP_NAME_RES_ID));
            }
        }
        // The tips show only when the flag is true; no extras or a missing key hide them.
        helpTips.setVisibility(extras != null && extras.getBoolean(KEY_NEED_SHOW_TIPS) ? View.VISIBLE : View.GONE);

        findViewById(R.id.wx_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login("WEIXIN");
            }
        });
        findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login("QQ");
            }
        });
        findViewById(R.id.login_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result RESULT_CANCELED, which is 0, so
                // the caller can tell it from the success code 1.
                finish();
            }
        });
    }

    private void login(String platform) {
        // The callback changes views, which Android allows only on the main thread.
        LoginManager.getInstance(this).login(this, platform, new LoginCallback() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String msg) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                // Code 1 equals Activity.RESULT_FIRST_USER and marks a finished login for the
                // caller.
                setResult(1);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
