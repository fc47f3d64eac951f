/*
 * Converts dp to whole pixels; for example, 10 dp at density 2.75 gives 27.5 + 0.5, which
 * truncates to 28.
 */
package org.norletra.floatwindow.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp 转 px，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
