/*
 * Shows a list of VoiceInfo folders, one row per entry with its title and a count label, and
 * passes row clicks and long clicks to an OnFolderActionListener. RecyclerView calls
 * onCreateViewHolder, which inflates the row and wires both click handlers once per holder.
 * onBindViewHolder then fills in the text for each position. The listener can be set or replaced
 * at any time, because the handlers read the field only when a click happens.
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
import org.norletra.bean.VoiceInfo;

public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference from the caller, so changes the caller makes show up on the next rebind; a
     * null list gives zero rows.
     */
    private List<VoiceInfo> folders;
    private Context context;


    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView size;

        public FolderViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.folder_name);
            size = v.findViewById(R.id.tv_size);
        }
    }

    private OnFolderActionListener listener;

    public FolderAdapter(Context context, List<VoiceInfo> folders) {
        this.context = context;
        this.folders = folders;
    }

    /**
     * The handlers call getAdapterPosition at click time, so a recycled holder reports the row it
     * shows now rather than the row it was created for.
     */
    public FolderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_recyclerview_myfolder, parent, false);
        final FolderViewHolder holder = new FolderViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFolderClick(holder, holder.getAdapterPosition());
                }
            }
        });

        // With no listener the long click returns false, so the event is not consumed and can
        // still reach other handlers.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    return listener.onFolderLongClick(v, holder.getAdapterPosition());
                }
                return false;
            }
        });
        return holder;
    }

    public void setListener(OnFolderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder, position);
    }

    /**
     * The count label is the item count followed by a fixed suffix; for example, a count of 5
     * gives "5" and then the suffix.
     */
    public void bindFolder(FolderViewHolder holder, int position) {
        VoiceInfo voiceInfo = folders.get(position);
        holder.name.setText(voiceInfo.getTitle());
        holder.size.setText(voiceInfo.getCount() + "条语音");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The return value of onFolderLongClick decides whether the long press is consumed; this
     * adapter never reads the return value of onFolderClick.
     */
    public interface OnFolderActionListener {
        boolean onFolderLongClick(View v, int position);

        boolean onFolderClick(FolderViewHolder holder, int position);
    }
}
