/*
 * Loads a book's chapter catalog over the network: onLoad takes the book id as its first parameter
 * and returns the chapter list from NetApiManager, or null when no parameters are given.
 */
package com.quavivex.android.sfreader.model.contentinfo;

import com.quavivex.android.reader.data.Chapter;
import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;

import java.util.ArrayList;

public class CatalogListInfoModel extends BaseLoadNetDataModel<ArrayList<Chapter>> {
	@Override
	protected ArrayList<Chapter> onLoad(Object... params) {
		if (params != null && params.length > 0) {
			String bookId = (String) params[0];
			return NetApiManager.getInstance(getContext()).getCatalogList(bookId);
		}
		return null;
	}
}
