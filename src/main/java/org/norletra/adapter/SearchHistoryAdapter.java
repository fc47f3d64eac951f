/*
 * Shows search history terms in a RecyclerView with the newest at the top. Row p reads source
 * index size - 1 - p, so with five terms, row 0 shows index 4 and row 4 shows index 0. The click,
 * long-click and try-listen handlers convert the holder's adapter position back to that source
 * index before calling ItemListener. As a result, listener positions index into source rather than
 * into rows. Binding sets only the title and hides the other views of the shared item layout.
 */
package org.norletra.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.norletra.R;
import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.util.BoundedList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

	private Context context;

	/**
	 * Read in reverse order: the last element appears in the top row.
	 */
	private BoundedList<String> source;

	private ItemListener itemListener;

	private int avatarSize = 0;
	private int badgeSize = 0;

	private final int vipColor;
	private final int normalColor;

	public SearchHistoryAdapter(Context pContext, BoundedList<String> pListData) {
		this.context = pContext;
		this.source = pListData;
		vipColor = ContextCompat.getColor(this.context, R.color.color_vip_member);
		normalColor = ContextCompat.getColor(this.context, R.color.color_normal_member);
		// Converted from dp to pixels once, using the context's display density.
		avatarSize = DensityUtils.dpToPx(context, 28.0F);
		badgeSize = DensityUtils.dpToPx(context, 24.0F);
	}

	/**
	 * Handlers read this field at click time, so a listener set after holders exist still receives
	 * events.
	 */
	public void setItemListener(ItemListener pItemListener) {
		this.itemListener = pItemListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_search_history, parent, false);
		final ViewHolder holder = new ViewHolder(view);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// NO_POSITION is skipped; it occurs while the row is being removed or before
				// layout has settled.
				if (null != itemListener && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
					// Reverses the row index back into source order. For example, row 1 of 3 items
					// gives index 1, and row 0 gives index 2.
					int position = source.size() - 1 - holder.getAdapterPosition();
					itemListener.onItemClick(v, position);
				}
			}
		});

		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (null != itemListener && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
					int position = source.size() - 1 - holder.getAdapterPosition();
					return itemListener.onItemLongClick(v, position);
				}
				// Returning false leaves the long press unconsumed when no listener or position is
				// available.
				return false;
			}
		});

		holder.tryListenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This handler checks NO_POSITION first, then reverses the index the same way as
				// the row clicks.
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				position = source.size() - 1 - holder.getAdapterPosition();
				if (null != itemListener) {
					itemListener.onTryClick(view, holder, position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		// newest entries are shown first
		String term = source.get(source.size() - 1 - position);

		holder.title.setText(term);

		// Every optional view is hidden on each bind, so a recycled holder shows only the title.
		holder.avatar.setVisibility(View.GONE);
		holder.lockFlag.setVisibility(View.GONE);
		holder.vipFlag.setVisibility(View.GONE);
		holder.recommendFlag.setVisibility(View.GONE);
		holder.secondTitle.setVisibility(View.GONE);
		holder.tryListenButton.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		// A null source yields an empty list instead of throwing.
		return source == null ? 0 : source.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public ImageView avatar;
		public ImageView vipFlag;
		public ImageView recommendFlag, lockFlag;
		public TextView title;
		public TextView secondTitle;
		public Button tryListenButton;

		public ViewHolder(View view) {
			super(view);
			this.rootView = view;
			avatar = view.findViewById(R.id.iv_avatar);
			vipFlag = view.findViewById(R.id.vipflag);
			recommendFlag = view.findViewById(R.id.recommendflag);
			lockFlag = view.findViewById(R.id.iv_lock_flag);
			title = view.findViewById(R.id.tv_title);
			secondTitle = view.findViewById(R.id.tv_second_title);
			tryListenButton = view.findViewById(R.id.btn_try_listener);
		}
	}

	/**
	 * Every position passed here is an index into source, already reversed from the row order.
	 */
	public interface ItemListener {

		void onItemClick(View pView, int pPosition);

		boolean onItemLongClick(View pView, int pPosition);

		void onTryClick(View pView, ViewHolder holder, int pPosition);
	}

}
