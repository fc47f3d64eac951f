/*
 * Common contract for recording float windows: show, hide, level, volume and numbered actions.
 */
package org.norletra.floatwindow;

public interface FloatWindowHandler {

    boolean show();

    void setLevel(int level);

    boolean hide();

    void dispatchAction(int actionType);

    void setVolume(int volume);
}
