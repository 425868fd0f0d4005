/*
 * Shows a screen that hosts two ad views kept in SingletonGlobals, a banner and a rectangle, each
 * added to its own layout. Pressing back tears the screen down by hand: both views are detached
 * and destroyed, the app cache directory is emptied with deleteDir, and the process exits.
 */
package com.NorraRa.tones;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NorraRa.R;

import java.io.File;

public class AdBanner extends Activity {

	RelativeLayout layoutRectAdB, layoutBannerAdB;
	SingletonGlobals singGlobAdB;
	private TextView promoSpeller;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    // Any exception during setup is caught and ignored, so the screen may appear with one or both
    // layouts left empty.
    try {
    	// The no-title feature must be requested before setContentView adds content, or the
    	// framework throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.adbanner);
    	singGlobAdB = SingletonGlobals.getInstance();
    	
    	//*** BANNER ******************
    	layoutBannerAdB = findViewById(R.id.admobBanner2);
    	layoutBannerAdB.addView(singGlobAdB.getDataBanner());
    	//*** RECTANGLE ***************
    	layoutRectAdB = findViewById(R.id.admobRect2);
    	layoutRectAdB.addView(singGlobAdB.getDataRect());
    	promoSpeller = findViewById(R.id.promo_spell);
		
} catch (Exception e){}
    }
    
	// *** Reaktion auf Zurück-Button ***
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			super.onStop();
			super.onDestroy();
			// Each view is removed from its parent layout before destroy is called on it.
			layoutBannerAdB.removeView(singGlobAdB.getDataBanner());
			layoutRectAdB.removeView(singGlobAdB.getDataRect());
			if (singGlobAdB.getDataBanner() != null) {
				singGlobAdB.getDataBanner().destroy();
			}
			if (singGlobAdB.getDataRect() != null) {
				singGlobAdB.getDataRect().destroy();
			}

			// clear the cache directory before exiting
			try {
				File dir = getCacheDir();
				if (dir != null && dir.isDirectory()) {
					deleteDir(dir);
				}
			} catch (Exception e) {
			}
			
			finish();
			// System.exit ends the whole process after finish, so the singleton and its ad views
			// do not survive to the next launch.
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Deletes depth first, removing every child before its parent. The first failed deletion stops
	 * the walk and returns false. For a plain file it only deletes that file.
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
}
