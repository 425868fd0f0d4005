/*
 * Tests which raw sounds the main screen plays on touches and accelerometer readings. setUp
 * records every MediaPlayer created and adds an accelerometer before any launch; buttonFor stores
 * a sound name under keys_s_prefPicture and launches, so the new screen uses that sound; playing
 * reports the source resource of each started player.
 */
package com.NorraRa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

	/**
	 * Filled in creation order by Host's create listener; tests clear it between launches so index
	 * 0 is the first player of the next screen.
	 */
	private List<MediaPlayer> players;
	private ShadowSensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void setUp() throws Exception {
		players = Host.knowRawSounds();
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
	}

	private View buttonFor(String sound) throws Exception {
		MainScreenTest.prefs().edit().putString("keys_s_prefPicture", sound).commit();
		return Host.launch().get().findViewById(R.id.Button01);
	}

	/** The sounds playing now, in the order they were started. */
	private List<Integer> playing() {
		List<Integer> sounds = new ArrayList<>();
		for (MediaPlayer player : players) {
			// Stopped or released players drop out, so a release that stops a sound empties the
			// result.
			if (shadowOf(player).getState() == State.STARTED) {
				sounds.add(shadowOf(player).getSourceResId());
			}
		}
		return sounds;
	}

	private void shake(float x) {
		// Only the x axis varies; the other two values stay 0.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {x, 0, 0}).build(), accelerometer);
	}

	@Test
	public void pressPlaysTheChosenSound() throws Exception {
		Host.touch(buttonFor("cork"), MotionEvent.ACTION_DOWN);
		assertEquals(List.of(R.raw.plopp), playing());
	}

	@Test
	public void heldSoundsLoopUntilReleaseAndSomeAnswerTheRelease() throws Exception {
		View button = buttonFor("carhorn");
		Host.touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(List.of(R.raw.autohupe), playing());
		assertTrue(players.get(0).isLooping());
		Host.touch(button, MotionEvent.ACTION_UP);
		assertEquals(List.of(), playing());

		// After this clear, players.get(1) below is the second player made for paperbag, the one
		// playing the bang.
		players.clear();
		button = buttonFor("paperbag");
		Host.touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(List.of(R.raw.paperbag_odem), playing());
		Host.touch(button, MotionEvent.ACTION_UP);
		assertEquals(List.of(R.raw.paperbag_bang), playing());
		assertFalse(players.get(1).isLooping());

		players.clear();
		button = buttonFor("cheers");
		Host.touch(button, MotionEvent.ACTION_DOWN);
		assertFalse(players.get(0).isLooping());
		Host.touch(button, MotionEvent.ACTION_UP);
		assertEquals(List.of(R.raw.cheers2), playing());
	}

	@Test
	public void shakeSoundsPlayNothingOnPress() throws Exception {
		View button = buttonFor("christmasbell");
		Host.touch(button, MotionEvent.ACTION_DOWN);
		Host.touch(button, MotionEvent.ACTION_UP);
		// Not just silence: comparing with players shows that no player is even created.
		assertEquals(List.of(), players);
	}

	@Test
	public void shakingTheBellAlternatesSidesAndASideFiresOncePerSwing() throws Exception {
		buttonFor("christmasbell");
		// Traced: 4 starts bellleft, 5 on the same side starts nothing, -4 starts bellright, -5
		// nothing, and 4 bellleft again; every player is counted, playing or not.
		for (float x : new float[] {4, 5, -4, -5, 4}) {
			shake(x);
		}
		List<Integer> started = new ArrayList<>();
		for (MediaPlayer player : players) {
			started.add(shadowOf(player).getSourceResId());
		}
		assertEquals(List.of(R.raw.bellleft, R.raw.bellright, R.raw.bellleft), started);
	}

	@Test
	public void shakingTheRattlePlaysItsFourSoundsInTheirOwnPlayers() throws Exception {
		buttonFor("rattle");
		shake(14);
		// After these two readings four separate players are all still playing, in this order.
		shake(-16);
		assertEquals(List.of(R.raw.rattlelaut_double, R.raw.rattleseite, R.raw.rattlezurueck, R.raw.rattle_lang),
				playing());
	}
}
