// Stand-in for the Banner view of the youth Banner library (no registry serves it).
// Shows the images one at a time, moves to the next one every delay while auto-play runs, and
// reports the index of the clicked image. Style 4 also shows the current title.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private List<?> images = new ArrayList<>();
    private List<String> titles;
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int bannerStyle;
    private int current;
    private final List<ImageView> imageViews = new ArrayList<>();
    private TextView titleView;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                show((current + 1) % imageViews.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    /** Builds one image view per image, shows the first and starts auto-play. */
    public Banner start() {
        stopAutoPlay();
        removeAllViews();
        imageViews.clear();
        for (int i = 0; i < images.size(); i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(index);
                    }
                }
            });
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageViews.add(imageView);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(i), imageView);
            }
        }
        titleView = null;
        if (bannerStyle == 4 && titles != null) {
            titleView = new TextView(getContext());
            titleView.setTextColor(Color.WHITE);
            titleView.setBackgroundColor(0x66000000);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            titleView.setPadding(pad, pad / 2, pad, pad / 2);
            addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
        }
        show(0);
        startAutoPlay();
        return this;
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        if (titleView != null) {
            titleView.setText(index < titles.size() ? titles.get(index) : "");
        }
    }

    public void startAutoPlay() {
        removeCallbacks(next);
        postDelayed(next, delayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
