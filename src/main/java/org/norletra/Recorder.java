/*
 * Records mono 16-bit microphone audio at 44100 Hz into a WAV file through AudioRecord. The
 * constructor opens the recorder, and prepare opens the file and writes a placeholder header.
 * start launches a thread that appends every block read and tracks its peak, and stop joins that
 * thread and rewrites the header with the byte count. The state field is shared by the caller and
 * the read thread and gates each step, so calls must follow that order; any failure moves it to
 * ERROR.
 */
package org.norletra;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone into a 16-bit PCM mono WAV file. The header is written with zero sizes
 * when recording starts and fixed on stop. Use: getInstance, setPath, prepare, start, stop, release.
 */
public class Recorder {

    /**
     * INITIALIZING means the AudioRecord opened and a path may still be set; only stop sets
     * STOPPED.
     */
    public enum State {INITIALIZING, READY, RECORDING, ERROR, STOPPED}

    private static final String TAG = "Recorder";
    private static final int SAMPLE_RATE = 44100;
    private static final int HEADER_SIZE = 44;

    private AudioRecord audioRecord;
    /**
     * At least the platform minimum and at least 4096 bytes; it is also the size of each read
     * block.
     */
    private int bufferSize;
    private String path;
    private RandomAccessFile file;
    private Thread readThread;
    /**
     * Volatile because the read thread polls it to end its loop and sets ERROR on failure.
     */
    private volatile State state;
    private volatile boolean ready;
    private volatile int maxAmplitude;
    /**
     * Written only by the read thread while recording, and read by stop after join, which orders
     * the two accesses.
     */
    private int dataSize;

    /**
     * Only uncompressed WAV is recorded; every caller asks for it with compressed = false.
     */
    public static Recorder getInstance(boolean compressed) {
        // The flag is ignored, and every call builds a new recorder with its own AudioRecord.
        return new Recorder();
    }

    private Recorder() {
        try {
            bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A constructed AudioRecord may still fail to initialize, so its state is checked
            // instead of assumed.
            state = audioRecord.getState() == AudioRecord.STATE_INITIALIZED
                    ? State.INITIALIZING : State.ERROR;
        } catch (Exception e) {
            Log.e(TAG, "AudioRecord init failed", e);
            state = State.ERROR;
        }
    }

    public State getState() {
        return state;
    }

    public void setPath(String path) {
        // A path given in any other state is ignored.
        if (state == State.INITIALIZING) {
            this.path = path;
        }
    }

    /**
     * Opens the file and writes a header with zero sizes; without a path the recorder goes to ERROR.
     */
    public void prepare() {
        // Calling prepare a second time, or without a path, puts the recorder into ERROR.
        if (state != State.INITIALIZING || path == null) {
            state = State.ERROR;
            return;
        }
        try {
            file = new RandomAccessFile(path, "rw");
            // Truncates any earlier file at the path before writing the placeholder header.
            file.setLength(0);
            file.write(header(0));
            dataSize = 0;
            state = State.READY;
        } catch (IOException e) {
            Log.e(TAG, "prepare failed", e);
            state = State.ERROR;
        }
    }

    public boolean start() {
        if (state != State.READY) {
            return false;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e(TAG, "start failed", e);
            state = State.ERROR;
            return false;
        }
        state = State.RECORDING;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                // The loop ends once stop sets STOPPED or a failure sets ERROR.
                while (state == State.RECORDING) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    // A negative count is an AudioRecord error code and ends the loop through
                    // ERROR; a zero count just reads again.
                    if (n < 0) {
                        state = State.ERROR;
                    }
                    if (n <= 0) {
                        continue;
                    }
                    try {
                        file.write(buffer, 0, n);
                        dataSize += n;
                        // Peak of this block only, so the level always reflects the latest block.
                        maxAmplitude = peak(buffer, n);
                        ready = true;
                    } catch (IOException e) {
                        Log.e(TAG, "write failed", e);
                        state = State.ERROR;
                    }
                }
            }
        }, TAG);
        readThread.start();
        return true;
    }

    /**
     * True once audio data has actually been read from the microphone and written.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * The largest absolute sample of the last block read from the microphone, 0 to 32768.
     */
    public int getMaxAmplitude() {
        return maxAmplitude;
    }

    /**
     * Ends the read loop and writes the final sizes into the header.
     */
    public void stop() {
        // Returns at once when the recorder was never started. A recorder that went to ERROR while
        // recording still has its thread, so it is joined and its header is written.
        if (state != State.RECORDING && readThread == null) {
            return;
        }
        if (state == State.RECORDING) {
            // Leaves ERROR as it is, so a failure during recording stays visible after stop.
            state = State.STOPPED;
        }
        try {
            // Waiting for the thread ensures no write is still running when the header is
            // rewritten at offset 0 and the file is closed.
            readThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        readThread = null;
        audioRecord.stop();
        try {
            file.seek(0);
            // The header now declares dataSize bytes of samples and a RIFF size of 36 + dataSize.
            file.write(header(dataSize));
            file.close();
        } catch (IOException e) {
            Log.e(TAG, "header update failed", e);
            state = State.ERROR;
        }
    }

    public void release() {
        // stop runs only from RECORDING; from READY the file is just closed with its zero-size
        // header.
        if (state == State.RECORDING) {
            stop();
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }

    private static int peak(byte[] buffer, int length) {
        int peak = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            // Each little-endian byte pair forms a signed 16-bit sample. The abs of -32768 is
            // 32768 as an int, which is why the upper bound is 32768. An odd trailing byte is
            // skipped.
            peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
        }
        return peak;
    }

    /**
     * Mono header: byte rate SAMPLE_RATE*2, block align 2, 16 bits per sample.
     */
    private static byte[] header(int dataSize) {
        ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        b.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        return b.array();
    }
}
