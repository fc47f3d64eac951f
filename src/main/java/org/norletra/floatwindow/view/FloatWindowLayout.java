/*
 * Builds a tappable bubble that toggles a VoiceFloatWindow panel and can pulse its image. The
 * expanded flag mirrors whether the panel is open: expand stores the result of panel.show, hide
 * clears it, and the click listener picks between them from that flag. show only makes the bubble
 * visible and leaves the panel closed.
 */
package org.norletra.floatwindow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.norletra.R;
import org.norletra.floatwindow.VoiceFloatWindow;

/**
 * The old-mode bubble. A tap opens or closes the old voice panel (VoiceFloatWindow); the bubble
 * pulses while a voice plays. FloatWindowManager relays the recorder's and the player's events.
 */
public class FloatWindowLayout extends FrameLayout {

    private final ImageView clickImage;
    private final VoiceFloatWindow panel;
    private final Animation pulse;
    /**
     * Starts false, so the first tap calls expand.
     */
    private boolean expanded;

    public FloatWindowLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.small_float_window_layout, this);
        clickImage = findViewById(R.id.iv_click);
        panel = new VoiceFloatWindow(context);
        // Fades the image from full to 30% opacity over 500 ms and back, so one pulse cycle lasts
        // a second and repeats until cleared.
        pulse = new AlphaAnimation(1.0f, 0.3f);
        pulse.setDuration(500);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        clickImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    hide();
                } else {
                    expand();
                }
            }
        });
    }

    /** A recording starts: the bubble shows. */
    public void show() {
        setVisibility(VISIBLE);
    }

    /** The recording failed, or the bubble was tapped again: the panel closes. */
    public void hide() {
        expanded = false;
        panel.hide();
    }

    /** A recording is done: the panel opens to play it. */
    public void expand() {
        // If panel.show returns false the flag stays false, so the next tap tries to open the
        // panel again instead of closing it.
        expanded = panel.show();
    }

    public void startAnim() {
        clickImage.startAnimation(pulse);
    }

    public void stopAnim() {
        clickImage.clearAnimation();
    }

    /**
     * Does the same as stopAnim; startAnim later begins the pulse again from the start.
     */
    public void pauseAnim() {
        clickImage.clearAnimation();
    }
}
