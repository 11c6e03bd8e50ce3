/*
 * Horizontal scroll view that passes its scrolling work to separate tasks. scheduleScroll posts an
 * overflow check to run two seconds later on the view's message queue. smoothScrollPosition runs a
 * scroll-into-view task at once on the calling thread.
 */
package com.cytenex.keteKambio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ScrollViewMovil extends HorizontalScrollView {

	private int scrollStep = 64;

	Boolean scrolling = false;

	public ScrollViewMovil(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewMovil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewMovil(Context context) {
		super(context);
	}

	// Runs the overflow check task after two seconds
	public void scheduleScroll(){
		postDelayed(new OverflowCheckTask(this), 2000);
	}
    /**
     * Scrolls to the given position.
	 */
    public void smoothScrollPosition(int position) {
        new ScrollIntoViewTask(this, position).run();
    }

}
