/*
 * Shows the loading dialog, reads one chapter of the stream-magazine activity off the UI thread,
 * and dismisses the dialog when the read ends.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.os.AsyncTask;

/**
 * 在后台打开流式杂志的一章
 */
class GotoChapterTask extends AsyncTask<GotoChapterParams, Void, Boolean> {

	private final StreamMagazineReaderActivity activity;

	GotoChapterTask(StreamMagazineReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showGetDataDialog();
	}

	@Override
	protected Boolean doInBackground(GotoChapterParams... params) {
		GotoChapterParams p = params[0];
		// Only the first params entry is used, and the read always starts at position 1 of the
		// chapter. The Boolean result reaches onPostExecute but is not looked at.
		return activity.readChapterData(p.chapterIndex, 1, p.backward, p.withAnim);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		activity.dismissWaittingDialog();
	}
}
