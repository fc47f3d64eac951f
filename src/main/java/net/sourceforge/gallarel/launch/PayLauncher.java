/*
 * Opens the payment screen with a source tag. It first stores that tag in a shared static field
 * and reports it as a stats event.
 */
package net.sourceforge.gallarel.launch;

import android.content.Context;
import android.content.Intent;

import com.android.common.lib.utils.AppUtils;

import net.sourceforge.gallarel.stats.StatsReporter;
import net.sourceforge.gallarel.wxapi.PayActivity;

public class PayLauncher {

    public static String referer = "";

    public static void startPay(String referer, Context context) {
        startPayActivity(referer, false, context);
    }

    public static void startPayActivity(String refer, boolean resolvable, Context context) {
        // With a null context nothing happens: the static referer keeps its old value and no event
        // is sent.
        if (context != null) {
            PayLauncher.referer = refer;
            StatsReporter.reportEvent("", refer);

            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("refer", refer);

            if (resolvable) {
                // Falls back to a plain start when the helper reports failure.
                if (!AppUtils.startActivity(context, intent)) {
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
        }
    }

}
