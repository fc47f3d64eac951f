/*
 * Reports the free bytes on the primary external storage.
 */
package org.norletra.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

    /**
     * 计算可用空间
     */
    public static long getAvailableStorage(Context context) {
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Free blocks times block size; for example, 1000 blocks of 4096 bytes gives 4096000.
            // Any exception returns -1 instead.
            return availCount*blockSize;
        } catch(Exception e) {
            return -1L;
        }
    }
}
