/*
 * Guide step for the save layout, anchored at the top with FIT_END and no offsets. It has no next
 * button: the only listener is on the panel, which passes the tapped view to callback.onStepClick
 * when a callback is set.
 */
package org.norletra.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.norletra.R;

public class SaveStep extends GuideStep {
    public SaveStep(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // With a null parent, placement comes from getAnchor, getFitPosition and the offsets
        // rather than from the layout's root attributes.
        LinearLayout step = (LinearLayout) inflater.inflate(R.layout.component_step_three_save, null);
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onStepClick(v);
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
        return 0;
    }
}
