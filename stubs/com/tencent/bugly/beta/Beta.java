// Stand-in for the Bugly upgrade SDK (com.tencent.bugly.beta; the service is not rebuilt): there is
// never an upgrade.
package com.tencent.bugly.beta;

public class Beta {

    /** Asks for an upgrade; there is none, so nothing follows. */
    public static void checkUpgrade(boolean manual, boolean silent) {
    }

    /** The pending upgrade, which is always none (null). */
    public static Object getUpgradeInfo() {
        return null;
    }
}
