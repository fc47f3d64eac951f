package org.norletra.guide.hotchat;

import android.view.LayoutInflater;
import android.view.View;

import org.norletra.R;
import org.norletra.guide.GuideCallback;
import org.norletra.guide.GuideStep;

/**
 * Guide step with no buttons. It is the only one here with a negative offset, moving its view 60
 * up and 40 right.
 */
public class HotChatStepTwo extends GuideStep {

    public HotChatStepTwo(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchorSide() {
        return 2;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The null root means the root's layout_* attributes are not applied.
        return inflater.inflate(R.layout.component_hot_chat_step_two, null);
    }

    @Override
    public int getAlignment() {
        return 32;
    }

    @Override
    public int getOffsetX() {
        return 40;
    }

    @Override
    public int getOffsetY() {
        return -60;
    }
}
