/*
 * Checks ActivityResultados against game preferences seeded in setUp. It covers the shown figures
 * and level markers, and the level buttons. Those buttons rewrite the saved level and, after a
 * delay, start ActivityJuego, except giving up, which resets to level 1 and starts nothing.
 */
package com.cytenex.keteKambio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Jobs 18 and 19: the results screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

	@Before
	public void setUp() {
		// The cash values are read as cents, so 100000 shows as 1.000,00. The sales total is read
		// as whole units, so 12.34 shows as 12,34.
		Play.prefs("keteKambioGame").edit().clear().putFloat("efectivoInicial", 100000f).putFloat("efectivoFinal", 101234f)
				.putInt("errores", 2).putInt("nArticulosVendidos", 5).putFloat("importeTotalVentas", 12.34f)
				.putInt("nivel", 3).commit();
	}

	private ActivityResultados open() {
		return Robolectric.buildActivity(ActivityResultados.class).setup().get();
	}

	private static int coin(ActivityResultados r, int id) {
		// The shadow gives the drawable resource an ImageView was filled from.
		return shadowOf(((ImageView) r.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The games started since the last call. */
	private static int gamesStarted() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		int n = 0;
		// Drains the started-activity queue, counting only ActivityJuego starts.
		for (Intent i; (i = app.getNextStartedActivity()) != null;)
			if (i.getComponent().getClassName().equals(ActivityJuego.class.getName())) n++;
		return n;
	}

	@Test
	public void showsTheFiguresAndTheLevel() {
		ActivityResultados r = open();
		View root = r.getWindow().getDecorView();
		assertEquals("1.000,00 €", Play.text(root, R.id.efectivoInicial));
		assertEquals("1.012,34 €", Play.text(root, R.id.efectivoFinal));
		assertEquals("2", Play.text(root, R.id.errores));
		assertEquals("5", Play.text(root, R.id.articulosVendidos));
		assertEquals("12,34 €", Play.text(root, R.id.textView13));
		// At level 3, marker 3 shows moneda05 and marker 4 shows monedabn1. Level 3's label is red
		// and level 4's is black.
		assertEquals(R.drawable.moneda05, coin(r, R.id.ratingBar3));
		assertEquals(R.drawable.monedabn1, coin(r, R.id.ratingBar4));
		assertEquals(Color.RED, ((TextView) r.findViewById(R.id.textNivel3)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) r.findViewById(R.id.textNivel4)).getCurrentTextColor());
	}

	@Test
	public void finalCashBelowOneUnitShowsTheInitialCash() {
		Play.prefs("keteKambioPref").edit().putString("moneda", "USD").commit();
		// A final cash of 50 is below 100, one unit, so the initial cash is shown instead, in
		// dollars.
		Play.prefs("keteKambioGame").edit().putFloat("efectivoFinal", 50f).commit();
		ActivityResultados r = open();
		assertEquals("1.000,00 $", Play.text(r.getWindow().getDecorView(), R.id.efectivoFinal));
	}

	@Test
	public void nextLevelOpensOneGame() {
		ActivityResultados r = open();
		// Earlier starts are drained so only those caused by the click are counted.
		gamesStarted();
		r.findViewById(R.id.buttonNivelSiguiente).performClick();
		assertEquals(4, Play.prefs("keteKambioGame").getInt("nivel", 0));
		// Level 4 is saved at once and its marker changes. The game starts only after the 2000 ms
		// idle.
		assertEquals(R.drawable.moneda1, coin(r, R.id.ratingBar4));
		Play.idle(2000);
		assertEquals(1, gamesStarted());
		assertTrue(r.isFinishing());
	}

	@Test
	public void sameAndPreviousLevelOpenOneGame() {
		ActivityResultados r = open();
		gamesStarted();
		View previous = r.findViewById(R.id.buttonNivelAnterior);
		ViewGroup buttons = (ViewGroup) previous.getParent();
		// The button right after buttonNivelAnterior replays the same level, and the saved level
		// stays 3.
		buttons.getChildAt(buttons.indexOfChild(previous) + 1).performClick();
		Play.idle(2000);
		assertEquals(1, gamesStarted());
		assertEquals(3, Play.prefs("keteKambioGame").getInt("nivel", 0));

		r = open();
		// A fresh screen seeded at level 3; the previous-level button saves 2.
		r.findViewById(R.id.buttonNivelAnterior).performClick();
		Play.idle(2000);
		assertEquals(2, Play.prefs("keteKambioGame").getInt("nivel", 0));
		assertEquals(1, gamesStarted());
	}

	@Test
	public void levelFourLeadsToTheExtremeLevel() {
		Play.prefs("keteKambioGame").edit().putInt("nivel", 4).commit();
		ActivityResultados r = open();
		assertEquals("NIVEL EXTREMO", Play.text(r.getWindow().getDecorView(), R.id.buttonNivelSiguiente));
		r.findViewById(R.id.buttonNivelSiguiente).performClick();
		assertEquals(5, Play.prefs("keteKambioGame").getInt("nivel", 0));
		// At level 5 the next-level button is disabled.
		assertFalse(open().findViewById(R.id.buttonNivelSiguiente).isEnabled());
	}

	@Test
	public void givingUpResetsToLevelOne() {
		ActivityResultados r = open();
		gamesStarted();
		ViewGroup buttons = (ViewGroup) r.findViewById(R.id.buttonNivelAnterior).getParent();
		// The last button in the row gives up: the level is reset to 1, the screen finishes, and
		// no game starts even after the idle.
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		assertEquals(1, Play.prefs("keteKambioGame").getInt("nivel", 0));
		assertTrue(r.isFinishing());
		Play.idle(2000);
		assertEquals(0, gamesStarted());
	}
}
