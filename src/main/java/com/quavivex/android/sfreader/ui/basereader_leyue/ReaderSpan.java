package com.quavivex.android.sfreader.ui.basereader_leyue;

import com.quavivex.lereader.core.text.style.ClickSpan;

/**
 * 正文中阅读器处理的一段 (弹出说明、音频)
 */
abstract class ReaderSpan extends ClickSpan {
}
