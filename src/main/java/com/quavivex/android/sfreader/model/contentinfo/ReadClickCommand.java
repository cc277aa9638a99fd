/*
 * Builds a Book from the view model's loaded ContentInfo and opens it in the reader. The book's
 * file path points at the app's base URL for that book and carries the current user id.
 */
package com.quavivex.android.sfreader.model.contentinfo;

import android.view.View;

import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.sfreader.entity.Book;
import com.quavivex.android.sfreader.ui.reader.BaseReaderActivity;
import com.quavivex.android.sfreader.util.PreferenceHelper;

/**
 * 阅读：在线打开这本书 (来源 3，按书籍类型选择阅读器)
 */
class ReadClickCommand extends OnClickCommand {

	private final ContentInfoViewModel viewModel;

	ReadClickCommand(ContentInfoViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		ContentInfo info = viewModel.mDataSource;
		// Nothing happens until the book's details have loaded.
		if (info == null) {
			return;
		}
		Book book = new Book();
		book.sourceType = 3;
		book.contentId = info.getBookId();
		book.bookName = info.getBookName();
		book.author = info.getAuthorName();
		book.contentType = info.getType();
		book.coverPath = info.getCoverPath();
		// 在线的书：格式插件从后台这本书的地址读目录 (当前用户需购买的章节) 和章节
		book.filePath = ((App) viewModel.getContext().getApplicationContext()).getBaseUrl() + "/book/" + info.getBookId()
				+ "?userId=" + PreferenceHelper.getInstance(viewModel.getContext()).getUserId();
		// For book id 42 and user id 7, the reader receives the file path base URL +
		// "/book/42?userId=7".
		BaseReaderActivity.openReader(viewModel.getContext(), book, false);
	}
}
