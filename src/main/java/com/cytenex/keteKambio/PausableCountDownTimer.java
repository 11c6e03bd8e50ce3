/*
 * Forwards ticks and the finish to its PausableCountDown, storing the remaining time before each
 * onTick so a resume continues from it, and finishes the game activity after onFinish.
 */
package com.cytenex.keteKambio;

import android.os.CountDownTimer;

class PausableCountDownTimer extends CountDownTimer {
	final PausableCountDown pausable;
	
	PausableCountDownTimer(PausableCountDown argInstance, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		pausable=argInstance;
	}
	
	@Override
	public void onFinish() {
		pausable.onFinish();
		
		pausable.game.finish();
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		pausable.remainingMillis=millisUntilFinished;
		pausable.onTick(millisUntilFinished);
	}
	
}
