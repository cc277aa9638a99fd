package com.quavivex.android.LYReader.camera;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.android.volley.work.Debugs;

/**
 * Beep and buzz when a barcode has been read. The beep sounds only when the ringer is on normal
 * (not silent or vibrate); the buzz unless the ringer is silent.
 */
public final class BeepManager {

	private static final int BEEP_MS = 150;
	private static final long VIBRATE_MS = 200L;
	private static BeepManager instance;

	private final Context context;
	private ToneGenerator toneGenerator;
	private boolean playBeep;
	private boolean vibrate;

	public static synchronized BeepManager getInstance(Context context) {
		if (instance == null) {
			instance = new BeepManager(context.getApplicationContext());
		}
		return instance;
	}

	private BeepManager(Context context) {
		this.context = context;
	}

	/**
	 * Reads the ringer mode again and gets the tone ready when it will be played.
	 */
	public synchronized void updatePrefs() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager == null ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode();
		playBeep = ringerMode == AudioManager.RINGER_MODE_NORMAL;
		vibrate = ringerMode != AudioManager.RINGER_MODE_SILENT;
		if (playBeep && toneGenerator == null) {
			try {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
			} catch (RuntimeException e) {
				Debugs.d("BeepManager", "no tone: " + e);
				toneGenerator = null;
			}
		}
	}

	public synchronized void playBeepSoundAndVibrate() {
		if (playBeep && toneGenerator != null) {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			try {
				if (vibrator != null) {
					vibrator.vibrate(VIBRATE_MS);
				}
			} catch (SecurityException e) {
				Debugs.d("BeepManager", "no vibrate permission");
			}
		}
	}

	public synchronized void release() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}
}
