/*
 * Runs a settings screen that keeps four choices in the private preferences file "keteKambioPref":
 * currency ("moneda"), background music, sound effects and an animated or static screen. onCreate
 * loads the sounds and song, then reads each preference and sets the matching images, texts and
 * animations. Each toggle handler flips one preference, updates those same views, commits, and
 * plays a clink when sound effects are on. The MediaPlayer follows the music setting across pause
 * and resume, is stopped when jugar opens ActivityJuego, and is released in onDestroy.
 */
package com.cytenex.keteKambio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityConfiguracion extends Activity {

	/**
	 * Song player created in loadSounds. The lifecycle methods and the music toggle all use it, so
	 * it must exist before onResume, which onCreate ensures.
	 */
	public MediaPlayer musicPlayer;
	
	/**
	 * Shared by every instance and created when the class loads. It allows up to 5 simultaneous
	 * streams on the music stream.
	 */
	public static SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

	/**
	 * Ids returned by soundPool.load. They stay 0 until loadSounds runs, and the static play
	 * methods pass them on unchanged.
	 */
	public static int clinkSoundId;
	public static int explosionSoundId;
	
	public static void playClinkSound () {
		// Plays the clink once at full left and right volume, with priority 0, no loop (0) and
		// normal rate (1.0). Callers check the "sonido" preference first.
		soundPool.play(clinkSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
	}
	
	public static void playExplosionSound () {
		// Same arguments as the clink, written as ints that widen to the float volume and rate
		// parameters.
		soundPool.play(explosionSoundId, 1, 1, 0, 0, 1);
	}
	
	public void loadSounds () {

		// MediaPlayer.create returns a prepared player, so start can be called on it directly.
		musicPlayer = MediaPlayer.create(this, R.raw.cancion100);

		// SoundPool loads asynchronously, so these ids play only once their loading completes.
		clinkSoundId = soundPool.load(this, R.raw.clink, 1);		
		explosionSoundId = soundPool.load(this, R.raw.explosion, 1);		
	}
	
	/**
	 * Shows dollars as chosen: the dollar image runs acerca and the euro image runs aleja. The
	 * label switches to playing with dollars, and "USD" is saved for onCreate to read back.
	 */
	public void cambiarMonedaDollar (View view) {

		Animation animAcerca = AnimationUtils.loadAnimation(this, R.anim.acerca);
		Animation animAleja = AnimationUtils.loadAnimation(this, R.anim.aleja);

		// With fill after set, each image keeps its animation's last frame instead of snapping
		// back.
		animAleja.setFillEnabled(true);
		animAleja.setFillAfter(true);
		
		animAcerca.setFillEnabled(true);
		animAcerca.setFillAfter(true);
		
		ImageView imageView = (ImageView) findViewById(R.id.imageViewDollar);
		imageView.startAnimation(animAcerca);
		
		imageView = (ImageView) findViewById(R.id.imageViewEuro);
		imageView.startAnimation(animAleja);

		TextView nombreJuego = (TextView) findViewById(R.id.textView5);
		
		String text = getString(R.string.jugar_con_dolares);
		nombreJuego.setText(text);
		
		SharedPreferences settings = 
				getSharedPreferences("keteKambioPref", MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("moneda", "USD");
		editor.commit();		
		
		// The default is true, so a missing "sonido" key counts as sound on.
		if (settings.getBoolean("sonido", true)) playClinkSound();
	}
	
	/**
	 * Mirror of cambiarMonedaDollar with the two animations swapped. "EUR" is also what onCreate
	 * assumes when no currency is stored.
	 */
	public void cambiarMonedaEuro (View view) {

		Animation animAcerca = AnimationUtils.loadAnimation(this, R.anim.acerca);
		Animation animAleja = AnimationUtils.loadAnimation(this, R.anim.aleja);

		animAleja.setFillEnabled(true);
		animAleja.setFillAfter(true);
		
		animAcerca.setFillEnabled(true);
		animAcerca.setFillAfter(true);
		
		ImageView imageView = (ImageView) findViewById(R.id.imageViewDollar);
		imageView.startAnimation(animAleja);
		
		imageView = (ImageView) findViewById(R.id.imageViewEuro);
		imageView.startAnimation(animAcerca);

		TextView nombreJuego = (TextView) findViewById(R.id.textView5);
		
		String text = getString(R.string.jugar_con_euros);
		nombreJuego.setText(text);
		
		SharedPreferences settings = 
				getSharedPreferences("keteKambioPref", MODE_PRIVATE);
		
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("moneda", "EUR");
		editor.commit();		
		
		if (settings.getBoolean("sonido", true)) playClinkSound();
	}
	
	/**
	 * Flips the stored "musica" flag (default true) and acts on the new value. For example, a
	 * stored true becomes false, so the off icon and text are shown and the player is paused.
	 */
	public void cambiarMusica (View view) {
		
		SharedPreferences settings = 
				getSharedPreferences("keteKambioPref", MODE_PRIVATE);		
		boolean musica = settings.getBoolean("musica", true);
		musica = !musica;
		
		if (musica) {
			
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton2);
			ib.setImageResource(R.drawable.music_logo);
			
			TextView musicTx = (TextView) findViewById(R.id.textView);
			String text = getString(R.string.musica_on);
			musicTx.setText(text);

			musicPlayer.start();
		}
		else {

			ImageButton ib = (ImageButton) findViewById(R.id.imageButton2);
			ib.setImageResource(R.drawable.music_logooff);
			
			TextView musicTx = (TextView) findViewById(R.id.textView);
			String text = getString(R.string.musica_off);
			musicTx.setText(text);
			
			// Pause rather than stop so the player can be started again
			musicPlayer.pause();
		}
		
		// The new value is saved only after the views and player have been updated.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("musica", musica);
		editor.commit();
		
		if (settings.getBoolean("sonido", true)) playClinkSound();
	}

	/**
	 * Toggles "animado". When it is on, imageButton3 runs rotateloop; when it is off,
	 * clearAnimation stops the rotation.
	 */
	public void cambiarPantalla(View view) {
		
		SharedPreferences settings = 
				getSharedPreferences("keteKambioPref", MODE_PRIVATE);		
		boolean animado = settings.getBoolean("animado", true);
		animado = !animado;
		// Both keys are written together below, so after this method they hold opposite values.
		boolean inanimado = !animado;
		
		Animation animation = 
				AnimationUtils.loadAnimation(this, R.anim.rotateloop);
		
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		
		if (animado) {
		
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton3);
			 
			ib.startAnimation(animation);
			
			TextView pantallaTx = (TextView) findViewById(R.id.textView3);
			String text = getString(R.string.pantalla_animada);
			pantallaTx.setText(text);
		}
		else {
		
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton3);

			ib.clearAnimation();
			
			TextView pantallaTx = (TextView) findViewById(R.id.textView3);
			String text = getString(R.string.pantalla_estatica);
			pantallaTx.setText(text);
		}
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("animado", animado);
		editor.putBoolean("inanimado", inanimado);
		editor.commit();
		
		if (settings.getBoolean("sonido", true)) playClinkSound();
	}
	
	/**
	 * Flips "sonido" (default true) and swaps the icon and label to match the new value.
	 */
	public void cambiarSonido (View view) {

		SharedPreferences settings = 
				getSharedPreferences("keteKambioPref", MODE_PRIVATE);		
		boolean sonido = settings.getBoolean("sonido", true);
		sonido = !sonido;
		
		if (sonido) {
		
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton);
			ib.setImageResource(R.drawable.sound);
			
			TextView sonidoTx = (TextView) findViewById(R.id.textView2);
			String text = getString(R.string.sonido_on);
			sonidoTx.setText(text);
		}
		else {
		
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton);
			ib.setImageResource(R.drawable.soundoff);
			
			TextView sonidoTx = (TextView) findViewById(R.id.textView2);
			String text = getString(R.string.sonido_off);
			sonidoTx.setText(text);
		}
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("sonido", sonido);
		editor.commit();
		
		// This reads the value just committed, so the clink plays only when sound has just been
		// turned on, not when it is turned off.
		if (settings.getBoolean("sonido", true)) playClinkSound();
	}
	
	/**
	 * Starts the game. It stops the song, plays the explosion when sound is on, and opens
	 * ActivityJuego with FLAG_ACTIVITY_CLEAR_TOP, which reuses an existing copy in the task and
	 * removes the activities above it. It then finishes this screen so it leaves the back stack.
	 */
	public void jugar (View view) {
		
		musicPlayer.stop();
		
		if (getSharedPreferences("keteKambioPref", MODE_PRIVATE).getBoolean("sonido", true)) playExplosionSound ();
		
		Intent intent = new Intent().setClass(this, ActivityJuego.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		
		finish();
	}
	
	/**
	 * Fixes the orientation to portrait and inflates the layout. It loads the sounds before any
	 * handler can play them, then sets every control from preferences using the handlers'
	 * defaults: EUR, animated, music on, sound on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_settings_new);
		
		loadSounds();
		
		SharedPreferences settings = 
				getSharedPreferences("keteKambioPref", MODE_PRIVATE);

		boolean animado = settings.getBoolean("animado", true);
		String moneda = settings.getString("moneda", "EUR");
    	
		Animation animAcerca = AnimationUtils.loadAnimation(this, R.anim.acerca);
		Animation animAleja = AnimationUtils.loadAnimation(this, R.anim.aleja);

		animAleja.setFillEnabled(true);
		animAleja.setFillAfter(true);
		
		animAcerca.setFillEnabled(true);
		animAcerca.setFillAfter(true);
		
		// This uses contains rather than equals: any stored value holding "USD" selects dollars,
		// and everything else, including the default "EUR", selects euros.
		if (moneda.contains("USD")) {
			
			ImageView imageView = (ImageView) findViewById(R.id.imageViewDollar);
			imageView.startAnimation(animAcerca);
			
			imageView = (ImageView) findViewById(R.id.imageViewEuro);
			imageView.startAnimation(animAleja);

			TextView nombreJuego = (TextView) findViewById(R.id.textView5);
			
			String text = getString(R.string.jugar_con_dolares);
			nombreJuego.setText(text);
		}
		else {
			
			ImageView imageView = (ImageView) findViewById(R.id.imageViewDollar);
			imageView.startAnimation(animAleja);
			
			imageView = (ImageView) findViewById(R.id.imageViewEuro);
			imageView.startAnimation(animAcerca);

			TextView nombreJuego = (TextView) findViewById(R.id.textView5);
			
			String text = getString(R.string.jugar_con_euros);
			nombreJuego.setText(text);
		}

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotateloop);
		if (animado) {
			 
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton3);
			ib.startAnimation(animation);
			
			TextView pantallaTx = (TextView) findViewById(R.id.textView3);
			String text = getString(R.string.pantalla_animada);
			pantallaTx.setText(text);
		}
		else {
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton3);
			ib.clearAnimation();
		
			TextView pantallaTx = (TextView) findViewById(R.id.textView3);
			String text = getString(R.string.pantalla_estatica);
			pantallaTx.setText(text);
		}
		
		boolean musica = settings.getBoolean("musica", true);
		
		// With music on, the song starts as soon as the screen is built.
		if (musica) {
		
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton2);

			ib.setImageResource(R.drawable.music_logo);
			
			TextView musicTx = (TextView) findViewById(R.id.textView);
			String text = getString(R.string.musica_on);
			musicTx.setText(text);
			
			musicPlayer.start();
		}
		else {
		
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton2);
			ib.setImageResource(R.drawable.music_logooff);
			
			TextView musicTx = (TextView) findViewById(R.id.textView);
			String text = getString(R.string.musica_off);
			musicTx.setText(text);
		}
		
		boolean sonido = settings.getBoolean("sonido", true);
		
		if (sonido) {
		
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton);
			ib.setImageResource(R.drawable.sound);
			
			TextView sonidoTx = (TextView) findViewById(R.id.textView2);
			String text = getString(R.string.sonido_on);
			sonidoTx.setText(text);
		}
		else {
		
			ImageButton ib = (ImageButton) findViewById(R.id.imageButton);
			ib.setImageResource(R.drawable.soundoff);
			
			TextView sonidoTx = (TextView) findViewById(R.id.textView2);
			String text = getString(R.string.sonido_off);
			sonidoTx.setText(text);
		}

	}
	
	/**
	 * Pauses the song only while it is playing, keeping its position so onResume can continue from
	 * the same point.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		if (musicPlayer.isPlaying())
			musicPlayer.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Music paused in onPause starts again while the setting is on
		if (getSharedPreferences("keteKambioPref", MODE_PRIVATE).getBoolean("musica", true))
			musicPlayer.start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		musicPlayer.release();
	}

}
