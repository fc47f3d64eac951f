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
     * Both overrides are empty, so messages and counts are ignored.
     */
    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected void count() {

    }
}
