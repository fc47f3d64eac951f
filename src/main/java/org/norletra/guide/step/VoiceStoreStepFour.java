/*
 * Builds a voice-store guide step that loads a rounded guide image with Glide and wires two
 * buttons to the inherited callback: btn_again calls onAgain and btn_i_know calls onIKnow. It is
 * placed with ANCHOR_BOTTOM and FIT_CENTER, with an x offset of 0 and a y offset of 100.
 */
package org.norletra.guide.step;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import org.norletra.R;
import org.norletra.adapter.RoundedCornersTransformation;
import org.norletra.guide.GuideCallback;
import org.norletra.guide.GuideStep;

public class VoiceStoreStepFour extends GuideStep {

    public VoiceStoreStepFour(GuideCallback callback) {
        super(callback);
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Casting the inflated root to LinearLayout throws ClassCastException if the layout's root
        // is another view type.
        LinearLayout step = (LinearLayout) inflater.inflate(R.layout.component_voice_store_step_four, null);

        // 加载圆角引导图
        ImageView imageView = step.findViewById(R.id.iv_guide_float_window);
        // RoundedCornersTransformation gets corner radius 8 and the layout's context before the
        // result goes into imageView.
        Glide.with(step.getContext()).load(R.drawable.guide_float_window)
                .transform(new RoundedCornersTransformation(step.getContext(), 8))
                .into(imageView);
        // Both listeners read callback only when clicked, so each button just forwards the user's
        // choice. Whether "again" restarts anything depends on the GuideCallback given to the
        // constructor.
        Button btnAgain = step.findViewById(R.id.btn_again);
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAgain();
            }
        });
        Button btnIKnow = step.findViewById(R.id.btn_i_know);
        btnIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        return 0;
    }

    @Override
    public int getYOffset() {
        return 100;
    }
}
