/*
 * Reads a whole 16-bit PCM WAV file into one float array per channel, changes its tempo, pitch and
 * speed, and writes a new WAV with a 44-byte header and the same rate and channel count.
 * processFile parses the RIFF chunks, then runs stretch and then resample: stretch changes only
 * the duration, while resample changes duration and pitch together. A pitch shift is therefore a
 * stretch by tempo/pitch followed by a resample by speed*pitch. The three factors are instance
 * state, set before processFile and read only there; the helpers are static and work only on the
 * arrays passed to them.
 */
package net.ixredor.report;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Tempo, pitch and speed changer for 16-bit PCM WAV files, used by VoiceUtils in the SoundTouch
 * way: setTempo sets the tempo factor (1 = unchanged; the duration is divided by it, the pitch
 * stays), setPitchSemiTones the pitch change in semitones (the duration stays), setSpeed the speed
 * factor (resampling: duration divided by it, pitch multiplied by it). processFile writes the first
 * file, processed so, to the second. Tempo uses overlap-add with a similarity search (WSOLA-like),
 * speed uses linear resampling, pitch uses both.
 */
public final class SoundTouch
{
    /**
     * Read only by processFile; tempo and speed must be positive or processFile returns -1, while
     * semiTones may be any value.
     */
    private float tempo = 1f;
    private float speed = 1f;
    private float semiTones = 0f;

