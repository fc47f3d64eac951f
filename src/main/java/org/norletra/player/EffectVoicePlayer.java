/*
 * Plays audio through a native effect handle, with effect parameters chosen from the voice type
 * and the background voice type, and reports completion to a listener. After starting, it polls on
 * a shared thread pool once a second until the handle stops playing, is released or is replaced.
 * It then calls the listener if the handle is still live. stop and the polling checks share one
 * lock, so the handle is never released between a check and its use. Once stopped, the handle
 * stays 0 and later play calls return false.
 */
package org.norletra.player;

import android.content.Context;

import com.android.sdk.core.util.LogUtil;
import com.android.media.handler.Effect;

import org.norletra.db.entity.VoiceType;
import org.norletra.util.ThreadPools;

public class EffectVoicePlayer implements VoiceOutput {
    private static final String TAG = EffectVoicePlayer.class.getSimpleName();

    private final Object lock = new Object();
    /**
     * Created once per instance. A value of 0 or below means there is no usable handle, and stop
     * sets it to 0 for good.
     */
    private volatile long effectHandle = Effect.create();
    private CompletionListener listener;
    /**
     * Passed as Effect.start's second argument; the context is not kept.
     */
    private String path;

    public EffectVoicePlayer(Context context, String path) {
        this.path = path;
    }

    @Override
    public void setCompletionListener(CompletionListener completionListener) {
        listener = completionListener;
    }

    public boolean playWithEffect(String audioUrl, VoiceType voiceType, VoiceType bgPlayerVoiceType) {
        boolean result = false;
        if (effectHandle > 0 && voiceType != null) {
            Effect.VParam vParam = new Effect.VParam();
            // When p6 is "1", only the background mode is passed. The voice's own mode is 0, and
            // pitch, tempo and rate are not set here.
            if ("1".equals(voiceType.getP6())) {
                vParam.t1 = 0;
                vParam.t2 = bgPlayerVoiceType == null ? 0 : bgPlayerVoiceType.getMode();
            } else {
                vParam.t1 = voiceType.getMode();
                vParam.t2 = bgPlayerVoiceType == null ? 0 : bgPlayerVoiceType.getMode();
                vParam.p1 = (int) voiceType.getPitch();
                vParam.p2 = (int) voiceType.getTempo();
                vParam.p3 = (int) voiceType.getRate();

                // Values that truncate to 0 are raised to 1, so a pitch of 0.4 casts to 0 and is
                // then sent as 1.
                if (vParam.p1 == 0) {
                    vParam.p1 = 1;
                }
                if (vParam.p2 == 0) {
                    vParam.p2 = 1;
                }
                if (vParam.p3 == 0) {
                    vParam.p3 = 1;
                }
            }
            LogUtil.d(TAG, "start use " + vParam.t1 + ", " + vParam.t2);
            result = Effect.start(effectHandle, audioUrl, path, vParam);
            ThreadPools.getCommonPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The handle is captured once. When stop zeroes effectHandle, the mismatch
                    // ends the loop.
                    long handle = effectHandle;
                    while (true) {
                        // Checked under the lock, so stop cannot release the handle in between.
                        synchronized (lock) {
                            if (handle <= 0 || handle != effectHandle || !Effect.isPlaying(handle)) {
                                break;
                            }
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    synchronized (lock) {
                        // After stop, effectHandle is 0, so a stopped playback never fires the
                        // completion callback.
                        if (listener != null && effectHandle > 0) {
                            listener.onCompletion();
                        }
                    }
                }
            });
        }
        return result;
    }

    @Override
    public boolean play(VoiceType voiceType, VoiceType bgPlayerVoiceType) {
        // Passes an empty audio URL, so only the voice types and the stored path feed
        // Effect.start.
        return playWithEffect("", voiceType, bgPlayerVoiceType);
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (effectHandle > 0) {
                Effect.stop(effectHandle);
                Effect.release(effectHandle);
                effectHandle = 0;
            }
        }
    }
}
