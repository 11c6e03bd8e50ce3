/*
 * Forwards a click on its view to the game's devolverCambio, whichever view was clicked.
 */
package com.cytenex.keteKambio;

import android.view.View;

class ReturnChangeClickListener implements View.OnClickListener {
	final ActivityJuego game;
	
	ReturnChangeClickListener(ActivityJuego argInstance){
		game=argInstance;
	}

	@Override
	public void onClick(View v) {
		game.devolverCambio();
	}

}
