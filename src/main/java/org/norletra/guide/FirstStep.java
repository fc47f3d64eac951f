/*
 * Opening step of the guide: it inflates its layout, anchored at the top with FIT_CENTER, forwards
 * taps on the panel to callback.onStepClick with the tapped view, and forwards taps on
 * btn_next_step to callback.onNext.
 */
package org.norletra.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.norletra.R;

public class FirstStep extends GuideStep {
    public FirstStep(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // A null parent drops the root's layout_ attributes, leaving position to the Component
        // getters below.
        LinearLayout step = (LinearLayout) inflater.inflate(R.layout.component_step_one, null);
        // This listener fires only for taps outside the button, because the button's own click
        // listener consumes its taps.
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler checks callback at click time, so a step built with a null callback
                // still shows its view but does nothing on tap.
                if (callback != null) {
                    callback.onStepClick(v);
                }
            }
        });
        // component_step_one must define btn_next_step, or the next line throws a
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
        // Returns FIT_CENTER here; every other step returns FIT_END.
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
