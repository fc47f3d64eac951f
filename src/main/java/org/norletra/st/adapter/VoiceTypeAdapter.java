/*
 * Lists VoiceKind entries with a name, an icon and a marker showing whether the kind is liked.
 * Click handling is wired once per holder when it is created. It reads the holder's adapter
 * position at event time, so binding never has to reattach handlers. Only a tap on the like marker
 * reaches onItemClick, while a long press anywhere on the row reaches onItemLongClick. setKinds
 * swaps the whole list and rebinds.
 */
package org.norletra.st.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.norletra.R;
import org.norletra.bean.VoiceType2;
import org.norletra.st.db.entity.VoiceKind;

public class VoiceTypeAdapter extends RecyclerView.Adapter<VoiceTypeAdapter.VoiceTypeViewHolder> {

    public class VoiceTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;
        public ImageView likeView;

        public VoiceTypeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textView);
            iconView = itemView.findViewById(R.id.imageView);
            likeView = itemView.findViewById(R.id.selectView);
        }
    }

    private Context context;
    private OnVoiceTypeListener listener;
    private List<VoiceKind> kinds;

    public VoiceTypeAdapter(Context context, List<VoiceKind> kinds) {
        this.context = context;
        this.kinds = kinds;
    }

    @Override
    public VoiceTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_type_recyle, null);
        final VoiceTypeViewHolder holder = new VoiceTypeViewHolder(view);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // The long press is consumed only when the position is valid, a listener is set
                // and the listener returns true; otherwise it passes on.
                return position != RecyclerView.NO_POSITION && listener != null && listener.onItemLongClick(v, position);
            }
        });

        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION is skipped, as RecyclerView reports it for a holder whose item was
                // removed or whose data changed before the next layout.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(holder, position);
                }
            }
        });

        return holder;
    }


    public void setKinds(List<VoiceKind> kinds) {
        this.kinds = kinds;
        notifyDataSetChanged();
    }

    public void setListener(OnVoiceTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(VoiceTypeViewHolder holder, int position) {
        holder.nameView.setText(kinds.get(position).getName());
        VoiceKind kind = kinds.get(position);
        // The marker is set in both branches, because a recycled holder keeps the image of its
        // previous item.
        if (kind.getLike()) {
            holder.likeView.setImageResource(R.drawable.selected);
        } else {
            holder.likeView.setImageResource(R.drawable.unselected);
        }
        // Same icon rule as the gallery: numeric icon text is a key into VoiceType2.iconMap, and
        // any exception falls back to loading the icon value itself.
        try {
            int iconKey = Integer.parseInt(String.valueOf(kind.getIcon()));
            int resId = VoiceType2.iconMap.get(iconKey);
            Glide.with(context).load(resId).into(holder.iconView);
        } catch (Exception e) {
            Glide.with(context).load(kind.getIcon()).into(holder.iconView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return kinds == null ? 0 : kinds.size();
    }

    public interface OnVoiceTypeListener {
        void onItemClick(VoiceTypeViewHolder holder, int position);

        boolean onItemLongClick(View view, int position);
    }
}
