/*
 * Shows VoiceCell items in a RecyclerView. Each row has a title, type name, favorite icon and a
 * lock or convert flag. The row at selectedPosition shows a spinning indicator;
 * setSelectedPosition and stopAnimation change it and rebind every row. Favorites are matched by
 * comparing "packId_cellId" keys built from VoiceFavo with "typeId_id" keys built from each cell;
 * updateFavorites supplies the VoiceFavo list. For type 1 and 2 cells outside review mode, bind
 * asks VoiceListener for unlock and convert state, so setListener must be called before those rows
 * bind.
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

import com.common.app.config.AppFlags;
import org.norletra.R;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.floatwindow.util.DensityUtils;
import org.norletra.voicepack.model.VoiceCell;

public class VoiceListAdapter2 extends RecyclerView.Adapter<VoiceListAdapter2.VoiceViewHolder> {

	private static final String TAG = VoiceListAdapter2.class.getSimpleName();
	List<VoiceCell> cells;
	List<String> titles;

	public static class VoiceViewHolder extends RecyclerView.ViewHolder {

		public ImageView downloadAnim;

		public TextView text;

		public TextView typeName;

		public ImageView collect;

		public ImageView lockFlag;

		public VoiceViewHolder(View itemView) {
			super(itemView);
			downloadAnim = itemView.findViewById(R.id.iv_download_anim);
			text = itemView.findViewById(R.id.tv_text);
			typeName = itemView.findViewById(R.id.tv_name_text);
			collect = itemView.findViewById(R.id.btn_collect);
			lockFlag = itemView.findViewById(R.id.iv_lock_flag);
		}
	}

	/**
	 * Adapter position whose indicator spins, or -1 when none does.
	 */
	private int selectedPosition = -1;

	public VoiceListAdapter2(Context pContext, List<VoiceCell> pListData, List<String> pTitles) {
		this.context = pContext;
		this.cells = pListData;
		spacingLarge = DensityUtils.dpToPx(context, 9.0F);
		spacingSmall = DensityUtils.dpToPx(context, 5.0F);
		titles = pTitles;
	}

	/**
	 * Built by updateFavorites and only read during bind.
	 */
	private Set<String> favoriteKeys = new HashSet<>();

	/**
	 * 生成VoiceFavor 的key
	 */
	@NonNull
	private String favoriteKey(VoiceFavo voiceFavor) {
		// For example, packId 3 and cellId 7 give "3_7", which matches a cell whose typeId is 3
		// and id is 7.
		return voiceFavor.getPackId() + "_" + voiceFavor.getCellId();
	}

	private String cellKey(VoiceCell voiceCell) {
		return voiceCell.getTypeId() + "_" + voiceCell.getId();
	}

	private int spacingLarge = 0;
	private int spacingSmall = 0;
	/**
	 * Holds only the most recently started animation; stopAnimation cancels this one instance.
	 */
	Animation rotateAnimation;
	private Context context;

	/**
	 * Loads a fresh Animation from the resource on every call and starts it on the given view.
	 */
	private void startRotation(final ImageView animView) {

		//加载 动画资源文件
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);

		//修改动画的插值器为  线性插值  （匀速）
		rotateAnimation.setInterpolator(new LinearInterpolator());

		//判读 组件是否设置了动画
		if (rotateAnimation != null) {
			animView.startAnimation(rotateAnimation);
		}

	}

	@Override
	public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_recycleview_funny_voice, parent, false);
		final VoiceViewHolder holder = new VoiceViewHolder(itemView);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				if (null != listener) {
					listener.onItemClick(holder, position);
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (listener != null) {
					// Forwards the adapter position as it is, which can be
					// RecyclerView.NO_POSITION (-1).
					return listener.onItemLongClick(view, holder.getAdapterPosition());
				}
				return false;
			}
		});
		holder.collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				if (listener != null)
					listener.onCollectClick(holder, position);
			}
		});
		holder.lockFlag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				if (listener != null) {
					listener.onLockClick(holder.lockFlag, position);
				}
			}
		});
		return holder;
	}

	/**
	 * Cancels the last started animation, clears the selection and rebinds all rows, so the bind
	 * step hides the indicator.
	 */
	public void stopAnimation() {
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * A full rebind follows, so the selected row starts a new rotation and all others clear
	 * theirs.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	/**
	 * Duplicate keys collapse in the set. No redraw is triggered, so the caller must refresh the
	 * list.
	 */
	public void updateFavorites(List<VoiceFavo> favorites) {
		favoriteKeys.clear();
		for (VoiceFavo favo : favorites) {
			favoriteKeys.add(favoriteKey(favo));
		}
	}

	private VoiceListener listener;

	public void setListener(VoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(VoiceViewHolder holder, final int position) {
		VoiceCell cell = cells.get(position);

		if (position == selectedPosition) {
			holder.downloadAnim.setVisibility(View.VISIBLE);
			startRotation(holder.downloadAnim);
		} else {
			// A recycled holder may have shown the indicator, so both branches set visibility and
			// its running animation is cleared. INVISIBLE keeps the row's layout space.
			holder.downloadAnim.setVisibility(View.INVISIBLE);
			holder.downloadAnim.clearAnimation();
		}

		holder.text.setText(cell.getTitle());
		holder.typeName.setVisibility(View.VISIBLE);

		holder.typeName.setText(cell.getVoiceTypeName());
		// Only the favorite icon changes here; its visibility is decided by the steps below.
		if (favoriteKeys.contains(cellKey(cell))) {
			holder.collect.setImageResource(R.drawable.faved_green);
		} else {
			holder.collect.setImageResource(R.drawable.fav_green);
		}

		// Type 1 cells that cannot play show the favorite icon only when unlocked; the type checks
		// below can set it again.
		if (cell.getType() == 1 && !cell.isCanPlay()) {
			if (listener.isUnlocked(position)) {
				holder.collect.setVisibility(View.VISIBLE);
			} else {
				holder.collect.setVisibility(View.GONE);
			}
		} else {
			holder.collect.setVisibility(View.VISIBLE);
		}

		// Reset to visible on each bind because an unlocked, non-convertible row hides it, and
		// holders are recycled.
		holder.lockFlag.setVisibility(View.VISIBLE);
		int type = cell.getType();
		// Review mode or type 0 always shows the favorite icon and the convert icon, and the
		// return skips the lock checks.
		if (AppFlags.reviewMode || type == 0) {
			holder.collect.setVisibility(View.VISIBLE);
			holder.lockFlag.setImageResource(R.drawable.jun_heng_qi);
			return;
		}

		// For types 1 and 2: unlocked and convertible shows jun_heng_qi, otherwise unlocked hides
		// the flag, and locked shows lockon and hides collect.
		if (type == 1) {
			if (listener.isUnlocked(position)) {
				holder.collect.setVisibility(View.VISIBLE);
				if (listener.isConvertible()) {
					holder.lockFlag.setImageResource(R.drawable.jun_heng_qi);
				} else {
					holder.lockFlag.setVisibility(View.GONE);
				}

			} else {
				holder.collect.setVisibility(View.GONE);
				holder.lockFlag.setImageResource(R.drawable.lockon);
			}
		} else if (type == 2) {
			if (listener.isUnlocked(position)) {
				holder.collect.setVisibility(View.VISIBLE);
				if (listener.isConvertible()) {
					holder.lockFlag.setImageResource(R.drawable.jun_heng_qi);
				} else {
					holder.lockFlag.setVisibility(View.GONE);
				}
			} else {
				holder.collect.setVisibility(View.GONE);
				holder.lockFlag.setImageResource(R.drawable.lockon);
			}
		}
	}

	/**
	 * Positions are adapter positions. isUnlocked and isConvertible are called during bind.
	 */
	public interface VoiceListener {

		boolean isUnlocked(int pos);

		void onItemClick(VoiceViewHolder holder, int position);

		boolean onItemLongClick(View holder, int position);

		void onCollectClick(VoiceViewHolder holder, int position);

		void onLockClick(View holder, int position);

		boolean isConvertible();
	}

	@Override
	public int getItemCount() {
		// A null list yields an empty adapter instead of throwing.
		return cells == null ? 0 : cells.size();
	}

}
