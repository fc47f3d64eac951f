// Stand-in for the iFlytek MSC speech SDK's text-to-speech (com.iflytek.cloud; the service is not
// rebuilt). synthesizeToUri writes a silent 16-bit mono PCM WAV (16 kHz) to the given file path,
// 200 ms per character of the text, then tells the listener onCompleted on the main thread (with a
// SpeechError when the file cannot be written). The parameters are kept but change nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final int SAMPLE_RATE = 16000;
    private static final int SAMPLES_PER_CHAR = SAMPLE_RATE / 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Runnable pending;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Returns 0 (started); the result arrives at the listener. */
    public int synthesizeToUri(final String text, final String uri, final SynthesizerListener listener) {
        stopSpeaking();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                SpeechError error = null;
                try {
                    writeSilentWav(uri, text.length() * SAMPLES_PER_CHAR);
                } catch (IOException e) {
                    error = new SpeechError(e.getMessage());
                }
                listener.onCompleted(error);
            }
        };
        handler.post(pending);
        return 0;
    }

    private static void writeSilentWav(String path, int samples) throws IOException {
        int dataSize = samples * 2;
        byte[] wav = new byte[44 + dataSize];
        putAscii(wav, 0, "RIFF");
        putInt(wav, 4, 36 + dataSize);
        putAscii(wav, 8, "WAVE");
        putAscii(wav, 12, "fmt ");
        putInt(wav, 16, 16);
        putShort(wav, 20, 1);
        putShort(wav, 22, 1);
        putInt(wav, 24, SAMPLE_RATE);
        putInt(wav, 28, SAMPLE_RATE * 2);
        putShort(wav, 32, 2);
        putShort(wav, 34, 16);
        putAscii(wav, 36, "data");
        putInt(wav, 40, dataSize);
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(wav);
        } finally {
            out.close();
        }
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >>> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
    }

    public void stopSpeaking() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    /**
     * Empty in this stub, unlike the iFlytek SDK, where it pauses the speech being played; this
     * stub never plays audio, so there is nothing to pause and no onSpeakPaused follows.
     */
    public void pauseSpeaking() {
    }

    /**
     * Empty in this stub, unlike the iFlytek SDK, where it resumes paused playback; no
     * onSpeakResumed follows.
     */
    public void resumeSpeaking() {
    }

    public void destroy() {
        stopSpeaking();
    }
}
