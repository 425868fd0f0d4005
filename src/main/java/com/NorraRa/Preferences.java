/*
 * A settings screen that loads pref_main and closes as soon as the "Bilder_Toene" preference
 * changes. The listener returns true, so the new value is stored before finish() runs.
 */
package com.NorraRa;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity  
{	
	NorraRa norrara = new NorraRa();
    
    @Override
    // - PreferenceActivity
    public void onCreate(Bundle savedInstanceState) 
    { 
    	
    	super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.pref_main);
        
        //####################################################
        // links to the finish-methode!   
        OnPreferenceChangeListener listener = new OnPreferenceChangeListener()
        {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				finish();
				return true;
			}
        	
        };
        
        //#########################
        Preference Bilder_Toene = findPreference ("Bilder_Toene");        
        Bilder_Toene.setOnPreferenceChangeListener (listener);
        //##########################
    } 
         
    
}
