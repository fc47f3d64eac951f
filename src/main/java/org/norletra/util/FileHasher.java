/*
 * Hashes a file's contents with MD5 in 8 KB chunks and returns the digest as fixed-width hex,
 * mapping any read or algorithm failure to null.
 */
package org.norletra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {

    /**
     * The MD5 of the file's bytes as 32 lower-case hex digits; null when the file can't be read.
     */
    public static String hash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            // Signum 1 keeps the BigInteger positive, and %032x restores leading zeros: a digest
            // whose first byte is 00 would otherwise print 30 digits or fewer.
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing file ends here too, since FileNotFoundException is an IOException.
            return null;
        }
    }
}
