/*
 * Shows a list of OpinionItem rows in a RecyclerView, one item_member_opinion view per row.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to createHolder and
 * bindHolder; the holder looks up its text and avatar views once, so binding only sets the icon
 * and label.
 */
package net.sourceforge.gallarel.opinion;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sourceforge.gallarel.model.OpinionItem;
import org.norletra.R;

public class OpinionAdapter extends RecyclerView.Adapter
{
	public static class OpinionViewHolder extends RecyclerView.ViewHolder {
	
		public TextView text;
		public ImageView avatar;
		
		public OpinionViewHolder(View v) {
			super(v);
            this.text = v.findViewById(R.id.tv_opinion);
            this.avatar = v.findViewById(R.id.iv_avatar);
        }
    }
    
    /**
     * Kept by reference, not copied, so later changes the caller makes to this list are what
     * getItemCount and bindHolder read.
     */
    private List<OpinionItem> items;
    
    public OpinionAdapter(List<OpinionItem> items) {
        this.items = items;
    }
    
    public OpinionViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the item's layout params are applied.
        View v = inflater.inflate(R.layout.item_member_opinion, parent, false);
        return new OpinionViewHolder(v);
    }
    
    public void bindHolder(OpinionViewHolder holder, int pos) {
        OpinionItem item = items.get(pos);
        // iconRes is used as a background, so an item whose icon was never set passes 0 and its
        // avatar ends up with no background.
        holder.avatar.setBackgroundResource(item.getIconRes());
        holder.text.setText(item.getLabel());
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows no rows.
        return items == null ? 0 : items.size();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder only makes OpinionViewHolder instances.
        bindHolder((OpinionViewHolder) holder, pos);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
