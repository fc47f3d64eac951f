/*
 * Keeps one float layout in static fields and offers static calls that add it to the window
 * manager, move or resize it by updating its LayoutParams, forward show, hide, expand and
 * animation calls to the layout, and remove it. show must run first, because it creates the window
 * manager, params and layout that the other calls rely on. After destroy clears layout, every call
 * except show returns early.
 */
package org.norletra.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.floatwindow.view.FloatWindowLayout;

/**
 * Static helpers around one float layout. The hide, move, resize, expand and animation calls do
 * nothing while layout is null.
 */
public class FloatWindowManager {

    private static FloatWindowLayout layout;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;

    private static int presetWidthDp = 122;
    private static int presetMarginDp = 30;
    private static int presetSizeDp = 102;
    private static int presetSpacingDp = 160;
    private static int presetPaddingDp = 30;

    /**
     * Adds the old-mode bubble at the left edge with its top at mid-height, sized and typed like
     * SmallFloatWindow's.
     */
    public static void show(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // heightPixels / 2 places the top of the bubble at 960 on a 1920-pixel-tall screen, and x
        // stays at 0.
        layoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        // The size comes from SmallFloatWindow's public dp fields, so changing those also resizes
        // this bubble.
        layoutParams.width = DensityUtils.dpToPx(context, SmallFloatWindow.widthDp);
        layoutParams.height = DensityUtils.dpToPx(context, SmallFloatWindow.heightDp);
        layout = new FloatWindowLayout(context);
        windowManager.addView(layout, layoutParams);
    }

    /**
     * Closes the panel and removes the bubble; a second call does nothing.
     */
    public static void destroy() {
        if (layout != null) {
            layout.hide();
            windowManager.removeView(layout);
            // Clearing layout is what makes the other static helpers return early afterwards.
            layout = null;
        }
    }

    public static void hideWindow() {
        if (layout != null) {
            layout.hide();
        }
    }

    /**
     * A negative coordinate leaves that axis unchanged, so -1 means keep.
     */
    public static void moveWindow(Context context, int x, int y) {
        if (layout == null) {
            return;
        }
        if (x >= 0) {
            // For example, moveWindow(ctx, -1, 300) keeps the current x and puts the top at 300.
            // The values are raw pixels, unlike the dp values resizeWindow takes.
            layoutParams.x = x;
        }
        if (y >= 0) {
            layoutParams.y = y;
        }
        windowManager.updateViewLayout(layout, layoutParams);
    }

    public static void showWindow() {
        if (layout != null) {
            layout.show();
        }
    }

    public static void resizeWindow(Context context, int widthDp, int heightDp) {
        if (layout == null) {
            return;
        }
        // Width and height arrive in dp and are converted by DensityUtils.dpToPx before the live
        // window is updated.
        layoutParams.width = DensityUtils.dpToPx(context, widthDp);
        layoutParams.height = DensityUtils.dpToPx(context, heightDp);
        windowManager.updateViewLayout(layout, layoutParams);
    }

    public static void expandWindow() {
        if (layout != null) {
            layout.expand();
        }
    }

    public static void startAnim() {
        if (layout != null) {
            layout.startAnim();
        }
    }

    public static void stopAnim() {
        if (layout != null) {
            layout.stopAnim();
        }
    }

    public static void pauseAnim() {
        if (layout != null) {
            layout.pauseAnim();
        }
    }


}
