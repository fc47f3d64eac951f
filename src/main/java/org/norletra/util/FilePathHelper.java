/*
 * Maps a URL to a cache file path under the downloader's default save root, using the MD5 of the
 * URL as nested directory names.
 */
package org.norletra.util;

import java.io.File;

public class FilePathHelper {

    /**
     * 根据url生成分级的缓存文件路径
     */
    public static String getCachePath(String url) {
        String fileName = com.liulishuo.filedownloader.util.FileDownloadUtils.md5(url);
        String cachePath = com.liulishuo.filedownloader.util.FileDownloadUtils.getDefaultSaveRootPath();
        // A hash that begins 0123456789abcdef gives root/0123/4567/89ab/cdef/ followed by the
        // remaining characters. The hash must be at least 16 characters long, or substring throws.
        cachePath = cachePath + File.separator + fileName.substring(0, 4) + File.separator
                + fileName.substring(4, 8) + File.separator + fileName.substring(8, 12) +
                File.separator + fileName.substring(12, 16) + File.separator + fileName.substring(16);
        return cachePath;
    }

}
