/*
 * Builds a hot-chat guide step from the step_two_two layout and uses ANCHOR_BOTTOM, FIT_CENTER and
 * offsets of x 40 and y 30. Its btn_i_know button reports the tap to the callback inherited from
 * GuideStep.
 */
package org.norletra.guide.hotchat;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.norletra.R;
import org.norletra.guide.GuideCallback;
import org.norletra.guide.GuideStep;

public class HotChatStepTwoTwo extends GuideStep {

    public HotChatStepTwoTwo(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // The cast needs the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException here.
        LinearLayout step = (LinearLayout) inflater.inflate(R.layout.component_hot_chat_step_two_two, null);
        Button btnIKnow = step.findViewById(R.id.btn_i_know);
        btnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step only forwards the tap; what onIKnow does is up to the GuideCallback
                // passed to the constructor.
                callback.onIKnow();
            }
        });
        return step;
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
        return 30;
    }
}
