/*
 * Base for scroll animations run by an AnimationTimer: subclasses supply the per-tick step and the
 * end hook, and start() launches the timer once.
 */
package com.cytenex.keteKambio;

import android.os.CountDownTimer;

import java.io.Serializable;

public abstract class ScrollAnimation implements Serializable
{
	final ScrollViewMovil scrollView;
	long duration = 0;
	long interval = 0;
	long remaining = 0;
	CountDownTimer timer = null;
	/**
	 * Set false on the first start(), so later calls return this without a second timer.
	 */
	boolean pending = true;
	
	
	
	public ScrollAnimation(ScrollViewMovil parent, long duration, long interval)
	{
		scrollView = parent;
		this.duration = duration;
		this.interval = interval;
		remaining = this.duration;
	}
	
	private void startTimer()
	{
		// The timer runs for remaining, which equals duration until ticks update it.
		timer = new AnimationTimer(this, remaining, interval);		
	}
	
	public abstract void onAnimationEnd();
	public abstract void onAnimationStep(long step);
	
	public final synchronized ScrollAnimation start()
	{
		if (pending)
		{        			
			startTimer();
			timer.start();
			pending = false;
		}
		return this;
	}
}
