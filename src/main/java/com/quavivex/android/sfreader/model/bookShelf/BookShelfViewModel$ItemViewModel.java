/*
 * Holds one bookshelf row's bindable state: cover URL, title, reading-progress text, checkbox and
 * download-button visibility, and the checked flag. Both visibility values start at View.GONE and
 * the check starts false, so a new row shows no edit controls until the parent turns them on.
 */
package com.quavivex.android.sfreader.model.bookShelf;

import android.view.View;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

/**
 * 书架的ItemViewModel
 */
public class BookShelfViewModel$ItemViewModel{
	/**
	 * Back reference to the shelf that created this row, set once in the constructor.
	 */
	final BookShelfViewModel parentViewModel;
	public String contentId;
	public final StringObservable bCoverUrl;
	public final StringObservable bTitle;
	public final StringObservable bReaderProgress;
	public final IntegerObservable bItemCheckBoxVisible;
	public final IntegerObservable bItemDownloadStateBtnVisible;
	public final BooleanObservable bItemCheck;
	public BookShelfViewModel$ItemViewModel(BookShelfViewModel pParent){
		parentViewModel = pParent;
		bCoverUrl = new StringObservable();
		bTitle = new StringObservable();
		bReaderProgress = new StringObservable();
		bItemCheckBoxVisible = new IntegerObservable(View.GONE);
		bItemDownloadStateBtnVisible = new IntegerObservable(View.GONE);
		bItemCheck = new BooleanObservable(false);
	}
}
