/*
 * Wraps an Android MediaPlayer as a VoiceOutput. Callers set a source in one of three ways: a
 * plain path, a path first written to a temp file through the decryptor, or a Uri. They then call
 * prepare and play, and later stop, reset or release the player. MediaPlayer's completion event is
 * forwarded to the current listener, and stop also deletes any temp file.
 */
package org.norletra.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import org.norletra.audio.TempAudioDecryptor;
import org.norletra.db.entity.VoiceType;
import org.norletra.voicepack.model.VoiceCell;

public class VoicePlayer implements VoiceOutput {
    private static final String TAG = VoicePlayer.class.getSimpleName();

    /**
     * setDataSource, prepare and start must follow MediaPlayer's state order. reset returns the
     * player to idle so a new source can be set, and after release it cannot be used again.
     */
    private MediaPlayer player = new MediaPlayer();
    private CompletionListener listener;
    private TempAudioDecryptor decryptor = new TempAudioDecryptor();
    private String path;


    public VoicePlayer(CompletionListener completionListener) {
        setCompletionListener(completionListener);
    }

    private String decryptAudio(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        // A type 1 source is written to a temp file and played from that path. deleteTempFile
        // deletes that file.
        return decryptor.decryptToFile(path);
    }

    private void setDataSourcePath(final String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        this.path = path;
        player.setDataSource(path);
    }

    public void deleteTempFile() {
        decryptor.deleteTempFile();
    }

    // 0：直接使用给定路径；1：先经 decryptor 处理后再使用得到的路径
    public void setSource(int sourceType, String bgSource) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        // Any other source type sets no data source, so a later prepare throws MediaPlayer's
        // IllegalStateException.
        if (sourceType == VoiceCell.DECRYPT_LEVEL_NONE) {
            setDataSourcePath(bgSource);
        } else if (VoiceCell.DECRYPT_LEVEL_ONE == sourceType) {
            setDataSourcePath(decryptAudio(bgSource));
        }
    }

    public void setSourceUri(Context context, Uri bgUri) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        // Does not record a path, so the path field keeps its previous value.
        player.setDataSource(context, bgUri);
    }

    @Override
    public void setCompletionListener(CompletionListener completionListener) {
        this.listener = completionListener;
        // The MediaPlayer callback reads the listener field when playback completes, so it always
        // forwards to the latest listener.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
    }

    @Override
    public boolean play(VoiceType voiceType, VoiceType bgPlayerVoiceType) throws IllegalStateException {
        // The voice types are ignored. start plays whatever source was prepared and throws
        // IllegalStateException if the player is not prepared.
        if (player != null) {
            player.start();
            return true;
        }
        return false;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void release() {
        player.release();
    }

    public void prepare() throws IOException, IllegalStateException {
        player.prepare();
    }

    public void reset() {
        player.reset();
    }

    @Override
    public void stop() throws IllegalStateException {
        // The listener stays set for the next playback; stop itself fires no completion. The
        // temp file is deleted last.
        player.stop();
        deleteTempFile();
    }
}
