/*
 * Connects ItemTouchHelper gestures to an ItemMoveListener, usually the adapter. Long-press drag
 * and view swipe are both switched off, so a drag starts only when code asks for one, for example
 * through DragStartListener. Holders that implement DragStateListener are told when a gesture
 * picks them up and when it lets go. During a swipe the row fades in step with its horizontal
 * offset.
 */
package org.norletra.adapter.helper;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback{
    private ItemMoveListener adapterCallback;
    private float defaultAlpha = 1.0F;

    public ItemTouchCallback(ItemMoveListener adapterCallback) {
        this.adapterCallback = adapterCallback;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity, since a swipe fade may have left the reused view partly
        // transparent.
        viewHolder.itemView.setAlpha(defaultAlpha);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onClear();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids allow dragging in all four directions with no swipe. Lists allow only vertical
        // dragging, with start/end swipe directions declared.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager ||
                recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades in step with distance: with a width of 400 and dX of -100, alpha is 1.0 - 0.25
            // = 0.75.
            float alpha = defaultAlpha - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types are never swapped. Returning false leaves the drag where it
        // is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The listener's boolean result is not used; the move is always reported as done.
        adapterCallback.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Every non-idle state, drag or swipe, counts as a pick-up. The idle transition is left to
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateListener) {
                ((DragStateListener)viewHolder).onSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Reports the removal by the holder's current adapter position.
        adapterCallback.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
