/*
 * Drives a PayGuideFloatWindowLayout in an overlay whose content is chosen by a layout call
 * (showVipTip, showMessage, showPeopleList or showChangeValue) followed by show or hide. The
 * window keeps one LayoutParams object, which is also handed to the layout. setPosition,
 * setPositionAndRefer and showText edit that object and then push it with updateViewLayout. It
 * sets FLAG_NOT_TOUCH_MODAL instead of FLAG_NOT_FOCUSABLE, so this overlay can take focus. The
 * attached flag decides whether show calls addView or updateViewLayout.
 */
package org.norletra.floatwindow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.floatwindow.view.PayGuideFloatWindowLayout;

public class PayGuideFloatWindow {
    private static final String TAG = PayGuideFloatWindow.class.getSimpleName();

    private boolean attached;
    private Context context;
    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;
    private WindowManager.LayoutParams layoutParams;
    private final PayGuideFloatWindowLayout layout;
    private final int defaultMarginDp = 30;
    /**
     * Base height in dp, which resetLayout, showText and both callback modes restore before
     * showing.
     */
    private final int defaultHeightDp = 40;

    public PayGuideFloatWindow(Context context) {
        this(context, 0);
    }

    public PayGuideFloatWindow(Context context, int windowType) {
        // 保存上下文
        this.context = context;
        // 获取WindowManager
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽高
        DisplayMetrics display = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(display);
        this.screenWidth = display.widthPixels;
        this.screenHeight = display.heightPixels;
        // 初始化悬浮窗布局参数
        this.layoutParams = createLayoutParams(context, windowType);
        // 初始化动态布局对象
        this.layout = new PayGuideFloatWindowLayout(this.context);
        this.layout.setParams(this.layoutParams);
        this.layout.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
    }

    private WindowManager.LayoutParams createLayoutParams(Context context, int windowType) {
        // 获取Window布局表单编写参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 解析Window显示类型
        params.type = resolveWindowType(context, windowType);
        // 像素格式
        params.format = PixelFormat.TRANSPARENT;
        // 窗口显示模式
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 布局表单重心（对齐方式）
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置初始化宽高
        params.width = DensityUtils.dpToPx(this.context, 250);
        // The initial size is 250 by 40 dp, centred; showText later replaces the width with one
        // measured from the text.
        params.height = DensityUtils.dpToPx(this.context, defaultHeightDp);
        // 预设初始化位置
        params.x = (this.screenWidth - params.width) / 2;
        params.y = (this.screenHeight - params.height) / 2;

        return params;
    }

    @SuppressLint({"InlinedApi", "ResourceType"})
    private int resolveWindowType(Context context, int windowType) {
        int type = windowType;
        if (type <= 0) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
            if (Build.VERSION.SDK_INT < 24) {
                // 检查此应用是否有悬浮窗口权限，没有则改用 TYPE_TOAST
                String packageName = context.getPackageName();
                PackageManager manager = context.getPackageManager();
                boolean permission = manager.checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, packageName) == PackageManager.PERMISSION_GRANTED;
                if (!permission) {
                    type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }

        return type;
    }

    private void updateLayout() {
        windowManager.updateViewLayout(layout, layoutParams);
    }

    /**
     * Switches the layout back to its tip, restores the base height and removes the window. The
     * new height takes effect on the next show.
     */
    public void resetLayout() {
        layout.showVipTip();
        layoutParams.height = DensityUtils.dpToPx(context, defaultHeightDp);
        hide();
    }

    public void setPosition(Context context, int x, int y) {
        // updateViewLayout throws when the view is not attached, so this is meant to be called
        // after show.
        layoutParams.x = x;
        layoutParams.y = y;
        updateLayout();
    }

    public void setPositionAndRefer(Context context, int x, int y, String refer) {
        layoutParams.x = x;
        // y is treated as the wanted vertical centre: with a 120-pixel height and y = 500, the top
        // goes to 440.
        layoutParams.y = y - layoutParams.height / 2;
        updateLayout();

        layout.setPayRefer(refer);
    }

    public void showText(String msg) {
        layout.showMessage(msg);
        layoutParams.height = DensityUtils.dpToPx(context, defaultHeightDp);
        // show runs before the width is measured, so the window is first added or updated at its
        // previous width and is then resized by updateLayout below.
        show();
        // 测量 width
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        paint.setTextSize(14 * density);
        int textWidth = (int) paint.measureText(msg);
        // The width is the text width plus twice a 6 dp inset plus 30 dp. If those convert to 18
        // and 90 pixels, a 300-pixel message gives a 426-pixel window.
        int paddingWidth = DensityUtils.dpToPx(context, 6) * 2 + DensityUtils.dpToPx(context, 30);
        layoutParams.width = textWidth + paddingWidth;
        // 设置布局位置
        layoutParams.x = (this.screenWidth - layoutParams.width) / 2;
        // The message is centred horizontally with its top 160 dp above the screen bottom.
        layoutParams.y = this.screenHeight - DensityUtils.dpToPx(context, 160);
        updateLayout();
    }

    public void showWithCallback(PayGuideFloatWindowLayout.PayGuideListener payGuideListener) {
        layout.showPeopleList(payGuideListener);
        layoutParams.height = DensityUtils.dpToPx(context, defaultHeightDp);
        show();
    }

    public void showWithCallbackAndValue(PayGuideFloatWindowLayout.PayGuideListener payGuideListener, int typeValue) {
        layout.showChangeValue(payGuideListener, typeValue);
        layoutParams.height = DensityUtils.dpToPx(context, defaultHeightDp);
        show();
    }

    public boolean show() {
        boolean success = false;
        try {
            // If addView fails, attached stays false and the next show tries addView again.
            if (this.attached) {
                updateLayout();
            } else {
                windowManager.addView(this.layout, this.layoutParams);
                attached = true;
            }
            success = true;
        } catch (Exception e) {

        }

        return success;
    }

    public boolean hide() {
        try {
            if (this.attached) {
                // The flag is cleared before removeView, so after a failed removal the next show
                // calls addView.
                this.attached = false;
                this.windowManager.removeView(this.layout);
            }
        } catch (Exception e) {
        }

        return false;
    }

}
