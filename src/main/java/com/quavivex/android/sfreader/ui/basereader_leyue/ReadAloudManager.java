/*
 * Process-wide singleton that plays one read-aloud file at a time with MediaPlayer and reports
 * state changes to a single registered listener. play releases any previous player before it
 * prepares the new file synchronously. A failed open falls through to stop, so the listener still
 * receives the stopped state.
 */
package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.media.MediaPlayer;

import com.quavivex.lereader.core.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 朗读：播放朗读音频文件，状态变化告诉登记的界面 (1 播放，2 停止，3 播完)
 */
public class ReadAloudManager {

	private static ReadAloudManager instance;

	private PlaybackListener listener;
	private MediaPlayer player;
	private String path;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ReadAloudManager getInstance() {
		if (instance == null) {
			instance = new ReadAloudManager();
		}
		return instance;
	}

	void register(PlaybackListener listener) {
		// Only one listener is kept; registering replaces the previous one.
		this.listener = listener;
	}

	boolean hasFile(String path) {
		return path != null && new File(path).isFile();
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	void play(final String path) {
		stopPlayer();
		this.path = path;
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			// prepare blocks the calling thread until the file is ready to play.
			player.prepare();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					notifyState(3);
				}
			});
			player.start();
			notifyState(1);
		} catch (IOException e) {
			Logger.error("ReadAloudManager", e);
			stop();
		}
	}

	void stop() {
		stopPlayer();
		notifyState(2);
	}

	private void stopPlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void notifyState(int state) {
		if (listener != null) {
			listener.onPlayStateChange(state, path);
		}
	}

	/** 阅读界面关闭：停止播放，不再通知它 */
	void release() {
		// Unlike stop, this sends no state change.
		stopPlayer();
		listener = null;
	}
}
