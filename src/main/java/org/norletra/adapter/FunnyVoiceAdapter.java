/*
 * Shows a pack's saved voice favourites as rows and lets them be selected, reordered and removed,
 * saving each change through VoiceFavoManager. Row clicks go to an ItemActionListener, or toggle
 * selection when selection mode is on. A drag that starts on the sort handle is passed to
 * DragStartListener, and the drag helper then calls onItemMove and onItemSwiped through
 * ItemMoveListener. Selection and the single spinning download indicator are both tracked by
 * adapter position. So every move or removal must shift selectedPositions and animatedPosition
 * along with the list, or marks would land on the wrong rows.
 */
package org.norletra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.norletra.R;
import org.norletra.adapter.helper.DragStartListener;
import org.norletra.adapter.helper.ItemMoveListener;
import org.norletra.bean.VoiceInfo;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.voicepack.VoiceFavoManager;

public class FunnyVoiceAdapter extends RecyclerView.Adapter<FunnyVoiceAdapter.FunnyVoiceViewHolder> implements ItemMoveListener {

    private Context context;
    /**
     * Holds only the animation most recently started by startRotation, which is the one
     * stopAnimation cancels.
     */
    Animation loadingAnimation;
    private VoiceFavoManager favoStore;
    /**
     * Keys have the form packId_cellId. The adapter fills this set but never reads it.
     */
    private Set<String> selectedKeys = new HashSet<>();
    /**
     * Selection is tracked by adapter position, not by item. Moves and swipes shift these numbers
     * with their items.
     */
    private Set<Integer> selectedPositions = new HashSet<>();

    public interface ItemActionListener {
        public void onItemClick(FunnyVoiceViewHolder viewHolder, int pos);

        public boolean onItemLongClick(View view, int pos);

        public void onCollectClick(FunnyVoiceViewHolder viewHolder, int pos);

        public void onShareClick(FunnyVoiceViewHolder viewHolder, int pos);

        public void onConvertClick(FunnyVoiceViewHolder viewHolder, int pos);
    }

    private ItemActionListener listener;
    private List<VoiceFavo> favos;
    /**
     * When true, rows show a check mark and sort handle instead of the convert button, and row
     * taps toggle selection rather than reaching the listener.
     */
    private boolean selectionMode;
    private VoiceInfo pack;
    private DragStartListener dragStarter;
    /**
     * Adapter position of the row showing the spinning download image, or -1 when no row shows it.
     */
    private int animatedPosition = -1;
    /**
     * Builds the key used in selectedKeys; packId 3 and cellId 7 give "3_7".
     */
    private String favoKey(VoiceFavo favo) {
        return favo.getPackId() + "_" + favo.getCellId();
    }


    /**
     * Loads a fresh animation on each call and keeps it in loadingAnimation, so an earlier row's
     * animation can no longer be cancelled through that field.
     */
    private void startRotation(ImageView imageView) {
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        if (loadingAnimation != null) {
            imageView.startAnimation(loadingAnimation);
        }
    }

    /**
     * Returns the adapter's own set rather than a copy, so callers see later selection changes and
     * can alter it directly.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public FunnyVoiceAdapter(Context context, List<VoiceFavo> favos, VoiceInfo pack,DragStartListener dragStarter) {
        this.context = context;
        this.favos = favos;
        this.pack = pack;
        this.dragStarter = dragStarter;
        favoStore = new VoiceFavoManager(context);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return favos == null ? 0 : favos.size();
    }

    @Override
    public FunnyVoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFavoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FunnyVoiceViewHolder holder, int pos) {
        bindFavo(holder, pos);
    }

    /**
     * Deletes the favourite from storage, then from the list, then renumbers positions above the
     * removed one. With selected {1,3,5} and pos 3, the result is {1,4}; an animated position of 5
     * becomes 4, and one equal to pos is reset to -1.
     */
    @Override
    public void onItemSwiped(int pos) {
        favoStore.delete(favos.get(pos));
        favos.remove(pos);
        Set<Integer> shifted = new HashSet<>();
        for (int p : selectedPositions) {
            if (p != pos) shifted.add(p > pos ? p - 1 : p);
        }
        selectedPositions.clear();
        selectedPositions.addAll(shifted);
        if (animatedPosition == pos) animatedPosition = -1;
        else if (animatedPosition > pos) animatedPosition--;
        // Notifies only after the list and position sets agree, so rebinding rows sees consistent
        // state.
        notifyItemRemoved(pos);
    }

    public static class FunnyVoiceViewHolder extends RecyclerView.ViewHolder {

        public ImageView downloadAnim;
        public TextView title;
        public TextView tvName;
        public ImageView btnCollect;
        public ImageView btnConvert;
        public ImageView btnShare;
        public ImageView ivCheck;
        public ImageView ivSort;


        public FunnyVoiceViewHolder(View itemView) {
            super(itemView);
            downloadAnim = itemView.findViewById(R.id.iv_download_anim);
            title = itemView.findViewById(R.id.tv_text);
            tvName = itemView.findViewById(R.id.tv_name_text);
            btnCollect = itemView.findViewById(R.id.btn_collect);
            btnConvert = itemView.findViewById(R.id.btn_go_convert_voice);
            btnShare = itemView.findViewById(R.id.btn_share);
            ivCheck = itemView.findViewById(R.id.iv_check);
            ivSort = itemView.findViewById(R.id.iv_sort);
        }
    }

