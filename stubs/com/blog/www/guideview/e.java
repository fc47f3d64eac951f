// Stand-in for binIoter's GuideView GuideBuilder under the shortened names its callers use:
// a(View) = setTargetView, a(a_2) = setOnVisibilityChangedListener, a(Component) = addComponent,
// a() = createGuide; the other settings are GuideBuilder's own.
package com.blog.www.guideview;

import android.view.View;

public class e extends GuideBuilder {

    /** GuideBuilder.OnVisibilityChangedListener under its shortened names: a() = onShown, b() = onDismiss. */
    public interface a_2 extends OnVisibilityChangedListener {
        void a();

        void b();

        @Override
        default void onShown() {
            a();
        }

        @Override
        default void onDismiss() {
            b();
        }
    }

    public GuideBuilder a(View targetView) {
        return setTargetView(targetView);
    }

    public GuideBuilder a(a_2 listener) {
        return setOnVisibilityChangedListener(listener);
    }

    public GuideBuilder a(Component component) {
        return addComponent(component);
    }

    public d_2 a() {
        return new d_2(this);
    }
}
