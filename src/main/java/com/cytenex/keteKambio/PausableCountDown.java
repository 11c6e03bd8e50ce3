/*
 * Adds pause and resume to Android's CountDownTimer: each start builds a new
 * PausableCountDownTimer from remainingMillis, which that timer updates on every tick, and pause
 * cancels it. A resume therefore continues from the last tick, counting again any time between
 * that tick and the pause.
 */
package com.cytenex.keteKambio;

import android.os.CountDownTimer;

import java.io.Serializable;

public abstract class PausableCountDown implements Serializable {
	final ActivityJuego game;
	long startMillis=0L;
    long tickMillis=0L;
    long remainingMillis=0L;
    
    CountDownTimer timer=null;
    /**
     * Starts true so the first start runs; start while already running does nothing.
     */
    boolean paused=true;
    
    public PausableCountDown(ActivityJuego argGame,long millisInFuture, long countDownInterval) {
    	game=argGame;
        startMillis = millisInFuture;
        tickMillis = countDownInterval;
        remainingMillis=startMillis;
    }
    
    private void createTimer() {
        timer = new PausableCountDownTimer(this, remainingMillis, tickMillis);
    }
    
    public abstract void onTick(long millisUntilFinished);
	
	public abstract void onFinish();
	
	public final synchronized PausableCountDown start() {
		if (paused){
			
			createTimer();
			timer.start();
			paused=false;
		}

		return this;
	}
	
	/**
	 * 
	 * @throws IllegalStateException if the timer is already paused
	 */
	public void pause() {
		if (!paused) {
			timer.cancel();
			paused=true;
		} else {
			throw new IllegalStateException(
					"CountDownTimerPausable is already in pause state, start counter before pausing it.");
		}
	}
    


}
