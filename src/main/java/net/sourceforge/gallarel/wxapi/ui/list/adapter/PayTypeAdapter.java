/*
 * Binds payment-type entries (title, description, icon resource and checked flag) into rows
 * inflated from pay_type_item. A click on a row stores its layout position as selectedPosition and
 * passes the row's radio button, not the clicked layout, to the listener together with that
 * position. Checked state is read only from the items, and clearSelection resets the flags without
 * notifying, so views update only once the caller rebinds them.
 */
package net.sourceforge.gallarel.wxapi.ui.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.norletra.R;
import net.sourceforge.gallarel.wxapi.common.pay.model.PayItem2;

/**
 * Lists payment types and forwards clicks to its OnTypeClickListener.
 */
public class PayTypeAdapter extends RecyclerView.Adapter {

    private ArrayList<PayItem2> items;
    /**
     * Stays 0 until the first click, so the first type is treated as chosen by default.
     */
    private int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public PayTypeAdapter(ArrayList<PayItem2> items) {
        this.items = items;
    }

    public PayTypeHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_type_item, parent, false);
        return new PayTypeHolder(view);
    }

    public static class PayTypeHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descView;
        ImageView iconView;
        RadioButton selectView;
        RelativeLayout itemLayout;

        public PayTypeHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            descView = view.findViewById(R.id.desc);
            iconView = view.findViewById(R.id.pay_icon);
            selectView = view.findViewById(R.id.selectBtn);
            itemLayout = view.findViewById(R.id.pay_type_item_layout);
        }
    }

    /**
     * Replaces the list reference and rebinds every row; selectedPosition keeps its old value.
     */
    public void setItems(ArrayList<PayItem2> data) {
        items = data;
        notifyDataSetChanged();
    }

    private OnTypeClickListener listener;

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(final PayTypeHolder holder, int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.descView.setText(items.get(position).getDesc());
        holder.iconView.setImageResource(items.get(position).getIconRes());
        holder.selectView.setChecked(items.get(position).isChecked());
        // The listener must be registered before binding; a row bound without one stays
        // unclickable until it is bound again.
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when clicked rather than captured at bind, so the
                    // reported row stays correct after items move.
                    final int pos = holder.getLayoutPosition();
                    selectedPosition = pos;
                    listener.onItemClick(holder.selectView, pos);
                }
            });
        }
    }

    public void clearSelection() {
        for (PayItem2 item : items) {
            item.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PayTypeHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnTypeClickListener {
        public void onItemClick(View view, int position);
    }
}
