/*
 * Tells a view holder when a drag or swipe starts and ends.
 */
package org.norletra.adapter.helper;

public interface DragStateListener {
    void onSelected();
    void onClear();
}
