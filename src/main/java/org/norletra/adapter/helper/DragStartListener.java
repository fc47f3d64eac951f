/*
 * Lets a view holder ask for a drag to begin by hand.
 */
package org.norletra.adapter.helper;

import android.support.v7.widget.RecyclerView;

public interface DragStartListener {
    void onDragStart(RecyclerView.ViewHolder viewHolder);
}
