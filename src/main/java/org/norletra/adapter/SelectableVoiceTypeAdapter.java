/*
 * Shows a grid of VoiceType entries where a tap toggles a single selection and marks the chosen
 * row with a rounded pick overlay. selectedPosition is the only selection state. bindType reads it
 * to set each row's selected flag and overlay. Each click updates it and calls
 * notifyDataSetChanged so every row rebinds. A listener is told the position and whether it became
 * selected or was cleared, and it also receives long presses. Each icon comes either from a local
 * resource map keyed by a numeric icon value or directly from the raw icon value.
 */
package org.norletra.adapter;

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
import org.norletra.db.entity.VoiceType;

public class SelectableVoiceTypeAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<VoiceType> voiceTypes;
    private Context context;
    /**
     * -1 means nothing is selected; any other value is an adapter position.
     */
    private int selectedPosition = -1;

    private OnSelectionChangeListener listener;


    public SelectableVoiceTypeAdapter(Context context, List<VoiceType> voiceTypes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.voiceTypes = voiceTypes;
    }


    /**
     * The holder's view fields are filled in here rather than in its constructor, so holders must
     * be created through this method for binding to work.
     */
    public SelectableVoiceTypeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_recyclerview_gallery,
                parent, false);
        SelectableVoiceTypeViewHolder holder = new SelectableVoiceTypeViewHolder(v);

        holder.image = v
                .findViewById(R.id.id_index_gallery_item_image);
        holder.pickIcon = v.findViewById(R.id.id_index_gallery_item_image_pick);
        holder.name = v.findViewById(R.id.id_index_gallery_item_text);

        return holder;
    }

    /**
     * Changes the selection without calling the listener, then rebinds every row.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public void setListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The click handlers are created again on every bind and capture the position they were bound
     * with; the rebind after each click keeps that position current.
     */
    public void bindType(final SelectableVoiceTypeViewHolder holder, final int position) {
        if (voiceTypes == null || voiceTypes.size() <= 0) {
            return;
        }
        holder.itemView.setSelected(selectedPosition == position);
        holder.name.setText(voiceTypes.get(position).getName());
        loadIcon(voiceTypes.get(position), holder);

        // Only the selected row shows the overlay; every other row hides it with GONE, so a
        // recycled view does not keep an old mark.
        if (selectedPosition == position) {
            holder.pickIcon.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(R.drawable.pick)
                    .transform(new RoundedCornersTransformation(context, 50))
                    .into(holder.pickIcon);
            holder.pickIcon.setAlpha(0.8f);

        } else {
            holder.pickIcon.setVisibility(View.GONE);
        }
        // Tapping the selected row clears it (selection -1, isSelect false); tapping any other row
        // moves the selection there (isSelect true). For example, with row 2 selected, tapping row
        // 2 gives -1 and tapping row 4 gives 4.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    if (listener != null) {
                        listener.onSelectionChanged(holder.itemView, position, false);
                    }
                } else {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onSelectionChanged(holder.itemView, position, true);
                    }
                }
                notifyDataSetChanged();

            }
        });
        // Long presses are always consumed, even when no listener is set.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(holder.itemView, position);
                }
                return true;
            }
        });

    }

    /**
     * If the icon value reads as an integer such as "3", that number is looked up in
     * VoiceType2.iconMap and the mapped resource is loaded. If parsing or the lookup throws, the
     * raw icon value is given to Glide instead.
     */
    public void loadIcon(VoiceType type, SelectableVoiceTypeViewHolder holder) {
        try {
            int iconInt = Integer.parseInt(String.valueOf(type.getIcon()));
            int resId = VoiceType2.iconMap.get(iconInt);
            Glide.with(context).load(resId).transform(new RoundedCornersTransformation(context, 50)).into(holder.image);
        } catch (Exception e) {
            Glide.with(context).load(type.getIcon()).transform(new RoundedCornersTransformation(context, 50)).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return voiceTypes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindType((SelectableVoiceTypeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The fields are package-private and are assigned by inflateViewHolder after construction.
     */
    public static class SelectableVoiceTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        ImageView pickIcon;

        public SelectableVoiceTypeViewHolder(View root) {
            super(root);
        }
    }


    public interface OnSelectionChangeListener {
        void onSelectionChanged(View v, int position, boolean isSelect);

        void onItemLongClick(View v, int position);

    }

}
