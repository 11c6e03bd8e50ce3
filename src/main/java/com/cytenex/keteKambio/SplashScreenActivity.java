/*
 * Shows the splash layout without a title bar and runs SplashTimerTask on a background Timer
 * thread after six seconds. onDestroy cancels the timer, so a task that has not yet run never
 * fires.
 */
package com.cytenex.keteKambio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends Activity
{
	
	private long splashDelay = 6000; //6 segundos
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.setContentView( R.layout.splash );
		
		TimerTask task = new SplashTimerTask(this);
		timer = new Timer();
		timer.schedule(task, splashDelay);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		timer.cancel();
	}
}
