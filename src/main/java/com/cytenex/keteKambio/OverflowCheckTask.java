package com.cytenex.keteKambio;

import android.graphics.Rect;
import android.widget.LinearLayout;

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
		int viewCount = ((LinearLayout) (scrollView.getChildAt(0)))
				.getChildCount();

		int leftEdge = scrollView.getChildAt(0).getWidth();

		// Overflow is how many pixels of content lie past the right edge.
		int overflow = leftEdge - scrollView.getWidth();

		Rect rprerota = new Rect();

		scrollView.getLocalVisibleRect(rprerota);

		// Content wider than the view: scroll forth and back once to hint at it
		if (overflow > 30 && leftEdge > scrollView.getWidth()) 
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
