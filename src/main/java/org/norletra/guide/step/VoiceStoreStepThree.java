/*
 * Supplies a voice-store guide step that shows its step_three layout with no buttons. It uses
 * ANCHOR_BOTTOM and FIT_CENTER, and both offsets are 0.
 */
package org.norletra.guide.step;

import android.view.LayoutInflater;
import android.view.View;

import org.norletra.R;
import org.norletra.guide.GuideCallback;
import org.norletra.guide.GuideStep;

public class VoiceStoreStepThree extends GuideStep {

    public VoiceStoreStepThree(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // The null root means no layout_* attributes apply.
        return inflater.inflate(R.layout.component_voice_store_step_three, null);
    }

    @Override
    public int getFitPosition() {
        return FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
