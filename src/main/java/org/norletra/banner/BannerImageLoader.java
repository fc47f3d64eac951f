/*
 * Supplies the banner library with an image loader that hands each item to Glide. It loads the
 * item as a resource id when it parses as a number, and otherwise as any other source Glide
 * accepts.
 */
package org.norletra.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import org.norletra.activitis.BaseActivity;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object uri, View view) {
        // The cast means the banner must supply ImageView instances.
        loadImage(context, uri, (ImageView) view);
    }

    /**
     * Does nothing for a null context, or when a BaseActivity is finishing or destroyed.
     */
    public void loadImage(Context context, Object uri, ImageView imageView) {
        if (context != null) {
            if (context instanceof BaseActivity) {
                if (((BaseActivity) context).isActivityDestroyed()) {
                    return;
                }
            }
            try {
                // a numeric value is treated as a resource id
                int resourceId = Integer.parseInt(String.valueOf(uri));
                Glide.with(context)
                        .load(resourceId)
                        .into(imageView);
            } catch (Exception e) {
                Glide.with(context)
                        .load(uri)
                        .into(imageView);
            }
        }
    }
}
