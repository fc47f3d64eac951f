/*
 * Guide step that shows the pitch layout anchored at the top with FIT_END and a y offset of 78,
 * forwarding panel taps to onStepClick and btn_next_step taps to onNext, each only when a callback
 * is set.
 */
package org.norletra.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.norletra.R;

public class PitchStep extends GuideStep {
    public PitchStep(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // With a null parent, the XML root's layout_ attributes are dropped, so position comes
        // only from the Component getters below.
        LinearLayout step = (LinearLayout) inflater.inflate(R.layout.component_step_two_pitch, null);
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onStepClick(v);
                }
            }
        });
        // component_step_two_pitch must define btn_next_step, or setOnClickListener throws a
        // NullPointerException.
        Button btnNextStep = step.findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNext();
                }
            }
        });
        return step;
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
        // 78 here against 72 in SmoothStep and SpeedStep; changing it moves only this step's
        // panel.
        return 78;
    }
}
