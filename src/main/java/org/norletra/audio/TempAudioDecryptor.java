/*
 * Reads an encrypted audio file, passes its bytes through Effect.decrypt and writes the result to
 * one fixed wav path under the cache directory's tmp folder, then returns that path. Every
 * decryption overwrites the same file, so a caller must finish with one result before starting the
 * next. deleteTempFile removes the file. The constructor and every path lookup create the tmp
 * folder when it is missing.
 */
package org.norletra.audio;

import com.android.media.handler.Effect;

import java.io.File;
import java.io.IOException;

import org.norletra.AppApplication;
import org.norletra.util.FileUtils;

/**
 * Decrypts an audio file into a temporary wav file in the cache directory.
 */
public class TempAudioDecryptor {
    private static final String TAG = TempAudioDecryptor.class.getSimpleName();

    /**
     * Called only to create the tmp folder before any decryption runs.
     */
    public TempAudioDecryptor() {
        getTempDirPath();
    }

    private String getTempWavPath() {
        return getCacheFilePath("tempoDFile.wav");
    }

    private String getCacheFilePath(String fileName) {
        return getTempDirPath() + fileName;
    }

    private byte[] decryptBytes(byte[] input) {
        return Effect.decrypt(input);
    }

    private String getTempDirPath() {
        // The path ends with a slash so getCacheFilePath can append a bare file name.
        String pathDir = AppApplication.getAppContext().getCacheDir()
                + "/tmp/";
        File cacheDir = new File(pathDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return pathDir;
    }

    private void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public String decryptToFile(String inputFile) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        byte[] srcData = FileUtils.readBytes(inputFile);
        byte[] decryptedData = decrypt(srcData);
        // A null result from decrypt becomes an IOException rather than an empty file.
        if (decryptedData == null) {
            throw new IOException("decryptedData=null");
        } else {
            String tempPath = getTempWavPath();
            File tempFile = new File(tempPath);
            // Any earlier output at the shared path is removed before writing.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            boolean isByte2fileSuccess = FileUtils
                    .writeBytes(tempPath, decryptedData);
            if (isByte2fileSuccess) {
                return tempPath;
            } else {
                throw new IOException("isByte2fileSuccess=false");
            }
        }
    }


    public void deleteTempFile() {
        deleteFile(getTempWavPath());
    }

    public byte[] decrypt(byte[] input) {
        return decryptBytes(input);
    }

}
