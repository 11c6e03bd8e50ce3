/*
 * Drives a ScrollAnimation with Android's CountDownTimer: each tick stores the time left in the
 * animation and calls its step hook, and the finish calls its end hook.
 */
package com.cytenex.keteKambio;

import android.os.CountDownTimer;

class AnimationTimer extends CountDownTimer 
{
	final ScrollAnimation animation;
	
	AnimationTimer(ScrollAnimation animation, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.animation = animation;
	}
	
	@Override
	public void onFinish()
	{
		animation.onAnimationEnd();
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		animation.remaining = millisUntilFinished;
		animation.onAnimationStep(millisUntilFinished);
	}
}
