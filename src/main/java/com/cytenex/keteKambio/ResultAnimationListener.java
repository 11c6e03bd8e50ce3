/*
 * Reacts only to an animation's end: when built with finishOnEnd true it sends the results screen
 * back to the game through goToGame; start and repeat are ignored.
 */
package com.cytenex.keteKambio;

import android.view.animation.Animation;

class ResultAnimationListener implements Animation.AnimationListener {
	final ActivityResultados results;
	final boolean finishOnEnd;

	ResultAnimationListener(ActivityResultados argInstance,boolean argFinishOnEnd){
		results=argInstance;
		finishOnEnd=argFinishOnEnd;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (finishOnEnd) results.goToGame();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
