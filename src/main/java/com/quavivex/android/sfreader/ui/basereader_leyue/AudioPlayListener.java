package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 正文中音频的播放状态与进度
 */
public interface AudioPlayListener extends PlaybackListener {
}
