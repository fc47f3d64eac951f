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
    private ArrayList<PayItem2> items;
    private PayItemClickListener listener;
    private int selectedPosition = 0;

    public PayTypeAdapter(ArrayList<PayItem2> datas) {
        items = datas;
    }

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
            ViewGroup paramViewGroup, int paramInt) {
        View itemView = LayoutInflater
                .from(paramViewGroup.getContext())
                .inflate(R.layout.pay_type_item, paramViewGroup, false);
        return new PayTypeViewHolder(itemView);
    }

    public void setListener(PayItemClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final PayTypeViewHolder holder,
                               int paramInt) {
        holder.titleView.setText(items.get(paramInt).getTitle());
        holder.descView.setText(items.get(paramInt).getDesc());
        holder.iconView.setImageResource(items.get(paramInt).getIconRes());
        holder.radioButton.setChecked(items.get(paramInt).isChecked());

        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int paramInt = holder.getLayoutPosition();
                    // 这里监听到holder.radioButton，但是真实点击的是包层的holder.itemLayout
                    listener.onItemClick(holder.radioButton, paramInt);
                    selectedPosition = paramInt;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return (this.items == null ? 0 : this.items.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt) {
        bindViewHolder((PayTypeAdapter.PayTypeViewHolder) paramViewHolder, paramInt);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        return createPayViewHolder(paramViewGroup, paramInt);
    }


}
