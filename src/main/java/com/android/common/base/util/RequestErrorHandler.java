/*
 * Checks connectivity through NetworkUtils and, only when no network is connected, shows the
 * open-network tip as a short toast; with a network up, a failure passes silently here.
 */
package com.android.common.base.util;

import android.content.Context;
import android.widget.Toast;

import com.android.common.lib.utils.NetworkUtils;

import org.norletra.R;

public class RequestErrorHandler {

    /**
     * After a failed request: tells the user to turn the network on when it is off.
     */
    public static void handle(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.open_network_tip, Toast.LENGTH_SHORT).show();
        }
    }
}
