/*
 * Every hook defaults to doing nothing, so a button whose hook is not overridden has no effect.
 */
package org.norletra.guide;

import android.view.View;

/**
 * 引导步骤的回调。步骤里的按钮分别调用 onStepClick、onNext、onAgain、onIKnow，
 * 页面只需覆盖自己用到的。
 */
public abstract class GuideCallback {

    public void onStepClick(View view) {
    }

    public void onNext() {
    }

    public void onAgain() {
    }

    public void onIKnow() {
    }
}
