/*
 * Receives reorder and removal events from an item-drag helper.
 */
package org.norletra.adapter.helper;

public interface ItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemSwiped(int position);
}
