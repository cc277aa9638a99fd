/*
 * Shows a magazine chapter in a MagazineReadView and places a sliding text drawer over the reader
 * content. newReaderContentView builds the view and wires its page listener and prev/next
 * callback. onCreate then inflates the drawer, once the base class has set up the activity. The
 * inherited SMIL flow hands chapters in through setChapterData, page counts through setPageNums
 * and touches through touchEvent, and each is forwarded to the view. The back key closes an open
 * drawer before any other handling.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.data.ChapterContent;
import com.quavivex.android.sfreader.util.ReaderSettings;
import com.quavivex.android.sfreader.widgets.text.MagazineReadView;

public class MagazineReaderActivity extends SmilReaderActivity {
	/**
	 * Created in newReaderContentView; some methods check it for null before use, while the rest
	 * expect it to exist already.
	 */
	MagazineReadView magazineReadView;
	SlidingDrawer mTextSlidingDrawer;
	TextView mContentTextView;

	@Override
	protected View newReaderContentView() {
		magazineReadView = new MagazineReadView(this);
		magazineReadView.setPageListener(new MagazinePageListener(this));
		magazineReadView.setPageInfoView(newPrevNextSetCallBack());
		return magazineReadView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the base onCreate has already finished the activity, the drawer layout is never
		// inflated.
		if (isFinishing()) {
			return;
		}
		initTextSlidingDrawer();
	}

	@Override
	protected void sethasPrevSet(boolean isShow, boolean toShowBoolean) {
		// The prev-set flags are forwarded to the view's setFullScreen.
		magazineReadView.setFullScreen(isShow, toShowBoolean);
	}

	@Override
	protected void sethasNextSet(boolean isShow, boolean toShowBoolean) {
		// The next-set flags are forwarded to the view's setShowFooter.
		magazineReadView.setShowFooter(isShow, toShowBoolean);
	}

	@Override
	protected boolean isTurnLightnessEnabled() {
		return true;
	}

	@Override
	protected boolean isZoomFontSizeEnabled() {
		return false;
	}

	@Override
	protected boolean isBookViewAnimFinish() {
		// Until the view exists the base class decides; after that, a ready renderer counts as a
		// finished animation.
		return magazineReadView != null ? magazineReadView.isRendererReady()
				: super.isBookViewAnimFinish();
	}

	@Override
	protected boolean isShowCatalogViewEnabled() {
		return false;
	}

	@Override
	protected boolean isShowSettingsViewEnabled() {
		return false;
	}

	private void initTextSlidingDrawer() {
		// The helper layout is inflated into the reader content container, so the drawer and
		// scroll view can only be found after this call; the text size comes from the stored
		// reader settings.
		getLayoutInflater().inflate(R.layout.reader_helper_layout,
				getReaderContentLay());
		mTextSlidingDrawer = (SlidingDrawer) findViewById(R.id.helper_drawer);
		mContentTextView = (TextView) mTextSlidingDrawer
				.findViewById(R.id.helper_Text);
		mContentTextView.setTextSize(ReaderSettings.getInstance(MagazineReaderActivity.this)
				.getFontSize());
		mTextSlidingDrawer.findViewById(R.id.helper_handle)
				.setOnClickListener(new DrawerHandleClickListener(this));
		mTextSlidingDrawer
				.setOnDrawerOpenListener(new DrawerOpenListener(this));
		mTextSlidingDrawer
				.setOnDrawerCloseListener(new DrawerCloseListener(this));
		ScrollView scrollView = ((ScrollView) findViewById(R.id.content_scrollView));
		scrollView
				.setOnTouchListener(new ScrollTouchListener(this, scrollView));
	}

	public boolean closeTextSlidingDrawer() {
		boolean flag = false;
		// Returns true only when an open drawer was animated shut, so the caller can treat the
		// event as consumed.
		if (mTextSlidingDrawer.isOpened()) {
			mTextSlidingDrawer.animateClose();
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open drawer and consumes the key; with the drawer closed, back goes to
		// the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && closeTextSlidingDrawer()) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setPageNums(int nums) {
		if (magazineReadView != null) {
			magazineReadView.setPageCount(nums);
		}
	}

	@Override
	protected boolean touchEvent(MotionEvent event) {
		return magazineReadView != null ? magazineReadView.onTouch(event)
				: false;
	}

	@Override
	protected void setBookName() {
		magazineReadView.setTitle(mBook.bookName, null);
	}

	@Override
	public void destroy() {
		super.destroy();
		if (magazineReadView != null) {
			magazineReadView.recycleResources();
		}
	}

	@Override
	protected void setFontSize(int fontSize) {
		mContentTextView.setTextSize(ReaderSettings.getInstance(MagazineReaderActivity.this)
				.getFontSize());
	}

	@Override
	protected void setChapterData(ChapterContent chapterContent, int chapterIndex) {
		// Direction comes from the field still holding the old chapter: with curChapter 3 and
		// chapterIndex 2, backward is true and the view gets the 1-based number 3.
		magazineReadView.setMagazine(chapterContent, curChapter > chapterIndex,
				chapterIndex + 1);
	}

	@Override
	protected Bitmap getCurrentPageBitmap() {
		// Used by the base long-press handling to capture the page on screen.
		return magazineReadView.renderToBitmap();
	}
}
