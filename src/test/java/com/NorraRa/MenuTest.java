/*
 * Tests of the options menu: menu idles the looper so the menu exists and then fires an item
 * through the options panel, and background names the drawable the bell button was made from. A
 * chosen sound must persist across launches, and both the info item and the action bar's home must
 * open Info.
 */
package com.NorraRa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.Window;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static void menu(Activity activity, int item) {
		shadowOf(Looper.getMainLooper()).idle();
		// The call returns false if no item with that id was handled, so a missing item fails
		// here.
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0));
	}

	static int background(Activity activity) {
		return shadowOf(activity.findViewById(R.id.Button01).getBackground()).getCreatedFromResId();
	}

	@Test
	public void choosingASoundStoresItRedrawsTheButtonAndGivesItsHint() throws Exception {
		Activity activity = Host.launch().get();
		menu(activity, R.id.preferences);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose your sound", shadowOf(choice).getTitle().toString());
		assertEquals(15, choice.getListView().getCount());
		// Position 11 is preselected on a first start, before any choice is stored.
		assertEquals(11, choice.getListView().getCheckedItemPosition());

		shadowOf(choice).clickOnItem(9);
		assertEquals(R.drawable.paperbag, background(activity));
		assertEquals("push long...release for 'bang!'", ShadowToast.getTextOfLatestToast());
		assertFalse(choice.isShowing());

		// A new launch reads the stored choice back, for both the drawable and the checked row.
		Activity next = Host.launch().get();
		assertEquals(R.drawable.paperbag, background(next));
		menu(next, R.id.preferences);
		assertEquals(9, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void infoAndTheActionBarsHomeShowTheInfoPage() throws Exception {
		Activity activity = Host.launch().get();
		menu(activity, R.id.info);
		Info info = Host.startNext(activity, Info.class);
		String page = shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<h2>NorraRa</h2>"));

		shadowOf(activity).clickMenuItem(android.R.id.home);
		Host.startNext(activity, Info.class);
	}
}
