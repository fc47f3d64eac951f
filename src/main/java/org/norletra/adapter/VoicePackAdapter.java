/*
 * Shows VoicePack entries with a name, a rounded cover image and an access badge, and passes taps
 * to an OnPackActionListener. Each holder's click handlers are wired once when it is created.
 * bindPack then fills in the title, chooses the badge from the pack type and hides the other flag
 * views. Type 0 shows a free label, type 1 shows a price until the pack is paid, and type 2 shows
 * a share-unlock label until it is owned. The badge tap looks up the pack itself and moves the
 * position back by one when headerOffset is set. Ownership is checked against a list of owned pack
 * id strings given at construction.
 */
package org.norletra.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.app.config.AppFlags;

import java.util.List;

import org.norletra.R;
import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.voicepack.model.VoicePack;

public class VoicePackAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VoicePack> packs;
    private int iconWidth = 0;
    private int iconHeight = 0;

    private final int vipColor;
    private final int normalColor;

    private OnPackActionListener listener;

    private boolean flagEnabled;
    /**
     * Set while the list sits in an XRecyclerView, whose header takes adapter position 0.
     */
    private boolean headerOffset = true;
    /**
     * The ids are compared as strings by isOwned; null means no pack counts as owned.
     */
    List<String> ownedPackIds;

    /**
     * Hides both the badge container and its label, which also removes the container's click
     * target.
     */
    private void hideBadges(VoicePackViewHolder holder) {
        holder.typeContainer.setVisibility(View.GONE);
        holder.typeLabel.setVisibility(View.GONE);
    }

    private void showBadges(VoicePackViewHolder holder) {
        holder.typeContainer.setVisibility(View.VISIBLE);
        holder.typeLabel.setVisibility(View.VISIBLE);
    }

    public static class VoicePackViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView avatar;
        public ImageView vipFlag;
        public ImageView recommendFlag;
        public ImageView lockFlag;
        public TextView title;
        public TextView subtitle;
        public LinearLayout typeContainer;
        public TextView typeLabel;
        public Button tryButton;


        public VoicePackViewHolder(View v) {
            super(v);
            root = v;
            avatar = v.findViewById(R.id.iv_avatar);
            vipFlag = v.findViewById(R.id.vipflag);
            recommendFlag = v.findViewById(R.id.recommendflag);
            lockFlag = v.findViewById(R.id.iv_lock_flag);
            title = v.findViewById(R.id.tv_title);
            subtitle = v.findViewById(R.id.tv_second_title);
            typeContainer = v.findViewById(R.id.ll_tv_type_parent);
            typeLabel = v.findViewById(R.id.tv_type);
            tryButton = v.findViewById(R.id.btn_try_listener);
        }
    }


    public VoicePackAdapter(Context context, List<VoicePack> packs) {
        // Without an owned-id list, isOwned always returns false, so every share-unlock pack shows
        // its badge.
        this(context, packs, null);
    }

    /**
     * Both member colours and the icon size, in px converted from 28 by 24 dp, are resolved from
     * resources once here.
     */
    public VoicePackAdapter(Context context, List<VoicePack> packs, List<String> ownedPackIds) {
        this.context = context;
        this.packs = packs;
        this.vipColor = ContextCompat.getColor(this.context, R.color.color_vip_member);
        this.normalColor = ContextCompat.getColor(this.context, R.color.color_normal_member);
        iconWidth = DensityUtils.dpToPx(this.context, 28.0F);
        iconHeight = DensityUtils.dpToPx(this.context, 24.0F);
        this.ownedPackIds = ownedPackIds;
    }

    public VoicePackViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_voice_pack, parent, false);
        final VoicePackViewHolder holder = new VoicePackViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPackClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press is consumed only when a listener exists and it returns true.
                return listener != null && listener.onPackLongClick(v, holder.getAdapterPosition());
            }
        });
        holder.tryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that arrive while the holder has no position, such as during a layout
                // change, are dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onTryClick(v, holder, position);
                }
            }
        });
        holder.typeContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // positions after the first are shifted back by one before lookup
                if (adapterPosition > 0 && headerOffset) {
                    adapterPosition--;
                }
                // For example, with headerOffset set, adapter position 3 reads packs index 2,
                // while position 0 is used as it is.
                VoicePack pack = packs.get(adapterPosition);
                int type = pack.getType();
                // Type 0 passes the unshifted adapter position to onPackClick, while types 2 and 1
                // pass the shifted index; any other type value does nothing.
                if (type == 0) {
                    if (listener != null) {
                        listener.onPackClick(v, holder.getAdapterPosition());
                    }
                } else if (type == 2) {
                    if (listener != null) {
                        listener.onShareUnlockClick(v, adapterPosition);
                    }
                } else if (type == 1) {
                    if (listener != null) {
                        listener.onPayClick(v, adapterPosition);
                    }
                }
            }
        });
        return holder;
    }

    public void setListener(OnPackActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts only the packs; this adapter adds no row for a header.
        return packs == null ? 0 : packs.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPack((VoicePackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Reads packs at the position it is given, with no header shift.
     */
    public void bindPack(VoicePackViewHolder holder, int position) {
        VoicePack pack = packs.get(position);
        holder.title.setText(pack.getName());


        // When AppFlags.reviewMode is set, no badge is shown for any pack type.
        if (AppFlags.reviewMode) {
            holder.typeContainer.setVisibility(View.GONE);
        } else {
            holder.typeContainer.setVisibility(View.VISIBLE);

            Resources resources = this.context.getResources();
            if (pack.getType() == 0) {
                showBadges(holder);
                holder.typeLabel.setText(resources.getString(R.string.text_free));
                holder.typeLabel.setBackground(resources.getDrawable(R.drawable.shape_pack_free_text_bg));

            } else if (2 == pack.getType()) {
                // A share-unlock pack whose id is in ownedPackIds shows no badge.
                if (isOwned(pack.getId())) {
                    hideBadges(holder);
                } else {
                    showBadges(holder);
                    holder.typeLabel.setText(resources.getString(R.string.text_share_unlock));
                    holder.typeLabel.setBackground(resources.getDrawable(R.drawable.shape_pack_share_text_bg));
                }
            } else if (1 == pack.getType()) {
                // An unpaid pack shows its price followed by "RMB", so a price of 6 gives "6RMB";
                // once isPay() is true the badge is hidden.
                if (pack.isPay()) {
                    hideBadges(holder);
                } else {
                    showBadges(holder);
                    holder.typeLabel.setText((pack.getPrice() + "RMB"));
                    holder.typeLabel.setBackground(resources.getDrawable(R.drawable.shape_pack_price_text_bg));

                }
            }
        }

        // These views are hidden on every bind, so visibility left over from a recycled row never
        // carries into them.
        holder.tryButton.setVisibility(View.GONE);
        holder.recommendFlag.setVisibility(View.GONE);
        holder.vipFlag.setVisibility(View.GONE);
        holder.lockFlag.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);

        Glide.with(context)
                .load(pack.getImg())
                .transform(new RoundedCornersTransformation(context, 50))
                .into(holder.avatar);
    }

    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    /**
     * Clear this when the list has no header row; otherwise, for example, a badge tap at position
     * 3 resolves to packs index 2.
     */
    public void setHeaderOffset(boolean headerOffset) {
        this.headerOffset = headerOffset;
    }

    /**
     * Matching uses exact string equality with the id's decimal form, so id 42 matches "42" but
     * not "042". A null or empty list gives false.
     */
    public boolean isOwned(int id) {
        if (ownedPackIds == null || ownedPackIds.size() <= 0) {
            return false;
        }
        for (int i = 0, size = ownedPackIds.size(); i < size; i++) {
            if (ownedPackIds.get(i).equals(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    public interface OnPackActionListener {
        void onPackClick(View v, int position);

        boolean onPackLongClick(View v, int position);

        void onTryClick(View v, VoicePackViewHolder holder, int position);

        void onShareUnlockClick(View v, int position);

        void onPayClick(View v, int position);
    }

}
