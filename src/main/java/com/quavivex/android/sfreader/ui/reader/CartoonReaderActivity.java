/*
 * Comic reader built on SmilReaderActivity that shows pages in a MagazineReadView. The base
 * reader's previous-set and next-set flags drive the view's full-screen and footer settings. Page
 * counts, touches, titles and page snapshots go through the view. Of the reader features, only
 * brightness adjustment is enabled.
 */
package com.quavivex.android.sfreader.ui.reader;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.quavivex.android.sfreader.data.ChapterContent;
import com.quavivex.android.sfreader.widgets.text.MagazineReadView;

public class CartoonReaderActivity extends SmilReaderActivity {
	private MagazineReadView magazineReadView;

	@Override
	protected View newReaderContentView() {
		magazineReadView = new MagazineReadView(this);
		magazineReadView.setPageListener(new MagazinePageListener(this));
		magazineReadView.setPageInfoView(newPrevNextSetCallBack());
		return magazineReadView;
	}

	@Override
	protected void sethasPrevSet(boolean hasPrevSet, boolean needAnim) {
		magazineReadView.setFullScreen(hasPrevSet, needAnim);
	}

	@Override
	protected void sethasNextSet(boolean hasNextSet, boolean needAnim) {
		magazineReadView.setShowFooter(hasNextSet, needAnim);
	}

	@Override
	protected void setPageNums(int pageNums) {
		if (magazineReadView != null) {
			magazineReadView.setPageCount(pageNums);
		}
	}

	@Override
	protected boolean touchEvent(MotionEvent ev) {
		if (magazineReadView != null) {
			return magazineReadView.onTouch(ev);
		}
		return false;
	}

	@Override
	protected void setBookName() {
		magazineReadView.setTitle(mBook.bookName, null);
	}

	@Override
	public void destroy() {
		// Base cleanup runs first, then the view's resources are recycled.
		super.destroy();
		if (magazineReadView != null) {
			magazineReadView.recycleResources();
		}
	}

	@Override
	protected void setChapterData(ChapterContent md, int itemPos) {
		// The flag is true when curChapter exceeds itemPos. The page passed is 1-based: itemPos 0
		// becomes page 1.
		magazineReadView.setMagazine(md, curChapter > itemPos,
				itemPos + 1);
	}

	@Override
	protected Bitmap getCurrentPageBitmap() {
		// Snapshot of the current page as rendered by the view, which must already exist.
		return magazineReadView.renderToBitmap();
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
	protected boolean isShowCatalogViewEnabled() {
		return false;
	}

	@Override
	protected boolean isShowSettingsViewEnabled() {
		return false;
	}
}
