package com.cytenex.keteKambio;

class ScrollIntoViewAnimation extends ScrollAnimation 
{
	int currentX = 0;
	final ScrollIntoViewTask owner;
	final int startX;
	final int direction;
	final int distance;
	
	ScrollIntoViewAnimation(ScrollIntoViewTask sivt, long duration, long interval, int startX, int direction, int distance)
	{
		super(sivt.scrollView, duration, interval);
		
		this.owner = sivt;
		this.startX = startX;
		this.direction = direction;
		this.distance = distance;
	}
	
	@Override
	public void onAnimationEnd() 
	{
		owner.scrollView.scrolling = false;			
	}

	@Override
	public void onAnimationStep(long step) 
	{
		// step counts down from duration to 0, so (step - duration) runs 0 to -duration. With
		// direction -1 and distance -280, currentX goes from startX to startX - 280.
		currentX = startX
				+ direction
				* ((int) step - (int) duration) * distance
				/ (int) duration;

		owner.scrollView.scrollTo(currentX, 0);			
	}
}
