/*
 * Robolectric tests of the settings screen, each opening a fresh ActivityConfiguracion and reading
 * back its labels, button drawables, animations, music player, static sound pool and the shared
 * preferences it writes. Preferences are read directly from the same store, so every click can be
 * checked both on screen and in storage. The setUp step runs before each test so sounds from
 * earlier tests cannot satisfy the wasResourcePlayed checks.
 */
package com.cytenex.keteKambio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 2 to 7: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Same preference store the activity reads on open and writes on each click; tests seed it
	 * before open and inspect it afterwards.
	 */
	private final SharedPreferences pref = Play.prefs("keteKambioPref");

	@Before
	public void setUp() {
		Play.decoder();
		// soundPool is a static field shared by every activity instance, so its played record is
		// wiped here; otherwise a clink or explosion from an earlier test would pass the checks.
		shadowOf(ActivityConfiguracion.soundPool).clearPlayed();
	}

	private ActivityConfiguracion open() {
		// setup() runs create, start and resume, so by return the activity has read preferences,
		// filled its labels and started or skipped its music.
		return Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
	}

	private int drawableOf(ActivityConfiguracion s, int id) {
		// getCreatedFromResId gives the resource id the button's drawable was loaded from, which
		// can be compared directly with R.drawable constants.
		return shadowOf(((android.widget.ImageButton) s.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensWithDefaultsAndPlaysMusic() {
		ActivityConfiguracion s = open();
		assertEquals("Jugar con euros", Play.text(s.getWindow().getDecorView(), R.id.textView5));
		assertEquals("Música ON", Play.text(s.getWindow().getDecorView(), R.id.textView));
		assertEquals("Pantalla animada", Play.text(s.getWindow().getDecorView(), R.id.textView3));
		assertEquals("Sonido ON", Play.text(s.getWindow().getDecorView(), R.id.textView2));
		assertEquals(R.drawable.music_logo, drawableOf(s, R.id.imageButton2));
		assertNotNull(s.findViewById(R.id.imageButton3).getAnimation());
		assertTrue(s.musicPlayer.isPlaying());
	}

	@Test
	public void opensWithStoredSettings() {
		// commit() writes synchronously, so the values are in place before onCreate reads them.
		pref.edit().putString("moneda", "USD").putBoolean("musica", false).putBoolean("sonido", false)
				.putBoolean("animado", false).commit();
		ActivityConfiguracion s = open();
		assertEquals("Jugar con dólares", Play.text(s.getWindow().getDecorView(), R.id.textView5));
		assertEquals("Música OFF", Play.text(s.getWindow().getDecorView(), R.id.textView));
		assertEquals("Pantalla estática", Play.text(s.getWindow().getDecorView(), R.id.textView3));
		assertEquals("Sonido OFF", Play.text(s.getWindow().getDecorView(), R.id.textView2));
		// A stored sound-off setting swaps the sound button to the soundoff image, just as
		// clicking it does.
		assertEquals(R.drawable.soundoff, drawableOf(s, R.id.imageButton));
		assertFalse(s.musicPlayer.isPlaying());
	}

	@Test
	public void choosesCurrency() {
		ActivityConfiguracion s = open();
		s.findViewById(R.id.imageViewDollar).performClick();
		assertEquals("Jugar con dólares", Play.text(s.getWindow().getDecorView(), R.id.textView5));
		assertEquals("USD", pref.getString("moneda", null));
		assertNotNull(s.findViewById(R.id.imageViewDollar).getAnimation());
		// Choosing a currency also animates the tapped coin image and plays the clink sound.
		assertTrue(shadowOf(ActivityConfiguracion.soundPool).wasResourcePlayed(R.raw.clink));
		s.findViewById(R.id.imageViewEuro).performClick();
		assertEquals("Jugar con euros", Play.text(s.getWindow().getDecorView(), R.id.textView5));
		assertEquals("EUR", pref.getString("moneda", null));
	}

	@Test
	public void switchesMusic() {
		ActivityConfiguracion s = open();
		// Each toggle is clicked twice to prove it flips both ways and writes the preference each
		// time.
		s.findViewById(R.id.imageButton2).performClick();
		assertEquals("Música OFF", Play.text(s.getWindow().getDecorView(), R.id.textView));
		assertEquals(R.drawable.music_logooff, drawableOf(s, R.id.imageButton2));
		assertFalse(s.musicPlayer.isPlaying());
		assertFalse(pref.getBoolean("musica", true));
		s.findViewById(R.id.imageButton2).performClick();
		assertEquals("Música ON", Play.text(s.getWindow().getDecorView(), R.id.textView));
		assertTrue(s.musicPlayer.isPlaying());
		assertTrue(pref.getBoolean("musica", false));
	}

	@Test
	public void switchesScreenMode() {
		ActivityConfiguracion s = open();
		s.findViewById(R.id.imageButton3).performClick();
		assertEquals("Pantalla estática", Play.text(s.getWindow().getDecorView(), R.id.textView3));
		assertNull(s.findViewById(R.id.imageButton3).getAnimation());
		assertFalse(pref.getBoolean("animado", true));
		// Turning animation off writes two keys, "animado" false and "inanimado" true, so both are
		// checked.
		assertTrue(pref.getBoolean("inanimado", false));
		s.findViewById(R.id.imageButton3).performClick();
		assertEquals("Pantalla animada", Play.text(s.getWindow().getDecorView(), R.id.textView3));
		assertNotNull(s.findViewById(R.id.imageButton3).getAnimation());
		assertTrue(pref.getBoolean("animado", false));
	}

	@Test
	public void switchesSound() {
		ActivityConfiguracion s = open();
		s.findViewById(R.id.imageButton).performClick();
		assertEquals("Sonido OFF", Play.text(s.getWindow().getDecorView(), R.id.textView2));
		assertEquals(R.drawable.soundoff, drawableOf(s, R.id.imageButton));
		assertFalse(pref.getBoolean("sonido", true));
		s.findViewById(R.id.imageButton).performClick();
		assertEquals("Sonido ON", Play.text(s.getWindow().getDecorView(), R.id.textView2));
		assertTrue(pref.getBoolean("sonido", false));
	}

	@Test
	public void playOpensTheGame() {
		ActivityConfiguracion s = open();
		// The play button is reached by position, as the last child of the layout holding
		// textView2, so reordering that layout would break this test.
		ViewGroup root = (ViewGroup) s.findViewById(R.id.textView2).getParent();
		root.getChildAt(root.getChildCount() - 1).performClick();
		// Leaving for the game stops the music, plays the explosion sound, starts ActivityJuego
		// and finishes the settings screen.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(s.musicPlayer).getState());
		assertTrue(shadowOf(ActivityConfiguracion.soundPool).wasResourcePlayed(R.raw.explosion));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityJuego.class.getName(), next.getComponent().getClassName());
		assertTrue(s.isFinishing());
	}
}
