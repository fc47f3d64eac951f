/*
 * Implements FloatWindowHandler for a centred 150 dp recording window. It uses the same animation
 * layout as RecordingFloatWindow and also keeps a NewVoiceFavoLayout supplied by the caller. The
 * constructor reads the screen size, builds LayoutParams centred on it and creates the layout.
 * show never adds the view and returns false, and setLevel does nothing, so this class never
 * attaches the window. Its working calls are dispatchAction, whose action 4 asks the voice layout
 * for its permission tip, and setVolume, which feeds the level to the animation layout.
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

import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.floatwindow.view.RecordingAninationFloatWindowLayout;
import org.norletra.view.NewVoiceFavoLayout;

public class NewRecordingFloatWindow implements FloatWindowHandler {
    private Context context;
    private WindowManager windowManager;
    private boolean attached;
    private int screenWidth;
    private int screenHeight;
    private WindowManager.LayoutParams layoutParams;
    private RecordingAninationFloatWindowLayout layout;
    NewVoiceFavoLayout voiceLayout;

    public NewRecordingFloatWindow(Context context, NewVoiceFavoLayout voiceLayout) {
        // A windowType of 0 lets resolveWindowType choose the type.
        this(context, 0, voiceLayout);
    }

    public NewRecordingFloatWindow(Context context, int windowType, NewVoiceFavoLayout voiceLayout) {
        // 保存上下文
        this.context = context;
        // 获取WindowManager
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽高
        DisplayMetrics display = new DisplayMetrics();
        // The screen size must be read before createLayoutParams, which uses it to centre the
        // window.
        this.windowManager.getDefaultDisplay().getMetrics(display);
        this.screenWidth = display.widthPixels;
        this.screenHeight = display.heightPixels;
        // 初始化悬浮窗布局参数
        this.layoutParams = createLayoutParams(context, windowType);
        // 初始化动态布局对象
        this.layout = new RecordingAninationFloatWindowLayout(this.context);
        this.layout.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

        this.voiceLayout = voiceLayout;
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
        params.width = DensityUtils.dpToPx(this.context, 150);
        params.height = DensityUtils.dpToPx(this.context, 150);
        // 预设初始化位置
        params.x = (this.screenWidth - params.width) / 2;
        // Centring example: on a 1080 by 1920 screen with a 450-pixel window, x = 315 and y = 735.
        params.y = (this.screenHeight - params.height) / 2;

        return params;
    }

    @SuppressLint({"InlinedApi", "ResourceType"})
    private int resolveWindowType(Context context, int windowType) {
        int type = windowType;
        // A positive windowType is used as given. Zero or negative falls back to TYPE_PHONE, or to
        // TYPE_TOAST below API 24 when the overlay permission is not granted.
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

    @Override
    public void dispatchAction(int actionType) {
        // Only action 4 is handled; other values are ignored, and so is 4 when no voice layout was
        // passed.
        if (4 == actionType) {
            if (voiceLayout != null) {
                voiceLayout.showPermissionTip();
            }
        }
    }

    @Override
    public boolean show() {
        return false;
    }


    @Override
    public void setLevel(int level) {
    }

    @Override
    public boolean hide() {
        try {
            // attached is cleared before removeView, so a failed removal still leaves the window
            // marked detached.
            if (attached) {
                attached = false;
                windowManager.removeView(this.layout);
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public void setVolume(int volume) {
        layout.onRecordingLevel(volume);
    }

}
