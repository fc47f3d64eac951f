/*
 * Shows VoiceKind entries as a selectable gallery, each item with a name and an icon, and
 * highlights at most one position. A tap stores the tapped position as the selection and rebinds
 * every item so the old highlight clears. It then forwards the tap to the optional listener. A
 * long press only forwards to the listener. An icon comes from VoiceType2.iconMap when the stored
 * icon text parses as a number; otherwise the icon text is loaded directly.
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

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private LayoutInflater inflater;
    private List<VoiceKind> kinds;
    /**
     * -1 means nothing is selected, and any value that is not a bound position also highlights
     * nothing.
     */
    private int selectedPosition = -1;
    private Context context;
    private OnItemClickListener listener;

    public GalleryAdapter(Context context, List<VoiceKind> kinds) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.kinds = kinds;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recyclerview_gallery, parent, false);
        GalleryViewHolder galleryViewHolder = new GalleryViewHolder(view);
        galleryViewHolder.iconView = view.findViewById(R.id.id_index_gallery_item_image);
        galleryViewHolder.nameView = view
                .findViewById(R.id.id_index_gallery_item_text);
        return galleryViewHolder;
    }

    /**
     * Rebinds all items so only the new position is highlighted. For example, moving from 0 to 2
     * clears item 0's background and gives item 2 shape_rectangle.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // With a null or empty list the holder is left unbound.
        if (kinds != null && kinds.size() > 0) {
            // The selected state and the background are both set in each branch, because a
            // recycled holder keeps whatever it showed before.
            holder.itemView.setSelected(selectedPosition == position);
            if (selectedPosition == position) {
                holder.itemView.setBackgroundResource(R.drawable.shape_rectangle);
            } else {
                holder.itemView.setBackground(null);
            }
            holder.nameView.setText(kinds.get(position).getName());
            VoiceKind kind = kinds.get(position);
            // Numeric icon text is parsed into a key for iconMap. If parsing or the lookup throws,
            // the catch hands the raw icon value to Glide instead.
            try {
                int iconKey = Integer.parseInt(String.valueOf(kind.getIcon()));
                int resId = VoiceType2.iconMap.get(iconKey);
                Glide.with(context)
                        .load(resId)
                        .into(holder.iconView);
            } catch (Exception e) {
                Glide.with(context).load(kind.getIcon()).into(holder.iconView);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {   //单击事件
                @Override
                public void onClick(View v) {
                    // The position captured at bind time becomes the selection, and the full
                    // rebind runs before the listener is told.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(holder.itemView, position);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {  //长按事件
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(holder.itemView, position);
                    }
                    // Returning true consumes the long press whether or not a listener is set, so
                    // no click follows it.
                    return true;

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return kinds.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
