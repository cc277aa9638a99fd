/*
 * Activity that shows a content item's detail page. openActitiy passes a ContentInfo as a
 * serializable extra, and newContentView reads it back. It then builds a ContentInfoViewModel with
 * the renderer field, starts it and binds it to the detail layout, while onCreate sets a fixed
 * title from resources.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivex.android.reader.data.ContentInfo;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.contentinfo.ContentInfoViewModel;
import com.quavivex.android.sfreader.model.contentinfo.ContentInfoViewModel.IContentInfoRender;
import com.quavivex.android.sfreader.ui.common.BaseActivity;
import com.quavivex.android.sfreader.widgets.ReaderRatingBar;

public class ContentInfoActivity extends BaseActivity {

    private static final String EXTRA_NAME_CONTENT_INFO = "content_info";
    private ContentInfoViewModel mContentInfoViewModel;

    /**
     * Does nothing when the content is null, so no activity is started without an item to show.
     */
    public static void openActitiy(Context context, ContentInfo mContentInfo) {
        if (mContentInfo != null) {
            Intent intent = new Intent(context, ContentInfoActivity.class);
            intent.putExtra(EXTRA_NAME_CONTENT_INFO, mContentInfo);
            context.startActivity(intent);
        }
    }

    ReaderRatingBar mRatingBar;
    /**
     * Built during field initialisation, so it already exists when newContentView hands it to the
     * view model.
     */
    IContentInfoRender mRender = new ContentInfoRenderer(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.content_info_action));
    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ContentInfo contentInfo = (ContentInfo) intent.getSerializableExtra(EXTRA_NAME_CONTENT_INFO);
        mContentInfoViewModel = new ContentInfoViewModel(this, this, contentInfo, mRender);
        // The model is started before bindView, so it begins its work before its layout is bound.
        mContentInfoViewModel.onStart();
        return bindView(R.layout.content_info_detailed_view, this, mContentInfoViewModel);
    }
}