    /**
     * Rebuilds selectedKeys from the given favourites, dropping any earlier keys.
     */
    public void updateSelectedKeys(List<VoiceFavo> selected) {
        selectedKeys.clear();
        for (VoiceFavo favo : selected) {
            selectedKeys.add(favoKey(favo));
        }
    }


    public FunnyVoiceViewHolder createFavoHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycleview_funny_voice, parent, false);
        FunnyVoiceViewHolder holder = new FunnyVoiceViewHolder(v);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder may be detached or pending layout, in which case the position is
                // NO_POSITION and the tap is ignored.
                int p = holder.getAdapterPosition();
                if (p != RecyclerView.NO_POSITION) {
                    // Toggling selection also depends on a listener being set, because the whole
                    // branch sits inside this check.
                    if (listener != null) {
                        if (selectionMode){
                            if (selectedPositions.contains(p)) {
                                deselectItem(p);
                            }else {
                                selectItem(p);
                            }
                        }else {
                            listener.onItemClick(holder, p);
                        }
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    // Passes the position without a NO_POSITION check, so the listener must handle
                    // -1.
                    return listener.onItemLongClick(view, holder.getAdapterPosition());
                }
                return false;
            }
        });

        holder.btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (p != RecyclerView.NO_POSITION && listener != null) {
                    listener.onCollectClick(holder, p);
                }
            }
        });
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (p != RecyclerView.NO_POSITION && listener != null) {
                    listener.onShareClick(holder, p);
                }
            }
        });

        holder.btnConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (p != RecyclerView.NO_POSITION && listener != null) {
                    listener.onConvertClick(holder, p);
                }
            }
        });
        // Long-pressing the sort handle starts a drag by hand. Returning false leaves the long
        // press unconsumed.
        holder.ivSort.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dragStarter.onDragStart(holder);
                return false;
            }
        });

        return holder;
    }


    public void bindFavo(FunnyVoiceViewHolder holder, int pos) {

        VoiceFavo favo = favos.get(pos);
        // Holders are recycled, so every other row must clear any running animation. Otherwise a
        // reused view would keep spinning at the wrong position.
        if (pos == animatedPosition) {
            holder.downloadAnim.setVisibility(View.VISIBLE);
            startRotation(holder.downloadAnim);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout.
            holder.downloadAnim.setVisibility(View.INVISIBLE);
            holder.downloadAnim.clearAnimation();
        }

        holder.title.setText(favo.getTitle());
        if (selectionMode) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            if (selectedPositions.contains(pos)) {
                holder.ivCheck.setImageResource(R.drawable.checked);
            } else {
                holder.ivCheck.setImageResource(R.drawable.unchecked);

            }
            holder.ivSort.setVisibility(View.VISIBLE);
            holder.btnConvert.setVisibility(View.GONE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivSort.setVisibility(View.GONE);
            holder.btnConvert.setVisibility(View.VISIBLE);
            holder.btnConvert.setImageResource(R.drawable.jun_heng_qi);
        }
        // Share and collect buttons stay hidden in both modes even though their click handlers are
        // set up.
        holder.btnShare.setVisibility(View.GONE);
        holder.btnCollect.setVisibility(View.GONE);


        // Only the "sys" pack shows each favourite's pack name. Otherwise the text is cleared so a
        // recycled row does not keep a stale name.
        if ("sys".equals(pack.getUrl())) {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(favo.getPackName());
        } else {
            holder.tvName.setVisibility(View.GONE);
            holder.tvName.setText("");
        }
    }

    /**
     * Switching mode in either direction drops the current selection and rebinds every row.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        clearSelection();
        notifyDataSetChanged();
    }

    /**
     * Swaps two adjacent items during a drag and carries selection and animation along. Moving 2
     * to 3 with selected {2} gives {3}; selected {3} gives {2}; selected {2,3} stays {2,3}.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(favos, fromPosition, toPosition);
        boolean fromSelected = selectedPositions.remove(fromPosition);
        if (selectedPositions.remove(toPosition)) selectedPositions.add(fromPosition);
        if (fromSelected) selectedPositions.add(toPosition);
        if (animatedPosition == fromPosition) animatedPosition = toPosition;
        else if (animatedPosition == toPosition) animatedPosition = fromPosition;
        notifyItemMoved(fromPosition, toPosition);
        // After the swap, fromPosition holds the item that was at toPosition. Exchanging their
        // sortIndex values keeps the stored order matching the list, and both records are written
        // back.
        VoiceFavo fromFavo = favos.get(fromPosition);
        VoiceFavo toFavo = favos.get(toPosition);
        float sortIndex = fromFavo.getSortIndex();
        fromFavo.setSortIndex(toFavo.getSortIndex());
        favoStore.insert(fromFavo);
        toFavo.setSortIndex(sortIndex);
        favoStore.insert(toFavo);
        return true;
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    /**
     * Rebinds every row rather than just the one changed, so the check icons refresh everywhere.
     */
    public void selectItem(int position) {
        selectedPositions.add(position);
        notifyDataSetChanged();
    }

    /**
     * Cancels the last started rotation and clears the indicator position; the rebind then hides
     * the indicator on all rows.
     */
    public void stopAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        animatedPosition = -1;
        notifyDataSetChanged();
    }

    public void deselectItem(int position) {
        selectedPositions.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Marks one row for the spinning indicator; any row that had it loses it on the rebind.
     */
    public void setAnimatedPosition(int pos) {
        this.animatedPosition = pos;
        notifyDataSetChanged();
    }
}
