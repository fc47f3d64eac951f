/*
 * Abstract Component base that holds the callback the steps' click handlers call; the constructor
 * stores it without a null check.
 */
package org.norletra.guide;

import com.blog.www.guideview.Component;

public abstract class GuideStep implements Component {
    protected GuideCallback callback;

    public GuideStep(GuideCallback callback) {
        this.callback = callback;
    }

}
