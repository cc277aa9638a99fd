/*
 * Callback that receives the clicked view and its position in the list.
 */
package com.quavivex.android.LYReader.model;

import android.view.View;

public interface RecyclerViewItemClickListener {
	public void onRecyclerViewItemClick(View view, int position);
}
