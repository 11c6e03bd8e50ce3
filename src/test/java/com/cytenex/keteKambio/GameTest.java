/*
 * Drives ActivityJuego in the static layout, in euros. It covers the opening screen, starting a
 * level, moving pieces between store and change columns, confirming change, finishing a level, the
 * clock running out, and pause and resume. saved() seeds a level already in play with a known
 * price and payment, which the activity restores on opening. Tests click, tap or drag with
 * Play.touch, and advance the main looper with Play.idle. They read view texts and counts, saved
 * preferences, the sound pool's played list, and clientPaymentBox through reflection.
 */
package com.cytenex.keteKambio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 8 to 16: the game in its static layout, in euros. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * This is the store the activity writes, so tests read errors, sales and remaining time from
	 * it.
	 */
	private final SharedPreferences game = Play.prefs("keteKambioGame");

	@Before
	public void setUp() {
		Play.decoder();
		// soundPool is static and outlives each test, so its played list is cleared to keep
		// wasResourcePlayed checks local.
		shadowOf(ActivityJuego.soundPool).clearPlayed();
		// animado off and inanimado on select the static layout for every test here.
		Play.prefs("keteKambioPref").edit().putBoolean("animado", false).putBoolean("inanimado", true).commit();
	}

	/** A game left mid-level: five of each store piece, a price and the customer's payment. */
	private void saved(float price, int sold, int... payment) {
		// clear removes keys left by earlier tests. The level resumes at level 1 with 120000 ms on
		// the clock.
		SharedPreferences.Editor e = game.edit().clear().putBoolean("jugando", true).putLong("tiempo", 120000)
				.putInt("nivel", 1).putFloat("importeAPagar", price).putInt("nArticulosVendidos", sold);
		// Keys are built from the currency, the box name, B or M, and the face value.
		for (int v : Play.EUR_BILLS) e.putInt("EURcajaTiendaB" + v, 5);
		for (int v : Play.EUR_COINS) e.putInt("EURcajaTiendaM" + v, 5);
		// payment holds pairs of value and count; the sign of the value picks the B or M key.
		for (int i = 0; i < payment.length; i += 2)
			e.putInt("EURcajaPagoCliente" + (payment[i] > 0 ? "B" : "M") + Math.abs(payment[i]), payment[i + 1]);
		e.commit();
	}

	private ActivityJuego open() {
		return Robolectric.buildActivity(ActivityJuego.class).setup().get();
	}

	private ViewGroup panel(ActivityJuego g, int id) {
		return (ViewGroup) g.findViewById(id);
	}

	/**
	 * v must be in the array, otherwise the loop runs past the end and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int indexOf(int[] values, int v) {
		int i = 0;
		while (values[i] != v) i++;
		return i;
	}

	/** Taps store pieces into the change box: bills as positive values, coins as negative ones. */
	private void giveChange(ActivityJuego g, int... pieces) {
		for (int p : pieces) {
			// The sign picks the panel, and the value's index in Play's arrays is taken as its
			// slot in that panel.
			ViewGroup store = panel(g, p > 0 ? R.id.cajaTiendaBilletes : R.id.cajaTiendaMonedas);
			Play.touch(Play.piece(store, indexOf(p > 0 ? Play.EUR_BILLS : Play.EUR_COINS, Math.abs(p))), 20, 20);
		}
	}

	private int clientTotal(ActivityJuego g) throws Exception {
		// clientPaymentBox is private, so it is read by reflection.
		Field f = ActivityJuego.class.getDeclaredField("clientPaymentBox");
		f.setAccessible(true);
		return ((CashState) f.get(g)).totalValue();
	}

	@Test
	public void opensWithTheStoreAndABlinkingStart() {
		ActivityJuego g = Robolectric.buildActivity(ActivityJuego.class).create().get();
		ViewGroup bills = panel(g, R.id.cajaTiendaBilletes), coins = panel(g, R.id.cajaTiendaMonedas);
		// Seven bill slots and eight coin slots, matching Play's two euro arrays.
		assertEquals(7, bills.getChildCount());
		// The store starts with none of the 50000 bill and 5 of the 500 bill. It holds 10 of the
		// 200 coin and 15 of the 1-cent coin.
		assertEquals("0", Play.count(bills, 0));
		assertEquals("5", Play.count(bills, 6));
		assertEquals(8, coins.getChildCount());
		assertEquals("10", Play.count(coins, 0));
		assertEquals("15", Play.count(coins, 7));
		assertEquals("Empezar Nivel 1", Play.text(g.getWindow().getDecorView(), R.id.button1));
		assertNotNull(g.findViewById(R.id.button1).getAnimation());
	}

	@Test
	public void startsALevel() throws Exception {
		ActivityJuego g = open();
		g.findViewById(R.id.button1).performClick();
		Play.idle(1000);
		View root = g.getWindow().getDecorView();
		assertEquals("02:58", Play.text(root, R.id.textViewTiempo));
		String price = Play.text(root, R.id.textVentaArticulo);
		// Play.text has already replaced the non-breaking space, so the price reads as digits, a
		// comma, two digits, a space and €.
		assertTrue(price, price.matches("\\d+,\\d\\d €"));
		assertNotEquals(Typeface.DEFAULT, ((TextView) g.findViewById(R.id.textVentaArticulo)).getTypeface());
		// Stripping every non-digit turns "12,34 €" into 1234 cents.
		int cents = Integer.parseInt(price.replaceAll("\\D", ""));
		// Type 10 may pay less than the price, so the check is skipped for it.
		if (ActivityJuego.selectedChangeType != 10) assertTrue(clientTotal(g) >= cents);
		assertTrue(panel(g, R.id.visorScrollClienteB).getChildCount() + panel(g, R.id.visorScrollClienteM).getChildCount() > 0);
		assertEquals("Cambiar Nivel  1", Play.text(root, R.id.button1));
		assertEquals("Falta dinero", Play.text(root, R.id.buttonConf));
		assertTrue(g.mediaPlayer.isPlaying());
	}

	@Test
	public void takesAPieceAndGivesItBack() {
		// Price 12.34 with no sales yet; the customer paid with one 2000 bill.
		saved(12.34f, 0, 2000, 1);
		ActivityJuego g = open();
		ViewGroup bills = panel(g, R.id.cajaTiendaBilletes), change = panel(g, R.id.visorScrollCambioB);
		// The tap moves one 500 bill from 5 to 4 in the store, into a single change slot with
		// count 1.
		giveChange(g, 500);
		assertEquals("4", Play.count(bills, 6));
		assertEquals(1, change.getChildCount());
		assertEquals("1", Play.count(change, 0));
		assertTrue(shadowOf(ActivityJuego.soundPool).wasResourcePlayed(R.raw.clink));
		// Pressing at y 20 and releasing at y 40 is a drag on the store piece, and it takes the
		// bill back out of the change column.
		Play.touch(Play.piece(bills, 6), 20, 40);
		assertEquals("5", Play.count(bills, 6));
		assertEquals(0, change.getChildCount());
	}

	@Test
	public void changeColumnGivesAPieceBackToTheStore() {
		saved(12.34f, 0, 2000, 1);
		ActivityJuego g = open();
		giveChange(g, 500, -50);
		ViewGroup change = panel(g, R.id.visorScrollCambioB);
		// A tap on the bill in the change column returns it to the store, leaving the coin column
		// alone.
		Play.touch(Play.piece(change, 0), 20, 20);
		assertEquals(0, change.getChildCount());
		assertEquals("5", Play.count(panel(g, R.id.cajaTiendaBilletes), 6));
		assertEquals(1, panel(g, R.id.visorScrollCambioM).getChildCount());
		// A release 3 pixels from the press still counts and returns the coin.
		Play.touch(Play.piece(panel(g, R.id.visorScrollCambioM), 0), 20, 23);
		assertEquals(0, panel(g, R.id.visorScrollCambioM).getChildCount());
	}

	@Test
	public void rightChangeSellsAndWrongChangeCountsAnError() throws Exception {
		saved(12.34f, 0, 2000, 1);
		ActivityJuego g = open();
		View root = g.getWindow().getDecorView();
		// Pressing with no change given counts one error, records no sale, keeps the price and
		// plays cambionok.
		g.findViewById(R.id.button1).performClick();
		assertEquals(1, game.getInt("errores", 0));
		assertEquals(0, game.getInt("nArticulosVendidos", 0));
		assertEquals("12,34 €", Play.text(root, R.id.textVentaArticulo));
		assertTrue(shadowOf(ActivityJuego.soundPool).wasResourcePlayed(R.raw.cambionok));

		// 2000 − 1234 = 766 = 500 + 200 + 50 + 10 + 5 + 1.
		giveChange(g, 500, -200, -50, -10, -5, -1);
		g.findViewById(R.id.button1).performClick();
		assertEquals(1, game.getInt("nArticulosVendidos", 0));
		assertEquals("12,34 €", Play.text(root, R.id.textViewDineroGanado));
		assertEquals(12.34f, game.getFloat("importeTotalVentas", 0), 0.001f);
		assertEquals(1, game.getInt("errores", 0));
		assertTrue(shadowOf(ActivityJuego.soundPool).wasResourcePlayed(R.raw.cambiook));
		// After the sale a new customer payment replaces the 2000 one, and both change columns are
		// emptied.
		assertNotEquals(2000, clientTotal(g));
		assertEquals(0, panel(g, R.id.visorScrollCambioB).getChildCount() + panel(g, R.id.visorScrollCambioM).getChildCount());
	}

	@Test
	public void pricesTurnIntoWholeCents() {
		ActivityJuego g = open();
		// The float 0.29f widened to double is just below 0.29, and toCents must still give 29.
		assertEquals(29, g.toCents(0.29).intValue());
		assertEquals(29, g.toCents((double) 0.29f).intValue());
	}

	@Test
	public void moneyMissingOnlyWhenThePaymentIsShort() throws Exception {
		saved(12.34f, 0, 2000, 1);
		ActivityJuego g = open();
		// With 2000 already covering 1234, buttonConf leaves the payment as it is and plays
		// cambionok.
		g.findViewById(R.id.buttonConf).performClick();
		assertEquals(2000, clientTotal(g));
		assertTrue(shadowOf(ActivityJuego.soundPool).wasResourcePlayed(R.raw.cambionok));

		// A payment of 1000 is short of 1234. buttonConf raises it to at least the price, plays
		// losiento, and returns the given 1-cent coin to the store.
		saved(12.34f, 0, 1000, 1);
		g = open();
		giveChange(g, -1);
		g.findViewById(R.id.buttonConf).performClick();
		assertTrue(clientTotal(g) >= 1234);
		assertTrue(shadowOf(ActivityJuego.soundPool).wasResourcePlayed(R.raw.losiento));
		assertEquals("5", Play.count(panel(g, R.id.cajaTiendaMonedas), 7));
		assertEquals(0, panel(g, R.id.visorScrollCambioM).getChildCount());
	}

	@Test
	public void seventhSaleCompletesTheLevel() {
		// Six sales are already saved, so this correct change is the seventh sale and ends level
		// 1.
		saved(12.34f, 6, 2000, 1);
		ActivityJuego g = open();
		// ASSERT makes any MediaPlayer call in a wrong state fail the test.
		shadowOf(g.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		giveChange(g, 500, -200, -50, -10, -5, -1);
		g.findViewById(R.id.button1).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, ActivityJuego.level);
		assertFalse(g.playing);
		assertTrue(Play.text(g.getWindow().getDecorView(), R.id.button1).startsWith("Empezar"));
		String clock = Play.text(g.getWindow().getDecorView(), R.id.textViewTiempo);
		Play.idle(5000);
		// The clock text must not change while the level is over.
		assertEquals(clock, Play.text(g.getWindow().getDecorView(), R.id.textViewTiempo));
		assertTrue(shadowOf(ActivityJuego.soundPool).wasResourcePlayed(R.raw.finalpartida));

		// Starting level 2 sets playing again and restarts the music.
		g.findViewById(R.id.button1).performClick();
		assertTrue(g.playing);
		assertTrue(g.mediaPlayer.isPlaying());
		assertEquals("Cambiar Nivel  2", Play.text(g.getWindow().getDecorView(), R.id.button1));
	}

	@Test
	public void dollarsAtTheExtremeLevel() {
		// Level 5 in dollars shows six coin slots and the EXTREMO labels.
		Play.prefs("keteKambioPref").edit().putString("moneda", "USD").commit();
		game.edit().clear().putInt("nivel", 5).commit();
		ActivityJuego g = open();
		assertEquals(6, panel(g, R.id.cajaTiendaMonedas).getChildCount());
		assertEquals("Empezar Nivel EXTREMO", Play.text(g.getWindow().getDecorView(), R.id.button1));
		g.findViewById(R.id.button1).performClick();
		assertTrue(Play.text(g.getWindow().getDecorView(), R.id.textVentaArticulo).endsWith(" $"));
		assertEquals("Cambiar Nivel   EXTREMO", Play.text(g.getWindow().getDecorView(), R.id.button1));
	}

	@Test
	public void overflowingColumnsHintAndAChangedStackScrollsIntoView() {
		// One of each coin, 388 in all, fills more of the client coin column than fits.
		saved(3.00f, 0, -200, 1, -100, 1, -50, 1, -20, 1, -10, 1, -5, 1, -2, 1, -1, 1);
		ActivityJuego g = open();
		View client = (View) g.findViewById(R.id.visorScrollClienteM).getParent();
		// After 3500 ms the client column has scrolled right as a hint; 2000 ms later it is back
		// at 0.
		Play.idle(3500);
		assertTrue(client.getScrollX() > 0);
		Play.idle(2000);
		assertEquals(0, client.getScrollX());

		View change = (View) g.findViewById(R.id.visorScrollCambioM).getParent();
		// Each coin added to the change column is given 1100 ms to scroll, and the column ends
		// scrolled right.
		for (int coin : Play.EUR_COINS) {
			giveChange(g, -coin);
			Play.idle(1100);
		}
		assertTrue(change.getScrollX() > 0);
	}

	@Test
	public void clockTurnsMagentaThenRedAndEndsInResults() {
		ActivityJuego g = open();
		g.findViewById(R.id.button1).performClick();
		TextView clock = g.findViewById(R.id.textViewTiempo);
		// 00:55 after 125 s means the clock started at 03:00. Below 60 s the text is magenta and
		// below 30 s it is red. After 30 s more the level is over, and the results activity is
		// started.
		Play.idle(125000);
		assertEquals("00:55", clock.getText().toString());
		assertEquals(Color.MAGENTA, clock.getCurrentTextColor());
		Play.idle(30000);
		assertEquals("00:25", clock.getText().toString());
		assertEquals(Color.RED, clock.getCurrentTextColor());
		Play.idle(30000);
		assertFalse(game.getBoolean("jugando", true));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityResultados.class.getName(), next.getComponent().getClassName());
		assertTrue(g.isFinishing());
	}

	@Test
	public void leavingPausesAndComingBackRestores() throws Exception {
		// setup runs create, start and resume.
		ActivityController<ActivityJuego> c = Robolectric.buildActivity(ActivityJuego.class).setup();
		ActivityJuego g = c.get();
		g.findViewById(R.id.button1).performClick();
		Play.idle(10000);
		String price = Play.text(g.getWindow().getDecorView(), R.id.textVentaArticulo);
		int paid = clientTotal(g);
		c.pause();
		assertFalse(g.mediaPlayer.isPlaying());
		// Stopping saves jugando as true and the remaining time.
		c.stop().saveInstanceState(new Bundle());
		assertTrue(game.getBoolean("jugando", false));
		long left = game.getLong("tiempo", 0);
		Play.idle(20000);
		c.restart().start().resume();
		Play.idle(0);
		// About 10 s of 180 s have been played, so roughly 170 s remain. The 20 s spent stopped
		// are not counted.
		assertTrue(left > 165000 && left < 175000);
		assertEquals(String.format("%02d:%02d", left / 60000, left / 1000 % 60),
				Play.text(g.getWindow().getDecorView(), R.id.textViewTiempo));
		assertEquals(price, Play.text(g.getWindow().getDecorView(), R.id.textVentaArticulo));
		assertEquals(paid, clientTotal(g));
		assertTrue(g.mediaPlayer.isPlaying());

		// The old player must reach END after a pause and resume, while a new one plays and the
		// clock keeps running. Destroy ends the current player as well.
		MediaPlayer before = g.mediaPlayer;
		String clock = Play.text(g.getWindow().getDecorView(), R.id.textViewTiempo);
		c.pause().resume();
		Play.idle(3000);
		assertTrue(g.playing);
		assertNotEquals(clock, Play.text(g.getWindow().getDecorView(), R.id.textViewTiempo));
		assertTrue(g.mediaPlayer.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		c.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(g.mediaPlayer).getState());
	}
}
