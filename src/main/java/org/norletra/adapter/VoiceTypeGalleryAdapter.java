/*
 * Shows VoiceType entries with an icon and a name; a tap selects that row, marks it with a rounded
 * pick overlay and tells an OnGalleryItemListener. selectedPosition holds the selection. bindType
 * reads it for each row, and each click sets it and rebinds every row through
 * notifyDataSetChanged. The first time the row at position 1 is bound, the listener's onGuideShown
 * receives that row's view, once per adapter instance.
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

public class VoiceTypeGalleryAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<VoiceType> voiceTypes;
    private Context context;
    /**
     * -1 means no row is selected; any other value is an adapter position.
     */
    private int selectedPosition = -1;
    /**
     * Guards the guide callback; it only ever goes from 0 to 1.
     */
    private int guideShownCount = 0;

    private OnGalleryItemListener listener;

    public VoiceTypeGalleryAdapter(Context context, List<VoiceType> voiceTypes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.voiceTypes = voiceTypes;
    }


    /**
     * The holder's view fields are assigned here rather than in its constructor, so bindType
     * depends on holders created by this method.
     */
    public VoiceTypeGalleryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_recyclerview_gallery,
                parent, false);
        VoiceTypeGalleryViewHolder holder = new VoiceTypeGalleryViewHolder(v);

        holder.image = v
                .findViewById(R.id.id_index_gallery_item_image);
        holder.pickIcon = v.findViewById(R.id.id_index_gallery_item_image_pick);
        holder.name = v.findViewById(R.id.id_index_gallery_item_text);

        return holder;
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        notifyDataSetChanged();
    }

    public void setListener(OnGalleryItemListener listener) {
        this.listener = listener;
    }

    /**
     * Handlers are created again on every bind and capture the bound position; an empty or null
     * list leaves the holder untouched.
     */
    public void bindType(final VoiceTypeGalleryViewHolder holder, final int position) {
        if (voiceTypes == null || voiceTypes.size() <= 0) {
            return;
        }
        holder.itemView.setSelected(selectedPosition == position);
        holder.name.setText(voiceTypes.get(position).getName());
        loadIcon(voiceTypes.get(position), holder);

        // Only the selected row shows the overlay; all others set it to GONE, so recycled views
        // lose an old mark.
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
        // This is not a toggle: tapping the selected row keeps it selected. The selection is
        // updated and the rows are rebound before the listener is called.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(holder.itemView, position);
                }
                // Long presses are always consumed, even when no listener is set.
                return true;
            }
        });

        // The counter goes up even when no listener is set, so if no listener exists on that first
        // bind, onGuideShown is never called for this adapter.
        if (position == 1) {
            if (guideShownCount == 0) {
                guideShownCount++;
                if (listener != null) {
                    listener.onGuideShown(holder.itemView);
                }
            }
        }
    }

    /**
     * A numeric icon value such as "3" is mapped through VoiceType2.iconMap to a local resource.
     * If parsing or the lookup throws, the raw icon value is given to Glide instead, with the same
     * rounded transform.
     */
    public void loadIcon(VoiceType type, VoiceTypeGalleryViewHolder holder) {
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
        bindType((VoiceTypeGalleryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The fields are package-private and are filled in by inflateViewHolder after construction.
     */
    public static class VoiceTypeGalleryViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        ImageView pickIcon;

        public VoiceTypeGalleryViewHolder(View root) {
            super(root);
        }
    }


    public interface OnGalleryItemListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);

        void onGuideShown(View v);
    }
}
