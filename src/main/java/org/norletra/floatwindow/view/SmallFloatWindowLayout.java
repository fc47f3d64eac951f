/*
 * Touch handling drags this window by rewriting the LayoutParams given to setParams, and a tap on
 * iv_click opens the big window. A local broadcast receiver is registered when the view is
 * attached to a window and unregistered when it is detached. On the open action, the receiver
 * shows the big window if it is not already attached. It then feeds the intent's source, level,
 * path and name into the big window and relays a second broadcast. restoreWindow returns this
 * window to its configured size and hides the big window.
 */
package org.norletra.floatwindow.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.sdk.core.util.LogUtil;

import org.norletra.R;
import org.norletra.floatwindow.NewVoiceFloatWindow;
import org.norletra.floatwindow.SmallFloatWindow;
import org.norletra.floatwindow.util.DensityUtils;

/**
 * Small floating window. A tap on iv_click or a local broadcast opens the NewVoiceFloatWindow
 * big window, and this window shrinks to 1x1 while the big window is shown.
 */
public class SmallFloatWindowLayout extends FrameLayout {
    private final String tag = SmallFloatWindowLayout.class.getSimpleName();
    private final WindowManager windowManager;
    private LinearLayout rootLayout;
    private ImageView clickImage;
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private WindowManager.LayoutParams layoutParams;
    private NewVoiceFloatWindow bigWindow;
    private Context context;
    /**
     * This holds the receiver from the most recent attach, which is the instance that
     * unregisterOpenReceiver removes.
     */
    private SmallFloatWindowReceiver receiver;


    public SmallFloatWindowLayout(Context context) {
        this(context, null);
    }

    public SmallFloatWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.small_float_window_layout, this);
        rootLayout = view.findViewById(R.id.ll_small_float_window_root);
        clickImage = view.findViewById(R.id.iv_click);

        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        };
        rootLayout.setOnTouchListener(touchListener);
        clickImage.setOnTouchListener(touchListener);

        // A single big window is created per layout and reused for every show and hide.
        bigWindow = new NewVoiceFloatWindow(getContext());

    }

    private void unregisterOpenReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }


    private void registerOpenReceiver() {
        // A fresh receiver is built on every attach, so reattaching after a detach registers again
        // cleanly.
        receiver = new SmallFloatWindowReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ACTION_DIALOG_OPEN_BIG_FLOAT");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public class SmallFloatWindowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if ("com.ACTION_DIALOG_OPEN_BIG_FLOAT".equals(action)) {
                // 显示大悬浮窗
                if(!bigWindow.isAttached()) {
                    showBigWindow();
                }

                //刷新text等信息
                if(bigWindow != null) {
                    // Missing extras default to 0 for the ints and null for the strings.
                    bigWindow.updateVoiceInfo(intent.getIntExtra("intent_key_mWhereTheSource", 0),
                            intent.getIntExtra("source_file_decrypt_level", 0),
                            intent.getStringExtra("intent_key_file_path"),
                            intent.getStringExtra("intent_key_file_name"));
                }

                // The relayed broadcast carries the source, path and name, but not the decrypt
                // level.
                Intent openBigWindowIntent = new Intent("com.ACTION_SMALL_FLOAT_WINDOW_DIALOG_OPEN_BIG_FLOAT");
                openBigWindowIntent.putExtra("intent_key_mWhereTheSource", intent.getIntExtra("intent_key_mWhereTheSource", 0));
                openBigWindowIntent.putExtra("intent_key_file_path", intent.getStringExtra("intent_key_file_path"));
                openBigWindowIntent.putExtra("intent_key_file_name", intent.getStringExtra("intent_key_file_name"));
                LocalBroadcastManager.getInstance(context).sendBroadcast(openBigWindowIntent);
            }
        }
    }

    private void showBigWindow() {
        if (bigWindow != null) {
            bigWindow.show();
            // Shrinking to 1x1 instead of removing the view keeps it attached, so its open
            // receiver stays registered.
            shrinkWindow();
        }
    }

    private void shrinkWindow() {
        // updateViewLayout needs the view to be in the WindowManager, so a detached view is left
        // unchanged.
        if (ViewCompat.isAttachedToWindow(this)) {
            layoutParams.width = 1;
            layoutParams.height = 1;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public void restoreWindow() {
        if (ViewCompat.isAttachedToWindow(this)) {
            // The normal size comes from SmallFloatWindow's dp constants, converted for this
            // device.
            layoutParams.width = DensityUtils.dpToPx(getContext(), SmallFloatWindow.widthDp);
            layoutParams.height = DensityUtils.dpToPx(getContext(), SmallFloatWindow.heightDp);
            windowManager.updateViewLayout(this, layoutParams);
            // The big window is hidden only when this view is attached. A detached view skips both
            // steps.
            hideBigWindow();
        }
    }

    public boolean handleTouch(View v, MotionEvent event) {
        LogUtil.d(tag, "== onTouchEvent ==");

        // Raw coordinates are on the screen, so they stay valid while the window follows the
        // finger.
        int startX = (int) event.getRawX();
        int startY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d(tag, "== ACTION_DOWN == " + event.getX() + ", " + event.getY());
                downX = event.getX();
                downY = event.getY();
                downRawX = startX;
                downRawY = startY;

                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.d(tag, "== ACTION_MOVE == " + event.getX() + ", " + event.getY());
                float moveX = event.getX();
                float moveY = event.getY();
                float disX = Math.abs(downX - moveX);
                float disY = Math.abs(downY - moveY);
                // Both axes must move more than 3 px. A purely sideways drag with 2 px of vertical
                // jitter does not move the window.
                if (disX > 3 && disY > 3) {
                    // 更新悬浮球控件位置
                    layoutParams.x = (int) (startX - downX);
                    layoutParams.y = (int) (startY - downY);
                    // 更新控件位置
                    if (ViewCompat.isAttachedToWindow(this)) {
                        windowManager.updateViewLayout(this, layoutParams);
                    }
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.d(tag, "== ACTION_UP == " + event.getX() + ", " + event.getY());
                // The window follows a drag, so the tap test uses screen coordinates.
                float upX = event.getRawX();
                float upY = event.getRawY();
                float offsetX = Math.abs(upX - downRawX);
                float offsetY = Math.abs(upY - downRawY);
                // For example, down at raw (50, 80) and up at (62, 95) counts as a tap.
                if (offsetX < 20 && offsetY < 20) {
                    clickListener.onClick(v);
                }
                break;
            default:
                break;
        }
        // Consuming ACTION_DOWN keeps the move and up events coming to this handler.
        return true;
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only iv_click acts. A tap on rootLayout reaches the default branch and is ignored.
            switch (view.getId()) {
                case R.id.iv_click:
                    showBigWindow();
                    // showBigWindow already shrinks when the big window exists, so this repeats
                    // that step.
                    shrinkWindow();
                    break;
                default:
                    break;
            }
        }
    };

    public void hideBigWindow() {
        if(bigWindow != null) {
            bigWindow.hide();
        }
    }
    public void onHidden() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here ties the receiver's lifetime to this view's window attachment.
        registerOpenReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This matches the registration in onAttachedToWindow, so a detached view stops receiving
        // open broadcasts.
        unregisterOpenReceiver();
    }

    public void setParams(WindowManager.LayoutParams params) {
        // The object is kept by reference. Drags, shrinkWindow and restoreWindow all change it in
        // place.
        layoutParams = params;
    }

}
