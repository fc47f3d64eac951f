// Stand-in for GuideBuilder of binIoter's GuideView (com.blog.www.guideview; no registry serves it).
// Collects the target view, the mask settings and the components, then creates a Guide. The
// settings take the shortened names the callers use: a(int) = mask alpha (0-255), c(int) =
// highlight shape (0 rectangle, 1 circle), d(int) = highlight padding in dp, b(boolean) = the mask
// also covers the target, c(boolean) = touches outside pass through to the screen below,
// a(boolean) = a tap on the mask dismisses the guide (default true).
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 150;
    int graphStyle;
    int padding;
    boolean overlayTarget;
    boolean outsideTouchable;
    boolean autoDismiss = true;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder a(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder c(int graphStyle) {
        this.graphStyle = graphStyle;
        return this;
    }

    public GuideBuilder d(int padding) {
        this.padding = padding;
        return this;
    }

    /** b(int) = highlight corner radius; the mask draws plain rectangles and circles. */
    public GuideBuilder b(int corner) {
        return this;
    }

    public GuideBuilder b(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder c(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder a(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
