/*
 * Checks CashState's extraction and adjustment rules on euro states built by Play.cash, with bills
 * as positive and coins as negative cents. Each test sets counts, calls one method, and reads back
 * the total or per-piece counts. A request that cannot be met is expected to raise
 * InsufficientCashException.
 */
package com.cytenex.keteKambio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The counting rules of CashState, in euro cents. */
@RunWith(RobolectricTestRunner.class)
public class CashStateTest {
	/**
	 * A plain created Activity is enough context for CashState to load the EUR catalog.
	 */
	private final Activity a = Robolectric.buildActivity(Activity.class).create().get();

	private CashState eur(int... pieces) throws LoadException {
		return Play.cash(a, "EUR", pieces);
	}

	@Test
	public void extractAmountOvershootsAndTakesAllOfAShortStock() throws Exception {
		// 8338 is below one 50000 bill, so taking a single 50000 overshoots to 50000.
		CashState one = eur(50000, 2, 20000, 20).extractAmount(8338, true);
		assertEquals(50000, one.totalValue());
		// One 50000 plus three 20000 is 110000, short of 120000, so a fourth 20000 is taken:
		// 130000.
		CashState both = eur(50000, 1, 20000, 20).extractAmount(120000, true);
		assertEquals(1, Play.count(both, 50000));
		assertEquals(4, Play.count(both, 20000));
		// Two 50-cent coins (100) are the fewest that reach 70.
		assertEquals(2, Play.count(eur(-50, 10).extractAmount(70, false), -50));
		// The stock holds 500 in total, so 501 cannot be reached.
		assertThrows(InsufficientCashException.class, () -> eur(500, 1).extractAmount(501, true));
	}

	@Test
	public void extractAmountByTypeTakesOnlyWhatFits() throws Exception {
		// 10000 + 5000 = 15000, plus one 2000 = 17000. A second 2000 would pass 18000, so the
		// result stays short at 17000.
		CashState s = eur(10000, 1, 5000, 1, 2000, 10).extractAmountByType(18000, true, false);
		assertEquals(17000, s.totalValue());
		// 388 is 200+100+50+20+10+5+2+1, one of each coin.
		assertEquals(388, eur(-200, 1, -100, 1, -50, 1, -20, 1, -10, 1, -5, 1, -2, 1, -1, 1)
				.extractAmountByType(388, false, true).totalValue());
		// The only piece is 10000, so 100 cannot be paid under either flag.
		assertThrows(InsufficientCashException.class, () -> eur(10000, 1).extractAmountByType(100, false, false));
		// A single 1-cent coin cannot make 2 exactly, and the 10000 bill is too large.
		assertThrows(InsufficientCashException.class, () -> eur(10000, 1, -1, 1).extractAmountByType(2, false, true));
	}

	@Test
	public void extractAmountCeilStartsFromTheSmallestAndTrims() throws Exception {
		// 7200 lies between 7000 and 7500, so the result keeps 3 of 1000 and 9 of 500 for 7500.
		CashState s = eur(1000, 10, 500, 10).extractAmountCeil(7200, true);
		assertEquals(7500, s.totalValue());
		assertEquals(3, Play.count(s, 1000));
		assertEquals(9, Play.count(s, 500));
	}

	@Test
	public void extractExactPaysCoinsToTheCentOrThrows() throws Exception {
		CashState wallet = eur(-200, 10, -100, 10, -50, 10, -20, 10, -10, 10, -5, 10, -2, 10, -1, 10);
		// Each of the eight coins is taken once, which gives 388 and eight kinds.
		assertEquals(388, wallet.extractExact(388).totalValue());
		assertEquals(8, wallet.extractExact(388).countCoinKinds());
		// An amount of zero gives an empty state rather than an exception.
		assertEquals(0, wallet.extractExact(0).totalValue());
		// The wallet holds ten of each coin, 10 × 388 = 3880, which is less than 5000.
		assertThrows(InsufficientCashException.class, () -> wallet.extractExact(5000));
	}

	@Test
	public void topUpToAddsOneBillAndDropsSmallCoins() throws Exception {
		CashState wallet = eur(5000, 20, 2000, 20, 1000, 20, 500, 20, -100, 10);
		CashState change = eur(5000, 1, -100, 3);
		// assertSame shows topUpTo changes and returns the state passed in. 5000 + 300 plus one
		// more 5000 is 10300, and dropping the three 100 coins leaves 10000, still at least 7300.
		assertSame(change, wallet.topUpTo(change, 7300));
		assertEquals(2, Play.count(change, 5000));
		assertEquals(10000, change.totalValue());
		// A wallet of 500 cannot top an empty state up to 501.
		assertThrows(InsufficientCashException.class, () -> eur(500, 1).topUpTo(eur(), 501));
	}

	@Test
	public void trimToAddsTheCoinThatCoversTheAmount() throws Exception {
		CashState wallet = Play.cash(a, "USD", 100, 20, -100, 10, -50, 10, -25, 10);
		CashState change = Play.cash(a, "USD");
		// One 100 coin is added and covers 60, giving 100 rather than smaller 50 and 25 coins.
		assertSame(change, wallet.trimTo(change, 60));
		assertEquals(1, Play.count(change, -100));
		assertEquals(100, change.totalValue());
		CashState euros = eur(-100, 10, -20, 10);
		// A single 100 coin covers 30, not two 20 coins.
		assertEquals(100, euros.trimTo(eur(), 30).totalValue());
	}

	@Test
	public void reduceToTrimsOnlyWhileTheTotalStaysAbove() throws Exception {
		CashState s = eur(-50, 2);
		// Dropping one 50 would leave 50, below 70, so both coins stay.
		assertEquals(100, s.reduceTo(s, 70).totalValue());
		CashState t = eur(1000, 3);
		// Dropping one 1000 leaves exactly 2000, and that result is kept.
		assertEquals(2000, t.reduceTo(t, 2000).totalValue());
	}

	@Test
	public void distributeOverwritesGreedilyUntilNothingIsLeft() throws Exception {
		// 37000 = 20000 + 10000 + 5000 + 2000. The three 50000 are overwritten to zero, and the
		// 500 count stays 5 because nothing is left to place.
		CashState s = eur(500, 5, 50000, 3);
		s.distribute(37000);
		assertEquals(0, Play.count(s, 50000));
		assertEquals(1, Play.count(s, 20000));
		assertEquals(1, Play.count(s, 10000));
		assertEquals(1, Play.count(s, 5000));
		assertEquals(1, Play.count(s, 2000));
		assertEquals(5, Play.count(s, 500));
	}

	@Test
	public void removeTakesOutOnlyWhatIsInStock() throws Exception {
		CashState s = eur(500, 1, -1, 3);
		// Removing two 500 bills from a stock of one fails, and s keeps its full 503.
		assertThrows(InsufficientCashException.class, () -> s.remove(eur(500, 2, -1, 1)));
		assertEquals(503, s.totalValue());
		s.remove(eur(500, 1, -1, 1));
		// Removing 500 + 1 from 503 leaves the two remaining 1-cent coins.
		assertEquals(2, s.totalValue());
	}
}
