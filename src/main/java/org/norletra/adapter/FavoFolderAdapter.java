/*
 * Lists VoiceFavoFolder rows with a checked or unchecked mark, and passes row, long-press and
 * collect-button taps to a listener. The selection is kept as a set of folder ids, not positions,
 * so a mark follows its folder when the list is reordered. clearSelection, selectId and selectIds
 * are the only methods that change the set, and each one then redraws every row. bindHolder checks
 * each folder's id against the set to choose the drawable. A click does not change the selection
 * by itself; it only reaches the listener.
 */
package org.norletra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.norletra.R;
import org.norletra.db.entity.VoiceFavoFolder;

public class FavoFolderAdapter extends RecyclerView.Adapter {

    /**
     * Caches the title, collect button and check mark views of one inflated row.
     */
    public static class FavoFolderViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public View collectButton;
        public ImageView checkFlag;

        public FavoFolderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_text);
            collectButton = itemView.findViewById(R.id.btn_collect);
            checkFlag = itemView.findViewById(R.id.checkflag);
        }
    }

    /**
     * Positions are read when the click happens. onItemLongClick's return value decides whether
     * the long press is consumed.
     */
    public interface FavoFolderListener {
        void onItemClick(FavoFolderViewHolder holder, int position);

        boolean onItemLongClick(View view, int position);

        void onCollectClick(FavoFolderViewHolder holder, int position);
    }

    private Context context;
    private List<VoiceFavoFolder> folders;
    private FavoFolderListener listener;
    /**
     * Ids of the selected folders. A row shows the checked drawable when its folder's getId() is
     * in this set. The set starts empty, so every row starts unchecked.
     */
    private Set<Long> selectedIds = new HashSet<>();

    public FavoFolderAdapter(Context context, List<VoiceFavoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public FavoFolderViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_addfav_select, parent, false);
        final FavoFolderViewHolder holder = new FavoFolderViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A holder is reused across rows, so the position is read on each tap, and taps
                // that arrive while the row has no position are dropped.
                int selectPos = holder.getAdapterPosition();
                if (selectPos != RecyclerView.NO_POSITION && listener != null) listener.onItemClick(holder, selectPos);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // The position goes to the listener without a NO_POSITION check, so -1 can arrive
                // here.
                return listener != null && listener.onItemLongClick(view, holder.getAdapterPosition());
            }
        });
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectPos = holder.getAdapterPosition();
                if (selectPos != RecyclerView.NO_POSITION && listener != null) listener.onCollectClick(holder, selectPos);
            }
        });
        return holder;
    }

    /**
     * Empties the selection, and the full redraw then shows every row as unchecked.
     */
    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds one id and keeps the others. Adding an id that is already present leaves the set
     * unchanged but still redraws every row.
     */
    public void selectId(Long id) {
        selectedIds.add(id);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole selection: with {1, 2} selected, selectIds({3}) leaves only folder 3
     * checked. The clear runs first, so ids that are absent from the argument lose their mark.
     */
    public void selectIds(Set<Long> ids) {
        selectedIds.clear();
        selectedIds.addAll(ids);
        notifyDataSetChanged();
    }

    public void setListener(FavoFolderListener listener) {
        this.listener = listener;
    }

    public void bindHolder(FavoFolderViewHolder holder, int i) {
        VoiceFavoFolder folder = folders.get(i);
        holder.title.setText(folder.getName());

        // Both branches set an image because a recycled holder keeps the drawable of the row it
        // showed before.
        if (selectedIds.contains(folder.getId())) holder.checkFlag.setImageResource(R.drawable.checked);
        else holder.checkFlag.setImageResource(R.drawable.unchecked);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows.
        return folders == null ?  0 : folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((FavoFolderViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
