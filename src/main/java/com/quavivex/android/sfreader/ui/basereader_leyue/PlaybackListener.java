/*
 * Receives play state changes and playback progress, each tagged with the audio file path.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 播放的状态 (3 为播完) 与进度
 */
public interface PlaybackListener {

	void onPlayStateChange(int state, String path);

	void onProgressChange(long current, long total, String path);
}
