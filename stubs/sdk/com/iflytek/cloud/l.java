/* Stand-in for the iFlytek speech SDK's speech synthesizer (obfuscated name l). It speaks nothing: a
 * text given to it is "spoken" at once, on the main thread, by calling the listener as the SDK would
 * (begin, buffer and speak progress to 100%, completed without error), so read-aloud moves on through
 * its text. Pause, resume and stop act on the utterance in progress; parameters are kept. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class l {
	private static final int STEP_BEGIN = 0;
	private static final int STEP_PROGRESS = 1;
	private static final int STEP_COMPLETE = 2;
	private static final int STEP_DONE = 3;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private Utterance current;

	/** Creates the synthesizer; the init listener is told 0 (success) on the main thread. */
	public static l a(Context context, final c_2 initListener) {
		final l synthesizer = new l();
		if (initListener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.a(0);
				}
			});
		}
		return synthesizer;
	}

	/** Sets a parameter. */
	public synchronized boolean a(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	/** A parameter as set, or null. */
	public synchronized String a(String key) {
		return parameters.get(key);
	}

	/** Starts speaking the text (replacing any utterance in progress); 0 = started. */
	public synchronized int a(String text, q listener) {
		if (current != null) {
			handler.removeCallbacks(current);
		}
		current = new Utterance(text == null ? 0 : text.length(), listener);
		handler.post(current);
		return 0;
	}

	/** Whether an utterance is in progress (paused counts). */
	public synchronized boolean e() {
		return current != null;
	}

	/** Pauses. */
	public synchronized void b() {
		if (current != null && !current.paused) {
			current.paused = true;
			handler.removeCallbacks(current);
			final Utterance utterance = current;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (utterance.listener != null) {
						utterance.listener.b();
					}
				}
			});
		}
	}

	/** Resumes. */
	public synchronized void c() {
		if (current != null && current.paused) {
			current.paused = false;
			final Utterance utterance = current;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (utterance.listener != null) {
						utterance.listener.c();
					}
				}
			});
			handler.post(current);
		}
	}

	/** Stops; the utterance ends without a completed call. */
	public synchronized void d() {
		if (current != null) {
			handler.removeCallbacks(current);
			current = null;
		}
	}

	/** Releases the synthesizer. */
	public boolean f() {
		d();
		return true;
	}

	private synchronized boolean isCurrent(Utterance utterance) {
		return current == utterance && !utterance.paused;
	}

	private synchronized void finished(Utterance utterance) {
		if (current == utterance) {
			current = null;
		}
	}

	/** One text being "spoken": each run does the next step and posts the following one. */
	private class Utterance implements Runnable {
		final int length;
		final q listener;
		int step = STEP_BEGIN;
		boolean paused;

		Utterance(int length, q listener) {
			this.length = length;
			this.listener = listener;
		}

		@Override
		public void run() {
			if (!isCurrent(this)) {
				return;
			}
			switch (step) {
			case STEP_BEGIN:
				step = STEP_PROGRESS;
				if (listener != null) {
					listener.a();
				}
				break;
			case STEP_PROGRESS:
				step = STEP_COMPLETE;
				if (listener != null) {
					listener.a(100, 0, length, (String) null);
					listener.a(100, 0, length);
				}
				break;
			default:
				step = STEP_DONE;
				// Over before the listener hears it, so it may start the next text.
				finished(this);
				if (listener != null) {
					listener.a((h) null);
				}
				return;
			}
			if (isCurrent(this)) {
				handler.post(this);
			}
		}
	}
}
