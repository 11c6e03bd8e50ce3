/*
 * Plays one round in the animated layout. The level start fills the client board. Store taps move
 * a 500 bill and a 200 coin onto the cash board. Touches on that board then send each piece back
 * to its store slot. After each step the test checks the board state's total and the store count
 * labels. Play.idle runs between steps so animations can finish.
 */
package com.cytenex.keteKambio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the animated layout, payment and change drawn on two boards. */
@RunWith(RobolectricTestRunner.class)
public class AnimatedGameTest {

	/**
	 * Only ACTION_DOWN is sent, two pixels inside the entry's origin, so the touch lands on that
	 * piece.
	 */
	private static void touchBoard(TableroView board, CashEntry e) {
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, e.getOriginX() + 2, e.getOriginY() + 2, 0));
	}

	@Test
	public void playsARoundOnTheBoards() throws LoadException {
		Play.decoder();
		// commit writes synchronously, so the activity built next reads the animated flags.
		Play.prefs("keteKambioPref").edit().putBoolean("animado", true).putBoolean("inanimado", false).commit();
		ActivityJuego g = Robolectric.buildActivity(ActivityJuego.class).setup().get();
		g.findViewById(R.id.button1).performClick();
		TableroView client = (TableroView) ((ViewGroup) g.findViewById(R.id.FrameLayoutVisorCliente)).getChildAt(0);
		TableroView cash = (TableroView) ((ViewGroup) g.findViewById(R.id.FrameLayoutVisorCaja)).getChildAt(0);
		assertTrue(client.state.totalValue() > 0);

		ViewGroup bills = (ViewGroup) g.findViewById(R.id.cajaTiendaBilletes);
		ViewGroup coins = (ViewGroup) g.findViewById(R.id.cajaTiendaMonedas);
		// Slot 6 of the bill store is the 500 bill and slot 0 of the coin store is the 200 coin,
		// so the cash board should total 500 + 200 = 700.
		Play.touch(Play.piece(bills, 6), 20, 20);
		Play.touch(Play.piece(coins, 0), 20, 20);
		Play.idle(3000);
		assertEquals(700, cash.state.totalValue());
		// The store opens with 5 of the 500 bill and 10 of the 200 coin, so each tap leaves 4 and
		// 9.
		assertEquals("4", Play.count(bills, 6));
		assertEquals("9", Play.count(coins, 0));

		// Removing the 500 bill lowers the board total at once to 200 and puts the store back at
		// 5. The idle lets its animation end before the next touch.
		touchBoard(cash, cash.state.getInventory().findByType(500, 1));
		assertEquals(200, cash.state.totalValue());
		assertEquals("5", Play.count(bills, 6));
		Play.idle(3000);
		touchBoard(cash, cash.state.getInventory().findByType(200, 2));
		assertEquals(0, cash.state.totalValue());
		assertEquals("10", Play.count(coins, 0));
	}
}
