package com.cytenex.keteKambio;

class OverflowCheckTask implements Runnable
{
	final ScrollViewMovil scrollView;
	
	OverflowCheckTask(ScrollViewMovil scrollView)
	{
		this.scrollView = scrollView;
	}
	
	@Override
	public void run()
	{
		int contentWidth = scrollView.getChildAt(0).getWidth();

		// Overflow is how many pixels of content lie past the right edge.
		int overflow = contentWidth - scrollView.getWidth();

		// Content wider than the view: scroll forth and back once to hint at it
		if (overflow > 30 && contentWidth > scrollView.getWidth()) 
		{
			new BounceScrollAnimation(this, 3000L, 100, overflow).start();
		} 
		else
		{
			// No animation starts here, so the flag is cleared now.
			scrollView.scrolling = false;
		}
	}
}
