/*
 * Loads a book's detail record from ApiProcess4Leyue, pairing the book id from the first parameter
 * with the user id stored in preferences. An ApiException from the call propagates to the caller,
 * and with no parameters the result is null.
 */
package com.quavivex.android.sfreader.model.contentinfo;

import com.quavivex.android.reader.data.ContentInfoLeyue;
import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.leyue.ApiProcess4Leyue;
import com.quavivex.android.sfreader.net.news.ApiException;
import com.quavivex.android.sfreader.util.PreferenceHelper;

public class ContentInfoModelLeyue extends BaseLoadNetDataModel<ContentInfoLeyue> {

	@Override
	protected ContentInfoLeyue onLoad(Object... params) throws ApiException {
		if (params != null && params.length > 0) {
			String bookId = (String) params[0];
			String bookTitle = (String) params[1];
			// The user id is read from preferences on each load, so the request uses whatever id
			// is stored at that moment.
			ContentInfoLeyue leyue = ApiProcess4Leyue.getInstance(getContext()).getBookDetail(
					bookId, PreferenceHelper.getInstance(getContext()).getUserId());
			return leyue;
		}
		return null;
	}

}
