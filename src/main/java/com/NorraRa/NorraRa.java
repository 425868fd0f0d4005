/*
 * Plays a chosen sound when the large button is touched, or when the device is shaken for the two
 * shake-driven choices, and at start shows ads, a rating prompt, a news dialog and a terms dialog.
 * The chosen sound key is stored in the activity's private preferences by the options-menu picker
 * and reread in onResume. onResume also sets the button background from the drawable field with
 * the same name and copies the key into startSensor for onSensorChanged. onTouch maps the key to a
 * raw resource and hands it to Sounds, and looping keys play until the finger lifts. The ad
 * objects live in SingletonGlobals, whose flag makes a return from the ringtone screen show an
 * interstitial.
 */
package com.NorraRa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorraRa.tones.RingtoneMaPref;
import com.NorraRa.tones.SingletonGlobals;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/*
 * Algo in onCreate:
 * 
 * - setContentView
 * - initialize views from admob
 * - adding views from admob to layout
 * - load ads into the admob views
 * - show "what is new" until it has been closed once
 * - show "rating" on the third start
 * - Show "Nutzerbedingungen / Terms and Conditions"
 * 
 * 
 */

public class NorraRa extends Activity implements OnTouchListener,
				SensorEventListener {

	/**
	 * Keys in getPreferences(MODE_PRIVATE) for the terms-accepted flag, the news-closed flag and
	 * the launch counter.
	 */
	private static final String TERMS = "acceptTerms_11";
	private static final String MESSE_NEWS = "145_acceptNews_139";
	private static final String PREF_ALLE_AUFRUFE = "45_alleAufrufe";

	/**
	 * Launch counter, incremented on every onCreate and wrapped to 0 once it passes 600, so that
	 * the prompt at RATING can come back.
	 */
	int ausgabeAufrufe;
	MyMessages mymessages;

	/**
	 * Raw resource id of the sound most recently started, written by both the touch handler and
	 * the sensor handler.
	 */
	private int resId = 0;

	/**
	 * True while a looping sound plays. onTouch sets it for the scooter horn, car horn, paper bag
	 * and whistle, and the lift branch clears it through stopsound's false result.
	 */
	boolean loopsound = false;
	SensorManager sensorManager = null;

	/**
	 * Edge-trigger flags for the shake handlers: a side fires once and re-arms only after the
	 * opposite side has fired, so holding a tilt plays one sound, not one per sensor event.
	 */
	boolean shakeRightSide = true;
	boolean shakeLeftSide = true;

	boolean shakeForward = true;
	boolean shakeBack = true;

	boolean shakeForward2 = true;
	boolean shakeBack2 = true;

	/**
	 * Second pair of flags for the rattle's stronger thresholds (above 13 and below -15), re-armed
	 * by the weaker trigger of the opposite direction.
	 */
	boolean shakeLeftSide2 = true;
	boolean shakeRightSide2 = true;

	/**
	 * Copy of the chosen key taken in onResume; onSensorChanged reads only this, so a new choice
	 * affects shaking from the next onResume.
	 */
	String startSensor = "";

	/**
	 * Static copies of the two dialog flags, refreshed from preferences in onCreate.
	 */
	private static boolean TERMS_ACCEPT, MESSAGES_NEWS_ACCEPT;

	Sounds sounds = new Sounds();

	/**
	 * Launch count that shows the rating dialog. Without "Later" the counter runs 4…600, becomes 0
	 * on the next launch, and reaches 3 again, so the prompt returns 601 launches after the first.
	 */
	private final int RATING = 3;

	// special for PREFERENCES^^
	SharedPreferences mPref;
	/**
	 * Keys for the chosen sound name and for its index in the picker list.
	 */
	private static final String s_prefPicture = "keys_s_prefPicture";
	private static final String s_prefChoose = "keys_s_prefChoose";
	/**
	 * Index preselected in the picker dialog; onResume falls back to 11 when none is stored.
	 */
	private int StoreLastChoose;
	/**
	 * Sound key from R.array.listValues; it must also be the exact name of an R.drawable field and
	 * one of the strings compared in onTouch and onResume.
	 */
	String wert_preferences = "";
	/**
	 * Snapshot of wert_preferences taken at the start of each touch event.
	 */
	String hintergrundBild = "";
	private Button Button01;

	// Werbung
	SingletonGlobals singGlo;

	// Layouts for AdMob
	LinearLayout layoutBanner, layoutRect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.ThemeStartActivity);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Einbindung Werbung
		singGlo = SingletonGlobals.getInstance();
		// The three ad objects are kept in the singleton so onResume, the menu handler and
		// onKeyDown can reach them after onCreate.
		singGlo.setDataBanner(new AdView(this));
		singGlo.setDataRect(new AdView(this));

		singGlo.getDataBanner().setAdSize(AdSize.BANNER);
		singGlo.getDataBanner().setAdUnitId(
				"YOUR_BANNER_AD_UNIT_ID");

		singGlo.getDataRect().setAdSize(AdSize.MEDIUM_RECTANGLE);
		singGlo.getDataRect().setAdUnitId(
				"YOUR_RECT_AD_UNIT_ID");

		singGlo.setDataInterstitial(new InterstitialAd(this));
		singGlo.getDataInterstitial().setAdUnitId(
				"YOUR_INTERSTITIAL_AD_UNIT_ID");

		// Both containers must exist in R.layout.main; the banner and rectangle views are attached
		// to them and then loaded with the singleton's request.
		layoutBanner = findViewById(R.id.admobBanner);
		layoutRect = findViewById(R.id.admobRect);

		layoutBanner.addView(singGlo.getDataBanner());
		layoutRect.addView(singGlo.getDataRect());

		singGlo.getDataBanner().loadAd(singGlo.getDataRequest());
		singGlo.getDataRect().loadAd(singGlo.getDataRequest());
		singGlo.getDataInterstitial().loadAd(singGlo.getDataRequest());

		// The counter is read, incremented and committed before any dialog, so each onCreate
		// counts once. Example: stored 2 becomes 3 and the rating dialog opens.
		ausgabeAufrufe = this.getPreferences(Context.MODE_PRIVATE).getInt(
				PREF_ALLE_AUFRUFE, 0);

		// Gibt es unendlich viele, dann veraendere diese Zahl und pruefe wann
		// das Rating wieder angezeigt wird
		if (++ausgabeAufrufe > 600)
			ausgabeAufrufe = 0;

		this.getPreferences(Context.MODE_PRIVATE).edit()
				.putInt(PREF_ALLE_AUFRUFE, ausgabeAufrufe).commit();

		if (ausgabeAufrufe == RATING) {
			message_Rating(
					Html.fromHtml("I hope you like the soundboard <b><FONT COLOR=\"#CFBB4A\">NorraRa</FONT></b>. Please give a <b><FONT COLOR=\"#CFBB4A\">NICE</FONT></b> voting.<br><br>Thanks!"),
					"Rating");
		}

		// Hinweise auf neue Apps
		MESSAGES_NEWS_ACCEPT = this.getPreferences(Context.MODE_PRIVATE)
				.getBoolean(MESSE_NEWS, false);
		// Shown on each launch until its Close button commits MESSE_NEWS. The dialog is not
		// cancelable, so the back key cannot dismiss it without setting the flag.
		if (MESSAGES_NEWS_ACCEPT == false) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					Html.fromHtml("<b><FONT COLOR=\"#CFBB4A\">What's new?</FONT></b><br><br> Now you can use your favorite sound as ringtone or notification.<br><br>And please take a look at my translation tool and my tank game.<br><br><a href=\"market://details?id=com.example.android.alltranslate.free\">AllTranslate</a><FONT COLOR=\"#CFBB4A\">&nbsp;&nbsp;&nbsp;**&nbsp;&nbsp;&nbsp;</FONT><a href=\"market://details?id=com.example.android.steelhunter.lite\">Aggredior</a>\n\n"))
					.setCancelable(false)
					.setPositiveButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									NorraRa.this
											.getPreferences(Context.MODE_PRIVATE)
											.edit()
											.putBoolean(MESSE_NEWS, true)
											.commit();
									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();
			alert.setTitle("News..News..News");
			alert.setIcon(R.drawable.ic_launcher);
			alert.show();

			// Linkify the message
			TextView linkTextView = alert
					.findViewById(android.R.id.message);
			linkTextView.setMovementMethod(LinkMovementMethod.getInstance());

		}

		// Nutzerbedingungen
		TERMS_ACCEPT = this.getPreferences(Context.MODE_PRIVATE).getBoolean(
				TERMS, false);
		// Built after the news dialog, so it appears on top of it. Accept commits TERMS; Cancel
		// finishes the activity and nothing is stored, so the dialog returns on the next start.
		if (TERMS_ACCEPT == false) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Deutsch (German):\nMit dem Dr\u00fccken des Button \"Accept\" erkl\u00e4rt sich der Benutzer dieser Applikation mit folgenden Haftungsbedingungen einverstanden.\n\nDie Applikation \"NorraRa\" kann sehr laute Ger\u00e4usche erzeugen. Drehen Sie daher bitte VOR der Nutzung von NorraRa die Lautst\u00e4rke herunter. Erschrecken Sie keine Menschen oder Tiere mit diesem Programm.\n\nDer Hersteller dieser Software \u00fcbernimmt keine Garantie f\u00fcr die Funktionsweise der Software. Das Risiko der Nutzung und Installation dieser Software liegt ausschlie\u00dflich und vollst\u00e4ndig beim Benutzer. Auch bei Fehlern der Applikation haftet der Benutzer alleinig. Ebenso f\u00fcr alle Folgesch\u00e4den, die sich aus der Installation und/oder Benutzung der Software ergeben. Gerichtstand ist Deutschland, Bonn.\n\nBei Teilung\u00fcltigkeit der Nutzerbedingungen sind die verbleibenden Teile der Vereinbarung rechtsg\u00fcltig.\nNovember 2010\n\n\nEnglish:\nBy pushing the button \"Accept\", the user accept the Terms and Conditions.\n\nThe Application \"NorraRa\" can produce very loud sounds. Therefore, turn down the volume BEFORE use. Don't scare people or animals with this programm.\n\nThe producer doesn't take over guarantee for the functionality of the software. The risk of installation/using of this software is exclusively and entirely taken over by the user. For faults and failings of the application the user is liable for defects by his own. As well is the user solely responsible for all consequential damages that result from the installation and/or using of the software. The place of jurisdiction is Germany, Bonn. In reasons of misgivings of the English translation the German translation of the Terms is valid.\n\nIn case of partial invalidity of the Terms and Conditions the remainder Terms stay valid.\nNovember 2010\n")
					.setCancelable(false)
					.setPositiveButton("Accept",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									NorraRa.this
											.getPreferences(Context.MODE_PRIVATE)
											.edit()
											.putBoolean(TERMS, true)
											.commit();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									NorraRa.this.finish();
									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();
			alert.setTitle("Nutzerbedingungen / Terms and Conditions");
			alert.show();
		}

		// music from the media - oke case when you press the volume +- buttons
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Must be set here, because onResume registers the listeners through this field right
		// after onCreate.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Button01 = findViewById(R.id.Button01);
		Button01.setOnTouchListener(this);
	}

	// --------------------------------------------------
	public boolean onTouch(View v, MotionEvent event) {

		// The key is copied at every event, so DOWN and the following UP compare against the same
		// value unless the picker changed it in between.
		hintergrundBild = wert_preferences;

		// On press the key selects a raw resource. Looping keys set loopsound before startsound so
		// the player loops until lift. Other keys pass the current flag, which is false after any
		// lift.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getId() == R.id.Button01) {

				if (hintergrundBild.equals("receptionbell")) {
					this.resId = R.raw.binglaut;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("coints")) {
					this.resId = R.raw.coints;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("paper")) {
					this.resId = R.raw.paper;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("jeans")) {
					this.resId = R.raw.jeans;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("scooterhorn")) {
					this.resId = R.raw.rollerhupe;
					loopsound = true;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("carhorn")) {
					this.resId = R.raw.autohupe;
					loopsound = true;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("carmotor")) {
					this.resId = R.raw.motorsound;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("jar")) {
					this.resId = R.raw.jar;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("cork")) {
					this.resId = R.raw.plopp;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("bicycle")) {
					this.resId = R.raw.bicycle;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}
				// tuete
				else if (hintergrundBild.equals("paperbag")) {
					this.resId = R.raw.paperbag_odem;
					loopsound = true;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("whistle")) {
					this.resId = R.raw.whistle;
					loopsound = true;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("cheers")) {
					this.resId = R.raw.cheers1;
					sounds.startsound(NorraRa.this, resId, loopsound);
				}

				else if (hintergrundBild.equals("christmasbell")) {
					// nil
				}

				else if (hintergrundBild.equals("rattle")) {
					// nil
				}

			}
		}

		// Action is lift up
		if (event.getAction() == MotionEvent.ACTION_UP) {

			// On lift a looping sound is stopped and the flag is cleared from stopsound's false
			// result; non-looping sounds play on to their end.
			if (loopsound)
				loopsound = sounds.stopsound();

			// Two-part sounds: the paper bag plays its looping part while held and the bang on
			// lift, and cheers plays its second part on lift. startsound releases whatever the
			// shared player still holds.
			if (hintergrundBild.equals("paperbag")) {
				this.resId = R.raw.paperbag_bang;
				sounds.startsound(NorraRa.this, resId, loopsound);
			}

			if (hintergrundBild.equals("cheers")) {
				this.resId = R.raw.cheers2;
				sounds.startsound(NorraRa.this, resId, loopsound);
			}

		}
		// Returning false lets the Button's own onTouchEvent handle the event as well; because the
		// Button consumes ACTION_DOWN, the later ACTION_UP still reaches this listener.
		return false;
	}

	// ----------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.show_in_actionbar, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home icon and the info item both open Info.
		switch (item.getItemId()) {

		// App icon in the action bar opens the info page
		case android.R.id.home:
			startActivity(new Intent(this, Info.class));
			break;

		case (R.id.info):
			startActivity(new Intent(this, Info.class));
			break;

		// special for preferences^^
		case (R.id.preferences):
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setTitle(R.string.titelleiste);
			// The picked position indexes R.array.listValues, so listArray and listValues must
			// have the same order and length. Example: position 3 stores the fourth value.
			builder.setSingleChoiceItems(R.array.listArray,
							StoreLastChoose,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									String[] werte = getResources()
											.getStringArray(
													R.array.listValues);
									// The key and its index are committed separately, and both are
									// read back in onResume.
									wert_preferences = werte[which];
									NorraRa.this
											.getPreferences(
													Context.MODE_PRIVATE)
											.edit()
											.putString(s_prefPicture,
													wert_preferences)
											.commit();
									StoreLastChoose = which;

									NorraRa.this
											.getPreferences(
													Context.MODE_PRIVATE)
											.edit()
											.putInt(s_prefChoose,
													StoreLastChoose)
											.commit();

									// Calls onResume directly to reapply the background, the
									// sensor key and the hint toasts while the dialog is still
									// open.
									NorraRa.this.onResume();
									dialog.cancel();

								} // Ende DialogInterface
							} // Ende OnClickListener
					).show();
			break;

		case (R.id.tones):
			// Loads a fresh interstitial and sets the flag; the next onResume of this activity
			// clears the flag and shows the ad once.
			startActivity(new Intent(getBaseContext(), RingtoneMaPref.class));
			singGlo.getDataInterstitial()
					.loadAd(singGlo.getDataRequest());
			singGlo.setComingFromRingtones(true);

			break;
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both listeners are removed in onStop. Events from both sensors arrive in
		// onSensorChanged, but only accelerometer events are acted on.
		this.sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		this.sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);

		// special for preferences
		StoreLastChoose = this.getPreferences(Context.MODE_PRIVATE).getInt(
				s_prefChoose, 11);
		wert_preferences = this.getPreferences(Context.MODE_PRIVATE).getString(
				s_prefPicture, "receptionbell");

		startSensor = wert_preferences;

		// Werte aus der SharedPreferences einlesen
		View v = findViewById(R.id.Button01);
		int res = 0;

		// Reflection maps the key to the drawable with the same field name, e.g. "jeans" gives
		// R.drawable.jeans. If no field matches, the trace is printed and res stays 0.
		try {
			Class<?> c = R.drawable.class;
			java.lang.reflect.Field fld = c.getField(this.wert_preferences);
			res = fld.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		v.setBackgroundDrawable(getResources().getDrawable(res)); // setzen

		// Hint toasts appear only on a normal resume, not on the return from the ringtone screen.
		if (!singGlo.getComingFromRingtones()) {

			if (wert_preferences.equals("christmasbell")) {

				Toast toast = Toast
						.makeText(
								NorraRa.this,
								"shake",
								Toast.LENGTH_SHORT);
				toast.show();

			}

			if (wert_preferences.equals("paperbag")) {
				Toast toast = Toast.makeText(NorraRa.this,
						"push long...release for 'bang!'", Toast.LENGTH_LONG);
				toast.show();
			}

			if (wert_preferences.equals("cheers")) {
				Toast toast = Toast.makeText(NorraRa.this,
						"push long...release for 'cheeeeers!'",
						Toast.LENGTH_LONG);
				toast.show();
			}

			if (wert_preferences.equals("rattle") && !singGlo.getComingFromRingtones()) {
				Toast toast = Toast.makeText(NorraRa.this,
						"shake soft... then faster", Toast.LENGTH_LONG);
				toast.show();
			}

		}

		// The flag is cleared before display, so the interstitial appears once per visit to the
		// ringtone screen.
		if (singGlo.getComingFromRingtones()) {
			singGlo.setComingFromRingtones(false);
			singGlo.displayInterstitial();
		}

	}

	public void onSensorChanged(SensorEvent event) {

		// Christmas bell: x-axis acceleration above 3 plays the left bell and below -3 the right
		// bell. Example: 5 then 6 plays one left bell; the next left bell needs a reading below -3
		// first.
		if (startSensor.equals("christmasbell")) {
			synchronized (this) {

				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					if (shakeLeftSide && event.values[0] > 3) {
						resId = R.raw.bellleft;
						sounds.startsound(NorraRa.this, resId, loopsound);
						shakeLeftSide = false;
						shakeRightSide = true;
					}

					if (shakeRightSide && event.values[0] < -3) {
						resId = R.raw.bellright;
						sounds.startsound(NorraRa.this, resId, loopsound);
						shakeRightSide = false;
						shakeLeftSide = true;
					}

				}
			}
		}

		// Rattle: four thresholds, each with its own player slot in Sounds, so the sounds can
		// overlap. A push to 5 plays the side sound, a push past 13 also plays the double one, and
		// -5 plays the back sound and re-arms both forward triggers.
		if (startSensor.equals("rattle")) {

			synchronized (this) {

				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

					// nach vorn getossen. Ausloesung bei 13
					if (shakeLeftSide2 && event.values[0] > 13) {
						resId = R.raw.rattlelaut_double;
						sounds.startsound0(NorraRa.this, resId);
						shakeLeftSide2 = false;
						shakeRightSide = true;
					}

					// langsam nach vorne (grosse Amplitude)
					if (shakeLeftSide && event.values[0] > 4) {
						resId = R.raw.rattleseite;
						sounds.startsound1(NorraRa.this, resId);
						shakeLeftSide = false;
						shakeRightSide = true;
						shakeRightSide2 = true;
					}

					// langsam nach hinten
					if (shakeRightSide && event.values[0] < -4) {
						resId = R.raw.rattlezurueck; // rattlezurueck
						sounds.startsound2(NorraRa.this, resId);
						shakeLeftSide = true;
						shakeRightSide = false;
						shakeLeftSide2 = true;
					}

					// schnelles Schuetteln
					if (shakeRightSide2 && event.values[0] < -15) // rattle_lang
					{
						resId = R.raw.rattle_lang; // rattle
						sounds.startsound3(NorraRa.this, resId);
						shakeLeftSide = true;
						shakeRightSide2 = false;
					}

				}
			}

		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// nil
	}

	/**
	 * Unregisters both sensors registered in onResume, so no shake sounds play while the activity
	 * is hidden.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		sensorManager.unregisterListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		sensorManager.unregisterListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION));

	}

	/**
	 * Back is handled only on its first event (repeat count 0); holding the key down does not run
	 * the branch again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// wenn Backbutton gedrueckt wurde ->e xit
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// The branch stops all sounds, unregisters the sensors, detaches and destroys both ad
			// views, and empties the cache directory before ending the process; returning true
			// consumes the key.
			sounds.stopsound();

			// #############################
			super.onStop();

			super.onDestroy();

			sensorManager.unregisterListener(this, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
			sensorManager.unregisterListener(this, sensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION));

			layoutBanner.removeView(singGlo.getDataBanner());
			layoutRect.removeView(singGlo.getDataRect());

			if (singGlo.getDataBanner() != null)
				singGlo.getDataBanner().destroy();
			if (singGlo.getDataRect() != null)
				singGlo.getDataRect().destroy();

			try {
				File cacheFile = getCacheDir();

				if (cacheFile != null) {
					if (cacheFile.isDirectory()) {
						deleteDir(cacheFile);
					}

				}
			} catch (Exception e) {
				// nil
			}

			// ##############################

			finish();
			System.exit(0);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Deletes depth first, because File.delete only removes empty directories, and returns false
	 * at the first child that fails. Example: cache/a/b.tmp deletes b.tmp, then a, then cache.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	// -------------------------------------------------
	// with text etc. given
	public void message_Rating(Spanned aMessage, String aTitle) {

		// Not cancelable. "Later" resets the counter to 0, so the prompt returns on the third
		// launch after that. "Rating" opens the store page and leaves the dialog open.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(aMessage)
				.setCancelable(false)
				.setNegativeButton("Later",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {

								NorraRa.this
										.getPreferences(Context.MODE_PRIVATE)
										.edit().putInt(PREF_ALLE_AUFRUFE, 0)
										.commit();

								dialog.cancel();
							}
						})
				.setPositiveButton("Rating",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {

								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.NorraRa"));
								startActivity(intent);

							}

						});

		AlertDialog alert = builder.create();
		alert.setTitle(aTitle);
		alert.setIcon(R.drawable.ic_launcher);
		alert.show();

	}

}
