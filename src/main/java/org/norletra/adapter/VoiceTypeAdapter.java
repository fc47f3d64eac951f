/*
 * Lists voice types with a name, an icon and a like marker, and reports taps on the marker and
 * long presses on the row to a VoiceTypeListener. Icons that parse as integers are mapped through
 * VoiceType2.iconMap to a bundled drawable; other values go to Glide as they are. setTypes swaps
 * in a new list and redraws every row.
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

public class VoiceTypeAdapter extends RecyclerView.Adapter<VoiceTypeAdapter.VoiceTypeViewHolder> {
    private Context context;
    public  interface VoiceTypeListener {
        public void onItemClick(VoiceTypeViewHolder viewHolder, int pos);
        public boolean onItemLongClick(View view, int pos);
    }
    private VoiceTypeListener listener;
    private List<VoiceType> types;

    public VoiceTypeAdapter(Context context, List<VoiceType> types) {
        this.context = context;
        this.types = types;
    }

    /**
     * Keeps the caller's list reference rather than copying it, then rebinds all rows.
     */
    public void setTypes(List<VoiceType> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public  class VoiceTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView iconView;
        public ImageView selectIcon;

        public VoiceTypeViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textView);
            iconView = itemView.findViewById(R.id.imageView);
            selectIcon = itemView.findViewById(R.id.selectView);
        }
    }

    public void setListener(VoiceTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return types == null? 0 : types.size();
    }

    @Override
    public VoiceTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VoiceTypeViewHolder holder, int pos) {
        bindType(holder, pos);
    }


    public VoiceTypeViewHolder createTypeHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters on the XML root are not applied to the
        // row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_type_recyle,null);
        VoiceTypeViewHolder holder = new VoiceTypeViewHolder(v);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    // Passes the position without a NO_POSITION check, so the listener may receive
                    // -1.
                    return listener.onItemLongClick(view, holder.getAdapterPosition());
                }
                return false;
            }
        });

        // Only the marker icon raises onItemClick; a plain tap on the rest of the row has no
        // handler here.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int p = holder.getAdapterPosition();
                if (p != RecyclerView.NO_POSITION) {
                    if (listener != null) {
                        listener.onItemClick(holder, p);
                    }
                }
            }
        });

        return holder;
    }


    public void bindType(VoiceTypeViewHolder holder, int pos) {
        holder.nameText.setText(types.get(pos).getName());

        VoiceType type = types.get(pos);
        // A like value of exactly 1 shows the selected image; any other value shows the unselected
        // one.
        if (type.getLike() == 1) {
            holder.selectIcon.setImageResource(R.drawable.selected);
        } else {
            holder.selectIcon.setImageResource(R.drawable.unselected);
        }

        // A numeric icon indexes a bundled drawable; anything else is loaded as given.
        try {
            // For example, an icon of "4" parses to 4 and is looked up in iconMap. Any exception
            // from parsing or the lookup falls through to the catch, which loads the raw icon
            // value instead, with the same rounded-corner transform.
            int iconInt = Integer.parseInt(String.valueOf(type.getIcon()));
            int icon = VoiceType2.iconMap.get(iconInt);
            Glide.with(context)
                    .load(icon)
                    .transform(new RoundedCornersTransformation(context, 50))
                    .into(holder.iconView);
        } catch (Exception e) {
            Glide.with(context)
                    .load(type.getIcon())
                    .transform(new RoundedCornersTransformation(context, 50))
                    .into(holder.iconView);
        }
    }


}
