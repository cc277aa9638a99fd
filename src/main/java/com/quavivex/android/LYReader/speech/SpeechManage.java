/*
 * Splits text into punctuation-delimited segments and hands them one at a time to the l
 * synthesizer, keeping an idle, playing or paused state. prepareText must succeed before
 * speakNext, because speakNext reads segments without a null check. Each speakNext call hands over
 * at most one segment, and nothing here calls it again. synthCallback turns the current segment
 * index into byte offsets, using the charset given to prepareText, and forwards them to the
 * SpeechListener. release or destroy end use of the synthesizer.
 */
package com.quavivex.android.LYReader.speech;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.c_2;
import com.iflytek.cloud.h;
import com.iflytek.cloud.l;
import com.iflytek.cloud.q;
import com.quavivex.android.LYReader.activity.reader.ReadSetting;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SpeechManage {
	private String[] segments;
	/**
	 * Index of the next segment to hand out; currentIndex() stays one behind it.
	 */
	private int segmentIndex = 0;
	private l synthesizer;
	private SpeechListener listener;
	
	private Activity activity;
	
	private String charset;
	
	private static final int STATE_IDLE = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSED = 2;
	
	private int state = STATE_IDLE;
	
	public SpeechManage(Context cxt) {
		// The cast throws ClassCastException if cxt is not an Activity; the activity is also the
		// context passed to ReadSetting.
		this.activity = (Activity) cxt;
		init();
	}
	
	private void init() {
		synthesizer = l.a(activity, initCallback);
		// applyReadSettings calls into synthesizer, so it has to come after the assignment above.
		applyReadSettings();
	}
	
	public void setListener(SpeechListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns true when a segment was taken, false when the segments are used up or e() returns
	 * true. Example: with 3 segments and segmentIndex 2, segment 2 goes to a(), segmentIndex
	 * becomes 3 and true is returned; the next call returns false.
	 */
	public synchronized boolean speakNext() {
		if(segmentIndex < segments.length) {
			if(!synthesizer.e()) {
				state = STATE_PLAYING;
				String txt = segments[segmentIndex++];
				// An empty segment still advances the index and sets STATE_PLAYING, but it reaches
				// no a() call.
				if(!TextUtils.isEmpty(txt)) {
					synthesizer.a(txt, synthCallback);
				}
			} else {
				return false;
			}
			if(segmentIndex <= segments.length) {
				return true;
			}			
		}
		return false;
	}
	
	/**
	 * Changes only the local state; unlike resume it makes no synthesizer call.
	 */
	public void markResumed() {
		state = STATE_PLAYING;
	}
	
	public void stop() {
		synthesizer.d();
		state = STATE_IDLE;
		if(listener != null) {
			// Reports through onCompleted(null), the same callback that synthCallback calls with a
			// non-null h.
			listener.onCompleted(null);
		}
	}
	
	public void pause() {
		synthesizer.b();
		state = STATE_PAUSED;
	}
	
	public void resume() {
		synthesizer.c();
		state = STATE_PLAYING;
	}
	
	public boolean isSpeaking() {
		// Paused also counts as speaking; only STATE_IDLE returns false.
		return state != STATE_IDLE;
	}
	
	public void setSpeed(int speedRate) {
		// The rate is sent as its decimal string, so 50 becomes "50".
		synthesizer.a("speed", speedRate + "");
	}
	
	public String getLocalSpeaker() {
		return synthesizer.a("local_speakers");
	}
	
	public void setVoiceName(String voiceName) {
		synthesizer.a("voice_name", voiceName);
	}
	
	/**
	 * Unlike stop, this does not notify the listener through onCompleted.
	 */
	public void release() {
		state = STATE_IDLE;
		synthesizer.d();
		synthesizer.f();
	}
	
	private c_2 initCallback = new c_2() {
		@Override
		public void a(int code) {
			// Only non-zero codes are forwarded, so onInit never fires with code 0.
			if(listener != null && code != 0) {
				listener.onInit(code);
			}
		}
	};
	
	private q synthCallback = new q() {
		
		@Override
		public void a(h result) {
			if(listener != null) {
				listener.onCompleted(result);
			}			
		}
		
		@Override
		public void a() {
			// start is the byte total of all segments before the current one. Example: with UTF-8
			// and segments "你好，" and "ab.", while the second is current, start is 9 and the length
			// is 3.
			int start = byteLengthUpTo(currentIndex());
			listener.onSpeakProgress(start, byteLength(segments[currentIndex()]));
		}
		
		@Override
		public void a(int percent, int beginPos, int endPos) {
			listener.onBufferProgress(percent, beginPos, endPos);
		}

		@Override
		public void a(int arg0, int arg1, int arg2, String arg3) {}
		
		@Override
		public void b() {
			// Sets the same state as pause(), so isSpeaking and state agree when this callback
			// runs.
			state = STATE_PAUSED;			
			if(listener != null) {
				listener.onSpeakPaused();
			}
		}
		
		@Override
		public void c() {
			state = STATE_PLAYING;
			if(listener != null) {
				listener.onSpeakResumed();
			}
		}

		@Override
		public void a(int arg0, int arg1, int arg2, Bundle arg3) {}
	};
	
	public int currentIndex() {
		// Clamped at 0 so the index is usable before the first speakNext; after a speakNext call
		// it points at the segment just taken.
		return Math.max(0 , segmentIndex -1);
	}
	
	private void applyReadSettings() {
		// The engine type is fixed to "local"; voice and speed are read from ReadSetting.
		synthesizer.a("engine_type", "local");

		synthesizer.a("voice_name", ReadSetting.getInstance(activity).getReadVoiceType());
		synthesizer.a("speed", ReadSetting.getInstance(activity).getVoiceReadSpeed() + "");
	}
	
	public boolean prepareText(String content, String charset) {
		// charset is stored even when content is empty and false is returned, so it still affects
		// later byte counts.
		this.charset = charset;
		if(TextUtils.isEmpty(content)) {
			return false;
		}
		// CRLF pairs become commas, so those line breaks also end segments; a lone \n or \r is
		// kept as is.
		content = content.replaceAll("\r\n", ",");
		ArrayList<String> segs = new ArrayList<String>();
		int start = 0;
		int end = 0;
		for(end=0; end<content.length(); end++) {
			String word = content.substring(end, end + 1);
			// Each segment ends with, and includes, one of these full-width or ASCII marks.
			// Example: "你好。abc" gives "你好。" and then the tail "abc".
			if(word.matches("[。，：；？.,:;?]")) {
				segs.add(content.substring(start, end+1));
				start = end + 1;
			}
		}
		// After the loop end equals content.length(), so this adds any trailing text that has no
		// final mark.
		if(start < end) {
			segs.add(content.substring(start, content.length()));
		}
		if(segs.size()>0){
			segments = new String[segs.size()];
			segs.toArray(segments);
			// Playback restarts from the first segment; on a false return the previous segments
			// and index stay as they were.
			segmentIndex = 0;
			return true;
		}
		return false;		
	}
	
	// Sum of the byte lengths of the segments before the given index
	private int byteLengthUpTo(int index) {
		int length = 0;
		if(segments != null && segments.length > 0) {
			// An index past the end is capped at segments.length, so the result never exceeds the
			// total of all segments.
			for(int segIndex = 0; segIndex < segments.length && segIndex < index; segIndex++) {
				length += byteLength(segments[segIndex]);
			}
		}
		return length;
	}
	
	private int byteLength(String text) {
		if(text != null) {
			int length = text.length();
			// Without a charset, each char counts as one byte.
			if(TextUtils.isEmpty(charset)) {
				return length;
			}
			length = 0;
			for(int i=0; i<text.length(); i++) {
				String word = text.substring(i, i+1);
				try {
					length += word.getBytes(charset).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// With an unsupported charset, each char counts as one byte and the exception
					// is printed once per char.
					length += 1;
				}
			}
			return length;
		}
		return 0;
	}
	
	public void destroy() {
		// Unlike release, this goes through stop, so the listener gets onCompleted(null) before
		// f() is called.
		stop();
		synthesizer.f();
	}
}
