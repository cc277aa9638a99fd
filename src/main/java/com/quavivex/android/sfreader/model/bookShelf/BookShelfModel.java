/*
 * Loads the bookshelf's bookmark list in the background through onLoad. The load first calls
 * getDownloadInfos, whose result is discarded, then builds sample data after a two-second pause.
 * Removal goes straight to BookmarkDao by content id.
 */
package com.quavivex.android.sfreader.model.bookShelf;

import android.content.Context;

import com.quavivex.android.sfreader.dao.BookmarkDao;
import com.quavivex.android.sfreader.entity.Bookmark;
import com.quavivex.android.sfreader.entity.DownloadInfo;
import com.quavivex.android.sfreader.model.BaseLoadDataModel;

import java.util.ArrayList;

/**
 * 后台加载书架数据
 */
public class BookShelfModel extends BaseLoadDataModel<ArrayList<Bookmark>> {

	@Override
	protected ArrayList<Bookmark> onLoad(Object... params) {
		getDownloadInfos();
		// The list returned here is the whole load result, so it is what the caller gets back.
		return getTestData();
	}

	protected ArrayList<Bookmark> getTestData() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException exception) {
			Thread.currentThread().interrupt();
			// The interrupt flag is restored so code further up can still see it, and the load
			// ends with an empty list rather than partial data.
			return new ArrayList<Bookmark>();
		}
		ArrayList<Bookmark> tBookmarks = new ArrayList<Bookmark>();
		for (int i = 0; i < 1000; i++) {
			Bookmark tBookmark = new Bookmark();
			// Ids run one ahead of the loop index, so i = 0 gives contentId "1" and title "西游记
			// 第0部".
			tBookmark.contentId = i + 1 + "";
			tBookmark.title = "西游记 第"+i+"部";
			tBookmarks.add(tBookmark);
		}
		
		return tBookmarks;
	}
	
	protected ArrayList<DownloadInfo> getDownloadInfos(){
		return null;
	}
	
	public void removeBookmark(Context context,String[] contentIds) {
		BookmarkDao.deleteBookmarks(context, contentIds);
	}
}
