package com.cytenex.keteKambio;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fires onSwipe for a tap or a downward drag. The index is fixed when addStack creates the
 * listener.
 */
public abstract class SwipeUpListener implements View.OnTouchListener  {
	private ImageView image; 
	private TextView label;
	private ViewGroup layout;
	private Integer index;
	private float downY,upY;
	private View.OnTouchListener touchListener;
	final CashColumn column;

	public SwipeUpListener(CashColumn argCol,final Integer position, final ImageView imageView,
			final TextView text, final ViewGroup containerLayout) {
		column=argCol;
		index=position;
		image = imageView;
		label = text;
		layout = containerLayout;
        touchListener=this;
	}
	
	public abstract void onSwipe();
	
	public Integer getIndex(){
		return index;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only react while the column's container is enabled
		if (column.container.isEnabled()) {	
			switch (event.getAction()) {
			// Returning true claims the gesture, so ACTION_UP is delivered here.
			case MotionEvent.ACTION_DOWN: {
			   downY = event.getY();
			   return true;
			}
			case MotionEvent.ACTION_UP: {
				upY = event.getY();
				// Less than 10 pixels of movement is a tap.
				float deltaY = downY - upY;
	            // a plain tap counts as a swipe
	            if (Math.abs(deltaY) < 10) {
	            	onSwipe();
	            	return true;
	           	}
	            // downward movement of more than 10 pixels
	            if ((Math.abs(deltaY) > 10) && (deltaY < 0)){
					onSwipe();
					return true;
				}	
	        }
			}
	    }
        // Upward drags, a movement of exactly 10 pixels, other actions and a disabled column all
        // return false.
        return false;
	} 

 }
