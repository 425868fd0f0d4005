/*
 * Tests of saving the app's sounds as ringtones or notifications: the main menu's tones item opens
 * RingtoneMaPref, whose preferences start MyList with a KindOfSound extra; tapping an entry asks
 * to save or delete it, and saving copies the raw sound to media/audio/<kind>/NorraRa_<entry>.ogg
 * on external storage and broadcasts a media scan. setUp makes the sounds known, mounts storage
 * and grants the write permission, and single tests undo those. Checked rows in MyList mark
 * entries already saved.
 */
package com.NorraRa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.NorraRa.tones.MyList;
import com.NorraRa.tones.RingtoneMaPref;
import com.NorraRa.tones.SingletonGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TonesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Only the media registration is needed; the returned player list is not used here.
		Host.knowRawSounds();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The list that the ringtones or notifications entry of the tones screen opens. */
	private Intent listIntent(Activity main, String key) {
		// The MyList intent is returned rather than started, so a test can build several MyList
		// screens from the same intent.
		MenuTest.menu(main, R.id.tones);
		RingtoneMaPref tones = Host.startNext(main, RingtoneMaPref.class);
		tones.findPreference(key).performClick(tones.getPreferenceScreen());
		Intent intent = shadowOf(tones).getNextStartedActivity();
		assertEquals(MyList.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String tap(MyList list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		// The message of the newest dialog, which is the one the tap opened.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File saved(String kind, String entry) {
		// For example kind "ringtones" and entry "Car horn" give media/audio/ringtones/NorraRa_Car
		// horn.ogg under the external storage directory.
		return new File(Environment.getExternalStorageDirectory(), "media/audio/" + kind + "/NorraRa_" + entry + ".ogg");
	}

	@Test
	public void aSoundIsSavedAsRingtoneAndDeletedAgain() throws Exception {
		Intent intent = listIntent(Host.launch().get(), "customPref_ring");
		assertEquals("ringtones", intent.getStringExtra("KindOfSound"));
		MyList list = Robolectric.buildActivity(MyList.class, intent).setup().get();
		assertEquals(15, list.getListView().getCount());

		assertEquals("Save ringtone car horn?", tap(list, 1));
		answer(AlertDialog.BUTTON_POSITIVE);
		File file = saved("ringtones", "Car horn");
		// The saved file must match the raw resource t_autohupe byte for byte.
		try (InputStream raw = app.getResources().openRawResource(R.raw.t_autohupe)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked: a scan request for the saved file's path.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
		assertEquals(file.getPath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());
		assertTrue(list.getListView().isItemChecked(1));

		// A fresh screen from the same intent shows row 1 checked again, and deleting the file
		// clears the check.
		MyList again = Robolectric.buildActivity(MyList.class, intent).setup().get();
		assertTrue(again.getListView().isItemChecked(1));
		assertEquals("Delete ringtone car horn?", tap(again, 1));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertFalse(again.getListView().isItemChecked(1));
	}

	@Test
	public void everyEntrySavesUnderItsOwnNameAndShowsCheckedNextTime() throws Exception {
		Intent intent = listIntent(Host.launch().get(), "customPref_notif");
		MyList list = Robolectric.buildActivity(MyList.class, intent).setup().get();
		String[] entries = app.getResources().getStringArray(R.array.listArray);
		for (int i = 0; i < entries.length; i++) {
			tap(list, i);
			answer(AlertDialog.BUTTON_POSITIVE);
			// Each name in listArray becomes a file name, so every entry must yield its own file.
			assertTrue(entries[i], saved("notifications", entries[i]).exists());
		}
		ListView reopened = Robolectric.buildActivity(MyList.class, intent).setup().get().getListView();
		// Reopened, every saved entry is checked.
		assertEquals(entries.length, reopened.getCheckedItemCount());
	}

	@Test
	public void theListWaitsForTheStoragePermission() throws Exception {
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent intent = listIntent(Host.launch().get(), "customPref_ring");

		MyList refused = Robolectric.buildActivity(MyList.class, intent).setup().get();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(refused).getLastRequestedPermission().requestedPermissions);
		// No adapter is set while the request is open; the list appears only in the callback.
		assertNull(refused.getListAdapter());
		refused.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("You have refuse the permission. See: \"INFO\"!", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());

		// The shadow still denies the permission, so the 15 rows come from the granted result
		// passed to the callback.
		MyList granted = Robolectric.buildActivity(MyList.class, intent).setup().get();
		granted.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(15, granted.getListView().getCount());
	}

	@Test
	public void withoutStorageATapSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Intent intent = listIntent(Host.launch().get(), "customPref_ring");
		MyList list = Robolectric.buildActivity(MyList.class, intent).setup().get();
		// Unmounted storage is reported in the tap's dialog instead of a save question.
		assertEquals("SDCard not available or not writable!", tap(list, 1));
	}

	@Test
	public void backFromTheTonesTheInterstitialReplacesTheHintOnce() throws Exception {
		MainScreenTest.prefs().edit().putString("keys_s_prefPicture", "paperbag").commit();
		ActivityController<? extends Activity> main = Host.launch();
		listIntent(main.get(), "customPref_ring");
		main.pause().stop();
		// Reset so the null check below sees only toasts from the return.
		ShadowToast.reset();

		main.restart().start().resume();
		assertNull(ShadowToast.getLatestToast());
		// InterstitialAd.show sets isLoaded back to false, so false here marks the interstitial as
		// shown in place of the hint.
		assertFalse(SingletonGlobals.getInstance().getDataInterstitial().isLoaded());

		// On the next resume the paperbag hint toast is shown again.
		main.pause().resume();
		assertEquals("push long...release for 'bang!'", ShadowToast.getTextOfLatestToast());
	}
}
