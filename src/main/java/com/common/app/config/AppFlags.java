/*
 * Build-time switches; reviewMode is a compile-time constant, so code that reads it is fixed when
 * compiled.
 */
package com.common.app.config;

public class AppFlags {

    /**
     * Review mode opens every pack and voice without paying and hides the price badges. Off: the
     * pay checks stay in force.
     */
    public static final boolean reviewMode = false;
}
