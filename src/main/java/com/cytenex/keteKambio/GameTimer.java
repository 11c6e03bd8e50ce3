/*
 * Runs a round's countdown on the game screen: each tick writes the remaining time as mm:ss,
 * magenta under a minute and red under thirty seconds; on finish it resets the buttons and game
 * fields, saves, and opens the results. After stop, both callbacks do nothing.
 */
package com.cytenex.keteKambio;

import android.graphics.Color;
import android.widget.Button;

public class GameTimer extends PausableCountDown{
	private boolean finished=false;
	
	
	public GameTimer(ActivityJuego argGame,long millisInFuture, long countDownInterval) {
		super(argGame,millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		if (!finished){
			Button b=(Button)game.findViewById(R.id.button1);
			b.setText(game.getResources().getString(R.string.titulo_boton_empezar));
			b=(Button)game.findViewById(R.id.buttonConf);
			b.setText(game.getResources().getString(R.string.configuracion));
			game.storeBills.disable();
			game.storeCoins.disable();
			game.playing=false;
			game.musicPaused=false;
			game.timeTextView.setText("-------");
			game.earnedMoney=0.0;
			try {
				// Any exception from saveState is ignored so that openResults still runs.
				game.saveState();
			} catch (Exception e){
				
			}
			game.openResults();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (!finished){
		if (millisUntilFinished<(60*1000)){
			game.timeTextView.setTextColor(Color.MAGENTA);
		}
		if (millisUntilFinished<(30*1000)){
			game.timeTextView.setTextColor(Color.RED);
		}
		game.timeTextView.setText(formatTime(millisUntilFinished));
		}
	}
	
	
	
	public String formatTime(long millis){
		String minutes;
		// 125000 ms gives 2 minutes and 5 seconds, "02:05"; minutes wrap at 60, so a full hour
		// shows "00:00".
		long mins=(millis/(60*1000)) % 60;
		minutes=String.valueOf(mins);
		if (mins<10) minutes="0"+minutes;
		String seconds;
		long secs=(millis/1000) % 60;
		seconds=String.valueOf(secs);
		if (secs<10) seconds="0"+seconds;
		return minutes+":"+seconds;
	}
	
	public void stop(){
		// pause throws IllegalStateException if the timer is already paused, and then finished is
		// not set.
		pause();
		finished=true;
	}
	
	
	
}
