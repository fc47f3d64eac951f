// Stand-in for the youth Banner library's image loader base (no registry serves the library).
// Banner calls displayImage with an ImageView; a subclass may override either form.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {

    public void displayImage(Context context, Object path, View view) {
    }

    public void displayImage(Context context, Object path, ImageView imageView) {
        displayImage(context, path, (View) imageView);
    }
}
