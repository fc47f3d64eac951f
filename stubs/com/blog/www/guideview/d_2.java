// Stand-in for binIoter's GuideView Guide under the shortened names its callers use:
// a(Activity) = show, a() = dismiss, a(boolean) = setShouldCheckLocInWindow.
package com.blog.www.guideview;

public class d_2 extends Guide {
    d_2(GuideBuilder builder) {
        super(builder);
    }
}
