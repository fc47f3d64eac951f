/*
 * Shows purchasable items in a RecyclerView; each row has a price, an optional unit, a promotion
 * label, a struck-through second price and a radio button whose state comes from the item's
 * checked flag. bindItem shows a failure row when the price is exactly 0 and a full price row
 * otherwise. A click records the row as selectedPosition and is forwarded to the
 * OnItemClickListener. The adapter never changes checked flags on click, and clearSelection only
 * resets flags, so views refresh on the next bind.
 */
package net.sourceforge.gallarel.wxapi.ui.list.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.norletra.R;
import net.sourceforge.gallarel.wxapi.ui.list.model.PayItem;

public class PayItemAdapter extends RecyclerView.Adapter  {

    /**
     * Starts at 0 before any click, so the first row counts as selected by default; only clicks
     * change it, not setItems or clearSelection.
     */
    private int selectedPosition = 0;
    /**
     * Held by reference, so setItems swaps the list and clearSelection mutates the caller's
     * PayItem objects.
     */
    private ArrayList<PayItem> items;
    OnItemClickListener listener;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public PayItemAdapter(ArrayList<PayItem> items) {
        this.items = items;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    public PayItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_item_layout, parent, false);
        return new PayItemHolder(view);
    }

    public void setItems(ArrayList<PayItem> data){
        items = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(final PayItemHolder holder, int position) {
        // Exact float comparison: only a price of exactly 0 gives the failure row, and any other
        // value, even a negative one, takes the priced branch.
        if (items.get(position).getPrice() == 0) {
            holder.currentPriceView.setText("获取价格失败，请稍后重试");
            holder.currentPriceView.setTextColor(holder.titleView.getContext().getResources().getColor(R.color.pay_fail_color));
            holder.alwaysPriceView.setVisibility(View.GONE);
            holder.promotionView.setVisibility(View.GONE);
            holder.promoPriceView.setVisibility(View.GONE);
            holder.selectView.setChecked(items.get(position).isChecked());
        } else {
            // Concatenating a float keeps its decimal part, e.g. a price of 30 shows as ¥30.0.
            holder.currentPriceView.setText("¥" + items.get(position).getPrice());
            holder.currentPriceView.setTextColor(holder.titleView.getContext().getResources().getColor(R.color.black));
            holder.alwaysPriceView.setVisibility(View.VISIBLE);
            String unit = items.get(position).getUnit();
            // An empty unit leaves the view's current text in place rather than clearing it, so a
            // recycled row keeps what it last showed.
            if (!TextUtils.isEmpty(unit)) {
                holder.alwaysPriceView.setText("/" + unit);
            }
            holder.promotionView.setVisibility(View.VISIBLE);
            String promo = items.get(position).getPromotion();
            if (!TextUtils.isEmpty(promo)) {
                holder.promotionView.setText(promo);
            }
            holder.promoPriceView.setVisibility(View.VISIBLE);
            float promoPrice = items.get(position).getPromoPrice();
            // The threshold absorbs float rounding: 0 or a tiny value counts as no promo price and
            // leaves the text unchanged, though the view stays visible.
            if (promoPrice > 0.00001f) {
                holder.promoPriceView.setText("¥" + String.valueOf(promoPrice));
            }
            holder.promoPriceView.setPaintFlags(holder.promoPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.promoPriceView.getPaint().setAntiAlias(true);//抗锯齿
            holder.selectView.setChecked(items.get(position).isChecked());
        }

        // The listener is captured at bind time, so it must be set before rows are bound; rows
        // bound earlier have no click handler until they are rebound.
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time because the position given at bind
                    // can be stale after items move.
                    final int pos = holder.getLayoutPosition();
                    selectedPosition = pos;
                    listener.onItemClick(v, pos);
                }
            });
        }
    }

    public void clearSelection() {
        for (PayItem item : items) {
            item.setChecked(false);
        }
    }

    public class PayItemHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView priceIconView;
        TextView priceView;
        RadioButton selectView;
        LinearLayout itemLayout;

        TextView currentPriceView;
        TextView alwaysPriceView;
        TextView promotionView;
        TextView promoPriceView;

        public PayItemHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.item_title);
            priceIconView = view.findViewById(R.id.price_icon);
            priceView = view.findViewById(R.id.price);
            selectView = view.findViewById(R.id.select_icon);
            itemLayout = view.findViewById(R.id.pay_item_layout);
            currentPriceView = view.findViewById(R.id.tv_price);
            alwaysPriceView = view.findViewById(R.id.tv_price_always);
            promotionView = view.findViewById(R.id.tv_kai_nian_te_hui);
            promoPriceView = view.findViewById(R.id.tv_te_hui_jiaqian);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PayItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
