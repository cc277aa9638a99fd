/*
 * Presents a book's detail page through observable fields bound to the layout. start() loads the
 * detail record for the source's book id. onPostLoad then fills name, author, reader count with a
 * highlighted number, price, description, chapter count and score, sets the read and buy buttons
 * from the ordered flag, and asks the render callback to draw the rating. If the record lacks a
 * cover, a second model fetches one, and its result replaces the cover URL. Both models report to
 * this object as one callback and are told apart by tag.
 */
package com.quavivex.android.sfreader.model.contentinfo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.quavivex.android.callback.LoadCallback;
import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.device.PriceFormatter;
import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.BaseLoadNetDataViewModel;
import com.quavivex.android.sfreader.ui.UiHost;

import gueei.binding.Command;

import java.text.DecimalFormat;

public class ContentInfoViewModel extends BaseLoadNetDataViewModel implements
		LoadCallback {
	private ContentInfoModel mContentInfoModel;
	private ContentInfoCoverModel mContentInfoCoverModel;
	Context mContext;
	private IContentInfoRender mRender;

	public final gueei.binding.observables.StringObservable bCoverUrl = new gueei.binding.observables.StringObservable();
	public final gueei.binding.observables.StringObservable bBookName = new gueei.binding.observables.StringObservable();
	public final gueei.binding.observables.StringObservable bAuthorName = new gueei.binding.observables.StringObservable();
	public final gueei.binding.observables.StringObservable bReaderNum = new gueei.binding.observables.StringObservable();

	public final gueei.binding.observables.StringObservable bBuy = new gueei.binding.observables.StringObservable();
	public final gueei.binding.observables.StringObservable bReadBtn = new gueei.binding.observables.StringObservable();
	public final gueei.binding.observables.IntegerObservable bBuyBtnVisibility = new gueei.binding.observables.IntegerObservable(
			View.VISIBLE);

	public final gueei.binding.observables.StringObservable bDesc = new gueei.binding.observables.StringObservable();
	public final gueei.binding.observables.StringObservable bCatalogNum = new gueei.binding.observables.StringObservable();
	public final gueei.binding.observables.StringObservable bBookMark = new gueei.binding.observables.StringObservable();
	public final gueei.binding.observables.SpanObservable bNumSpan = new gueei.binding.observables.SpanObservable();

	public final OnClickCommand bReadClick = new ReadClickCommand(this);
	public final Command bBuyClick = new BuyClickCommand(this);
	public final Command bAllCatalogClick = new AllCatalogClickCommand(this);

	/**
	 * Holds the loaded detail record; it stays null until the first successful detail load and
	 * gates hasLoadedData.
	 */
	ContentInfo mDataSource;
	/**
	 * Supplies only the book id used for both the detail and the cover requests.
	 */
	private ContentInfo mFormSource;

	public ContentInfoViewModel(Context context, UiHost host,
			ContentInfo formSource, IContentInfoRender render) {
		super(context, host);
		this.mContext = context;
		this.mRender = render;
		this.mFormSource = formSource;
		mContentInfoModel = new ContentInfoModel();
		// Registering the same callback on both models is why every callback method compares the
		// tag before acting.
		mContentInfoModel.addCallBack(ContentInfoViewModel.this);
		mContentInfoCoverModel = new ContentInfoCoverModel();
		mContentInfoCoverModel.addCallBack(ContentInfoViewModel.this);
	}

	final void dealBuy(Dialog dialog, String bookId) {
		new BuyThread(this, bookId, dialog).start();
	}

	@Override
	public void onStart() {
		super.onStart();
		tryStartNetTack(this);
	}

	@Override
	public void onRelease() {
		super.onRelease();
		mContentInfoModel.cancel();
		mContentInfoCoverModel.cancel();
	}

	@Override
	public boolean onPreLoad(String tag, Object... args) {
		// Only the detail load shows the loading view; a cover fetch runs without it.
		if (mContentInfoModel.getTag().equals(tag)) {
			showLoadView();
		}
		return false;
	}

	@Override
	public boolean onFail(Exception e, String tag, Object... args) {
		return false;
	}

	final void flashOrderStatusUI(boolean isChecked) {
		// An ordered book shows the read label and hides the buy button; otherwise the alternative
		// label shows and buying stays available.
		if (isChecked) {
			bReadBtn.set(getContext().getString(R.string.content_info_read));
			bBuyBtnVisibility.set(View.GONE);
		} else {
			bReadBtn.set(getContext().getString(R.string.content_info_free));
			bBuyBtnVisibility.set(View.VISIBLE);
		}
	}

	@Override
	public boolean onPostLoad(Object result, String tag, boolean cachedData,
			boolean needRetry, Object... args) {
		// Null or retry results are ignored, leaving any shown loading view in place.
		if (result == null || needRetry) {
			return false;
		}
		if (mContentInfoModel.getTag().equals(tag)) {
			mDataSource = (ContentInfo) result;

			// The cover fetch starts only when the detail record has no cover path; its result
			// arrives in the cover branch below.
			if (TextUtils.isEmpty(mDataSource.getCoverPath())) {
				mContentInfoCoverModel.start(mFormSource.getBookId());	
			}

			bCoverUrl.set(mDataSource.getCoverPath());
			bBookName.set(mDataSource.getBookName());

			bAuthorName.set(getContext().getString(
					R.string.content_info_author,
					mDataSource.getAuthorName()));

			bReaderNum.set(getContext().getString(
					R.string.content_info_readernum,
					mDataSource.getClickCounts()));
			// 将点击数内容设置为高亮颜色
			bNumSpan.set(new gueei.binding.observables.a_2(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.content_info_book_num_color)), 2, 2
							+ mDataSource.getClickCounts().length()));

			bBuy.set(getContext().getString(R.string.content_info_buyPrice,
					PriceFormatter.format(mDataSource.getFeePrice())));

			flashOrderStatusUI(mDataSource.isChecked());

			bDesc.set(mDataSource.getLongDescription());

			bCatalogNum.set(getContext().getString(
					R.string.content_info_catalognum,
					mDataSource.getChapterCounts()));
			mRender.renderRatingBar(mDataSource);
			// "###.0" keeps exactly one decimal and no forced integer digit: a mark of "7.86"
			// becomes "7.9", and "0.5" becomes ".5".
			DecimalFormat obj = new DecimalFormat("###.0");
			String bbb = obj.format(Float.valueOf(mDataSource.getMark()));
			bBookMark.set(new StringBuilder(String.valueOf(bbb)).append("分")
					.toString());
			hideLoadView();
		} else if (mContentInfoCoverModel.getTag().equals(tag)) {
			String coverPath = (String) result;
			// A cover result that arrives before the detail record, or an empty one, is dropped.
			if(mDataSource !=null && !TextUtils.isEmpty(coverPath)){
				mDataSource.setCoverPath(coverPath);
				bCoverUrl.set(mDataSource.getCoverPath());
			}
		}

		return false;
	}

	@Override
	protected boolean hasLoadedData() {
		return mDataSource != null;
	}

	@Override
	public boolean isNeedReStart() {
		// The task is restarted until a detail record has been loaded.
		return !hasLoadedData();
	}

	@Override
	public boolean isStop() {
		// Only the detail model decides whether the task counts as stopped; the cover model is not
		// consulted.
		return !mContentInfoModel.isStart();
	}

	@Override
	public void start() {
		// Only the detail model is started here; the cover model starts conditionally after the
		// detail arrives.
		mContentInfoModel.start(mFormSource.getBookId());
	}

	public interface IContentInfoRender {
		public void renderRatingBar(ContentInfo info);
	}

}
