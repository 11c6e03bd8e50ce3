/*
 * Robolectric tests of app start-up: the launcher entry must be the splash screen, which after its
 * delay opens the settings screen and finishes, while a splash destroyed early must open nothing.
 */
package com.cytenex.keteKambio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 1: the app started from its launcher, splash to settings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensSettingsAfterSixSeconds() throws Exception {
		// Gives every media source a 1000 ms duration and no preparation delay, so the splash's
		// player can prepare under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertEquals(SplashScreenActivity.class, splash.getClass());

		// The splash's delay runs on wall-clock time, so the loop sleeps and idles the main looper
		// until an activity is started or 10 s pass; on timeout next stays null and the assertion
		// below fails.
		long deadline = System.currentTimeMillis() + 10000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(ActivityConfiguracion.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The settings screen is built from the splash's own intent.
		ActivityConfiguracion settings = Robolectric.buildActivity(ActivityConfiguracion.class, next).setup().get();
		assertEquals("Jugar con euros", ((TextView) settings.findViewById(R.id.textView5)).getText().toString());
	}

	@Test
	public void aSplashLeftEarlyOpensNothing() throws Exception {
		Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().stop().destroy();
		// Seven seconds is past the splash's delay, so any pending start would have fired by now.
		Thread.sleep(7000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
