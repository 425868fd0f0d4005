/*
 * Lists the bundled sounds so the user can copy one to external storage as a ringtone or
 * notification file, or delete a saved copy. The "KindOfSound" extra names the folder
 * /media/audio/<kind>. On start, each entry whose file "NorraRa_<entry>.ogg" already exists is
 * shown checked. A click plays the sound, picks the raw resource and file name, and opens a save
 * or delete dialog. The dialog buttons then read the dir, file, fileName and resId fields set by
 * that click. Saves and deletes are polled until they finish and are then announced to the media
 * scanner.
 */
package com.NorraRa.tones;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.NorraRa.R;
import com.NorraRa.Sounds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyList extends ListActivity {
	
	private String TAG = "TAG";
	public String soundErkennung = "";
	int resId = 0;
	String ListPreference, fileName = "";
	SharedPreferences preferences;
	File sdCard, dir, file = null;
	/**
	 * The storage state is read once, when the activity object is built, and every later mount
	 * check uses this snapshot.
	 */
	String state = Environment.getExternalStorageState();
	Sounds sounds = new Sounds();
	/**
	 * Guards against re-entry while a click is being handled; onListItemClick clears it again at
	 * its end.
	 */
	boolean bildschirm_freigeben = true;
	String mySounds = "";
	int myPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// From API 23 on, storage access must be granted at runtime. Without it, the list is built
		// only after onRequestPermissionsResult reports a grant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Hier wird der Runtime-Dialog
			// zum Abfragen von Berechtigungen getriggert. Der Nutzer
			// wird nach dem Aufruf den entsprechenden Dialog sehen und kann
			// eine Berechtigungserteilung vornehmen.
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				InitializeList();
			} else {
				// The list stays empty until the permission result arrives.
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				
			}
		} else { // Programm initialisieren (< API23)
			InitializeList();
		}
	}
	
	// Berechtigungswartende Initializierung -->
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults, which happens when the request is interrupted, counts as a
		// refusal and closes the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Programm initialisieren (API23)
			InitializeList();
		} else {
			Log.v(TAG, "Intent zur\u00fcck");
			Toast.makeText(this, "You have refuse the permission. See: \"INFO\"!", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	protected void InitializeList(){
		
		String[] sound_array = getResources().getStringArray(R.array.listArray);
		setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_checked, android.R.id.text1, sound_array));
		// The extra is required. It becomes the title, the folder name and part of the dialog
		// text.
		soundErkennung = this.getIntent().getExtras().getString("KindOfSound");
		setTitle(soundErkennung.toUpperCase());
		// Volume keys on this screen adjust the media stream.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ListView lv = getListView();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// gefunden haben wollen wir uns alle Dateien, welche vorher gespeichert worden sind
			sdCard = Environment.getExternalStorageDirectory();
			dir = new File(sdCard.getAbsolutePath() + "/media/audio/" + soundErkennung);
			
			// mkdirs creates the kind folder and any missing parents, so listFiles below runs on
			// an existing directory.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			File[] files = dir.listFiles();

			// An entry "Whistle" matches a file "NorraRa_Whistle.ogg"; the check uses the array
			// index i, which is also the list position.
			for (int n = 0; n < files.length; n++) {
				File file = files[n];
				String sound_SD = file.getName();
				
				for (int i = 0; i < sound_array.length; i++) {
					mySounds = "NorraRa_" + sound_array[i] + ".ogg";
					
					if (mySounds.equals(sound_SD)) {
						
						// wenn, dann fuers Hacken sorgen...
						lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
						// Multiple choice mode is set first because setItemChecked has no effect
						// while the list has no choice mode. The same holds for every later
						// setChoiceMode call in this class.
						lv.setItemChecked(i, true);
					}
				}

			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (bildschirm_freigeben) {
			bildschirm_freigeben = false;
			String item = (String) getListAdapter().getItem(position);
			// If no string below matches, resId stays 0 and fileName keeps the value from the
			// previous click (initially empty).
			resId = 0;

			try { // was wurde ausgewaehlt und wird geplaykt...
				// The hard-coded file names must equal "NorraRa_" plus the listArray entry, or
				// saved files will not show as checked on start.
				if (item.equals(getString(R.string.bicycle))) {
					resId = R.raw.bicycle;
					fileName = "NorraRa_Bicycle";
				}

				if (item.equals(getResources().getString(R.string.carhorn))) {
					resId = R.raw.t_autohupe;
					fileName = "NorraRa_Car horn";
				}

				if (item.equals(getString(R.string.cheers))) {
					resId = R.raw.t_cheers;
					fileName = "NorraRa_Cheers";
				}

				if (item.equals(getString(R.string.christmasbell))) {
					resId = R.raw.t_bell;
					fileName = "NorraRa_Christmas bell";
				}

				if (item.equals(getString(R.string.coints))) {
					resId = R.raw.t_coints;
					fileName = "NorraRa_Coin";
				}

				if (item.equals(getString(R.string.rattle))) {
					resId = R.raw.t_rattle;
					fileName = "NorraRa_Cuba rattle";
				}

				if (item.equals(getString(R.string.jar))) {
					resId = R.raw.t_jar;
					fileName = "NorraRa_Jar";
				}

				if (item.equals(getString(R.string.jeans))) {
					resId = R.raw.t_jeans;
					fileName = "NorraRa_Jeans";
				}

				if (item.equals(getString(R.string.carmotor))) {
					resId = R.raw.t_motorsound;
					fileName = "NorraRa_Motor";
				}

				if (item.equals(getString(R.string.paperbag))) {
					resId = R.raw.t_paperbag;
					fileName = "NorraRa_Paper bag popping";
				}

				if (item.equals(getString(R.string.cork))) {
					resId = R.raw.t_plopp;
					fileName = "NorraRa_Pop the cork";
				}

				if (item.equals(getResources().getString(R.string.receptionbell))) {
					resId = R.raw.t_binglaut;
					fileName = "NorraRa_Receptionbell";
				}

				if (item.equals(getString(R.string.scooterhorn))) {
					resId = R.raw.t_rollerhupe;
					fileName = "NorraRa_Scooter horn";
				}

				if (item.equals(getString(R.string.paper))) {
					resId = R.raw.t_paper;
					fileName = "NorraRa_Sheet of paper";
				}

				if (item.equals(getString(R.string.whistle))) {
					resId = R.raw.t_whistle;
					fileName = "NorraRa_Whistle";
				}
				// ...abspielen beginnen
				sounds.startsound0(this, resId);

				try { // ist die SDCard verfuegbar?
					if (Environment.MEDIA_MOUNTED.equals(state)) {
						
						// gehacktes/ungehacktes Sound loeschen oder nicht?							
						sdCard = Environment.getExternalStorageDirectory();
						dir = new File(sdCard.getAbsolutePath() + "/media/audio/" + soundErkennung);
						// dir and file are stored in fields because the dialog callbacks and the
						// check methods read them later.
						file = new File(dir, fileName + ".ogg");
						// Datei vorhanden
						if (file.exists()) {
							// ...so fragen wir nach ob diese geloescht werden soll
							message_DeleteSound("Delete " + soundErkennung.replace("s", "") + " "
									+ fileName.replace("NorraRa_", "").toLowerCase() + "?", l, position);
						} else {
							// Prompt text: "ringtones" loses its s and "NorraRa_Car horn"
							// becomes "car horn", giving "Save ringtone car horn?".
							message_SaveSound("Save " + soundErkennung.replace("s", "") + " "
									+ fileName.replace("NorraRa_", "").toLowerCase() + "?", l, position);
						}

					} else {
						/* ...dann zeigen wir eine Meldung
						 * dass nicht auf SDCard geschrieben werden kann */
						l.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
						// Keeps the row unchecked when nothing can be written.
						l.setItemChecked(position, false);
						message_OneOkButton("SDCard not available or not writable!", "Fault");
					}
				} catch (Exception e) {
					l.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					l.setItemChecked(position, false);
					message_OneOkButton("An error ocurred. Can't find SDCard!\n", "Fault");
				}
			} catch (Exception e) {
				l.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				l.setItemChecked(position, false);
				message_OneOkButton("An error ocurred. Can't choose soundfile.\n", "Fault");
			}
			// The dialog has only been shown here, not answered, so the flag is free again while
			// the dialog is open.
			bildschirm_freigeben = true;
		}
	}
	
	/**
	 * Polls until the file exists and has a non-zero length, showing a toast and sleeping one
	 * second per pass on the calling thread. The counter reaches 6 on the sixth pass, so after
	 * about six seconds without success it throws IOException.
	 */
	private void checkDataWriting() throws IOException, InterruptedException
	{	
		int counter = 0;

		while ( !(file.exists() && (file.length() != 0)) ) {
			Toast.makeText(MyList.this, "checkDataWriting", Toast.LENGTH_SHORT).show();
			Thread.sleep(1000);
  			 if( ++counter > 5){
  				 throw new IOException();
  			 }			
		}
	}
	/**
	 * Uses the same polling as checkDataWriting but waits until the file is gone. It throws after
	 * six one-second passes.
	 */
	private void checkDataDeleting() throws IOException, InterruptedException
	{	
		int counter = 0;

		while ( file.exists() ) {
			Toast.makeText(MyList.this, "checkDataDeleting", Toast.LENGTH_SHORT).show();
			Thread.sleep(1000);
  			 if( ++counter > 5){
  				 throw new IOException();
  			 }			
		}
	}
	public void message_OneOkButton(String aMessage, String aTitle){
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	// Not cancelable, so only OK closes the dialog.
    	builder.setMessage(aMessage)
    	       .setCancelable(false)
    	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.setTitle(aTitle);
    	alert.setIcon(R.drawable.ic_launcher);
    	alert.show();
	}	
	public void message_DeleteSound(String aMessage, final ListView aListView, final int aPosition){
		
		// Presets the row as checked because the file exists. The row is unchecked only after the
		// deletion is confirmed; on No or on a failed delete it stays checked.
		aListView.setItemChecked( aPosition, true );
		
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(aMessage).setCancelable(false)
	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int id) {
		try {
				 File[] files = dir.listFiles();
				 for( int i = 0; i < files.length; i++) {
				  // Only the entry whose name equals fileName plus ".ogg" is deleted.
				  if ( files[i].getName().equals(fileName + ".ogg") ) {
				   files[i].delete();
				  }
				 }
				// If the file is still there after about six seconds, this throws, the catch runs
				// and the row stays checked.
				checkDataDeleting();
				// Below KitKat, a media-mounted broadcast for the whole storage root triggers a
				// rescan. From KitKat on, only this file's path is sent for scanning.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					/*
					 * Damit ist eine neue Datei hinzugefuegt oder geloescht worden!
					 */
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				} else {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
					Uri.parse("file://" + file.getAbsolutePath())));
				}
				aListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				aListView.setItemChecked( aPosition, false );
			} catch (Exception e) {
				aListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				aListView.setItemChecked( aPosition, true );
			}
		}
	})
	.setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			// No leaves the row checked, since the file remains.
			aListView.setItemChecked( aPosition, true );
			dialog.cancel();
			}
		});
		// show() creates the dialog's views, so the message TextView can only be found after it.
		AlertDialog alert = builder.show();
		TextView messageText = alert.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}	
	public void message_SaveSound(String aMessage, final ListView aListView, final int aPosition){
		
		// Presets the row as unchecked. It becomes checked only after the copy has been written
		// and confirmed.
		aListView.setItemChecked( aPosition, false );

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(aMessage).setCancelable(false)
	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int id) {
		try {
				 // diese Soundfiles werden auch in der Liste dargestellt...
				 
				if (!dir.exists()) {
					// The folder is recreated if it is missing, because FileOutputStream fails
					// when the parent directory does not exist.
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(file);
				InputStream is = getResources().openRawResource(resId);
				int count = 0;
				// The raw resource is copied in 1024-byte chunks. read returns -1 at the end,
				// which ends the loop.
				byte[] buffer = new byte[1024];

			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			} // while
				// ** eigentlicher Schreibvorgang fuer SDCard(alle Daten)
				fos.close();
				is.close();
				// Waits until the file exists with non-empty content before announcing it. A
				// timeout lands in the IOException handler, which unchecks the row and shows an
				// error.
				checkDataWriting();
			// Asks the media scanner to index the new file so that it appears in the media store.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
			Uri.parse("file://" + file.getAbsolutePath())));
				aListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				aListView.setItemChecked( aPosition, true );

 		
			} catch (IOException e) {
				aListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				aListView.setItemChecked( aPosition, false );
				message_OneOkButton("An error ocurred. Can't save sound on SDCard!\n", "Fault");
			} catch (InterruptedException e) {
				// An interrupted wait only prints the stack trace, and the row stays unchecked as
				// preset.
				e.printStackTrace();
			} 
		}
	})
	.setNegativeButton("No", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			// No leaves the row unchecked as preset.
			aListView.setItemChecked( aPosition, false );
			dialog.cancel();
			}
		});
		AlertDialog alert = builder.show();
		TextView messageText = alert.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}	
}
