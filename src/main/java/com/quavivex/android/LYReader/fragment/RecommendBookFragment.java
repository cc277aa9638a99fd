/*
 * Shows recommended books in a horizontal list that makes no network requests of its own. The
 * owner pushes books in through updateBooks, which appends them to the adapter. Taps on items are
 * caught by a RecyclerClickListener but lead to no action.
 */
package com.quavivex.android.LYReader.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.adapter.RecommendBookAdapter;
import com.quavivex.android.LYReader.base.RecyclerClickListener;
import com.quavivex.android.LYReader.base.SimpleFragment;
import com.quavivex.android.LYReader.model.Book2;

import java.util.List;

/***
 * 推荐的书籍Fragment
 * 
 */
public class RecommendBookFragment extends SimpleFragment implements RecyclerClickListener.OnItemClickListener {
	private RecommendBookAdapter bookAdapter;

	@Override
	protected LinearLayoutManager initLayoutManager() {
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		// Horizontal orientation makes the list scroll sideways instead of down.
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		return manager;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		bookAdapter = new RecommendBookAdapter(getActivity());
		return bookAdapter;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The loading view is hidden at once because no request is ever made here, so nothing
		// would ever dismiss it.
		loadingView.hide();
		recyclerView.addOnItemTouchListener(new RecyclerClickListener(
				getActivity(), this));
	}

	/**
	 * Books are appended, not replaced, so calling this twice with the same list shows each book
	 * twice. bookAdapter is set only in initAdapter, so calls made before then are silently
	 * dropped.
	 */
	public void updateBooks(List<Book2> books) {
		if (bookAdapter != null) {
			bookAdapter.addBooks(books);
			bookAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Paging requests from the base class are ignored, because data only arrives through
	 * updateBooks.
	 */
	@Override
	protected void requestDatas(int start, int count) {
	}

	@Override
	public void onItemClick(View view, int position) {
		
	}

	@Override
	protected String[] registerActions() {
		return null;
	}
}
