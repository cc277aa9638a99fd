/*
 * Base for the adapters here: it lays out one optional header row, then the subclass's data rows,
 * then one optional footer row, and converts between adapter positions and data positions.
 * Subclasses supply getDataCount, bindItem and onCreateViewHolder, while the final getItemCount,
 * getItemViewType and onBindViewHolder route each position by these counts. For example, with
 * header and footer on and 3 data rows, positions 0 to 4 are the header, data rows 0 to 2, and the
 * footer.
 */
package com.quavivex.android.LYReader.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class HeaderFooterAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The header and footer types are fixed values kept apart from TYPE_DEFAULT and
	 * TYPE_SECONDARY, which getDataViewType may return.
	 */
	public static final int TYPE_HEADER = 0x7FFF;
	public static final int TYPE_FOOTER = 0xFFFE;
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_SECONDARY = 1;
	private boolean hasHeader;
	private boolean hasFooter;

	public abstract int getDataCount();

	public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

	@Override
	public final int getItemCount() {
		return getDataCount() + getHeaderCount() + getFooterCount();
	}

	public int getHeaderCount() {
		return hasHeader ? 1 : 0;
	}

	public int getFooterCount() {
		return hasFooter ? 1 : 0;
	}

	public int getDataViewType(int position) {
		return TYPE_DEFAULT;
	}

	@Override
	public final int getItemViewType(int position) {
		int headerCount = getHeaderCount();
		if (position < headerCount) {
			return TYPE_HEADER;
		} else if (position < headerCount + getDataCount()) {
			// Subclass view types are requested with a data position.
			return getDataViewType(position - headerCount);
		} else {
			return TYPE_FOOTER;
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		int headerCount = getHeaderCount();
		if (position < headerCount) {
			bindHeader(holder, position);
		} else {
			int lastPosition = position - headerCount;
			if (lastPosition < getDataCount()) {
				bindItem(holder, lastPosition);
			} else {
				// The footer is bound with its index among footers, which is 0 while a single
				// footer is shown.
				bindFooter(holder, lastPosition - getDataCount());
			}
		}
	}

	public void bindHeader(RecyclerView.ViewHolder holder, int position) {
	}

	public void bindFooter(RecyclerView.ViewHolder holder, int position) {
	}

	/**
	 * Only changes the flag and does not notify the RecyclerView; callers must notify it
	 * themselves if rows are already on screen.
	 */
	public void setHeaderEnabled(boolean enabled) {
		if (hasHeader != enabled) {
			hasHeader = enabled;
		}
	}

	/**
	 * Notifies the header row at position 0 as inserted, removed or, when unchanged, changed.
	 */
	public void setHeaderShown(boolean shown) {
		boolean toggled = hasHeader != shown;
		hasHeader = shown;
		if (!toggled) {
			notifyItemChanged(0);
		} else if (shown) {
			notifyItemInserted(0);
		} else {
			notifyItemRemoved(0);
		}
	}

	public void setFooterEnabled(boolean enabled) {
		if (hasFooter != enabled) {
			hasFooter = enabled;
		}
	}

	/**
	 * A footer that stays is notified as changed at position; one that comes or goes is notified
	 * as inserted or removed after the data rows.
	 */
	public void setFooterEnabledAt(boolean enabled, int position) {
		boolean toggled = hasFooter != enabled;
		hasFooter = enabled;
		if (!toggled) {
			notifyItemChanged(position);
		} else if (enabled) {
			notifyItemInserted(toAdapterPosition(getDataCount()));
		} else {
			notifyItemRemoved(toAdapterPosition(getDataCount()));
		}
	}

	// The header, when shown, takes adapter position 0.
	public int toDataPosition(int adapterPosition) {
		return hasHeader ? adapterPosition - 1 : adapterPosition;
	}

	/**
	 * Inverse of toDataPosition: adds 1 when the header is shown.
	 */
	public int toAdapterPosition(int dataPositiion) {
		return hasHeader ? dataPositiion + 1 : dataPositiion;
	}
}
