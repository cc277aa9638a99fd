/*
 * Writes the page description into the page-info text view in the SMIL reader's footer.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.widget.TextView;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.widgets.PrevNextCallback;

/**
 * 页面说明显示在页脚
 */
class PrevNextCallbackImpl implements PrevNextCallback {

	private final SmilReaderActivity activity;

	PrevNextCallbackImpl(SmilReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setPageText(String text) {
		// The view is looked up inside the bottom-right view on every call. If it is missing, the
		// text is dropped.
		TextView info = (TextView) activity.mBottomRightView.findViewById(R.id.reader_footer_page_info);
		if (info != null) {
			info.setText(text);
		}
	}
}
