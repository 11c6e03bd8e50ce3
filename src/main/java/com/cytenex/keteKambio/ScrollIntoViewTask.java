package com.cytenex.keteKambio;

import android.graphics.Rect;
import android.widget.LinearLayout;

class ScrollIntoViewTask implements Runnable
{
	final ScrollViewMovil scrollView;
	final int targetX;

	ScrollIntoViewTask(ScrollViewMovil sv, int x)
	{
		scrollView = sv;
		targetX = x;		
	}
	
	@Override
	public void run()
	{
		// The scrolling flag stops a second task from starting while an animation runs;
		// ScrollIntoViewAnimation clears it at the end, or the else branch clears it when no
		// scroll is needed.
		if(scrollView.scrolling == false)
		{
			scrollView.scrolling = true;

			int viewCount = ((LinearLayout)(scrollView.getChildAt(0))).getChildCount();			
			int leftEdge = scrollView.getChildAt(0).getWidth();			
			((LinearLayout)(scrollView.getChildAt(0))).getChildAt(viewCount - 1).measure(0, 0);			
			leftEdge += ((LinearLayout)(scrollView.getChildAt(0))).getChildAt(viewCount - 1).getMeasuredWidth();
			int rightEdge = leftEdge - scrollView.getWidth();
								
			Rect rprerota = new Rect(); 
			scrollView.getLocalVisibleRect(rprerota);			
							
			// Only scroll when the target lies outside the visible area minus an 80px margin
			if (!(targetX >= (rprerota.left + 80) 
					&& targetX <= (rprerota.right - 80)))
			{
				int direction = 0;
				int leverage = 0;

				int startXPos = rprerota.left;
								
				if (targetX < (rprerota.left + 80))
				{
					// Example: visible 0..480, target 40 gives 40 - 80 - 240 = -280, so the view
					// scrolls left about 280px.
					leverage = targetX - (rprerota.left + 80)
							- (rprerota.right - rprerota.left) / 2;
					direction = -1;
				}
				
				if (targetX > (rprerota.right - 80)) 
				{
					leverage = (rprerota.right - 80)
							- targetX
							- (rprerota.right - rprerota.left) / 2;
					
					direction = 1;
				}

					new ScrollIntoViewAnimation(this, 1000L, 50L, startXPos, direction, leverage).start();					
			} 
			else scrollView.scrolling = false;
			
		}
	}
}
