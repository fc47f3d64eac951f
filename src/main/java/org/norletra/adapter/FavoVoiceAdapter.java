/*
 * Lists VoiceFavo entries by title and draws playback state over them: a spinning icon on the
 * playing row and a countdown number on one chosen row. That state lives in the fields playingPos,
 * countdownPos, countdown and showCheck. Each setter changes its field and then calls
 * notifyDataSetChanged, and bindHolder redraws every row from those fields. Row, play and convert
 * taps go to a FavoVoiceListener with the holder's current position, and row and play taps also
 * record that position in clickedPos. A value of -1 in playingPos or countdownPos means no row.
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

import java.util.List;

import org.norletra.R;
import org.norletra.db.entity.VoiceFavo;

public class FavoVoiceAdapter extends RecyclerView.Adapter {

    /**
     * Holds the five views of one row, looked up once so binding can reuse them.
     */
    public static class FavoVoiceViewHolder extends RecyclerView.ViewHolder {

        public ImageView animIcon;
        public TextView title;
        public TextView countdownText;
        public TextView convertText;
        public View playButton;

        public FavoVoiceViewHolder(View itemView) {
            super(itemView);
            animIcon = itemView.findViewById(R.id.iv_download_anim);
            countdownText = itemView.findViewById(R.id.tv_count_down);
            title = itemView.findViewById(R.id.tv_text);
            convertText = itemView.findViewById(R.id.tv_convert);
            playButton = itemView.findViewById(R.id.btn_collect);
        }
    }

    public interface FavoVoiceListener {
        void onItemClick(FavoVoiceViewHolder holder, int position);

        boolean onItemLongClick(View view, int position);

        void onPlayClick(FavoVoiceViewHolder holder, int position);

        void onConvertClick(FavoVoiceViewHolder holder, int position);
    }

    private Context context;
    private List<VoiceFavo> favos;
    private FavoVoiceListener listener;
    /**
     * The animation most recently started by startRotate, kept so stopAnimation can cancel it. It
     * is replaced each time the playing row is bound.
     */
    Animation rotateAnim;
    private boolean showCheck;
    /**
     * -1 means nothing is playing. Any value outside 0 to getItemCount()-1 shows no spinner on any
     * row.
     */
    private int playingPos = -1;
    /**
     * Set by row and play taps and reset to -1 by resetClicked. bindHolder does not read it.
     */
    private int clickedPos = -1;
    /**
     * countdown is the number shown. The countdown row shows it only while it is 0 or more, so a
     * negative value hides the number even when countdownPos is set.
     */
    int countdown = -1;
    int countdownPos = -1;

    public FavoVoiceAdapter(Context context, List<VoiceFavo> favos){
        this(context, favos, false);
    }

    public FavoVoiceAdapter(Context context, List<VoiceFavo> favos, boolean showCheck) {
        this.context = context;
        this.favos = favos;
        this.showCheck = showCheck;
    }

    /**
     * Loads a new rotate animation on each call and gives it a linear interpolator, so the spin
     * keeps a constant speed instead of easing in and out.
     */
    private void startRotate(ImageView img){
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
        if(rotateAnim!=null){
            img.startAnimation(rotateAnim);
        }
    }

    public FavoVoiceViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flo_recv_voice, parent, false);
        final FavoVoiceViewHolder holder = new FavoVoiceViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectPos = holder.getAdapterPosition();
                // clickedPos is recorded only when the tap is delivered, so a dropped tap leaves
                // the previous value in place.
                if (selectPos != RecyclerView.NO_POSITION && listener != null) {
                    clickedPos = selectPos;
                    listener.onItemClick(holder, selectPos);
                }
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
                int selectPos = holder.getAdapterPosition();
                // The play button carries the btn_collect id in this layout.
                if (selectPos != RecyclerView.NO_POSITION && listener != null) {
                    clickedPos = selectPos;
                    listener.onPlayClick(holder, selectPos);
                }
            }
        });

        // The convert label has its own listener, so a tap on it calls onConvertClick and not the
        // row's onItemClick, and it leaves clickedPos unchanged.
        holder.convertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectPos = holder.getAdapterPosition();
                if (selectPos != RecyclerView.NO_POSITION && listener != null) listener.onConvertClick(holder, selectPos);
            }
        });

        return holder;
    }

    /**
     * Cancels the animation loaded last and clears playingPos. The full redraw then hides the icon
     * and clears any animation on every row.
     */
    public void stopAnimation() {
        if(rotateAnim!=null){
            rotateAnim.cancel();
        }
        this.playingPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Marks one row as playing. For example, setPlayingPos(2) makes the third row show and spin
     * the icon, and every other row hides it.
     */
    public void setPlayingPos(int playingPos) {
        this.playingPos = playingPos;
        notifyDataSetChanged();
    }

    public void setListener(FavoVoiceListener listener) {
        this.listener = listener;
    }

    public void bindHolder(FavoVoiceViewHolder holder, int i) {
        VoiceFavo favo = favos.get(i);
        // Both branches run on every bind because holders are recycled, so a holder that last
        // showed the playing row must lose its icon and animation.
        if (i == playingPos) {
            holder.animIcon.setVisibility(View.VISIBLE);
            startRotate(holder.animIcon);
        } else {
            holder.animIcon.setVisibility(View.GONE);
            holder.animIcon.clearAnimation();
        }
        // For example, countdownPos 1 and countdown 3 show "3" on the second row, and countdown -1
        // hides it. INVISIBLE is used instead of GONE so the text keeps its space and the row
        // layout does not shift.
        if (i == countdownPos && countdown >= 0) {
            holder.countdownText.setVisibility(View.VISIBLE);
            holder.countdownText.setText(String.valueOf(countdown));
        } else {
            holder.countdownText.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(favo.getTitle());
        // The convert label shows only in check mode.
        holder.convertText.setVisibility(showCheck ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws only when the mode actually changes, so a repeated call with the same value costs
     * nothing.
     */
    public void setCheckMode(boolean showCheck){
        if (this.showCheck != showCheck) {
            this.showCheck = showCheck;
            notifyDataSetChanged();
        }
    }

    public void resetClicked(){
        clickedPos = -1;
        notifyDataSetChanged();
    }
    /**
     * setCountdown and setCountdownPos are independent, and both must be set before the number
     * appears. Each one redraws all rows.
     */
    public void setCountdown(int countdown) {
        this.countdown = countdown;
        notifyDataSetChanged();
    }

    /**
     * Hides the countdown on every row but keeps the countdown value.
     */
    public void clearCountdownPos() {
        countdownPos = -1;
        notifyDataSetChanged();
    }
    public void setCountdownPos(int countdownPos) {
        this.countdownPos = countdownPos;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return favos == null ?  0 : favos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((FavoVoiceViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
