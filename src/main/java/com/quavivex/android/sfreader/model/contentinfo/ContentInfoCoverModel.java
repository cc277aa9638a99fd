/*
 * Fetches a book's cover URL over the network, using the first load parameter as the book id and
 * returning null when no parameters are passed.
 */
package com.quavivex.android.sfreader.model.contentinfo;

import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;

public class ContentInfoCoverModel extends BaseLoadNetDataModel<String> {
	@Override
	protected String onLoad(Object... params) {
		if (params != null && params.length > 0) {
			String bookId = (String) params[0];
			return NetApiManager.getInstance(getContext()).getCoverUrl(bookId);
		}
		return null;
	}
}
