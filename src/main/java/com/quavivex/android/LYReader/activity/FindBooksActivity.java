/*
 * Shows the book-finding screen: a search action bar whose trimmed query is handed to
 * BookSearchListActivity, either from the search icon or from the keyboard's search action, and a
 * shadow view that covers the content while the soft keyboard is up. Whether the keyboard is up is
 * judged by comparing the visible frame's bottom with windowHeight. onWindowFocusChanged records
 * windowHeight once, on first focus. Until then windowHeight is 0, so the layout listener keeps
 * the shadow hidden. Tapping the shadow toggles the keyboard.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.FindBooksAdapter;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.widget.SearchEditText;

/**
 * @Description: 找书页面
 */
public class FindBooksActivity extends SimpleActivity implements View.OnClickListener{

	/**
	 * Starts the screen with no extras, so it always opens with an empty query.
	 */
	public static void openActivity(Context context) {
		Intent intent = new Intent(context, FindBooksActivity.class);
		context.startActivity(intent);
	}


	private View view_shadow;
	@Override
	protected int getLayoutRes() {
		return R.layout.activity_findbooks;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		view_shadow = view.findViewById(R.id.view_shadow);
		view_shadow.setOnClickListener(this);

		final View decorView = getWindow().getDecorView();
		// Runs on every layout pass of the window, including the resize when the keyboard opens or
		// closes, so the shadow follows the keyboard; e.g. with windowHeight 1920 and the keyboard
		// pushing the visible bottom to 1100, 1100 < 1920 and the shadow is shown.
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				// 进行判断当前的可见高度
				if (rect.bottom < windowHeight) {
					view_shadow.setVisibility(View.VISIBLE);
				}else {
					view_shadow.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private boolean hasInit;
	private int windowHeight;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the first gain of focus is measured; later focus changes leave windowHeight as
		// recorded, so a frame taken while the keyboard is open does not become the baseline.
		if (hasFocus && !hasInit) {
			hasInit = true;
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			windowHeight =rect.bottom ;//当前可见区域底部的高度，即键盘不显示时最底部的高度
		}
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		// search_et is assigned here through SearchEditText.getSearchInput, and both onClick and
		// editorActionListener read it, so they need this method to have run first.
		View view = mInflater.inflate(R.layout.base_actionbar_search2, null);
		view.findViewById(R.id.iv_search).setOnClickListener(this);
		SearchEditText et_input = (SearchEditText) view.findViewById(R.id.et_input);
		et_input.setHintVisible(false);
		search_et = et_input.getSearchInput();
		search_et.setHint("输入书名/作者/ISBN");
		search_et.setOnEditorActionListener(editorActionListener);
		view.findViewById(R.id.iv_return).setOnClickListener(this);
		return view;
	}


	private EditText search_et;
	public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId,  KeyEvent event) {
			// Every editor action returns true and is consumed, but only the search action reads
			// the text and opens the result list.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String key = search_et.getText().toString().trim();
				CommonUtils.toggleKeyboard(mContext);
				BookSearchListActivity.openActivity(mContext, key);
			}
			return true;
		}
	};

	@Override
	protected HeaderFooterAdapter initAdapter() {
		return new FindBooksAdapter(mContext, mInflater);
	}


	/**
	 * Only shows the loading state; no request is issued here.
	 */
	@Override
	protected void requestDatas(int start, int end) {
		showLoad();
	}
	

	@Override
	protected String[] registerActions() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:{
			finish();
		}
			break;
		case R.id.iv_search:{
			// Same handling as the keyboard search action: the trimmed key is passed on as is,
			// even when it is empty.
			String key = search_et.getText().toString().trim();
			CommonUtils.toggleKeyboard(mContext);
			BookSearchListActivity.openActivity(mContext, key);
		}
			break;
		case R.id.view_shadow:{
			// The shadow is visible only while the keyboard is open, so this toggle normally
			// closes it, and the layout listener then hides the shadow.
			CommonUtils.toggleKeyboard(mContext);
		}
			break;
		}
	}
}
