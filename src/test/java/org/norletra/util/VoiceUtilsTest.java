/*
 * Tests VoiceUtils recording, effect playback and rendering to a file under Robolectric, with
 * ShadowAudioRecord source providers acting as the microphone. The first test feeds one second of
 * audio, checks the recorded WAV header against the bytes fed, then plays the recording with tempo
 * 2 and checks that output.wav is about half as long. The second test checks that a second take
 * started soon after a first, short take keeps recording past the time of the first take's timed
 * check. The third test renders a small input file through convertInputToFile and checks that the
 * saved file exists with no .tmp file left. voice() prepares the singleton and its folder before
 * each use.
 */
package org.norletra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.db.entity.VoiceType;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceUtilsTest {

    /**
     * Sets the context before getInstance every time, because the singleton may outlive the
     * application of an earlier test.
     */
    private static VoiceUtils voice() {
        VoiceUtils.setContext(RuntimeEnvironment.getApplication());
        VoiceUtils voice = VoiceUtils.getInstance(RuntimeEnvironment.getApplication());
        // the folders of a singleton made in an earlier test may be gone with that test's files
        new File(VoiceUtils.getInputPath()).getParentFile().mkdirs();
        return voice;
    }

    /** Reads a 16-bit WAV and checks that its header sizes match its data; returns its frames. */
    private static int frames(String path) throws IOException {
        byte[] data = new byte[(int) new File(path).length()];
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            f.readFully(data);
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(data, 0, 4));
        // The RIFF size at offset 4 must be the file length minus 8, and the data size at offset
        // 40 must be the length minus 44, which holds only for a plain 44-byte header. For 16-bit
        // mono, frames are data bytes / 2: 88200 bytes give 44100 frames.
        assertEquals(data.length - 8, b.getInt(4));
        assertEquals(data.length - 44, b.getInt(40));
        return b.getInt(40) / 2;
    }

    /** Has the microphone give 88200 bytes (1 s of 16-bit mono at 44100 Hz), then nothing; returns the count given. */
    public static AtomicInteger feedOneSecond() {
        final AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The check runs before each read, so the last read can push fed past 88200 by up
                // to one buffer. The tests therefore compare against fed.get(), not against 88200.
                if (fed.get() >= 88200) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, (byte) 7);
                fed.addAndGet(size);
                return size;
            }
        });
        return fed;
    }

    @Test
    public void recordsAndPlaysTheRecordingThroughASoundTouchType() throws Exception {
        AtomicInteger fed = feedOneSecond();
        VoiceUtils voice = voice();
        assertTrue(voice.startRecording());
        // Waits up to 500 × 10 ms (5 s) for the whole second to be fed before stopping.
        for (int i = 0; i < 500 && fed.get() < 88200; i++) {
            Thread.sleep(10);
        }
        VoiceUtils.stopRecording();
        // The frame count must equal the bytes fed / 2, so every byte read from the source reached
        // the file.
        assertEquals(fed.get() / 2, frames(voice.getRecordingPath()));

        // P1 150 makes tempo 2 (pitch 0 semitones, speed 1): the output lasts half as long
        VoiceType type = new VoiceType();
        type.setName("t");
        type.setP6("1");
        type.setP1(150);
        type.setP2(10);
        type.setP3(50);
        type.setPitch(50);
        type.setRate(25);
        assertTrue(voice.playRecording(type, null));
        File out = new File(new File(voice.getRecordingPath()).getParent(), "output.wav");
        // Waits up to 5 s until the output's header data size equals its length minus 44, that is,
        // until the header has been finalised. The length > 44 test comes first, so readHeader
        // never reads a shorter file.
        for (int i = 0; i < 500 && !(out.length() > 44 && out.length() == 44
                + ByteBuffer.wrap(readHeader(out)).order(ByteOrder.LITTLE_ENDIAN).getInt(40)); i++) {
            Thread.sleep(10);
        }
        // With tempo 2, the fed / 2 input frames become about fed / 4. The tolerance fed / 40 is
        // 10% of that: for 88200 bytes fed, 22050 ± 2205 frames.
        assertEquals(fed.get() / 4, frames(out.getPath()), fed.get() / 40);
        VoiceUtils.stopPlaying();
    }

    /**
     * Reads exactly the first 44 bytes; readFully throws if the file is shorter, so callers check
     * the length first.
     */
    private static byte[] readHeader(File f) throws IOException {
        byte[] header = new byte[44];
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            r.readFully(header);
        }
        return header;
    }

    @Test
    public void aTakeStartedSoonAfterATooShortOneIsNotJudgedByTheFirstTakesCheck() throws Exception {
        // the microphone has given nothing yet, as at the start of any take
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        VoiceUtils voice = voice();
        assertTrue(voice.startRecording());
        VoiceUtils.stopRecording();
        // One second after the first take stops, the second take starts. The next idle of 1.5 s
        // reaches 2.5 s, past the 2 s point where the first take's check would fire. If that check
        // still ran, it would stop the second take and isRecording would be false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(voice.startRecording());
        // the first take's check would have fired at 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(voice.isRecording());
        VoiceUtils.stopRecording();
    }

    @Test
    public void rendersTheRecordingToAFileThroughTheEffectPlayer() throws Exception {
        VoiceUtils voice = voice();
        // Only three bytes are written as input; the test checks only that a file is produced and
        // where, not its audio.
        try (FileOutputStream out = new FileOutputStream(VoiceUtils.getInputPath())) {
            out.write(new byte[]{1, 2, 3});
        }
        VoiceType type = new VoiceType();
        type.setName("t");
        type.setP6("2");
        final AtomicReference<String> saved = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        voice.convertInputToFile(type, null, new VoiceUtils.VoiceCallback() {
            @Override
            public void onSuccess(String uri) {
                saved.set(uri);
                done.countDown();
            }

            @Override
            public void onError(String reason) {
            }

            @Override
            public void onStart() {
            }
        });
        // Waits up to 10 s for onSuccess. onError does not count down the latch, so a failure
        // shows up as this timeout.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(new File(saved.get()).exists());
        // No .tmp file may remain next to the saved path once success is reported.
        assertFalse(new File(saved.get() + ".tmp").exists());
    }
}
