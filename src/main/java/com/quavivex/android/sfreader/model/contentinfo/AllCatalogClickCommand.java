/*
 * Opens CatalogListActivity for the viewed book, passing its data source as an extra under the key
 * goto_book_catalog_list_tag.
 */
package com.quavivex.android.sfreader.model.contentinfo;

import android.content.Intent;
import android.view.View;

import com.quavivex.android.binding.command.OnClickCommand;
import com.quavivex.android.sfreader.ui.specific.CatalogListActivity;

/**
 * 全部目录：打开这本书的目录
 */
class AllCatalogClickCommand extends OnClickCommand {

	private final ContentInfoViewModel viewModel;

	AllCatalogClickCommand(ContentInfoViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(View view) {
		// Clicks before the data source has loaded do nothing.
		if (viewModel.mDataSource != null) {
			Intent intent = new Intent(viewModel.getContext(), CatalogListActivity.class);
			intent.putExtra("goto_book_catalog_list_tag", viewModel.mDataSource);
			viewModel.getContext().startActivity(intent);
		}
	}
}
