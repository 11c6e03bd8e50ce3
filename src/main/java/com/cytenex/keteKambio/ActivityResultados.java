/*
 * Results screen shown after a round. It reads the round's totals from the "keteKambioGame"
 * preferences and the currency code from "keteKambioPref", and formats money with
 * ActivityJuego.formatCurrency. It also lets the player pick a difficulty level from 1 to 5. The
 * level lives both in the nivel field and in the "nivel" preference, and showLevel writes the
 * field back and redraws five coin images. Lit coins spin with a ResultAnimationListener; goToGame
 * starts ActivityJuego and closes this screen, while abandonar resets the level to 1 and closes.
 */
package com.cytenex.keteKambio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityResultados extends Activity{
	/**
	 * Kept as a Context so animateCoin can hand it to AnimationUtils.loadAnimation.
	 */
	final Context context = this;
	/**
	 * Current level, 1 to 5. It is loaded from preferences in onCreate and changed by
	 * nivelAnterior and nivelSiguiente.
	 */
	int nivel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Fixed to portrait however the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.activity_resultados);
		
        ((TextView) this.findViewById(R.id.efectivoInicial)).setText(ActivityJuego.formatCurrency(getMoneda(), this.getEfectivoInicial()));
        TextView tv = (TextView) this.findViewById(R.id.efectivoFinal);
        // When the final amount is below 1, the starting cash is shown in its place. For example,
        // a stored 50 gives 0.5, so the efectivoFinal field shows the initial amount.
        if (this.getEfectivoFinal() < 1.0)
		{
			tv.setText(ActivityJuego.formatCurrency(getMoneda(), this.getEfectivoInicial()));
		}
        else
        {
			tv.setText(ActivityJuego.formatCurrency(getMoneda(), this.getEfectivoFinal()));
        }
		((TextView) this.findViewById(R.id.errores)).setText(Integer.toString(this.getErrores()));
		((TextView) this.findViewById(R.id.articulosVendidos)).setText(Integer.toString(this.getNArticulosVendidos()));
		((TextView) this.findViewById(R.id.textView13)).setText(ActivityJuego.formatCurrency(getMoneda(), this.getImporteTotalVentas()));

		// Defaults to 1 when no level was saved. The button states below are set only here, so
		// they match the level on entry, not later changes.
		nivel = getSharedPreferences(
				"keteKambioGame", Context.MODE_PRIVATE).getInt("nivel", 1);
		if (nivel == 1) {
			((Button) this.findViewById(R.id.buttonNivelAnterior))
			.setEnabled(false);
		}
		if (nivel == 5) {
			((Button) this.findViewById(R.id.buttonNivelSiguiente))
			.setEnabled(false);
		}
		// From level 4 the next button leads to level 5, so its label changes.
		if (nivel == 4) {
			((Button) this.findViewById(R.id.buttonNivelSiguiente))
			.setText("NIVEL EXTREMO");
		}
		// The coins still spin here; false is only passed on to ResultAnimationListener. This call
		// also writes nivel back to the preference.
		showLevel(false, nivel);

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

	public int getErrores() {

		SharedPreferences settings = getSharedPreferences(
				"keteKambioGame", Context.MODE_PRIVATE);
		return settings.getInt("errores", 0);

	}

	/**
	 * Resets the saved level to 1 and commits it before closing, so a later visit starts at level
	 * 1.
	 */
	public void abandonar(View view) {
		SharedPreferences preferences = getSharedPreferences("keteKambioGame",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("nivel", 1);
		editor.commit();
		finish();
	}

	public float getEfectivoInicial() {
		SharedPreferences settings = getSharedPreferences(
				"keteKambioGame", Context.MODE_PRIVATE);
		// The stored value is divided by 100, so 1250 is returned as 12.5. A missing key gives 0.
		return settings.getFloat("efectivoInicial", 0) / 100;

	}

	public float getEfectivoFinal() {
		SharedPreferences settings = getSharedPreferences(
				"keteKambioGame", Context.MODE_PRIVATE);
		// Uses the same scaling by 100 as getEfectivoInicial.
		return settings.getFloat("efectivoFinal", 0) / 100;

	}

	public float getImporteTotalVentas() {
		SharedPreferences settings = getSharedPreferences(
				"keteKambioGame", Context.MODE_PRIVATE);
		// Unlike the cash amounts, this total is returned as stored, without dividing by 100.
		return settings.getFloat("importeTotalVentas", 0);
	}

	public int getNArticulosVendidos() {
		SharedPreferences settings = getSharedPreferences(
				"keteKambioGame", Context.MODE_PRIVATE);
		return settings.getInt("nArticulosVendidos", 0);

	}
	
	public String getMoneda() {
		SharedPreferences settings = getSharedPreferences("keteKambioPref",
				Context.MODE_PRIVATE);
		// The currency code comes from a separate preferences file and is EUR when unset.
		return settings.getString("moneda", "EUR");

	}
	
	
	public void nivelAnterior(View view) {
		// Stops at 1, so at level 1 the same level is saved and redrawn.
		if (nivel > 1) {
			nivel--;
		}
		showLevel(true, nivel);
	}

	public void nivelMismo(View view) {
		// Replays the current level with the animation flag set.
		showLevel(true, nivel);
	}

	public void nivelSiguiente(View view) {
		// Trace: 3 skips this test and the next one raises it to 4. 4 plays the laugh and becomes
		// 5, and the next test then fails. 5 stays 5. If the two tests were swapped, 3 would jump
		// straight to 5.
		if (nivel == 4) {
			ActivityJuego.playLaugh();
			nivel++;
		}
		if (nivel < 4) {
			nivel++;
		}
		showLevel(true, nivel);
	}

	/**
	 * The preference gets the nivel field, not the parameter. Every caller passes the field, so
	 * the two match.
	 */
	private void showLevel(boolean animation, int nivel) {
		// Save the difficulty level
		SharedPreferences settings = getSharedPreferences(
				"keteKambioGame", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("nivel", this.nivel);
		editor.commit();

		ImageView imageView ;

		// All five coins and labels are first reset to their plain images and black text, so
		// lowering the level dims the coins above it.
		imageView = (ImageView) this.findViewById(R.id.ratingBar1);
		imageView.setImageDrawable(this.getResources().getDrawable(
		R.drawable.monedabn01));
		
		imageView = (ImageView) this.findViewById(R.id.ratingBar2);
		imageView.setImageDrawable(this.getResources().getDrawable(
		R.drawable.monedabn02));
		
		imageView = (ImageView) this.findViewById(R.id.ratingBar3);
		imageView.setImageDrawable(this.getResources().getDrawable(
		R.drawable.monedabn05));
		
		imageView = (ImageView) this.findViewById(R.id.ratingBar4);
		imageView.setImageDrawable(this.getResources().getDrawable(
		R.drawable.monedabn1));
		
		imageView = (ImageView) this.findViewById(R.id.ratingBar5);
		imageView.setImageDrawable(this.getResources().getDrawable(
		R.drawable.monedabn2pirata));
		
		TextView textView ;
		textView = (TextView) this.findViewById(R.id.textNivel1);
		textView.setTextColor(this.getResources().getColor(android.R.color.black));
		textView = (TextView) this.findViewById(R.id.textNivel2);
		textView.setTextColor(this.getResources().getColor(android.R.color.black));
		textView = (TextView) this.findViewById(R.id.textNivel3);
		textView.setTextColor(this.getResources().getColor(android.R.color.black));
		textView = (TextView) this.findViewById(R.id.textNivel4);
		textView.setTextColor(this.getResources().getColor(android.R.color.black));
		textView = (TextView) this.findViewById(R.id.textNivel5);
		textView.setTextColor(this.getResources().getColor(android.R.color.black));
				
		// The checks add up: level 3 passes the first three, so coins 1 to 3 are lit in red and
		// spin, and each one plays its own explosion sound.
		if (nivel > 0) {
			imageView = (ImageView) this.findViewById(R.id.ratingBar1);
			imageView.setImageDrawable(this.getResources().getDrawable(
					R.drawable.moneda01));
			animateCoin(animation, (ImageView) this.findViewById(R.id.ratingBar1));
			textView = (TextView) this.findViewById(R.id.textNivel1);
			textView.setTextColor(Color.RED);
		}
		if (nivel > 1) {
			imageView = (ImageView) this.findViewById(R.id.ratingBar2);
			imageView.setImageDrawable(this.getResources().getDrawable(
					R.drawable.moneda02));
			animateCoin(animation, (ImageView) this.findViewById(R.id.ratingBar2));
			textView = (TextView) this.findViewById(R.id.textNivel2);
			textView.setTextColor(Color.RED);
		}
		if (nivel > 2) {
			imageView = (ImageView) this.findViewById(R.id.ratingBar3);
			imageView.setImageDrawable(this.getResources().getDrawable(
					R.drawable.moneda05));
			animateCoin(animation, (ImageView) this.findViewById(R.id.ratingBar3));
			textView = (TextView) this.findViewById(R.id.textNivel3);
			textView.setTextColor(Color.RED);
		}
		if (nivel > 3) {
			imageView = (ImageView) this.findViewById(R.id.ratingBar4);
			imageView.setImageDrawable(this.getResources().getDrawable(
					R.drawable.moneda1));
			animateCoin(animation, (ImageView) this.findViewById(R.id.ratingBar4));
			textView = (TextView) this.findViewById(R.id.textNivel4);
			textView.setTextColor(Color.RED);
		}
		if (nivel > 4) {
			imageView = (ImageView) this.findViewById(R.id.ratingBar5);
			imageView.setImageDrawable(this.getResources().getDrawable(
					R.drawable.moneda2pirata));
			animateCoin(animation, (ImageView) this.findViewById(R.id.ratingBar5));
			textView = (TextView) this.findViewById(R.id.textNivel5);
			textView.setTextColor(Color.RED);

		}

	}



	/**
	 * Each call loads a fresh animation with its own listener and plays the explosion sound once.
	 */
	private void animateCoin(boolean animation, ImageView imageView) {
		// Make an animation
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
		// Assign an animation listener
		anim.setAnimationListener(new ResultAnimationListener(this,
				animation));
		// Run the animation
		imageView.startAnimation(anim);
		// Play sound
		ActivityJuego.playExplosion();
	}
	// Go to game
	final void goToGame() {
		// Finishing after starting the game removes this screen from the back stack. Every lit
		// coin's animation ends here, and only the first one opens the game.
		if (isFinishing()) return;
		Intent myIntent = new Intent(ActivityResultados.this, ActivityJuego.class);
		ActivityResultados.this.startActivity(myIntent);
		finish();
	}


}
