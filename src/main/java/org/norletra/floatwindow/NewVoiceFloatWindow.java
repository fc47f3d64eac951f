/*
 * Shows a NewVoiceFavoLayout as a centred 220 dp overlay window and passes play state into it. The
 * constructor measures the screen, builds LayoutParams and hands that same params object to the
 * layout through setParams; show then applies that object to the window. show adds the view once
 * and afterwards only updates it, and hide removes it. The atomic attached flag keeps the add and
 * the remove from each running twice when calls race.
 */
package org.norletra.floatwindow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.view.NewVoiceFavoLayout;

public class NewVoiceFloatWindow {

    private Context context;
    private WindowManager windowManager;
    /**
     * Atomic so that concurrent show and hide calls agree on whether the view is added.
     */
    private AtomicBoolean attached = new AtomicBoolean(false);
    private int screenWidth;
    private int screenHeight;
    private WindowManager.LayoutParams layoutParams;
    private final NewVoiceFavoLayout layout;

    public NewVoiceFloatWindow(Context context) {
        this(context, 0);
    }

    public NewVoiceFloatWindow(Context context, int windowType) {
        // 保存上下文
        this.context = context;
        // 获取WindowManager
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽高
        DisplayMetrics display = new DisplayMetrics();
        // The screen size is needed before createLayoutParams, which centres the window on it.
        this.windowManager.getDefaultDisplay().getMetrics(display);
        this.screenWidth = display.widthPixels;
        this.screenHeight = display.heightPixels;
        // 初始化悬浮窗布局参数
        this.layoutParams = createLayoutParams(context, windowType);
        // 初始化动态布局对象
        this.layout = new NewVoiceFavoLayout(this.context);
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
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 布局表单重心（对齐方式）
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置初始化宽高
        params.width = DensityUtils.dpToPx(this.context, 220.0F);
        params.height = DensityUtils.dpToPx(this.context, 220.0F);
        // 预设初始化位置
        params.x = (this.screenWidth - params.width) / 2;
        // Example: a 660-pixel window on a 1080 by 2160 screen sits at x = 210, y = 750.
        params.y = (this.screenHeight - params.height) / 2;

        return params;
    }

    @SuppressLint({"InlinedApi", "ResourceType"})
    private int resolveWindowType(Context context, int windowType) {
        int type = windowType;
        // A zero or negative windowType means choose automatically: TYPE_PHONE, or TYPE_TOAST
        // below API 24 when SYSTEM_ALERT_WINDOW is not granted. Positive values pass through
        // unchanged.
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

    /**
     * Only forwards to the layout; it neither shows nor attaches the window.
     */
    public void updateVoiceInfo(int playMode, int playType, String playPath, String playTitle) {
        layout.setPlayState(playMode, playType, playPath, playTitle);
    }

    public boolean isAttached() {
        return attached.get();
    }

    /**
     * compareAndSet lets only one caller add the view. All other calls update the layout instead.
     * Failures are swallowed and return false; a failed add clears attached so the next call adds
     * again.
     */
    public boolean show() {
        boolean success = false;
        try {
            if (attached.compareAndSet(false, true)) {
                try {
                    windowManager.addView(this.layout, this.layoutParams);
                } catch (RuntimeException e) {
                    attached.set(false);
                    throw e;
                }
            } else {
                // When already attached, the same params are reapplied so position or size changes
                // reach the window.
                windowManager.updateViewLayout(this.layout, this.layoutParams);
            }
            success = true;
        } catch (Exception e) {

        }

        return success;
    }

    public boolean hide() {
        try {
            // Clearing the flag first means only one caller reaches removeView. If removal throws,
            // the flag stays false and the error is dropped.
            if (attached.compareAndSet(true, false)) {
                windowManager.removeView(this.layout);
            }
        } catch (Exception e) {
        }

        // Returns false whether or not a view was removed.
        return false;
    }

}
