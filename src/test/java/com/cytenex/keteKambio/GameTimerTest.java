/*
 * Checks GameTimer's text and colours against an ActivityJuego's timeTextView, using a timer of
 * 180000 ms total and 1000 ms steps.
 */
package com.cytenex.keteKambio;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GameTimer: the clock's text and its colours at the edges. */
@RunWith(RobolectricTestRunner.class)
public class GameTimerTest {

	@Test
	public void formatsMinutesAndSecondsDroppingHours() {
		Play.decoder();
		GameTimer t = new GameTimer(Robolectric.buildActivity(ActivityJuego.class).create().get(), 180000, 1000);
		// 125000 ms is 2 min 5 s. 3725000 ms is 1 h 2 min 5 s and shows the same text without
		// hours. 999 ms truncates to 00:00.
		assertEquals("02:05", t.formatTime(125000));
		assertEquals("02:05", t.formatTime(3725000));
		assertEquals("00:00", t.formatTime(999));
	}

	@Test
	public void coloursChangeOnlyBelowSixtyAndThirtySeconds() {
		Play.decoder();
		ActivityJuego g = Robolectric.buildActivity(ActivityJuego.class).create().get();
		GameTimer t = new GameTimer(g, 180000, 1000);
		// Green is set first so that the tick at exactly 60000 ms can be seen to leave the colour
		// alone.
		g.timeTextView.setTextColor(Color.GREEN);
		t.onTick(60000);
		assertEquals(Color.GREEN, g.timeTextView.getCurrentTextColor());
		assertEquals("01:00", g.timeTextView.getText().toString());
		// Exactly 30000 ms gives magenta, and one millisecond less gives red.
		t.onTick(30000);
		assertEquals(Color.MAGENTA, g.timeTextView.getCurrentTextColor());
		t.onTick(29999);
		assertEquals(Color.RED, g.timeTextView.getCurrentTextColor());
	}
}
