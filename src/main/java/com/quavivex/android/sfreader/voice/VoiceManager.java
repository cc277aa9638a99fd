/*
 * Singleton that reports whether read-aloud is playing by asking ReadAloudManager; it keeps no
 * state of its own.
 */
package com.quavivex.android.sfreader.voice;

import com.quavivex.android.sfreader.ui.basereader_leyue.ReadAloudManager;

/**
 * 朗读的状态
 */
public final class VoiceManager {

	private static VoiceManager instance;

	private VoiceManager() {
	}

	public static synchronized VoiceManager getInstance() {
		if (instance == null) {
			instance = new VoiceManager();
		}
		return instance;
	}

	/** 是否正在朗读 */
	public boolean isPlaying() {
		return ReadAloudManager.getInstance().isPlaying();
	}
}
