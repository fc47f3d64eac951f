/*
 * Lists VoiceFavoFolder rows by name in a RecyclerView and passes taps to a listener the caller
 * supplies. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder.
 * createHolder inflates the row and wires the row, long-press and open-button clicks once for each
 * holder. bindHolder only sets the title text. Each click handler reads the holder's adapter
 * position when the click happens, so a recycled or moved row reports where it sits now. The
 * listener can be set at any time after construction, and until it is set, clicks are ignored and
 * long presses return false.
 */
package org.norletra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.norletra.R;
import org.norletra.db.entity.VoiceFavoFolder;

public class CollectFolderAdapter extends RecyclerView.Adapter {

    /**
     * Looks up the title and open-button views once from the inflated row, so binding does not
     * search the view tree again.
     */
    public static class CollectFolderViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public View openButton;

        public CollectFolderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_text);
            openButton = itemView.findViewById(R.id.btn_collect);
        }
    }

    /**
     * Each callback gets the adapter position at the moment of the click. The value
     * onItemLongClick returns becomes the long-click result, so returning true consumes the press.
     */
    public interface CollectFolderListener {
        void onItemClick(CollectFolderViewHolder holder, int position);

        boolean onItemLongClick(View view, int position);

        void onOpenClick(CollectFolderViewHolder holder, int position);
    }

    private Context context;
    private List<VoiceFavoFolder> folders;
    private CollectFolderListener listener;

    public CollectFolderAdapter(Context context, List<VoiceFavoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public CollectFolderViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_dialog_collection, parent, false);
        final CollectFolderViewHolder holder = new CollectFolderViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read on each click instead of being captured at creation,
                // because the holder is reused for different rows. NO_POSITION means the row is
                // being removed or is not laid out yet, and such clicks are dropped.
                int selectPos = holder.getAdapterPosition();
                if (selectPos != RecyclerView.NO_POSITION && listener != null) listener.onItemClick(holder, selectPos);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Unlike the tap handlers, this passes the position without a NO_POSITION check,
                // so the listener can receive -1.
                return listener != null && listener.onItemLongClick(view, holder.getAdapterPosition());
            }
        });
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same position rule as the row click, reported through onOpenClick.
                int selectPos = holder.getAdapterPosition();
                if (selectPos != RecyclerView.NO_POSITION && listener != null) listener.onOpenClick(holder, selectPos);
            }
        });
        return holder;
    }

    /**
     * Replaces any earlier listener, and passing null turns off all callbacks.
     */
    public void setListener(CollectFolderListener listener) {
        this.listener = listener;
    }

    public void bindHolder(CollectFolderViewHolder holder, int i) {
        // folders must contain index i. A null list makes getItemCount report zero rows, so
        // binding does not run then.
        VoiceFavoFolder folder = folders.get(i);
        holder.title.setText(folder.getName());
    }

    @Override
    public int getItemCount() {
        return folders == null ?  0 : folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((CollectFolderViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