    public void setTempo(float tempo) { this.tempo = tempo; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setPitchSemiTones(float semiTones) { this.semiTones = semiTones; }

    /**
     * Returns 0 when outputFile is written; -1 when inputFile is not a readable 16-bit PCM WAV file, a
     * factor is not positive, or outputFile cannot be written.
     */
    public int processFile(String inputFile, String outputFile) {
        // The negated form also rejects NaN, because every comparison with NaN is false.
        if (!(tempo > 0 && speed > 0)) {
            return -1;
        }
        try {
            byte[] data;
            try (RandomAccessFile f = new RandomAccessFile(inputFile, "r")) {
                // The whole file is held in memory, and the chunk parsing below indexes this array
                // directly.
                data = new byte[(int) f.length()];
                f.readFully(data);
            }
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            // Bytes 0-3 and 8-11 must name a RIFF WAVE container; the RIFF size in bytes 4-7 is
            // never used.
            if (data.length < 12 || !"RIFF".equals(new String(data, 0, 4, "US-ASCII"))
                    || !"WAVE".equals(new String(data, 8, 4, "US-ASCII"))) {
                return -1;
            }
            int format = 0, channels = 0, rate = 0, bits = 0;
            float[][] pcm = null;
            // Walks the chunks from byte 12 until the data chunk is decoded or fewer than 8 header
            // bytes remain. A fmt chunk must come before data, because the format fields start at
            // 0 and the data branch checks them.
            for (int pos = 12; pos + 8 <= data.length && pcm == null; ) {
                String id = new String(data, pos, 4, "US-ASCII");
                int size = b.getInt(pos + 4);
                // A negative size, or one running past the end of the file, is clipped to the
                // bytes left, so a truncated data chunk still decodes what is there.
                if (size < 0 || size > data.length - pos - 8) {
                    size = data.length - pos - 8;
                }
                if ("fmt ".equals(id) && size >= 16) {
                    // Field offsets inside the fmt body: format tag at 0, channels at 2, rate at 4
                    // and bits per sample at 14, which skips the byte rate and block align.
                    format = b.getShort(pos + 8);
                    channels = b.getShort(pos + 10);
                    rate = b.getInt(pos + 12);
                    bits = b.getShort(pos + 22);
                } else if ("data".equals(id)) {
                    if (format != 1 || bits != 16 || channels <= 0 || rate <= 0) {
                        return -1;
                    }
                    // Counts whole interleaved frames, and a trailing partial frame is dropped;
                    // for example 1001 bytes of stereo give 1001 / 4 = 250 frames.
                    int frames = size / (2 * channels);
                    pcm = new float[channels][frames];
                    for (int i = 0; i < frames; i++) {
                        for (int c = 0; c < channels; c++) {
                            // Samples keep the 16-bit range as floats; sample c of frame i sits
                            // (i*channels+c)*2 bytes into the chunk body.
                            pcm[c][i] = b.getShort(pos + 8 + (i * channels + c) * 2);
                        }
                    }
                }
                // Chunks are padded to an even length, so an odd size skips one extra byte.
                pos += 8 + size + (size & 1);
            }
            if (pcm == null) {
                return -1;
            }
            // Converts semitones to a frequency ratio: +12 gives 2, -12 gives 0.5 and 0 gives 1.
            float pitch = (float) Math.pow(2, semiTones / 12.0);
            // The total duration changes by 1/(tempo*speed) and the pitch by speed*pitch. Example:
            // tempo 1, speed 1, semiTones 12 stretches by 0.5, which doubles the length;
            // resampling by 2 then halves the length and doubles the pitch.
            pcm = resample(stretch(pcm, rate, tempo / pitch), speed * pitch);
            write(outputFile, pcm, rate);
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * Changes the duration by 1/factor and keeps the pitch: 40 ms pieces are taken from the input
     * every factor * 32 ms and joined with 8 ms cross-fades, each piece shifted by up to 15 ms to
     * where it best matches the sound it replaces.
     */
    private static float[][] stretch(float[][] in, int rate, float factor) {
        int n = in[0].length;
        // Window sizes are derived from the rate; at 44100 Hz, seq = 1764 (40 ms), overlap = 352
        // (8 ms), seek = 661 (15 ms) and step = 1412.
        int seq = rate / 25, overlap = rate / 125, seek = rate * 3 / 200, step = seq - overlap;
        // A factor within 0.001 of 1, an input no longer than one piece, or a rate under 125 Hz
        // (overlap 0) returns the input array itself.
        if (Math.abs(factor - 1f) < 0.001f || n <= seq || overlap == 0) {
            return in;
        }
        // Leaves room for n/factor frames plus two pieces of slack; the result is trimmed to its
        // real length at the end.
        float[][] out = new float[in.length][(int) (n / factor) + 2 * seq];
        for (int c = 0; c < in.length; c++) {
            System.arraycopy(in[c], 0, out[c], 0, seq);
        }
        // prev is where the last piece was taken from the input, and outPos is where the next
        // cross-fade begins in the output, already holding that piece's continuation.
        int prev = 0, outPos = step;
        for (int k = 1; ; k++) {
            // Piece k is looked for factor*step frames per output step; at 44100 Hz and factor 2,
            // piece 1 is looked for at 2824.
            int target = (int) (k * (double) step * factor);
            // Stops before a piece would run past the input; the input tail after the last piece
            // is dropped.
            if (target + seq > n) {
                break;
            }
            // next is where the previous piece would continue in the input, which is the sound the
            // fade region holds now; candidates are scored against it.
            int next = prev + step, best = target;
            double bestScore = -Double.MAX_VALUE;
            // Tries every offset from target to target+seek, but not past n - seq. Each offset is
            // scored over the first overlap frames of all channels as correlation divided by the
            // square root of the candidate's energy. The 1e-9 keeps silence from dividing by zero.
            for (int s = target; s <= Math.min(target + seek, n - seq); s++) {
                double corr = 0, norm = 1e-9;
                for (float[] x : in) {
                    for (int i = 0; i < overlap; i++) {
                        corr += x[next + i] * x[s + i];
                        norm += x[s + i] * x[s + i];
                    }
                }
                if (corr / Math.sqrt(norm) > bestScore) {
                    bestScore = corr / Math.sqrt(norm);
                    best = s;
                }
            }
            // Fades linearly from the earlier tail to the chosen piece over overlap frames, then
            // copies step more frames. This leaves the next fade region filled with the chosen
            // piece's continuation.
            for (int c = 0; c < in.length; c++) {
                for (int i = 0; i < overlap; i++) {
                    float w = (float) i / overlap;
                    out[c][outPos + i] = out[c][outPos + i] * (1 - w) + in[c][best + i] * w;
                }
                System.arraycopy(in[c], best + overlap, out[c], outPos + overlap, step);
            }
            prev = best;
            outPos += step;
        }
        for (int c = 0; c < in.length; c++) {
            // Keeps everything written: outPos frames plus the last overlap frames, which were
            // never faded into.
            float[] trimmed = new float[outPos + overlap];
            System.arraycopy(out[c], 0, trimmed, 0, trimmed.length);
            out[c] = trimmed;
        }
        return out;
    }

    /** Linear-interpolation resampling: the duration is divided by factor, the pitch multiplied. */
    private static float[][] resample(float[][] in, float factor) {
        int n = in[0].length;
        // Near-1 factors, or fewer than 2 frames, return the input array itself.
        if (Math.abs(factor - 1f) < 0.001f || n < 2) {
            return in;
        }
        // Output frame i reads input position i*factor, and the length keeps the last read at or
        // before frame n-1; for example n = 5 with factor 2 gives 3 frames, read at 0, 2 and 4.
        float[][] out = new float[in.length][(int) ((n - 1) / factor) + 1];
        for (int c = 0; c < in.length; c++) {
            for (int i = 0; i < out[c].length; i++) {
                double x = i * (double) factor;
                int j = (int) x;
                float f = (float) (x - j);
                // Interpolates between neighbours; only the last input frame has no right
                // neighbour and is taken as is.
                out[c][i] = j + 1 < n ? in[c][j] * (1 - f) + in[c][j + 1] * f : in[c][j];
            }
        }
        return out;
    }

    /**
     * Builds the whole file in memory: a 44-byte PCM header (format 1, 16 bits, byte rate
     * rate*channels*2, block align channels*2), then interleaved samples rounded and clamped to
     * -32768..32767.
     */
    private static void write(String path, float[][] pcm, int rate) throws IOException {
        int channels = pcm.length, frames = pcm[0].length, dataSize = frames * channels * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize).put("WAVE".getBytes("US-ASCII"));
        b.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) channels);
        b.putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        b.put("data".getBytes("US-ASCII")).putInt(dataSize);
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < channels; c++) {
                b.putShort((short) Math.max(-32768, Math.min(32767, Math.round(pcm[c][i]))));
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(b.array());
        }
    }

}
