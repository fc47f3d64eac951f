/*
 * Turns a press-and-hold gesture into one recording session: a touch down starts recording through
 * the VoiceUtils singleton, finger moves toggle a cancel state, and release or a cancelled gesture
 * ends it. While recording, two self-reposting Runnables on a main-thread Handler feed the
 * AudioRecordCallback elapsed seconds and amplitude, and a VoiceUtils listener catches recorder
 * errors. The recording flag and the Handler queue are the shared state; every ending path goes
 * through endRecording so ticks and the listener are removed together. Failed or too-short
 * attempts show a tip that a delayed onRecordStop closes.
 */
package org.norletra.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.norletra.floatwindow.record.AudioRecordCallback;
import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.util.VoiceUtils;

/**
 * 按住录音的区域：按下开始录音，上滑松开取消，松开结束；太短的录音不算数。
 */
public class AudioRecordLinearLayout extends LinearLayout {
    // 最短录音时长，毫秒
    private static final int MIN_RECORD_TIME = 1000;
    // 太短、失败的提示停留时长，毫秒
    private static final int TIP_TIME = 1300;
    // 上滑多远算取消，dp
    private static final int CANCEL_DISTANCE = 50;
    // 音量刷新间隔，毫秒
    private static final int LEVEL_INTERVAL = 100;

    /**
     * Gates startRecording: while false, every press shows the failure tip instead of recording.
     */
    private boolean hasRecordPermission;
    private boolean hasFloatPermission;
    private boolean useInNewVoiceFavoLayout;
    private AudioRecordCallback listener;
    /**
     * True only between a successful start and endRecording; it blocks a second start and makes
     * stops and late errors do nothing.
     */
    private boolean recording;
    /**
     * The last cancel state sent to the listener, so tips fire only when the state flips, not on
     * every move.
     */
    private boolean wantToCancel;
    /**
     * Taken from uptimeMillis, so changes to the wall clock do not alter the measured duration.
     */
    private long startTime;
    /**
     * Main looper, so the ticks run on the same thread as touch events and the fields need no
     * locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeTick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds by integer division: at 2999 ms it reports 2. The first run comes 1000
            // ms after start, so the first value is 1.
            listener.onTimeChanged((int) ((SystemClock.uptimeMillis() - startTime) / 1000));
            // Reposts itself until endRecording removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private final Runnable levelTick = new Runnable() {
        @Override
        public void run() {
            listener.onVolumeChanged(VoiceUtils.recorder.getMaxAmplitude());
            handler.postDelayed(this, LEVEL_INTERVAL);
        }
    };

    /**
     * Posted by showTip; startRecording removes it, so an old tip's timer cannot close a new
     * press.
     */
    private final Runnable tipEnd = new Runnable() {
        @Override
        public void run() {
            listener.onRecordStop();
        }
    };

    private final VoiceUtils.VoiceListener voiceListener = new VoiceUtils.VoiceListener() {
        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordStop() {
        }

        @Override
        public void onRecordError() {
            // 录音器没有声音进来，VoiceUtils 会自己停止录音；放到下一轮，避免在通知途中改监听列表
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The error may arrive after the finger was already lifted and the session
                    // ended; then nothing is done.
                    if (recording) {
                        endRecording();
                        showTip(false);
                    }
                }
            });
        }

        @Override
        public void onPlaybackStart() {
        }

        @Override
        public void onPlaybackStop() {
        }

        @Override
        public void onPlaybackError() {
        }
    };

    public AudioRecordLinearLayout(Context context) {
        this(context, null);
    }

    public AudioRecordLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasRecordPromission(boolean hasRecordPermission) {
        this.hasRecordPermission = hasRecordPermission;
    }

    public void setHasFloatPromission(boolean hasFloatPermission) {
        this.hasFloatPermission = hasFloatPermission;
        // The listener may not be set yet; setAudioFinishRecorderListener pushes the stored flag
        // later, so the two setters may be called in either order.
        if (listener != null) {
            listener.setShowWindow(hasFloatPermission);
        }
    }

    public void setIsUseInNewVoiceFavoLayout(boolean useInNewVoiceFavoLayout) {
        this.useInNewVoiceFavoLayout = useInNewVoiceFavoLayout;
    }

    public void setAudioFinishRecorderListener(AudioRecordCallback listener) {
        // The listener must be set before the first touch, since all callbacks below call it
        // without a null check.
        this.listener = listener;
        listener.setShowWindow(hasFloatPermission);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked drops the pointer index, so the cases match on multi-touch screens too.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                // Consuming DOWN is what keeps the following MOVE and UP events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // getY is relative to the view's top, so the gesture counts as cancel only
                    // when the finger is above the view by more than CANCEL_DISTANCE converted to
                    // pixels.
                    boolean cancel = event.getY() < -DensityUtils.dpToPx(getContext(), CANCEL_DISTANCE);
                    if (cancel != wantToCancel) {
                        wantToCancel = cancel;
                        if (cancel) {
                            listener.onCancelTip();
                        } else {
                            listener.onRecordTip();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                stopRecording(wantToCancel);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A gesture the system takes away is treated as a cancel, so it never counts as a
                // finished recording.
                stopRecording(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        handler.removeCallbacks(tipEnd);
        if (recording) {
            return;
        }
        // Short-circuit: without the permission VoiceUtils is never asked to start; either failure
        // shows the failure tip.
        if (hasRecordPermission && VoiceUtils.getInstance(getContext()).startRecording()) {
            recording = true;
            wantToCancel = false;
            startTime = SystemClock.uptimeMillis();
            VoiceUtils.addListener(voiceListener);
            listener.onRecordStart();
            handler.postDelayed(timeTick, 1000);
            handler.postDelayed(levelTick, LEVEL_INTERVAL);
        } else {
            showTip(false);
        }
    }

    private void stopRecording(boolean cancel) {
        if (!recording) {
            return;
        }
        // Measured before endRecording so the duration covers the whole press.
        long duration = SystemClock.uptimeMillis() - startTime;
        endRecording();
        if (cancel) {
            listener.onRecordStop();
        } else if (duration < MIN_RECORD_TIME) {
            showTip(true);
        } else {
            listener.onRecordFinish();
            listener.onPrepare();
        }
    }

    /**
     * Shared by the release path and the error path; removing both ticks here stops all periodic
     * callbacks once recording ends.
     */
    private void endRecording() {
        recording = false;
        handler.removeCallbacks(timeTick);
        handler.removeCallbacks(levelTick);
        VoiceUtils.removeListener(voiceListener);
        VoiceUtils.stopRecording();
    }

    // 太短或失败的提示，停留一会儿后收起
    private void showTip(boolean tooShort) {
        if (tooShort) {
            listener.onTooShort();
        } else {
            listener.onRecordFailed();
        }
        // The tip closes itself by the posted tipEnd, which calls onRecordStop.
        handler.postDelayed(tipEnd, TIP_TIME);
    }
}
