package com.NorraRa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;

import com.NorraRa.tones.SingletonGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** Starts the app as the host does: the launcher activity that the manifest names. */
	static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.NorraRa");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static List<String> dialogTitles() {
		List<String> titles = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				titles.add(shadowOf((AlertDialog) dialog).getTitle().toString());
			}
		}
		return titles;
	}

	@Test
	public void startShowsMainScreenWithAdsAndFirstStartDialogs() throws Exception {
		NorraRa activity = (NorraRa) launch();

		assertEquals(R.drawable.receptionbell,
				shadowOf(activity.findViewById(R.id.Button01).getBackground()).getCreatedFromResId());
		SingletonGlobals ads = SingletonGlobals.getInstance();
		assertSame(ads.getDataBanner(), ((LinearLayout) activity.findViewById(R.id.admobBanner)).getChildAt(0));
		assertSame(ads.getDataRect(), ((LinearLayout) activity.findViewById(R.id.admobRect)).getChildAt(0));

		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getActionBar().isShowing());
		assertNotNull(activity.getWindow().getDecorView().findViewById(R.id.info));
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.info, 0));
		assertEquals(Info.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		assertEquals(List.of("News..News..News", "Nutzerbedingungen / Terms and Conditions"), dialogTitles());
	}
}
