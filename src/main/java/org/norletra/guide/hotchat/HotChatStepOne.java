/*
 * Describes one hot-chat guide step. It inflates the step_one hot-chat layout, which has no click
 * handlers, and reports ANCHOR_BOTTOM with FIT_END, an x offset of 0 and a y offset of 5. The code
 * that shows GuideStep objects reads these getters to place the step.
 */
package org.norletra.guide.hotchat;

import android.view.LayoutInflater;
import android.view.View;

import org.norletra.R;
import org.norletra.guide.GuideCallback;
import org.norletra.guide.GuideStep;

public class HotChatStepOne extends GuideStep {

    public HotChatStepOne(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // The null root means the layout's own layout_* attributes are dropped.
        return inflater.inflate(R.layout.component_hot_chat_step_one, null);
    }

    @Override
    public int getFitPosition() {
        return FIT_END;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 5;
    }
}
