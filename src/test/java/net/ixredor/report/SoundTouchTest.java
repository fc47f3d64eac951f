/*
 * Checks SoundTouch.processFile on a generated WAV file: tempo 2 halves the frames while keeping
 * rate and pitch, twelve semitones up quadruples the zero crossings at the same length, and empty
 * or missing input returns nonzero. Pitch is judged by counting sign changes between samples, two
 * per cycle, so one second of 440 Hz gives about 880 and the same tone at half length about 440.
 */
package net.ixredor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundTouchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes one second of a 440 Hz sine, 8 kHz mono 16-bit. */
    private String sine() throws IOException {
        // The 44-byte header plus 8000 samples of 2 bytes gives 16000 data bytes; the RIFF size is
        // 36 + 16000, the byte rate 8000 * 2 = 16000 and the block align 2.
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
        for (int i = 0; i < 8000; i++) {
            // An amplitude of 10000 stays well inside the 16-bit range of ±32767.
            b.putShort((short) (10000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        File f = tmp.newFile("in.wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f.getPath();
    }

    /** Returns {sample rate, frames, zero crossings} of a mono 16-bit WAV written by processFile. */
    private static int[] info(String path) throws IOException {
        // Reads the whole file and assumes the plain 44-byte header, with the data size at offset
        // 40 and the sample rate at offset 24.
        byte[] data = new byte[(int) new File(path).length()];
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            f.readFully(data);
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The data size in the header must match the bytes actually written after it.
        assertEquals(data.length - 44, b.getInt(40));
        int frames = b.getInt(40) / 2, crossings = 0;
        for (int i = 1; i < frames; i++) {
            // A crossing is counted whenever two neighbouring samples differ in sign, with zero
            // counted as non-negative.
            if ((b.getShort(44 + 2 * i - 2) < 0) != (b.getShort(44 + 2 * i) < 0)) {
                crossings++;
            }
        }
        return new int[]{b.getInt(24), frames, crossings};
    }

    @Test
    public void tempoChangesDurationAndKeepsRateAndPitch() throws IOException {
        SoundTouch soundTouch = new SoundTouch();
        soundTouch.setTempo(2f);
        String out = tmp.getRoot() + "/out.wav";
        assertEquals(0, soundTouch.processFile(sine(), out));
        int[] info = info(out);
        assertEquals(8000, info[0]);
        // Tempo 2 on 8000 frames gives about 4000, with 200 frames of slack.
        assertEquals(4000, info[1], 200);
        // Half the length at the same pitch: 440 Hz for 0.5 s is 220 cycles, or 440 crossings.
        assertEquals(440, info[2], 30);
    }

    @Test
    public void pitchChangesFrequencyAndKeepsDuration() throws IOException {
        SoundTouch soundTouch = new SoundTouch();
        soundTouch.setPitchSemiTones(12f);
        String out = tmp.getRoot() + "/out.wav";
        assertEquals(0, soundTouch.processFile(sine(), out));
        int[] info = info(out);
        assertEquals(8000, info[1], 400);
        // Twelve semitones doubles 440 Hz to 880 Hz, so one second holds 1760 crossings while the
        // length stays near 8000 frames.
        assertEquals(1760, info[2], 100);
    }

    @Test
    public void unreadableInputFails() throws IOException {
        SoundTouch soundTouch = new SoundTouch();
        // A zero-byte file and a missing file must both give a nonzero return.
        assertNotEquals(0, soundTouch.processFile(tmp.newFile("empty.wav").getPath(), tmp.getRoot() + "/o.wav"));
        assertNotEquals(0, soundTouch.processFile(tmp.getRoot() + "/missing.wav", tmp.getRoot() + "/o.wav"));
    }
}
