/*
 * Binds a list of pay options to RecyclerView rows and reports row taps to one listener. Each row
 * shows a title, description, icon and a radio button set from the option's checked flag. It
 * extends the raw RecyclerView.Adapter, so the framework callbacks at the bottom cast and forward
 * to the typed createPayViewHolder and bindViewHolder.
 */
package org.norletra.pay2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sourceforge.gallarel.wxapi.common.pay.model.PayItem2;

import org.norletra.R;

public class PayTypeAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so changes the caller makes to the list show up on the next bind.
     * getItemCount treats a null list as empty.
     */
    private ArrayList<PayItem2> items;
    private PayItemClickListener listener;
    /**
     * Set to the last tapped row.
     */
    private int selectedPosition = 0;

    public PayTypeAdapter(ArrayList<PayItem2> datas) {
        items = datas;
    }

    /**
     * Looks up the row's child views once, so binding does not repeat findViewById.
     */
    public static class PayTypeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView iconView;
        RadioButton radioButton;
        RelativeLayout itemLayout;

        public PayTypeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
            iconView = itemView.findViewById(R.id.pay_icon);
            radioButton = itemView.findViewById(R.id.selectBtn);
            itemLayout = itemView.findViewById(R.id.pay_type_item_layout);
        }
    }

    public interface PayItemClickListener {
        public void onItemClick(View itemView, int position);
    }

    public PayTypeViewHolder createPayViewHolder(
            ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.pay_type_item, parent, false);
        return new PayTypeViewHolder(itemView);
    }

    public void setListener(PayItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The radio state comes only from each item's isChecked, so a tap does not move the check
     * unless the items change and the row is rebound. No click handler is attached if setListener
     * was not called before binding.
     */
    public void bindViewHolder(final PayTypeViewHolder holder,
                               int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.descView.setText(items.get(position).getDesc());
        holder.iconView.setImageResource(items.get(position).getIconRes());
        holder.radioButton.setChecked(items.get(position).isChecked());

        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of capturing position, because a
                    // recycled holder may now show a different row.
                    int pos = holder.getLayoutPosition();
                    // 这里监听到holder.radioButton，但是真实点击的是包层的holder.itemLayout
                    listener.onItemClick(holder.radioButton, pos);
                    selectedPosition = pos;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return (this.items == null ? 0 : this.items.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only produces PayTypeViewHolder.
        bindViewHolder((PayTypeAdapter.PayTypeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPayViewHolder(parent, viewType);
    }


}
