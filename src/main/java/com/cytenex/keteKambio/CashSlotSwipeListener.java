package com.cytenex.keteKambio;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * denomination receives the stack's type (1 bill, 2 coin) from addStack, not a face value.
 */
class CashSlotSwipeListener extends SwipeUpListener {
	final Integer denomination;
	final CashColumn column2;

	CashSlotSwipeListener(CashColumn argInstance, Integer index,
			ImageView image, TextView label, ViewGroup layout, Integer argDenomination) {
		super(argInstance, index, image, label, layout);
		column2=argInstance;
		denomination=argDenomination;
	}

	@Override
	public void onSwipe() {
		if (column2.container.isEnabled()){
			boolean changed=((ActivityJuego)column2.activity).removeItem((Integer) column2.values.get(getIndex()),denomination);
			// Bills refresh in place; coins refresh and auto-scroll. The clink plays even when
			// removeItem reports no change.
			if (changed){
				int amount=(Integer) column2.values.get(getIndex());
				int tipo=(Integer) column2.types.get(getIndex());
				if (tipo==1){
					((ActivityJuego)column2.activity).storeBills.showFirstSide(((ActivityJuego)column2.activity).storeBox);
				}
				else {
					((ActivityJuego)column2.activity).storeCoins.showSecondSide(((ActivityJuego)column2.activity).storeBox);
				}
			}
			ActivityJuego.playClink();
		}
	}

}
