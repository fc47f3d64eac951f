// Stand-in for the Component interface of binIoter's GuideView (com.blog.www.guideview; no registry
// serves it). A component is a view shown next to the highlighted target: its anchor is the side of
// the target (ANCHOR_*), its fit position the place along that side (FIT_*). Offsets are in dp.
// ROUNDRECT and CIRCLE are the highlight shapes for GuideBuilder.setHighTargetGraphStyle.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int FIT_START = 16;
    int FIT_END = 48;
    int FIT_CENTER = 32;
    int ANCHOR_LEFT = 1;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_TOP = 2;
    int ROUNDRECT = 0;
    int CIRCLE = 1;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
