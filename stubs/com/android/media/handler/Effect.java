/*
 * Stand-in for the native audio effect engine (com.android.media.handler.Effect, a JNI library
 * that is not available). start renders or plays its input unchanged: with an output path it
 * copies the input file there, with an empty output path it plays the input on the speaker through
 * MediaPlayer. isPlaying turns false when that is done. decrypt returns its input.
 */
package com.android.media.handler;

import android.media.MediaPlayer;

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
        if (outPath == null || outPath.isEmpty()) {
            final MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(inPath);
                mp.prepare();
            } catch (IOException | RuntimeException e) {
                mp.release();
                return false;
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
