// Stand-in for the Component interface of binIoter's GuideView (com.blog.www.guideview; no registry
// serves it). A component is a view shown next to the highlighted target. Anchor: 1 left, 2 top,
// 3 right, 4 bottom of the target. Fit position along that side: 16 start, 32 centre, 48 end.
// Offsets are in dp.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
