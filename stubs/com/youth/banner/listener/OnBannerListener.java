// Stand-in for the youth Banner library's click listener (no registry serves the library).
package com.youth.banner.listener;

public interface OnBannerListener {
    /** Called with the index of the clicked image in the list given to Banner.setImages. */
    void OnBannerClick(int position);
}
