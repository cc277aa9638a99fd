/*
 * Shows the full details of one book (cover, title, author and introduction) from a Book2 that
 * open() puts into the launching Intent. onViewCreated binds the views first, then reads the extra
 * and fills them, and the return button closes the screen.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.model.Book2;

public class BookInfoDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private BitmapDisplayer displayer;
	/**
	 * Intent extra key, written by open() and read back in onViewCreated; both sides must use this
	 * same key.
	 */
	private final static String BOOK_INFO_DETAILS = "book_info_details";
	private Book2 mBookInfoBean;

	private ImageView book_cover_iv;
	private TextView book_name_tv;
	private TextView author_name_tv;
	private TextView content_introduction_tv;

	public static void open(Context context, Book2 bookInfoBean) {
		Intent intent = new Intent(context, BookInfoDetailsActivity.class);
		// The book is read back with getSerializableExtra, so it travels as a Serializable extra.
		intent.putExtra(BOOK_INFO_DETAILS, bookInfoBean);
		context.startActivity(intent);
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View layout = mInflater.inflate(R.layout.base_actionbar_return_menu,
				null);
		layout.findViewById(R.id.iv_return).setOnClickListener(this);
		// Only the return icon stays visible; the title and the menu are hidden.
		layout.findViewById(R.id.tv_title).setVisibility(View.GONE);
		layout.findViewById(R.id.iv_menu).setVisibility(View.GONE);

		return layout;
	}

	@Override
	protected View onCreateView(ViewGroup contentParent, Bundle savedInstanceState) {
		return mInflater.inflate(R.layout.book_info_details_lay, contentParent, false);
	}

	@Override
	protected void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The same default cover drawable is passed for both image arguments, with zero for both
		// numbers.
		displayer = new RoundedDisplayer(0, 0, R.drawable.bg_book_default_large,
				R.drawable.bg_book_default_large);
		// Must run before initViewUI, because that method dereferences the view fields set here.
		initView(view);
		mBookInfoBean = (Book2) getIntent().getSerializableExtra(BOOK_INFO_DETAILS);
		initViewUI();
	}

	private void initView(View view) {
		book_cover_iv = (ImageView) view.findViewById(R.id.book_cover_iv);
		book_name_tv = (TextView) view.findViewById(R.id.book_name_tv);
		author_name_tv = (TextView) view.findViewById(R.id.author_name_tv);
		content_introduction_tv = (TextView) view
				.findViewById(R.id.content_introduction_tv);
	}

	private void initViewUI() {
		// Null when the activity is started without the extra; the views then keep whatever their
		// layout defines.
		if (mBookInfoBean != null) {
			Volley.getInstance().loadImage(mBookInfoBean.getCoverUrl(), book_cover_iv,
					displayer);
			book_name_tv.setText(mBookInfoBean.getBookName());
			author_name_tv.setText(mBookInfoBean.getAuthor());
			content_introduction_tv.setText(mBookInfoBean.getIntroduction());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		default:
			break;
		}
	}
}
