/*
 * Loads a book's detail record by id from the network. When the user is not logged in, it also
 * asks the network whether the book is already ordered, and marks the returned info as checked on
 * result code 10141.
 */
package com.quavivex.android.sfreader.model.contentinfo;

import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.reader.data.OrderedResult;
import com.quavivex.android.sfreader.model.BaseLoadNetDataModel;
import com.quavivex.android.sfreader.net.api.NetApiManager;
import com.quavivex.android.sfreader.presenter.LoginPresenter;

public class ContentInfoModel extends BaseLoadNetDataModel<ContentInfo> {
	@Override
	protected ContentInfo onLoad(Object... params) {
		if (params != null && params.length > 0) {
			String bookId = (String) params[0];
			ContentInfo info = NetApiManager.getInstance(getContext())
					.getContentInfo(bookId);
			if (info != null) {
				// 未登录，查看书籍是否已购
				if (!LoginPresenter.getInstance(getContext()).isLoggedIn()) {
					OrderedResult checkOrderedResult = NetApiManager
							.getInstance(getContext()).checkOrdered(
									bookId);
					// A null check result or any other code leaves the info unmarked; a null
					// detail record skips the check entirely and is returned as null.
					if (checkOrderedResult != null && checkOrderedResult.getResultCode() == 10141) {
						info.markChecked();
					}
				}
			}
			return info;
		}
		return null;
	}
}
