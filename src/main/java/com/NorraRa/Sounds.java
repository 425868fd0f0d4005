/*
 * Wraps MediaPlayer for NorraRa. Each startsound call releases and replaces one shared player, so
 * only one touch sound plays at a time. Four separate slots let the rattle sounds overlap, and
 * stopsound releases all of them.
 */
package com.NorraRa;

import android.content.Context;
import android.media.MediaPlayer;

public class Sounds {

	private MediaPlayer mp;

	public void startsound(Context context, int resId, boolean loop)
	{
		if(mp != null)
		{
			mp.reset();
			mp.release();
		}
					
		mp = MediaPlayer.create(context, resId);
			
		if(loop==true) mp.setLooping(true);
		mp.start();
	}	
	
	/**
	 * Each startsoundN method owns slot N (0 to 3) and replaces only that slot's player.
	 */
	private MediaPlayer[] mp1 = new MediaPlayer[4]; 

	public void startsound0(Context context, int resId)
	{
		if(mp1[0] != null) 
		{
			mp1[0].release();
		}
		mp1[0] = MediaPlayer.create(context, resId);
		mp1[0].start();
	}

	public void startsound1(Context context, int resId)
	{
		if(mp1[1] != null) 
		{
			mp1[1].release();
		}
		mp1[1] = MediaPlayer.create(context, resId);
		mp1[1].start();
	}

	public void startsound2(Context context, int resId)
	{
		if(mp1[2] != null) 
		{
			mp1[2].release();
		}
		mp1[2] = MediaPlayer.create(context, resId);
		mp1[2].start();
	}
	
	public void startsound3(Context context, int resId)
	{
		if(mp1[3] != null) 
		{
			mp1[3].release();
		}
		mp1[3] = MediaPlayer.create(context, resId);
		mp1[3].start();
	}
	
	/**
	 * Always returns false so callers can reset their loop flag from the result. It also releases
	 * the rattle slots. Calling it with no player does nothing.
	 */
	public boolean stopsound()
	{
		
		if(mp != null)
		{
			mp.stop();			
			mp.reset();
			mp.release();
			mp = null;
		}
		for (int i = 0; i < mp1.length; i++) {
			if (mp1[i] != null) {
				mp1[i].release();
				mp1[i] = null;
			}
		}
		return false;
	}	
	
	
}
