/*
 * Holds the most recently created player in a static field, and release clears it only if that
 * player is still the current one.
 */
package com.quavivex.android.LYReader.activity.reader.widgets;

/**
 * 阅读器中的音频播放器。同一时间只有一个：getInstance() 返回最近创建且未释放的那个，没有时为 null。
 * 播放时音量键用来调音量，不用来翻页。
 */
public class ReaderMediaPlayer extends VoiceMediaPlayer {

	private static ReaderMediaPlayer instance;

	public ReaderMediaPlayer() {
		super();
		synchronized (ReaderMediaPlayer.class) {
			instance = this;
		}
	}

	public static synchronized ReaderMediaPlayer getInstance() {
		return instance;
	}

	/**
	 * 是否要由音量键控制音量 (正在播放)
	 */
	public boolean isNeedControlVolume() {
		try {
			return isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	@Override
	public void release() {
		synchronized (ReaderMediaPlayer.class) {
			// A release of an older player leaves the newer one registered.
			if (instance == this) {
				instance = null;
			}
		}
		super.release();
	}
}
