/*
 * Plain holder for a text, a voice name and an enabled flag, set by its constructor; the fields
 * are public and stay mutable.
 */
package com.quavivex.android.LYReader.speech;

public class SpeechTask {
	public String text;
	public String voiceName;
	public Boolean enabled;
	
	public SpeechTask(String text, String voiceName, Boolean enabled) {
		this.text = text;
		this.voiceName = voiceName;
		this.enabled = enabled;
	}
}
