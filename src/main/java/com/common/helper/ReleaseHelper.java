/*
 * A no-op release hook: calling release at any time does nothing.
 */
package com.common.helper;

/**
 * Releases what a screen holds when it is destroyed. Nothing is handed to it yet, so there is
 * nothing to release.
 */
public class ReleaseHelper {

    public void release() {
    }
}
