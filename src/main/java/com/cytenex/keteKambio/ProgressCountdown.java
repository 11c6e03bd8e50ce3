/*
 * Drives a board animation step by step, redrawing the view on each tick and once more at step 100
 * on finish, when it clears started; an exception while drawing skips that frame.
 */
package com.cytenex.keteKambio;

import android.graphics.Canvas;
import android.os.CountDownTimer;

class ProgressCountdown extends CountDownTimer {
	final TableroView view;

	ProgressCountdown(TableroView argInstance, long millisInFuture,
			long countDownInterval){
		super(millisInFuture, countDownInterval);
		view=argInstance;
    }
	
	@Override
	public void onFinish() {
		view.animateStep(100);
		try {
			Canvas c = view.getHolder().lockCanvas();
			view.drawState(view.state,c);
			view.getHolder().unlockCanvasAndPost(c);
		} catch (Exception e) {
		}
		view.started=false;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// 2000 ms left gives 1, 1000 ms gives 51 and 20 ms gives 100.
		int percent=101-(int)(millisUntilFinished/20);
		
		view.animateStep(percent);
		try {
			Canvas c = view.getHolder().lockCanvas();
			view.drawState(view.state,c);
			view.getHolder().unlockCanvasAndPost(c);
		} catch (Exception e) {
		}
	}
	
	
}
