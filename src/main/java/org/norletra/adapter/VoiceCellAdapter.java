/*
 * Shows VoiceCell rows with a title, a favourite icon, a spinner on the loading row, an optional
 * check box and a lock-slot icon. Favourite state comes from loadFavoKeys, which turns VoiceFavo
 * entries into packId_cellId keys that are matched against each cell's typeId_id key. In check
 * mode, row taps toggle a set of checked positions. Otherwise taps go to a VoiceCellListener, as
 * do collect taps, lock taps and long presses. lockMode, AppFlags.reviewMode and two listener
 * queries decide for each row whether it is open or locked. bindHolder calls the listener in lock
 * modes 1 and 2, so a listener must be set before those rows are bound.
 */
package org.norletra.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.norletra.R;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.voicepack.model.VoiceCell;
import com.common.app.config.AppFlags;

public class VoiceCellAdapter extends RecyclerView.Adapter {

    private static final String TAG = VoiceCellAdapter.class.getSimpleName();

    public static class VoiceCellViewHolder extends RecyclerView.ViewHolder {

        public ImageView checkIcon;
        public ImageView animIcon;
        public TextView title;
        public ImageView collectIcon;
        public ImageView lockIcon;

        public VoiceCellViewHolder(View itemView) {
            super(itemView);
            animIcon = itemView.findViewById(R.id.iv_download_anim);
            checkIcon = itemView.findViewById(R.id.iv_check);
            title = itemView.findViewById(R.id.tv_text);
            collectIcon = itemView.findViewById(R.id.btn_collect);
            lockIcon = itemView.findViewById(R.id.iv_lock_flag);
        }
    }

    /**
     * isPositionUnlocked and isConvertible are queried while binding, not on taps, so they are
     * called for every row bound in lock modes 1 and 2. onLockClick receives the lock icon view
     * and a cell index shifted down by one.
     */
    public interface VoiceCellListener {
        void onItemClick(VoiceCellViewHolder holder, int position);

        boolean onItemLongClick(View view, int position);

        void onCollectClick(VoiceCellViewHolder holder, int position);

        boolean isPositionUnlocked(int position);

        boolean isConvertible();

        void onLockClick(View view, int position);
    }

    private Context context;
    private List<VoiceCell> cells;
    private VoiceCellListener listener;
    /**
     * Keys of favourited cells in typeId_id form. A cell whose key is present shows faved_green.
     * Only loadFavoKeys fills this set.
     */
    private Set<String> favoKeys = new HashSet<>();
    private boolean showCheck;
    /**
     * Positions checked in check mode. The set is emptied whenever check mode is switched.
     * getCheckedPositions returns this same set, so callers see later changes to it.
     */
    private Set<Integer> checkedPositions = new HashSet<>();
    Animation rotateAnim;
    /**
     * Icon padding in pixels, converted from 6 dp and 5 dp in the constructor. The larger value
     * frames the jun_heng_qi icon and the smaller one frames the lock icon.
     */
    private int iconPaddingLarge = 0;
    private int iconPaddingSmall = 0;
    private int playingPos = -1;
    /**
     * 0, or AppFlags.reviewMode, shows every row open. Modes 1 and 2 render the same way: the
     * first three rows and any row the listener reports unlocked are open, and the rest show a
     * lock.
     */
    private int lockMode;
    private boolean readOnly;

    public VoiceCellAdapter(Context context, List<VoiceCell> cells, int lockMode, boolean readOnly) {
        this.context = context;
        this.cells = cells;
        this.lockMode = lockMode;
        this.readOnly = readOnly;

        iconPaddingLarge = DensityUtils.dpToPx(this.context, 6.0F);
        iconPaddingSmall = DensityUtils.dpToPx(this.context, 5.0F);
    }

    /**
     * favoKey and cellKey must produce the same format. A favourite with packId 7 and cellId 12
     * gives "7_12", which matches a cell with typeId 7 and id 12.
     */
    @NonNull
    private String favoKey(VoiceFavo favo) {
        return favo.getPackId() + "_" + favo.getCellId();
    }

