/*
 * Runs ChangeMaker.changeByType with a stocked wallet for every change type in the game's five
 * level tables, at six prices, in EUR and USD. Type 10 must pay at most the price, type 9 exactly
 * the price, and every other type at least the price. A second test expects an empty wallet to
 * raise NoChangeException.
 */
package com.cytenex.keteKambio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 21: the customer's payment for every type of every level, in both currencies. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMakerTest {

	/**
	 * The currency is committed before the build so the created activity reads it. Only create
	 * runs; the activity is not started or resumed.
	 */
	private static ActivityJuego game(String currency) {
		Play.decoder();
		Play.prefs("keteKambioPref").edit().putString("moneda", currency).commit();
		return Robolectric.buildActivity(ActivityJuego.class).create().get();
	}

	/** A customer's wallet: two of the largest bill, twenty of every other bill, ten of every coin. */
	private static CashState wallet(ActivityJuego g, String currency) throws LoadException {
		CashState w = Play.cash(g, currency);
		Iterator<?> i = w.getInventory().billIterator();
		// The loop update sets n to 20 after the first pass, so only the first bill from the
		// iterator gets 2.
		for (int n = 2; i.hasNext(); n = 20) ((CashEntry) i.next()).setCount(n);
		for (i = w.getInventory().coinIterator(); i.hasNext();) ((CashEntry) i.next()).setCount(10);
		return w;
	}

	@Test
	public void everyTypeCoversThePriceButTypeTen() throws Exception {
		for (String currency : new String[] { "EUR", "USD" }) {
			ActivityJuego g = game(currency);
			ChangeMaker maker = new ChangeMaker(g, 0);
			maker.setCurrency(wallet(g, currency), currency);
			TreeSet<Integer> types = new TreeSet<>();
			for (int[] level : new int[][] { g.level1ChangeTypes, g.level2ChangeTypes, g.level3ChangeTypes, g.level4ChangeTypes, g.level5ChangeTypes })
				for (int t : level) types.add(t);
			// The TreeSet drops types shared between levels and iterates in ascending order. The
			// five tables must name 12 distinct types.
			assertEquals(12, types.size());
			for (int price : new int[] { 29, 1234, 9999, 24999, 49999, 100000 }) {
				for (int type : types) {
					String what = currency + " type " + type + " price " + price;
					int paid = maker.changeByType(price, type).totalValue();
					// The type and price are in the message, so a failure names the case that
					// broke.
					if (type == 10) assertTrue(what, paid <= price);
					else if (type == 9) assertEquals(what, price, paid);
					else assertTrue(what + " paid " + paid, paid >= price);
				}
			}
		}
	}

	@Test
	public void anEmptyWalletCannotPay() throws Exception {
		ActivityJuego g = game("EUR");
		ChangeMaker maker = new ChangeMaker(g, 0);
		maker.setCurrency(Play.cash(g, "EUR"), "EUR");
		// Paying 1234 with no pieces at all fails with NoChangeException.
		assertThrows(NoChangeException.class, () -> maker.changeByType(1234, 1));
	}
}
