/*
 * Uses FormatTitleListener's behaviour unchanged, bound to the given reader activity.
 */
package com.quavivex.android.sfreader.ui.reader;

/**
 * 版式书：格式插件读到一页的标题时更新目录中这一项的名字
 */
class TitleViewHandler extends FormatTitleListener {

	TitleViewHandler(BaseReaderActivity activity) {
		super(activity);
	}
}
