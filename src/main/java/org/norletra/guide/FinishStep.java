/*
 * Last step of the guide: it inflates the finish layout, places it with FIT_END and zero offsets,
 * and routes its two buttons to callback.onAgain() and callback.onNext().
 */
package org.norletra.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.norletra.R;

public class FinishStep extends GuideStep {
    public FinishStep(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        // Returns ANCHOR_BOTTOM, where every other step here returns ANCHOR_TOP.
        return ANCHOR_BOTTOM;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied here; placement comes from getAnchor, getFitPosition and the offsets.
        LinearLayout step = (LinearLayout) inflater.inflate(R.layout.component_step_finish_part, null);
        Button btnAgain = step.findViewById(R.id.btn_again);
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, unlike the other steps, so callback must be
                // non-null before either button is tapped.
                callback.onAgain();
            }
        });
        // The layout must contain both btn_again and btn_i_know; a missing id makes findViewById
        // return null, and setOnClickListener then throws.
        Button btnIKnow = step.findViewById(R.id.btn_i_know);
        btnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNext();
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
