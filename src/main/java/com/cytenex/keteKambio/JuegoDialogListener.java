/*
 * Dialog button listener that keeps the game activity it was given but takes no action when a
 * button is pressed.
 */
package com.cytenex.keteKambio;

import android.content.DialogInterface;

class JuegoDialogListener implements DialogInterface.OnClickListener { 

    final ActivityJuego activity;

    JuegoDialogListener(ActivityJuego juego) {
        this.activity = juego;
    }

    /** Handler del DialogInterface; no hace nada.
      */
     @Override
     public void onClick(DialogInterface dialog, int id) { 
     }

    }
