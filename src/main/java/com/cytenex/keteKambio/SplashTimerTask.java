/*
 * Timer task that opens ActivityConfiguracion from the splash activity, then finishes the splash
 * so it leaves the back stack.
 */
package com.cytenex.keteKambio;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask
{
	final SplashScreenActivity activity;
	
	SplashTimerTask(SplashScreenActivity activity)
	{
		this.activity = activity; 
	}
	
	@Override
	public void run()
	{
		Intent intent = new Intent()
		.setClass(activity, ActivityConfiguracion.class);
		activity.startActivity(intent);
		activity.finish();				
	}
}
