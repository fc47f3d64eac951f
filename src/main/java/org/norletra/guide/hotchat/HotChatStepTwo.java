/*
 * Supplies a hot-chat guide step that shows the step_two layout with no click handling. It is
 * anchored with ANCHOR_TOP and FIT_CENTER, with an x offset of 40 and a y offset of -60. It is the
 * only hot-chat step here with a negative offset.
 */
package org.norletra.guide.hotchat;

import android.view.LayoutInflater;
import android.view.View;

import org.norletra.R;
import org.norletra.guide.GuideCallback;
import org.norletra.guide.GuideStep;

public class HotChatStepTwo extends GuideStep {

    public HotChatStepTwo(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // The null root means the root's layout_* attributes are not applied.
        return inflater.inflate(R.layout.component_hot_chat_step_two, null);
    }

    @Override
    public int getFitPosition() {
        return FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 40;
    }

    @Override
    public int getYOffset() {
        return -60;
    }
}
