/*
 * Shows a folder list that can be reordered by dragging, keeping a display list of VoiceInfo and a
 * parallel list of VoiceFavoFolder records in the same order. A long press on a row's sort handle
 * asks the DragStartListener to start a drag. As the drag crosses rows, onItemMove swaps both
 * lists, exchanges the two records' sort indices and writes both records through
 * VoiceFavoFolderManager. Row clicks and long clicks go to an OnSortableFolderListener with the
 * holder's current adapter position.
 */
package org.norletra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.norletra.R;
import org.norletra.adapter.helper.DragStartListener;
import org.norletra.adapter.helper.ItemMoveListener;
import org.norletra.bean.VoiceInfo;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.voicepack.VoiceFavoFolderManager;

public class SortableFolderAdapter extends RecyclerView.Adapter
        implements ItemMoveListener {

    private List<VoiceInfo> folders;
    private Context context;
    /**
     * Must hold one record for each entry of folders, at the same index, because onItemMove swaps
     * both lists at the same positions.
     */
    private List<VoiceFavoFolder> favoFolders;
    private DragStartListener dragStartListener;
    private VoiceFavoFolderManager folderManager;

    private OnSortableFolderListener listener;

    public SortableFolderAdapter(Context context, List<VoiceInfo> folders, List<VoiceFavoFolder> favoFolders, DragStartListener dragStartListener) {
        this.context = context;
        this.folders = folders;
        this.favoFolders = favoFolders;
        this.dragStartListener = dragStartListener;
        // The manager is obtained once through getInstance and used for every sort-index write.
        this.folderManager = VoiceFavoFolderManager.getInstance(this.context);
    }

    /**
     * The click handlers read the listener field and getAdapterPosition at click time, so they
     * follow both drag moves and later setListener calls.
     */
    public SortableFolderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_recyclerview_myfolder, parent, false);
        final SortableFolderViewHolder holder = new SortableFolderViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFolderClick(holder, holder.getAdapterPosition());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    return listener.onFolderLongClick(v, holder.getAdapterPosition());
                }
                // With no listener the long click is not consumed.
                return false;
            }
        });
        return holder;
    }

    public void setListener(OnSortableFolderListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((SortableFolderViewHolder) holder, position);
    }

    public void bindFolder(final SortableFolderViewHolder holder, int position) {
        VoiceInfo voiceInfo = folders.get(position);
        holder.name.setText(voiceInfo.getTitle());
        holder.size.setText(voiceInfo.getCount() + "条语音");
        // Only the handle starts a drag. Its handler is reset on every bind and consumes the press
        // only when a DragStartListener exists.
        holder.sortHandle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (dragStartListener != null) {
                    dragStartListener.onDragStart(holder);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Called for each step of a drag with the two positions to exchange; the view is notified
     * right after the display list is swapped.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(folders, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        Collections.swap(favoFolders, fromPosition, toPosition);
        if (favoFolders != null && favoFolders.size() > 0) {
            // After the swap, the record at fromPosition is the one that was at toPosition.
            // Exchanging the sort indices lets each position keep its old value. For example, A
            // (1.0) at 0 and B (2.0) at 1 become [B, A]; B then gets 1.0 and A gets 2.0, so the
            // stored order matches the list.
            VoiceFavoFolder fromItem = favoFolders.get(fromPosition);
            VoiceFavoFolder toItem = favoFolders.get(toPosition);
            float fromSort = fromItem.getSortIndex();
            float toSort = toItem.getSortIndex();
            fromItem.setSortIndex(toSort);
            // Each changed item is written through folderManager.insert as soon as it moves, once
            // per swap step.
            folderManager.insert(fromItem);
            toItem.setSortIndex(fromSort);
            folderManager.insert(toItem);
        }
        // Always reports the move as handled.
        return true;
    }

    @Override
    public void onItemSwiped(int position) {

    }

    public interface OnSortableFolderListener {
        boolean onFolderLongClick(View v, int position);

        boolean onFolderClick(SortableFolderViewHolder holder, int position);
    }

    /**
     * Its views are found once in the constructor, including the sort handle that bindFolder uses
     * to start drags.
     */
    public static class SortableFolderViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView size;
        public ImageView sortHandle;

        public SortableFolderViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.folder_name);
            size = v.findViewById(R.id.tv_size);
            sortHandle = v.findViewById(R.id.iv_sort);
        }
    }
}
