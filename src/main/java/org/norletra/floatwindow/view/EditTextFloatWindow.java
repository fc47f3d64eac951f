/*
 * Shows a text-entry layout as a floating overlay window through the WindowManager. The
 * constructor reads the screen size, builds one LayoutParams object, and hands that same object to
 * the layout. show adds or refreshes the window and then passes the callback and starting text to
 * the layout. hide clears the callback and removes the window. The attached flag is the only
 * record of whether the view is currently in the WindowManager.
 */
package org.norletra.floatwindow.view;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.norletra.floatwindow.util.DensityUtils;

public class EditTextFloatWindow {

    private final int minWidth = 30;
    private final int minHeight = 50;
    private Context context;
    private WindowManager windowManager;
    private boolean attached;
    private final EditTextFloatWindowLayout layout;
    private int screenWidth;
    private int screenHeight;
    private WindowManager.LayoutParams layoutParams;

    public EditTextFloatWindow(Context context) {
        this(context, 0);
    }

    public EditTextFloatWindow(Context context, int type) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The screen size must be read before this call, because createLayoutParams centres the
        // window using screenWidth and screenHeight.
        layoutParams = createLayoutParams(context, type);
        layout = new EditTextFloatWindowLayout(this.context);
        layout.setParams(layoutParams);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private WindowManager.LayoutParams createLayoutParams(Context context, int type) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = resolveType(context, type);
        params.format = PixelFormat.TRANSPARENT;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = DensityUtils.dpToPx(context, 220);
        params.height = DensityUtils.dpToPx(context, 140);
        // For example, if dpToPx returns 660 on a 1080 px wide screen, x is (1080 - 660) / 2 =
        // 210.
        params.x = (screenWidth - params.width) / 2;
        params.y = (screenHeight - params.height) / 2;
        return params;
    }

    /**
     * A positive type is used as given. Below API 24, TYPE_PHONE is chosen only when
     * SYSTEM_ALERT_WINDOW is granted, otherwise TYPE_TOAST. From 24 on,
     * TYPE_PHONE is always chosen.
     */
    private int resolveType(Context context, int type) {
        int resolvedType = type;
        if (type <= 0) {
            if (Build.VERSION.SDK_INT < 24) {
                String name = context.getPackageName();
                // This looks up the grant for this app's own package.
                boolean hasPermission = context.getPackageManager().checkPermission(permission.SYSTEM_ALERT_WINDOW, name) == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    resolvedType = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    resolvedType = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else {
                resolvedType = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        return resolvedType;
    }

    public void updatePosition(Context context, int x, int y) {
        layoutParams.x = x;
        // The y argument is treated as the window's vertical centre. For example, y = 500 with a
        // height of 420 puts the top edge at 290.
        layoutParams.y = y - layoutParams.height/2;
        // This call is not guarded, so call updatePosition only while the window is attached.
        windowManager.updateViewLayout(layout, layoutParams);
    }

    public void show(EditTextFloatWindowLayout.EditCallback callback, String defstr) {
        // On the first call attach adds the view. Later calls only reapply layoutParams.
        attach();
        layout.showWithText(callback, defstr);
    }

    public boolean isAttached() {
        return attached;
    }

    public void hide() {
        // The callback is dropped before removal, so the layout holds no reference to the caller
        // after hiding.
        layout.clearCallback();
        detach();
    }


    /**
     * Returns false when the WindowManager throws, for example when the chosen window type is not
     * permitted.
     */
    public boolean attach() {
        boolean success = true;

        try {
            if (attached) {
                windowManager.updateViewLayout(layout, layoutParams);
            } else {
                windowManager.addView(layout, layoutParams);
                // The flag is set only after addView returns, so a failed add leaves the window
                // counted as detached.
                attached = true;
            }
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    public boolean detach() {
        try {
            if (attached) {
                // The flag is cleared before removeView, so the window counts as detached even if
                // removal throws.
                attached = false;
                windowManager.removeView(layout);
            }
        } catch (Exception e) {
        }

        return false;
    }

}
