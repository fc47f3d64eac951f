/*
 * Stand-in for the native audio effect engine (com.android.media.handler.Effect, a JNI library
 * that is not available). start applies VParam's pitch p1 and rate p3 through the project's
 * SoundTouch, converted as VoiceUtils converts a custom type's pitch and rate (pitch 50 and
 * rate 25 change nothing); a VParam with no pitch (p1 0), or an input that is not a 16-bit PCM WAV,
 * goes through unchanged. The voice mode t1, the background mode t2 and the tempo p2 are not
 * applied. With an output path it writes the result there, with an empty output path it plays it
 * on the speaker through MediaPlayer. isPlaying turns false when that is done. decrypt returns its
 * input.
 */
package com.android.media.handler;

import android.media.MediaPlayer;

import net.ixredor.report.SoundTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Effect {

    /** Voice mode t1, background mode t2, pitch p1, tempo p2, rate p3. */
    public static class VParam {
        public int t1;
        public int t2;
        public int p1;
        public int p2;
        public int p3;
    }

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, MediaPlayer> players = new ConcurrentHashMap<>();

    public static long create() {
        return nextHandle.getAndIncrement();
    }

    public static boolean start(long handle, String outPath, String inPath, VParam param) {
        boolean play = outPath == null || outPath.isEmpty();
        File effected = null;
        if (param.p1 != 0) {
            try {
                effected = play ? File.createTempFile("effect", ".wav") : new File(outPath);
            } catch (IOException e) {
                return false;
            }
            SoundTouch soundTouch = new SoundTouch();
            soundTouch.setPitchSemiTones(param.p1 * 20f / 100 - 10);
            soundTouch.setSpeed(1 + (param.p3 * 150f / 100 - 75f / 2) / 100);
            if (soundTouch.processFile(inPath, effected.getPath()) != 0) {
                effected.delete();
                effected = null;
            } else if (!play) {
                return true;
            }
        }
        if (play) {
            final MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(effected == null ? inPath : effected.getPath());
                mp.prepare();
            } catch (IOException | RuntimeException e) {
                mp.release();
                return false;
            } finally {
                // the player holds the file open once prepared
                if (effected != null) {
                    effected.delete();
                }
            }
            players.put(handle, mp);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    players.remove(handle, player);
                    player.release();
                }
            });
            mp.start();
            return true;
        }
        try (InputStream in = new FileInputStream(inPath);
             OutputStream out = new FileOutputStream(outPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isPlaying(long handle) {
        return players.containsKey(handle);
    }

    public static void stop(long handle) {
        MediaPlayer mp = players.remove(handle);
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }

    public static void release(long handle) {
        stop(handle);
    }

    public static byte[] decrypt(byte[] data) {
        return data;
    }
}
