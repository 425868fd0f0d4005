/*
 * Robolectric tests of the launcher screen: each test starts the app with Host.launch and checks
 * its views, the dialogs on screen, the launch counter in the "NorraRa" preferences, and what back
 * releases. The helpers prefs, showingTitles and click serve the other test classes too. The
 * first-start cases rely on Robolectric giving each test a fresh application with empty
 * preferences.
 */
package com.NorraRa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.NorraRa.tones.SingletonGlobals;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static final String NEWS = "News..News..News";
	private static final String TERMS = "Nutzerbedingungen / Terms and Conditions";
	/**
	 * Key of the launch count; seeding it reaches the rating dialog or the wrap in a single
	 * launch.
	 */
	private static final String COUNTER = "45_alleAufrufe";

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("NorraRa", Context.MODE_PRIVATE);
	}

	/**
	 * ShadowDialog also lists dismissed dialogs, so isShowing keeps only the open ones, in the
	 * order they were shown; the cast fails for any dialog that is not an AlertDialog.
	 */
	static List<String> showingTitles() {
		List<String> titles = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				titles.add(shadowOf((AlertDialog) dialog).getTitle().toString());
			}
		}
		return titles;
	}

	static void click(String title, int button) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && shadowOf((AlertDialog) dialog).getTitle().toString().equals(title)) {
				((AlertDialog) dialog).getButton(button).performClick();
				// Runs what the button's handler posted, such as a following dialog or a started
				// activity, before the caller checks.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no dialog " + title);
	}

	@Test
	public void startShowsMainScreenWithAdsAndFirstStartDialogs() throws Exception {
		Activity activity = Host.launch().get();

		assertEquals(R.drawable.receptionbell,
				shadowOf(activity.findViewById(R.id.Button01).getBackground()).getCreatedFromResId());
		SingletonGlobals ads = SingletonGlobals.getInstance();
		assertSame(ads.getDataBanner(), ((LinearLayout) activity.findViewById(R.id.admobBanner)).getChildAt(0));
		assertSame(ads.getDataRect(), ((LinearLayout) activity.findViewById(R.id.admobRect)).getChildAt(0));

		// Work posted while starting, such as building the action bar's menu, runs only here, so
		// R.id.info is looked up afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getActionBar().isShowing());
		assertNotNull(activity.getWindow().getDecorView().findViewById(R.id.info));

		assertEquals(List.of(NEWS, TERMS), showingTitles());
	}

	@Test
	public void newsAndTermsUntilClosedThenRatingOnTheThirdStart() throws Exception {
		Host.launch();
		click(NEWS, DialogInterface.BUTTON_POSITIVE);
		click(TERMS, DialogInterface.BUTTON_POSITIVE);

		Host.launch();
		assertEquals(List.of(), showingTitles());

		Activity third = Host.launch().get();
		assertEquals(List.of("Rating"), showingTitles());
		click("Rating", DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse("market://details?id=com.NorraRa"), shadowOf(third).getNextStartedActivity().getData());
	}

	@Test
	public void ratingLaterRestartsTheCounterWhichAlsoWrapsPast600() throws Exception {
		// A seeded 2 makes this launch the third, so Rating shows, and Later writes 0; a seeded
		// 600 reads back as 0 after one launch, with no Rating shown.
		prefs().edit().putInt(COUNTER, 2).commit();
		Host.launch();
		click("Rating", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, prefs().getInt(COUNTER, -1));

		prefs().edit().putInt(COUNTER, 600).commit();
		Host.launch();
		assertEquals(0, prefs().getInt(COUNTER, -1));
		assertFalse(showingTitles().contains("Rating"));
	}

	@Test
	public void cancellingTheTermsClosesTheAppAndTheyComeAgain() throws Exception {
		Activity first = Host.launch().get();
		click(TERMS, DialogInterface.BUTTON_NEGATIVE);
		// No acceptance is stored on cancel, so the next launch asks again.
		assertTrue(first.isFinishing());

		Host.launch();
		assertTrue(showingTitles().contains(TERMS));
	}

	@Test
	public void backStopsTheSoundAndSensorsDropsTheAdsAndCacheAndEndsTheProcess() throws Exception {
		List<MediaPlayer> players = Host.knowRawSounds();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Added before launch so the screen finds it and registers; the casts below work because
		// the activity is its own listener.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Activity activity = Host.launch().get();
		Host.touch(activity.findViewById(R.id.Button01), MotionEvent.ACTION_DOWN);
		File cache = activity.getCacheDir();
		// A file inside a subdirectory makes the cache removal recursive; the && fails the
		// assertion if either step fails.
		File cached = new File(cache, "ads/page.html");
		assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
		AdView banner = SingletonGlobals.getInstance().getDataBanner();
		AdView rect = SingletonGlobals.getInstance().getDataRect();
		assertTrue(shadowOf(sensors).hasListener((NorraRa) activity, accelerometer));

		Host.pressBackExpectingExit(activity);

		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertFalse(shadowOf(sensors).hasListener((NorraRa) activity, accelerometer));
		assertNull(banner.getParent());
		assertNull(rect.getParent());
		assertFalse(cache.exists());
		assertTrue(activity.isFinishing());
	}

	/**
	 * deleteDir is static, so no activity is needed; both the false result and the surviving
	 * directory are checked.
	 */
	@Test
	public void deleteDirReportsAChildItCannotDelete() {
		// Nobody, not even root, can delete the entries of /proc.
		File undeletable = new File("/proc/self/attr");
		assertFalse(NorraRa.deleteDir(undeletable));
		assertTrue(undeletable.isDirectory());
	}
}
