/*
 * Starts Preferences and AdBanner straight from intents resolved through the manifest, and checks
 * what each stores or shows and what back releases.
 */
package com.NorraRa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import com.NorraRa.tones.AdBanner;
import com.NorraRa.tones.SingletonGlobals;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The two screens that only their manifest entries reach. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The intent the host resolves through the manifest, as for any other app's start. */
	private Intent manifestEntry(String className) {
		// Resolving first makes a missing or renamed manifest entry fail with the class name,
		// before any screen is built.
		Intent intent = new Intent().setClassName("com.NorraRa", className);
		assertNotNull(className, app.getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	@Test
	public void preferencesStoreTheChangedSoundAndClose() {
		Preferences screen = Robolectric.buildActivity(Preferences.class,
				manifestEntry("com.NorraRa.Preferences")).setup().get();
		// Row 10 of the list dialog is stored as "cork" in the default shared preferences, not in
		// the "NorraRa" file the main screen tests seed; idling after each click runs the work
		// that click posted.
		ListPreference sound = (ListPreference) screen.findPreference("Bilder_Toene");
		sound.performClick(screen.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("cork", PreferenceManager.getDefaultSharedPreferences(app).getString("Bilder_Toene", null));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void adScreenShowsTheSharedAdsAndBackDropsThemAndEndsTheProcess() {
		AdView banner = new AdView(app);
		AdView rect = new AdView(app);
		// The views are placed in SingletonGlobals before the build because the screen takes them
		// from there and attaches them to its own layouts.
		SingletonGlobals.getInstance().setDataBanner(banner);
		SingletonGlobals.getInstance().setDataRect(rect);
		AdBanner screen = Robolectric.buildActivity(AdBanner.class,
				manifestEntry("com.NorraRa.tones.AdBanner")).setup().get();
		assertSame(screen.findViewById(R.id.admobBanner2), banner.getParent());
		assertSame(screen.findViewById(R.id.admobRect2), rect.getParent());
		assertTrue(screen.findViewById(R.id.promo_spell).isShown());
		// Taken before back, since afterwards the directory must no longer exist.
		File cache = screen.getCacheDir();

		Host.pressBackExpectingExit(screen);
		assertNull(banner.getParent());
		assertNull(rect.getParent());
		assertFalse(cache.exists());
		assertTrue(screen.isFinishing());
	}
}
