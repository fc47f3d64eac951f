package org.norletra.guide.step;

import android.view.LayoutInflater;
import android.view.View;

import org.norletra.R;
import org.norletra.guide.GuideCallback;
import org.norletra.guide.GuideStep;

/**
 * Guide step with no buttons, aligned to the start of its side (FIT_START) with a slight left shift of 5.
 */
public class VoiceStoreStepTwo extends GuideStep {

    public VoiceStoreStepTwo(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // The null root drops the root's layout_* attributes.
        return inflater.inflate(R.layout.component_voice_store_step_two, null);
    }

    @Override
    public int getFitPosition() {
        return FIT_START;
    }

    @Override
    public int getXOffset() {
        return -5;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
