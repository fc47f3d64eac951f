package org.norletra.view;

import android.content.Context;

/**
 * 占位空白view
 *
 */
public class PlaceholderView extends BaseDialog {
    public PlaceholderView(Context context) {
        super(context);
    }

    /**
     * Both overrides are empty, so OK and cancel do nothing unless a subclass overrides them.
     */
    @Override
    protected void onConfirm(String message) {

    }

    @Override
    protected void onCancel() {

    }
}
