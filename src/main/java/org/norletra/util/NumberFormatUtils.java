/*
 * Formats a byte count as text with two decimals, dividing by 1024 until it is under 1024 or the
 * GB unit is reached.
 */
package org.norletra.util;

import java.util.Locale;

public class NumberFormatUtils {

    public static class BTrim {

        /**
         * 字节数转成 B / KB / MB / GB 文本，保留两位小数
         */
        public static String formateTres2BUnit(float size) {
            // Example: 1536 fails this test, becomes 1.5 and prints "1.50KB". GB is the last unit,
            // so 2097152 MB prints "2048.00GB"; Locale.US keeps the dot as decimal mark.
            if (size < 1024f) {
                return String.format(Locale.US, "%.2fB", size);
            }
            size = size / 1024f;
            if (size < 1024f) {
                return String.format(Locale.US, "%.2fKB", size);
            }
            size = size / 1024f;
            if (size < 1024f) {
                return String.format(Locale.US, "%.2fMB", size);
            }
            return String.format(Locale.US, "%.2fGB", size / 1024f);
        }
    }
}
