/*
 * Callback contract through which SpeechManage reports init errors, byte-based speaking progress,
 * buffer progress, pause, resume and completion to its caller.
 */
package com.quavivex.android.LYReader.speech;

import com.iflytek.cloud.h;

public interface SpeechListener {
	public void onInit(int code);

	public void onSpeakProgress(int bytePos, int byteLength);

	public void onBufferProgress(int percent, int beginPos, int endPos);

	public void onEvent(int eventType, int arg1, int arg2, String obj);

	public void onSpeakPaused();

	public void onCompleted(h speechError);

	public void onSpeakResumed();
}
