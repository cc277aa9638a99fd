package com.quavivex.android.sfreader.ui.basereader_leyue;

import android.media.MediaPlayer;

import com.quavivex.lereader.core.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 播放正文中的音频：同一时间只播一段，状态变化告诉监听者 (1 播放，2 停止，3 播完)
 */
class AudioPlayer {

	private static AudioPlayer instance;

	private final ArrayList<AudioPlayListener> listeners = new ArrayList<AudioPlayListener>();
	private MediaPlayer player;
	private AudioSpan current;

	static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	void addListener(AudioPlayListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	void removeListener(AudioPlayListener listener) {
		listeners.remove(listener);
	}

	private void notifyState(int state) {
		String path = current == null ? null : current.getPath();
		for (AudioPlayListener listener : new ArrayList<AudioPlayListener>(listeners)) {
			listener.onPlayStateChange(state, path);
		}
	}

	/** 从 time 毫秒处播放这一段 */
	void play(AudioSpan span, long time) {
		setPlaying(false);
		current = span;
		player = new MediaPlayer();
		try {
			player.setDataSource(span.getPath());
			player.prepare();
			player.seekTo((int) time);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (current != null) {
						current.setPlaying(false);
					}
					notifyState(3);
				}
			});
			player.start();
			span.setPlaying(true);
			notifyState(1);
		} catch (IOException e) {
			Logger.error("AudioPlayer", e);
			span.setPlaying(false);
			notifyState(2);
		}
	}

	/** false：停止正在播的一段 */
	void setPlaying(boolean playing) {
		if (!playing && player != null) {
			player.release();
			player = null;
			if (current != null) {
				current.setPlaying(false);
			}
			notifyState(2);
		}
	}
}
