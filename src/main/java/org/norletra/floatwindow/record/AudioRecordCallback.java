/*
 * Turns recorder events into float-window updates. Start, too-short and failure results show the
 * window if allowed and dispatch their action, finger moves only switch the action, and stop or
 * finish hide the window.
 */
package org.norletra.floatwindow.record;

import org.norletra.floatwindow.FloatWindowHandler;

/**
 * 按住录音的回调，由 AudioRecordLinearLayout 调用，同时驱动录音浮层。
 * 浮层动作：1 录音中，2 松开取消，3 时间太短，4 录音失败。
 * 子类覆盖时先调用 super，浮层才会跟着变。
 */
public class AudioRecordCallback {
    private FloatWindowHandler handler;
    private boolean showWindow;

    public AudioRecordCallback(FloatWindowHandler handler) {
        this.handler = handler;
    }

    /**
     * 没有悬浮窗权限时不显示浮层窗口，浮层动作照常分发
     */
    public void setShowWindow(boolean showWindow) {
        this.showWindow = showWindow;
    }

    /**
     * Only showing the window depends on showWindow; the action is dispatched either way, so the
     * handler's action is set even when no window appears.
     */
    private void showAction(int actionType) {
        if (showWindow) {
            handler.show();
        }
        handler.dispatchAction(actionType);
    }

    // 开始录音
    public void onRecordStart() {
        showAction(1);
    }

    // 录音时长，单位秒
    public void onTimeChanged(int duration) {
    }

    // 录音音量，即最大振幅 0~32768，浮层显示为 1~5 格
    public void onVolumeChanged(int amplitude) {
        // Maps amplitude to a level by integer division: 0 gives 1, 16384 gives 1 + 81920 / 32768
        // = 3, and 32767 gives 5.
        handler.setLevel(1 + amplitude * 5 / 32768);
    }

    // 手指上滑，松开即取消
    public void onCancelTip() {
        handler.dispatchAction(2);
    }

    // 手指回到按钮上，继续录音
    public void onRecordTip() {
        handler.dispatchAction(1);
    }

    // 录音取消、太短或失败，收起浮层
    public void onRecordStop() {
        handler.hide();
    }

    // 录音完成
    public void onRecordFinish() {
        handler.hide();
    }

    // 录音已保存，可以去变声
    public void onPrepare() {
    }

    // 录音时间太短，随后调用 onRecordStop
    public void onTooShort() {
        showAction(3);
    }

    // 录音启动失败（多为没有录音权限），随后调用 onRecordStop
    public void onRecordFailed() {
        showAction(4);
    }
}
