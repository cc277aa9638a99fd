/*
 * Shows a book's mark on the detail page's rating bar, halving it to fit the star scale.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.text.TextUtils;

import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.contentinfo.ContentInfoViewModel;
import com.quavivex.android.sfreader.widgets.ReaderRatingBar;

/**
 * 书籍详情的评分星级：10 分制的评分显示为 5 颗星
 */
class ContentInfoRenderer implements ContentInfoViewModel.IContentInfoRender {

	private final ContentInfoActivity activity;

	ContentInfoRenderer(ContentInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void renderRatingBar(ContentInfo info) {
		if (activity.mRatingBar == null) {
			// The view is looked up once and kept on the activity for later calls.
			activity.mRatingBar = (ReaderRatingBar) activity.findViewById(R.id.content_info_rating_bar);
		}
		if (activity.mRatingBar != null && !TextUtils.isEmpty(info.getMark())) {
			// An empty or null mark is skipped. A mark of "8.6" becomes 4.3 stars. A non-numeric
			// mark makes Float.valueOf throw NumberFormatException.
			activity.mRatingBar.setRating(Float.valueOf(info.getMark()) / 2);
		}
	}
}
