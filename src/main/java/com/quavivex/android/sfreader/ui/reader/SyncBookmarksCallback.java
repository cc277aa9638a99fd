/*
 * Receives the synced bookmarks and puts them in the activity's list.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.presenter.BookmarkPresenter;

import java.util.ArrayList;

/**
 * 书签同步完：换上同步的书签，仍在书签页时显示出来
 */
class SyncBookmarksCallback implements BookmarkPresenter.SyncCallback {

	private final BaseReaderActivity activity;

	SyncBookmarksCallback(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSynced(ArrayList<Bookmark> bookmarks) {
		// Clears the in-progress flag and records that a sync has completed.
		activity.isSyncUserBookmarking = false;
		activity.isSyncUserBookmark = true;
		// The list is refilled in place rather than reassigned, so any holder of the same list
		// sees the new contents.
		activity.bookmarks.clear();
		activity.bookmarks.addAll(bookmarks);
		// The catalog is redrawn only while the activity is alive and the bookmarks tab is
		// selected.
		if (!activity.isFinishing() && activity.radioGroup.getCheckedRadioButtonId() == R.id.radio_bookmarks) {
			activity.fillCatalogView(R.id.radio_bookmarks);
		}
	}
}
