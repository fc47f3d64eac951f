package org.norletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesWavWhoseHeaderMatchesTheRecordedData() throws Exception {
        final AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
                return new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                        if (fed.get() >= 20000) {
                            return 0;
                        }
                        Arrays.fill(data, offset, offset + size, (byte) 7);
                        fed.addAndGet(size);
                        return size;
                    }
                };
            }
        });
        String path = tmp.getRoot() + "/input.wav";
        Recorder recorder = Recorder.getInstance(false);
        recorder.setPath(path);
        recorder.prepare();
        assertTrue(recorder.start());
        for (int i = 0; i < 200 && fed.get() < 20000; i++) {
            Thread.sleep(10);
        }
        assertTrue(recorder.isReady());
        recorder.stop();
        recorder.release();

        byte[] data = new byte[(int) new File(path).length()];
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            f.readFully(data);
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(data, 0, 4));
        assertEquals(data.length - 8, b.getInt(4));
        assertEquals(16, b.getShort(34));
        assertEquals(fed.get(), b.getInt(40));
        assertEquals(data.length - 44, b.getInt(40));
        assertEquals(7, data[data.length - 1]);
    }
}
