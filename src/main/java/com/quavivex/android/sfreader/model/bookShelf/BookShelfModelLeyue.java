/*
 * Loads every download record from the download table's content provider, ordered by the
 * "times_tamp" column, newest first. Each row becomes a DownloadInfo through
 * DownloadPresenterLeyue.fromCursor. A null cursor or an empty table gives an empty list.
 */
package com.quavivex.android.sfreader.model.bookShelf;

import android.content.ContentResolver;
import android.database.Cursor;

import com.quavivex.android.download.DownloadTable;
import com.quavivex.android.sfreader.application.MyAndroidApplication;
import com.quavivex.android.sfreader.entity.DownloadInfo;
import com.quavivex.android.sfreader.model.BaseLoadDataModel;
import com.quavivex.android.sfreader.presenter.DownloadPresenterLeyue;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 乐阅专用 书架Model
 */
public class BookShelfModelLeyue extends BaseLoadDataModel<ArrayList<DownloadInfo>>{

	@Override
	protected ArrayList<DownloadInfo> onLoad(Object... params) {
		LinkedList<DownloadInfo> tList = new LinkedList<DownloadInfo>();
		ContentResolver contentResolver =
			MyAndroidApplication.getInstance().getContentResolver();
		Cursor localCursor = contentResolver.query(
		DownloadTable.CONTENT_URI, null, null, null, "times_tamp DESC");
		if (localCursor != null) {
			if (localCursor.getCount() > 0) {
				// Walking from the last row back and inserting each item at the head keeps the
				// cursor's order. For rows A, B, C the list grows C, then B C, then A B C.
				localCursor.moveToLast();
				do {
					tList.add(0, DownloadPresenterLeyue
							.fromCursor(localCursor));
				} while (localCursor.moveToPrevious());
			}
			// Closed on both paths, with or without rows, so the cursor is not leaked.
			localCursor.close();
		}
		return new ArrayList<DownloadInfo>(tList);
	}

}
