// Stand-in for ImmersionBar 2.x's system check (com.gyf.barlibrary, shortened name g; no registry
// serves it): f() tells whether the device runs EMUI 3.1, which this host never does.
package com.gyf.barlibrary;

public class g {
    public static boolean f() {
        return false;
    }
}
