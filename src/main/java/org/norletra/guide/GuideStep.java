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
    // getStepType/createView/getPadding/getOffsetX/getOffsetY. A step overrides one set; the
    // first set reads the second.
    @Override
    public int a() {
        return getStepType();
    }

    @Override
    public View a(LayoutInflater inflater) {
        return createView(inflater);
    }

    @Override
    public int b() {
        return getPadding();
    }

    @Override
    public int c() {
        return getOffsetX();
    }

    @Override
    public int d() {
        return getOffsetY();
    }

    public int getStepType() {
        return 0;
    }

    public View createView(LayoutInflater inflater) {
        return null;
    }

    public int getPadding() {
        return 0;
    }

    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

}
