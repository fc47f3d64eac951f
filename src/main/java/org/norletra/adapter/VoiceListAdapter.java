/*
 * Binds StepInfo items to the same row layout used for favourite voices. It sets the hint as the
 * title and tints the convert label blue on every bind. createHolder wires four callbacks once for
 * each holder, and each callback reads the holder's current adapter position when it fires. Row,
 * long-press, play and convert taps go to a VoiceListListener and are ignored while none is set.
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
import org.norletra.bean.StepInfo;

/**
 * Lists StepInfo items by their hint text. Each row has a play button and a convert label that
 * reports onConvertClick.
 */
public class VoiceListAdapter extends RecyclerView.Adapter {

    /**
     * Looks up the title, convert label and play button once per inflated row. The play button
     * carries the btn_collect id in this layout.
     */
    public static class VoiceListViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView convertText;
        public View playButton;

        public VoiceListViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_text);
            convertText = itemView.findViewById(R.id.tv_convert);
            playButton = itemView.findViewById(R.id.btn_collect);
        }
    }

    /**
     * The position passed to each callback is read when the tap happens. onItemLongClick's return
     * value decides whether the long press is consumed.
     */
    public interface VoiceListListener {
        void onItemClick(VoiceListViewHolder holder, int position);

        boolean onItemLongClick(View view, int position);

        void onPlayClick(VoiceListViewHolder holder, int position);

        void onConvertClick(VoiceListViewHolder holder, int position);
    }

    private Context context;
    private List<StepInfo> items;
    private VoiceListListener listener;
    /**
     * Stored at construction and changed by setCheckMode, which redraws all rows when the value
     * flips. bindHolder does not read it.
     */
    private boolean showCheck;

    public VoiceListAdapter(Context context, List<StepInfo> items){
        this(context, items, false);
    }

    public VoiceListAdapter(Context context, List<StepInfo> items, boolean showCheck) {
        this.context = context;
        this.items = items;
        this.showCheck = showCheck;
    }

    public VoiceListViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flo_recv_voice, parent, false);
        final VoiceListViewHolder holder = new VoiceListViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Holders are reused, so the position is read on each tap, and taps on a row that
                // has no position are dropped.
                int selectPos = holder.getAdapterPosition();
                if (selectPos != RecyclerView.NO_POSITION && listener != null) listener.onItemClick(holder, selectPos);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // The position is passed without a NO_POSITION check, so the listener can receive
                // -1.
                return listener != null && listener.onItemLongClick(view, holder.getAdapterPosition());
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to onPlayClick only, separate from the row tap.
                int selectPos = holder.getAdapterPosition();
                if (selectPos != RecyclerView.NO_POSITION && listener != null) listener.onPlayClick(holder, selectPos);
            }
        });

        // The convert label has its own listener, so a tap on it reports onConvertClick and does not
        // reach the row's onItemClick.
        holder.convertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectPos = holder.getAdapterPosition();
                if (selectPos != RecyclerView.NO_POSITION && listener != null) listener.onConvertClick(holder, selectPos);
            }
        });

        return holder;
    }

    public void setListener(VoiceListListener listener) {
        this.listener = listener;
    }

    public void bindHolder(VoiceListViewHolder holder, int i) {
        // items must contain index i. getItemCount treats a null list as zero rows.
        StepInfo stepInfo = items.get(i);
        holder.title.setText(stepInfo.getHint());
        // The color is applied again on each bind, so the label of a recycled row always ends up
        // blue.
        holder.convertText.setTextColor(context.getResources().getColor(R.color.blue));
    }

    /**
     * Redraws only when the mode actually changes, so repeated calls with the same value do
     * nothing.
     */
    public void setCheckMode(boolean showCheck){
        if (this.showCheck != showCheck) {
            this.showCheck = showCheck;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ?  0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((VoiceListViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
