/*
 * Bookshelf panel that builds its view model on creation, binds it to a list layout and starts it,
 * then releases it on destruction. Page start and end analytics are reported under the class name,
 * and the back key is handled specially while editMode is set.
 */
package com.quavivex.android.sfreader.ui.specific;

import android.content.Context;
import android.view.KeyEvent;

import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.model.bookShelf.BookShelfViewModelLeyue;
import com.quavivex.android.sfreader.ui.common.BaseNetPanelView;
import com.quavivex.android.widget.EditModeAware;
import com.umeng.analytics.MobclickAgent;

public class BookShelfView extends BaseNetPanelView implements EditModeAware{

    private final String TAG = BookShelfView.class.getSimpleName();
    boolean editMode;
    protected BookShelfViewModelLeyue.ActionbarHandler actionbarHandler;
    private BookShelfViewModelLeyue viewModel;

    public BookShelfView(Context context) {
        super(context);
        showLoadView();
    }

    @Override
    public void onCreate() {
        MobclickAgent.onPageStart(TAG);
        setFocusable(true);
        // The model is created only here, so onDestroy must not run before onCreate, or onRelease
        // would be called on a null viewModel.
        viewModel = new BookShelfViewModelLeyue(getContext(), this);
        viewModel.setTitleViewHandler(new TitleViewHandler(this));
        bindView(R.layout.common_listview, this, viewModel);
        viewModel.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key except a back press while in edit mode. That case asks the
        // actionbar handler, if one is set, to leave edit mode, and returns false.
        boolean rst = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editMode) {
                if (actionbarHandler != null) {
                    actionbarHandler.cancelEditMode();
                }
                rst = false;
            }
        }
        return rst;
    }

    @Override
    public void onDestroy() {
    	// Paired with the onPageStart call in onCreate under the same TAG.
    	MobclickAgent.onPageEnd(TAG);
        viewModel.onRelease();
    }

    @Override
	public final boolean isEditMode() {
		return this.editMode;
	}
}
