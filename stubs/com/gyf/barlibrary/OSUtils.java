// Stand-in for ImmersionBar 2.x's system check OSUtils (com.gyf.barlibrary; no registry serves it):
// isEMUI3_1() tells whether the device runs EMUI 3.1, which this host never does.
package com.gyf.barlibrary;

public class OSUtils {
    public static boolean isEMUI3_1() {
        return false;
    }
}
