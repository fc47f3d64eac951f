package org.norletra.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.Component;

/**
 * Stores the callback as passed, possibly null; each subclass chooses whether to check it.
 */
public abstract class GuideStep implements Component {
    protected GuideCallback callback;

    public GuideStep(GuideCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getAnchor() {
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public int getFitPosition() {
        return 0;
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
