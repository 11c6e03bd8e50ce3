/*
 * Scrolls the owner's view out by distance and back again over the duration, then snaps to zero
 * and clears the scrolling flag so later scroll tasks can run.
 */
package com.cytenex.keteKambio;

class BounceScrollAnimation extends ScrollAnimation
{

	int currentX = 0;
	final OverflowCheckTask owner;
	final int distance;
	
	BounceScrollAnimation(OverflowCheckTask oct, long duration, long interval, int initialDistance)
	{
		super(oct.scrollView, duration, interval);
		this.owner = oct;
		this.distance = initialDistance;
	}
	
	@Override
	public void onAnimationEnd() 
	{
		if (currentX > 0) 
		{
			owner.scrollView.scrollTo(0, 0);
		}

		owner.scrollView.scrolling = false;				
	}

	@Override
	public void onAnimationStep(long step) 
	{
		// First half scrolls out to the full distance, second half scrolls back
		if(step - (duration/2) > 0)
		{
			// Step counts down; with duration 3000 and distance 200, step 2000 gives 1000 * 200 /
			// 1500 = 133.
			currentX = ((int)step - (int)duration) * -1 * distance/(int)(duration/2);
		}
		else
		{
			currentX = ((int)step * distance)/(int)(duration/2);
		}
		owner.scrollView.scrollTo(currentX, 0);
	}
}
