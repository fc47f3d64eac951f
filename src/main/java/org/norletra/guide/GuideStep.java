package org.norletra.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.blog.www.guideview.c_2;

/**
 * Stores the callback as passed, possibly null; each subclass chooses whether to check it.
 */
public abstract class GuideStep implements c_2 {
    protected GuideCallback callback;

    public GuideStep(GuideCallback callback) {
        this.callback = callback;
    }

    // The steps name the component's members in one of two ways: a()/a(inflater)/b()/c()/d(), or
    // getAnchorSide/createView/getAlignment/getOffsetX/getOffsetY. A step overrides one set; the
    // first set reads the second. The anchor side is 1 left, 2 top, 3 right or 4 bottom of the
    // target; the alignment along that side is 16 start, 32 centre or 48 end.
    @Override
    public int a() {
        return getAnchorSide();
    }

    @Override
    public View a(LayoutInflater inflater) {
        return createView(inflater);
    }

    @Override
    public int b() {
        return getAlignment();
    }

    @Override
    public int c() {
        return getOffsetX();
    }

    @Override
    public int d() {
        return getOffsetY();
    }

    public int getAnchorSide() {
        return 0;
    }

    public View createView(LayoutInflater inflater) {
        return null;
    }

    public int getAlignment() {
        return 0;
    }

    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

}
