/*
 * Forwards a click on its view to the game's onClickConfigurar, whichever view was clicked.
 */
package com.cytenex.keteKambio;

import android.view.View;

class ConfigureClickListener implements View.OnClickListener {
	final ActivityJuego game;
	
	ConfigureClickListener(ActivityJuego argInstance){
		game=argInstance;
	}

	@Override
	public void onClick(View v) {
		game.onClickConfigurar();
	}

}
