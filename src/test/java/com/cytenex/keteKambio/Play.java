package com.cytenex.keteKambio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the tests share: the stand-in decoder, the preferences, a finger and the clock. */
final class Play {
	static final int[] EUR_BILLS = { 50000, 20000, 10000, 5000, 2000, 1000, 500 };
	static final int[] EUR_COINS = { 200, 100, 50, 20, 10, 5, 2, 1 };

	private Play() {
	}

	/** Robolectric's MediaPlayer decodes nothing; this stands for the device's decoder. */
	static void decoder() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** A state of the currency's catalog with counts: bills as positive values, coins as negative ones. */
	static CashState cash(Activity a, String currency, int... pieces) throws LoadException {
		CashState s = new CashState(a, currency, ImageCache.select(currency));
		for (int i = 0; i < pieces.length; i += 2)
			s.getInventory().findByType(Math.abs(pieces[i]), pieces[i] > 0 ? 1 : 2).setCount(pieces[i + 1]);
		return s;
	}

	/** The count of one piece of a state: a bill as a positive value, a coin as a negative one. */
	static int count(CashState s, int piece) throws LoadException {
		return s.getInventory().findByType(Math.abs(piece), piece > 0 ? 1 : 2).getCount();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A finger down at fromY and up at toY on the view; the same y is a tap. */
	static void touch(View v, float fromY, float toY) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, toY, 0));
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString().replace('\u00a0', ' ');
	}

	/** The count label of the i-th piece of a store panel or a column. */
	static String count(ViewGroup panel, int i) {
		ViewGroup slot = (ViewGroup) panel.getChildAt(i);
		return ((TextView) slot.getChildAt(slot.getChildCount() - 1)).getText().toString();
	}

	/** The shown image of the i-th piece of a store panel or a column. */
	static View piece(ViewGroup panel, int i) {
		return ((ViewGroup) panel.getChildAt(i)).getChildAt(0);
	}
}
