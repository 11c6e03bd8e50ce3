/*
 * Handles a tap or downward swipe on one stack: while the column is enabled it asks the game to
 * remove that stack's item, redisplays the bill or coin store if the game reports a change, and
 * plays the clink either way.
 */
package com.cytenex.keteKambio;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * type is the stack's type (1 bill, 2 coin) from addStack, not a face value.
 */
class CashSlotSwipeListener extends SwipeUpListener {
	final Integer type;

	CashSlotSwipeListener(CashColumn argInstance, Integer index,
			ImageView image, TextView label, ViewGroup layout, Integer argType) {
		super(argInstance, index, image, label, layout);
		type=argType;
	}

	@Override
	public void onSwipe() {
		if (column.container.isEnabled()){
			boolean changed=((ActivityJuego)column.activity).removeItem((Integer) column.values.get(getIndex()),type);
			if (changed){
				// type and this types entry come from the same addStack call; 1 redisplays the
				// bills store, any other value the coins store.
				int tipo=(Integer) column.types.get(getIndex());
				if (tipo==1){
					((ActivityJuego)column.activity).storeBills.showBills(((ActivityJuego)column.activity).storeBox);
				}
				else {
					((ActivityJuego)column.activity).storeCoins.showCoins(((ActivityJuego)column.activity).storeBox);
				}
			}
			ActivityJuego.playClink();
		}
	}

}
