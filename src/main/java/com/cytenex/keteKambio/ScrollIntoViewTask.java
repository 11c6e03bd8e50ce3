/*
 * Scrolls a ScrollViewMovil so that targetX comes into view, using the view's scrolling flag as a
 * lock. It does nothing while another scroll is running, and it sets the flag before starting.
 * Clearing the flag is left to the animation's end hook or to the branch where no scroll is
 * needed.
 */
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
		if(scrollView.scrolling == false)
		{
			scrollView.scrolling = true;

			int viewCount = ((LinearLayout)(scrollView.getChildAt(0))).getChildCount();			
			((LinearLayout)(scrollView.getChildAt(0))).getChildAt(viewCount - 1).measure(0, 0);			
								
			Rect visibleRect = new Rect(); 
			scrollView.getLocalVisibleRect(visibleRect);			
							
			// Only scroll when the target lies outside the visible area minus an 80px margin
			if (!(targetX >= (visibleRect.left + 80) 
					&& targetX <= (visibleRect.right - 80)))
			{
				int direction = 0;
				int distance = 0;

				int startXPos = visibleRect.left;
								
				if (targetX < (visibleRect.left + 80))
				{
					// Example: a visible area from 400 to 880 with targetX 300 gives 300 - 480 -
					// 240 = -420 and direction -1.
					distance = targetX - (visibleRect.left + 80)
							- (visibleRect.right - visibleRect.left) / 2;
					direction = -1;
				}
				
				if (targetX > (visibleRect.right - 80)) 
				{
					distance = (visibleRect.right - 80)
							- targetX
							- (visibleRect.right - visibleRect.left) / 2;
					
					direction = 1;
				}

					// The animation starts from the visible left edge, which for a scrolled view
					// is the current scroll position.
					new ScrollIntoViewAnimation(this, 1000L, 50L, startXPos, direction, distance).start();					
			} 
			else scrollView.scrolling = false;
			
		}
	}
}
