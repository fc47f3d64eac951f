/*
 * Reads and writes whole files as byte arrays and checks a cached download against an expected
 * hash. verifyFile locates the file through FilePathHelper.getCachePath, so it only finds files
 * saved at that path.
 */
package org.norletra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {


    /**
     * 读取文件内容
     */
    public static byte[] readBytes(String filePath) throws IOException {
        // A missing path throws FileNotFoundException instead of returning null. Read errors are
        // printed and then rethrown.
        File file = new File(filePath);
        byte data[] = null;
        if(file.exists()) {
            FileInputStream fis = null;
            FileChannel fc =  null;
            try {
                fis = new FileInputStream(file);
                fc = fis.getChannel();
                // The buffer is sized to the whole file up front, so the file has to fit in memory
                // and in int range.
                ByteBuffer buffer = ByteBuffer.allocate((int) fc.size());
                // Loops until read returns 0 (buffer full) or -1 (end of file). An empty file
                // gives a zero-length array.
                while(fc.read(buffer) > 0) {
                }

                // array() returns the buffer's own backing array, whose length equals the file
                // size.
                data = buffer.array();
                return data;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                // Close failures are only printed, so they never replace the returned data or the
                // exception already thrown.
                if(fc != null){
                    try {
                        fc.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            throw new FileNotFoundException(filePath);
        }
    }


    /**
     * 写文件
     */
    public static boolean writeBytes(String filePath, byte[] data) {

        FileOutputStream out = null;
        boolean isSuccess = false;
        try {
            // Creates or overwrites the file; the parent directory must already exist.
            out = new FileOutputStream(new File(filePath));
            out.write(data);
            isSuccess = true;
        }catch(Exception e){
            e.printStackTrace();
            isSuccess = false;
        }finally{

            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;

    }

    public static boolean verifyFile(String downloadUrl, String newVersionMd5) {

        String path = FilePathHelper.getCachePath(downloadUrl);
        File file = new File(path);
        if(file.exists()) {
            // The hash from FileHasher is compared with equals to the expected value. A missing
            // file returns false without hashing.
            return FileHasher.hash(file).equals(newVersionMd5);
        } else {
            return false;
        }
    }
}
