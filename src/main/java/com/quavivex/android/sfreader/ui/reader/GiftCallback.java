/*
 * Serves the gift presenter: it supplies the open book's content id and receives the loaded price
 * info.
 */
package com.quavivex.android.sfreader.ui.reader;

import com.quavivex.android.LYReader.util.ToastHelper;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.entity.ContentInfo2;
import com.quavivex.android.sfreader.presenter.GiftPresenter;

/**
 * 赠送：取到价格后记到书上；赠送要用阅点支付，暂不可用
 */
class GiftCallback implements GiftPresenter.Callback {

	private final BaseReaderActivity activity;

	GiftCallback(BaseReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getContentId() {
		return activity.mBook.contentId;
	}

	@Override
	public void onPriceLoaded(ContentInfo2 info) {
		// Without price info the user is told the price is unavailable, and the book is left
		// untouched.
		if (info == null) {
			ToastHelper.showShortToastRes(activity, R.string.reader_price_unavailable);
			return;
		}
		// The price, chapter price and fee description are copied onto the open book. No gift is
		// carried out; the user only gets a toast saying gifting is unavailable.
		activity.mBook.price = info.price;
		activity.mBook.chapterPrice = info.chapterPrice;
		activity.mBook.feeDescription = info.feeDescription;
		ToastHelper.showShortToastRes(activity, R.string.reader_gift_unavailable);
	}
}
