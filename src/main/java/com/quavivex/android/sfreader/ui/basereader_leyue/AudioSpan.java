package com.quavivex.android.sfreader.ui.basereader_leyue;

/**
 * 正文中的一段音频：点击播放或停止；点击的横坐标在这一段中的位置对应开始播放的时间
 */
class AudioSpan extends ReaderSpan {

	private final String path;
	private final long duration;
	private final int width;
	private boolean playing;

	/**
	 * @param duration 音频的长度 (毫秒)
	 * @param width 这一段显示的宽度 (像素)
	 */
	AudioSpan(String path, long duration, int width) {
		this.path = path;
		this.duration = duration;
		this.width = width;
	}

	String getPath() {
		return path;
	}

	void toggle() {
		playing = !playing;
	}

	boolean isPlaying() {
		return playing;
	}

	void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/** 点在 x 处开始播放的时间 (毫秒) */
	long getStartTime(int x) {
		if (width <= 0) {
			return 0;
		}
		return duration * Math.max(0, Math.min(x, width)) / width;
	}
}
