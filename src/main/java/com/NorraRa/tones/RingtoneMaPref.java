/*
 * Shows a preference screen whose two entries, "customPref_ring" and "customPref_notif", each open
 * MyList. They differ only in the "KindOfSound" extra, "ringtones" or "notifications". MyList uses
 * that extra as its title and as the folder name under /media/audio.
 */
package com.NorraRa.tones;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.NorraRa.R;

public class RingtoneMaPref extends PreferenceActivity {
	
	SharedPreferences preferences;
	String id_putExtra = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.tones);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both keys must exist in R.layout.tones. Otherwise findPreference returns null, and
		// setting the listener below throws.
		Preference customPref_ring = findPreference("customPref_ring");
		
		Preference customPref_notif = findPreference("customPref_notif");
		
		customPref_ring.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
        		
        		Intent intent = new Intent(getBaseContext(), MyList.class);
        		id_putExtra = "ringtones";
        		intent.putExtra("KindOfSound", id_putExtra);
        		startActivity(intent);
        		// Returning true marks the click as handled.
        		return true;
            }
        });
		
		customPref_notif.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        	public boolean onPreferenceClick(Preference preference) {
        		
        		Intent intent = new Intent(getBaseContext(), MyList.class);
        		id_putExtra = "notifications";
        		intent.putExtra("KindOfSound", id_putExtra);
        		startActivity(intent);
        		return true;
            }
        });
    }
}
