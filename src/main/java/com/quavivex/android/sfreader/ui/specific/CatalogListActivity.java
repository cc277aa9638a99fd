/*
 * Activity that shows a book's catalog list. It reads a ContentInfo from the launching intent's
 * extras, builds a CatalogListViewModel and binds it to the layout, then titles the screen with
 * the book name and starts the model.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.os.Bundle;
import android.view.View;

import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.contentinfo.CatalogListViewModel;
import com.quavivex.android.sfreader.ui.common.BaseActivity;

public class CatalogListActivity extends BaseActivity {
    
    private ContentInfo contentInfo = null;
    private CatalogListViewModel mViewModel;

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        View rootView = null;
        // With no extras the activity finishes and returns a null view, leaving mViewModel null.
        if (null != bundle) {
            contentInfo = (ContentInfo) (bundle.getSerializable("goto_book_catalog_list_tag"));
            mViewModel = new CatalogListViewModel(this_,this, contentInfo);
            rootView = bindView(R.layout.catalog_list_activity, mViewModel);
        } else {
            finish();
        }
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null model here means newContentView found no extras, so setting the title and
        // starting the model are skipped.
        if (null == mViewModel) {
            return;
        }
        setTitleContent(contentInfo.getBookName());
        mViewModel.onStart();
    }

}
