/*
 * Tracks the playback position of a MediaPlayer with its own estimate instead of asking the
 * player. A Timer task adds 300 ms every 300 ms while playing and posts this object to a
 * main-looper Handler. On the main thread, run() then calls onTick. pause, seekTo, stop,
 * completion and error save or reset the estimate and report a state code to onStateChanged. The
 * player registers itself as the real error and completion listener and forwards each event to the
 * caller's listener.
 */
package com.quavivex.android.LYReader.activity.reader.widgets;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceMediaPlayer  extends MediaPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,Runnable{

		/**
		 * State codes handed to onStateChanged.
		 */
		public static final byte 
			STATE_IDLE = 0,
			STATE_STOPPED=1,
			STATE_ERROR=2,
			STATE_COMPLETED=3,
			STATE_PAUSED = 4;
		
	    private Timer timer;
	    /**
	     * Estimated milliseconds; the timer thread writes it and other threads read it.
	     */
	    private volatile int position;
	    private Handler handler;
	    /**
	     * -1 means not paused; when it is 0 or more, the next start resumes from it instead of
	     * seekPosition.
	     */
	    private int pausedPosition;
	    private int seekPosition;
	    private volatile boolean running;
	    /**
	     * Set by start and cleared by the first tick, so pause adds a partial interval only before
	     * any tick has run.
	     */
	    private volatile long startedAtMillis;
	    private static final int PROGRESS_INTERVAL_MS =300;
	    private volatile TimerTask progressTask;
	    private OnCompletionListener completionListener;
	    private OnErrorListener errorListener;

	public VoiceMediaPlayer(){
	    super();
	    timer=new Timer();
	    position=0;
	    pausedPosition=-1;
	    seekPosition=0;
	    running=false;
	    startedAtMillis=0L;
	    // Registering this object with super means the setters below only store the caller's
	    // listeners.
	    super.setOnErrorListener(this);
	    super.setOnCompletionListener(this);
	    handler=new Handler(Looper.getMainLooper());
	}

	public int getCurrentPosition(){
	    return position;
	}

	@Override
	public void start() throws IllegalStateException{
	    super.start();
	    startProgressUpdates();
	}

	@Override
	public void stop() throws IllegalStateException{
	    super.stop();
	    resetState();
	    onStateChanged(STATE_STOPPED);
	}

	@Override
	public void release(){
	    stopProgressUpdates();
	    timer.cancel();
	    super.release();
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener){
	    errorListener=listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener){
	    completionListener=listener;
	}

	public boolean onError(MediaPlayer mp, int what, int extra){
	    resetState();
	    onStateChanged(STATE_ERROR);
	    // With no caller listener this returns false.
	    return
	        errorListener!=null?
	       errorListener.onError(mp, what, extra):
	        false;
	}

	public void onCompletion(MediaPlayer mp){
	    resetState();
	    if (completionListener!=null){
	        completionListener.onCompletion(mp);
	    }
	    // The caller's listener runs before the state change is reported.
	    onStateChanged(STATE_COMPLETED);
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException{
	    super.seekTo(msec);
	    resetState();
	    // Progress updates stop here; the next start() counts up from msec.
	    seekPosition=msec;
	    position=msec;
	}

	@Override
	public void pause() throws IllegalStateException{
	    super.pause();
	    pausedPosition=position;
	    stopProgressUpdates();
	    // Example: after seeking to 5000 and pausing 120 ms into play with no tick yet,
	    // pausedPosition is 5120; the added time is clamped to 0–300.
	    if (startedAtMillis!=0L){
	        long delta=System.currentTimeMillis()-startedAtMillis;
	        if (delta>PROGRESS_INTERVAL_MS){
	            delta=PROGRESS_INTERVAL_MS;
	        }
	        if (delta<0L){
	            delta=0L;
	        }
	        pausedPosition+=(int)delta;
	    }
	    onStateChanged(STATE_PAUSED);
	}
	
	//更新播放进度
	private void startProgressUpdates(){
	    if (pausedPosition>=0){
	        position=pausedPosition;
	    }
	    else{
	        position=seekPosition;
	    }
	    pausedPosition=-1;
	    if (progressTask!=null){
	        progressTask.cancel();
	    }
	    running=true;
	    startedAtMillis=System.currentTimeMillis();
	    progressTask=new TimerTask(){
	        @Override
	        public void run(){
	            // equals compares this task with the current one, so a replaced task that still
	            // fires adds nothing.
	            if (
	                running &&
	                equals(progressTask)
	            ){
	                startedAtMillis=0L;
	                position+=PROGRESS_INTERVAL_MS;
	                // Posting runs onTick on the main thread.
	                handler.post(VoiceMediaPlayer.this);
	            }
	        }
	    };
	    timer.schedule(
	        progressTask,
	        PROGRESS_INTERVAL_MS,
	        PROGRESS_INTERVAL_MS
	    );
	}

	private void stopProgressUpdates(){
	    running=false;
	    if (progressTask!=null){
	        progressTask.cancel();
	        progressTask=null;
	    }
	}

	private void resetState(){
	    stopProgressUpdates();
	    seekPosition=0;
	    pausedPosition=-1;
	    startedAtMillis=0L;
	}

	protected void onStateChanged(int state){
	}

	//刷新进度的回调方法
	protected void onTick(VoiceMediaPlayer player){
	}

	public final void run(){
	    // Checked again because a post can arrive after pause or stop.
	    if (running){
	        onTick(this);
	    }
	}

	}
