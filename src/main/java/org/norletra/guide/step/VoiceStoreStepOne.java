/*
 * Supplies a voice-store guide step that inflates its step_one layout with no handlers. Among
 * these steps it is the only one anchored with ANCHOR_LEFT, using FIT_CENTER with an x offset of
 * 100 and a y offset of 90.
 */
package org.norletra.guide.step;

import android.view.LayoutInflater;
import android.view.View;

import org.norletra.R;
import org.norletra.guide.GuideCallback;
import org.norletra.guide.GuideStep;

public class VoiceStoreStepOne extends GuideStep {

    public VoiceStoreStepOne(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_LEFT;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // The null root drops the root's layout_* attributes.
        return inflater.inflate(R.layout.component_voice_store_step_one, null);
    }

    @Override
    public int getFitPosition() {
        return FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 100;
    }

    @Override
    public int getYOffset() {
        return 90;
    }
}