    private String cellKey(VoiceCell cell) {
        return cell.getTypeId() + "_" + cell.getId();
    }

    /**
     * Loads a new linear rotate animation for each bind of the loading row and keeps it in
     * rotateAnim, so clearLoading can cancel it.
     */
    private void startRotate(ImageView img){
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
        if(rotateAnim!=null){
            img.startAnimation(rotateAnim);
        }
    }

    public Set<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    public VoiceCellViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycleview_funny_voice, parent, false);
        final VoiceCellViewHolder holder = new VoiceCellViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectPos = holder.getAdapterPosition();
                if (selectPos != RecyclerView.NO_POSITION && listener != null) {
                    // In check mode, adapter position 0 toggles nothing, and any later position p
                    // toggles entry p-1 in checkedPositions; for example, a tap on position 3
                    // toggles 2. Outside check mode the tap goes to onItemClick unchanged. In both
                    // modes nothing happens without a listener.
                    if (showCheck) {
                        if (selectPos > 0) {
                            selectPos--;
                            if (checkedPositions.contains(selectPos)) {
                                uncheckPosition(selectPos);
                            } else {
                                checkPosition(selectPos);
                            }
                        }
                    } else {
                        listener.onItemClick(holder, selectPos);
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // The position is passed without a NO_POSITION check, so -1 can reach
                // onItemLongClick.
                return listener != null && listener.onItemLongClick(view, holder.getAdapterPosition());
            }
        });
        holder.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectPos = holder.getAdapterPosition();
                if (selectPos != RecyclerView.NO_POSITION && listener != null) listener.onCollectClick(holder, selectPos);
            }
        });
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewPos = holder.getAdapterPosition();
                if (viewPos != RecyclerView.NO_POSITION) {
                    // Maps the tapped row to a cell index: position 0 gives 0 and position n gives
                    // n-1, so positions 0 and 1 both report index 0.
                    int cellPos = 0;
                    if (viewPos == 0) cellPos = 0;
                    else cellPos = viewPos - 1;

                    if (listener != null) {
                        listener.onLockClick(holder.lockIcon, cellPos);
                    }
                }
            }
        });

        return holder;
    }

    public void setListener(VoiceCellListener listener) {
        this.listener = listener;
    }

    /**
     * bindHolder redraws every part of the row on each call, so a recycled holder never keeps the
     * spinner, check mark or icons of the row it showed before.
     */
    public void bindHolder(VoiceCellViewHolder holder, int i) {
        VoiceCell cell = cells.get(i);
        if (i == playingPos) {
            holder.animIcon.setVisibility(View.VISIBLE);
            startRotate(holder.animIcon);
        } else {
            // INVISIBLE keeps the spinner's space reserved, so titles line up whether or not a row
            // is loading.
            holder.animIcon.setVisibility(View.INVISIBLE);
            holder.animIcon.clearAnimation();
        }
        holder.title.setText(cell.getTitle());
        // The check icon is shown only in check mode. Its image comes from checkedPositions looked
        // up at the bound position i.
        if (showCheck) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (checkedPositions.contains(i)) {
                holder.checkIcon.setImageResource(R.drawable.checked);
            } else {
                holder.checkIcon.setImageResource(R.drawable.unchecked);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // Both icons are first reset to visible because a recycled holder may still be GONE from a
        // locked row. The branches below hide them again where needed.
        holder.collectIcon.setVisibility(View.VISIBLE);
        if (favoKeys.contains(cellKey(cell))) holder.collectIcon.setImageResource(R.drawable.faved_green);
        else holder.collectIcon.setImageResource(R.drawable.fav_green);

        holder.lockIcon.setVisibility(View.VISIBLE);
        // AppFlags.reviewMode overrides lockMode.
        if (AppFlags.reviewMode || lockMode == 0) {
            holder.collectIcon.setVisibility(View.VISIBLE);
            holder.lockIcon.setImageResource(R.drawable.jun_heng_qi);
            holder.lockIcon.setPadding(iconPaddingLarge, iconPaddingLarge, iconPaddingLarge, iconPaddingLarge);
        } else if (lockMode == 1) {
            // A row is open when the listener unlocks it or it is one of positions 0, 1 and 2. For
            // example, position 5 is locked unless isPositionUnlocked(5) returns true.
            if (listener.isPositionUnlocked(i) || i < 3) {
                holder.collectIcon.setVisibility(View.VISIBLE);
                // An open row shows the jun_heng_qi icon only when the listener reports the
                // voices convertible. Otherwise the lock slot is hidden.
                if (listener.isConvertible()) {
                    holder.lockIcon.setImageResource(R.drawable.jun_heng_qi);
                    holder.lockIcon.setPadding(iconPaddingLarge, iconPaddingLarge, iconPaddingLarge, iconPaddingLarge);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }
            } else {
                // Locked rows hide the favourite icon, so a collect tap cannot come from a locked
                // row. The row shows lockon with the smaller padding.
                holder.collectIcon.setVisibility(View.GONE);
                holder.lockIcon.setImageResource(R.drawable.lockon);
                holder.lockIcon.setPadding(iconPaddingSmall, iconPaddingSmall, iconPaddingSmall, iconPaddingSmall);
            }
        } else if (lockMode == 2) {
            if (listener.isPositionUnlocked(i) || i < 3) {
                holder.collectIcon.setVisibility(View.VISIBLE);
                if (listener.isConvertible()) {
                    holder.lockIcon.setImageResource(R.drawable.jun_heng_qi);
                    holder.lockIcon.setPadding(iconPaddingLarge, iconPaddingLarge, iconPaddingLarge, iconPaddingLarge);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }
            } else {
                holder.collectIcon.setVisibility(View.GONE);
                holder.lockIcon.setImageResource(R.drawable.lockon);
                holder.lockIcon.setPadding(iconPaddingSmall, iconPaddingSmall, iconPaddingSmall, iconPaddingSmall);
            }
        }
    }

    /**
     * Switching in either direction empties the checked set, so check mode always starts with
     * nothing checked.
     */
    public void setCheckMode(boolean showCheck){
        this.showCheck = showCheck;
        clearChecked();
        notifyDataSetChanged();
    }

    /**
     * Does not redraw. A caller that needs the marks cleared on screen must trigger a refresh, as
     * setCheckMode does.
     */
    public void clearChecked() {
        checkedPositions.clear();
    }

    /**
     * Removing a position that is not checked leaves the set unchanged but still redraws every
     * row.
     */
    public void uncheckPosition(int position) {
        checkedPositions.remove(position);
        notifyDataSetChanged();
    }

    public void checkPosition(int position) {
        checkedPositions.add(position);
        notifyDataSetChanged();
    }

    /**
     * Cancels the animation loaded last and sets playingPos to -1, so the redraw hides the spinner
     * on every row.
     */
    public void clearLoading() {
        if(rotateAnim!=null){
            rotateAnim.cancel();
        }
        this.playingPos = -1;
        notifyDataSetChanged();
    }

    /**
     * For example, setLoadingPosition(4) makes only the fifth row show and spin the loading icon.
     */
    public void setLoadingPosition(int playingPos) {
        this.playingPos = playingPos;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the key set from scratch, so favourites missing from favos lose their mark. It does
     * not redraw, so the new marks appear only after the next bind.
     */
    public void loadFavoKeys(List<VoiceFavo> favos) {
        favoKeys.clear();
        for (VoiceFavo fav : favos) {
            favoKeys.add(favoKey(fav));
        }
    }

    @Override
    public int getItemCount() {
        return cells == null ?  0 : cells.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((VoiceCellViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
