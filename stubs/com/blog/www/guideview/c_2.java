// Stand-in for binIoter's GuideView Component under the shortened names its callers use:
// a() = getAnchor, a(LayoutInflater) = getView, b() = getFitPosition, c() = getXOffset,
// d() = getYOffset.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface c_2 extends Component {
    int a();

    View a(LayoutInflater inflater);

    int b();

    int c();

    int d();

    @Override
    default View getView(LayoutInflater inflater) {
        return a(inflater);
    }

    @Override
    default int getAnchor() {
        return a();
    }

    @Override
    default int getFitPosition() {
        return b();
    }

    @Override
    default int getXOffset() {
        return c();
    }

    @Override
    default int getYOffset() {
        return d();
    }
}
