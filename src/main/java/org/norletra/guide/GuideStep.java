package org.norletra.guide;

import com.blog.www.guideview.c_2;

/**
 * Stores the callback as passed, possibly null; each subclass chooses whether to check it.
 */
public abstract class GuideStep implements c_2 {
    protected GuideCallback callback;

    public GuideStep(GuideCallback callback) {
        this.callback = callback;
    }

}
