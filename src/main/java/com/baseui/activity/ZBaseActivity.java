/*
 * Shared helpers for screens: lifecycle checks, context getters, screen starts that put an
 * optional Bundle into the Intent, a short toast and the title. Every alias returns through
 * isActivityDestroyed or getActivity, so a change there reaches all of them.
 */
package com.baseui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of every screen. Its subclasses call the same few helpers under several names; each name
 * here leads to the one body that does the job.
 */
public class ZBaseActivity extends AppCompatActivity {

    /**
     * True once the screen is finishing or destroyed: results that arrive later are dropped.
     */
    public boolean isActivityDestroyed() {
        // isFinishing covers the span after finish() and before onDestroy runs; isDestroyed needs
        // API level 17 or above.
        return isFinishing() || isDestroyed();
    }

    public boolean isActivityFinished() {
        return isActivityDestroyed();
    }

    public boolean isPageDestroyed() {
        return isActivityDestroyed();
    }

    public boolean isDestroyedOrFinishing() {
        return isActivityDestroyed();
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        // The Activity itself, not the application; getAppContext is the one to keep beyond the
        // screen's life.
        return getActivity();
    }

    public Context getActivityContext() {
        return getActivity();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public void openActivity(Class<?> cls) {
        // A null bundle means the Intent carries no extras.
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        startActivity(intentFor(cls, bundle));
    }

    public void openActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        // The result comes back to this screen's onActivityResult with the same requestCode.
        startActivityForResult(intentFor(cls, bundle), requestCode);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void setTitleText(String title) {
        setTitle(title);
    }

    private Intent intentFor(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
