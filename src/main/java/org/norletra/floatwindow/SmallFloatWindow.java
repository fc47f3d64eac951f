/*
 * Manages one small bubble overlay through static fields. show builds LayoutParams at the left
 * edge, halfway down the screen, creates a SmallFloatWindowLayout, adds it and then calls its
 * onHidden. destroy removes the bubble and clears the fields. hide and refreshLayout only forward
 * to the layout when one exists. The public widthDp and heightDp set the bubble size and are also
 * read by FloatWindowManager.
 */
package org.norletra.floatwindow;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.floatwindow.view.SmallFloatWindowLayout;

public class SmallFloatWindow {

    private static SmallFloatWindowLayout layout;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;

    public static int heightDp = 56;
    public static int widthDp = 56;

    /**
     * Does not remove the window. It only calls hideBigWindow on the layout.
     */
    public static void hide() {
        if (layout != null) {
            layout.hideBigWindow();
        }
    }

    public static void show(Context context) {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


        // From API 24 (N), TYPE_PHONE is used outright; older versions check SYSTEM_ALERT_WINDOW
        // and drop to TYPE_TOAST without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            String pkg = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", pkg));

            if (permission) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }

        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;

        layoutParams.x = 0;
        // Example: on a 1920-pixel-tall screen the bubble's top sits at 960, flush with the left
        // edge.
        layoutParams.y = screenHeight / 2;

        layoutParams.width = DensityUtils.dpToPx(context, widthDp);
        layoutParams.height = DensityUtils.dpToPx(context, heightDp);

        layout = new SmallFloatWindowLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout gets the same params object that is passed to addView.
        layout.setParams(layoutParams);

        windowManager.addView(layout, layoutParams);

        layout.onHidden();
    }

    public static void destroy() {
        // hide the big window
        hide();
        // destroy window
        boolean windowAttached;
        // Before API 19 isAttachedToWindow is unavailable, so the window is assumed to be
        // attached; a null layout is also treated as attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && layout != null)
            windowAttached = layout.isAttachedToWindow();
        else
            windowAttached = true;

        // The fields are cleared only after removal, so a destroy on a detached layout keeps them.
        if (windowAttached && windowManager != null) {
            windowManager.removeView(layout);
            layout = null;
            layoutParams = null;
            windowManager = null;
        }
    }

    public static void refreshLayout(Context context) {
        if (layout != null) {
            layout.restoreWindow();
        }
    }
}
