/*
 * Accumulates listening statistics in the private preferences file "voice_stream_recorder", then
 * reports and clears them through VoiceUploader. Instances add play time, while the static upload
 * also reads two download byte counters that this class only reads and clears.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivex.android.device.Logger;
import com.quavivex.android.sfreader.net.voice.VoiceUploader;

public class VoiceStreamRecorder {
	private SharedPreferences prefs;
	
	public VoiceStreamRecorder(Context context) {
		prefs = context.getSharedPreferences("voice_stream_recorder", Context.MODE_PRIVATE);
	}
	
	public final void addPlayTime(int second){
		SharedPreferences.Editor editor = prefs.edit();
		int playTime = prefs.getInt("play_time", 0);
		// Negative seconds are clamped to 0, so the stored total never decreases.
		editor.putInt("play_time", playTime + Math.max(0, second));
		editor.commit();
	}
	
	/**
	 * 上报统计数据，需要在程序结束的时候，清除以前的偏好设置数据，否则数据会叠加
	 */
	public static synchronized void uploadRecordStats(Context context, String isMobile) {
		try {
			SharedPreferences prefs = context.getSharedPreferences("voice_stream_recorder", Context.MODE_PRIVATE);
			long size = prefs.getLong("download_stream_data1", 0) + prefs.getLong("download_stream_data2", 0);
			int time = prefs.getInt("play_time", 0);
			Logger.d("VoiceStreamRecorder.upload", "size:" + String.valueOf(size) + " time:" + String.valueOf(time));
			
			// Any value other than "0", including null, is reported as "1".
			String mobile = "1";
			if("0".equals(isMobile)){
				mobile = "0";
			}
			
			if (size != 0 || time != 0) {
				VoiceUploader.init(context);
				VoiceUploader.uploadStats(mobile, String.valueOf(size), String.valueOf(time));
			}
			// The keys are removed even when nothing was uploaded. An exception thrown before this
			// point leaves them for the next call.
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("download_stream_data1");
			editor.remove("download_stream_data2");
			editor.remove("play_time");
			editor.commit();
		} catch (Exception e) {
		}
	}
}
