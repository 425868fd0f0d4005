/*
 * Keeps a single process-wide holder for Google Mobile Ads objects and one flag, so that
 * activities can share the banner, the rectangle view and the interstitial. Callers obtain it
 * through getInstance, store objects with the setters and read them with the getters; AdBanner
 * reads the banner and rectangle set here.
 */
package com.NorraRa.tones;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SingletonGlobals{
	
    private static SingletonGlobals instance;
    AdRequest adRequest;
    AdView myAdViewBanner;
    AdView myAdViewRect;
    InterstitialAd interstitial;
    Boolean comingFromRingtones = false;
    
    // marked private for preventing outer instances 
    private SingletonGlobals() {
    }    
    
    public AdRequest getDataRequest() {
    	// Builds a fresh request on every call and overwrites the stored one. The emulator and the
    	// listed device IDs are registered as test devices.
    	adRequest = new AdRequest.Builder()
    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    	.addTestDevice("xxx0F1FBCD8B8A23A8F5C229D14E86CD27B")
    	.addTestDevice("xxx32D339BD2B3FA60A4F1EE1719EC4148E")
    	.addTestDevice("xxxD3BA791B2C7D3CEC5588245D15495A1F")
    	.build();
    	return adRequest;
    }
    
    public void setDataBanner(AdView aAdView) {
    	myAdViewBanner = aAdView;
    }

    public AdView getDataBanner() {
    	return myAdViewBanner;
    }
    
    public void setDataRect(AdView aAdView) {
    	myAdViewRect = aAdView;
    }

    public AdView getDataRect() {
    	return myAdViewRect;
    }
    
    public void setDataInterstitial(InterstitialAd lFullscreen) {
    	interstitial = lFullscreen;
    }

    public InterstitialAd getDataInterstitial() {
    	return interstitial;
    }
    
    public Boolean getComingFromRingtones() {
    	return comingFromRingtones;
    }
    
	public void setComingFromRingtones(Boolean aComingFromRingtones) {
		comingFromRingtones = aComingFromRingtones;
	}
    
    public void displayInterstitial() {
    	 // If Ads are loaded, show Interstitial else show nothing.
    	try {
	    	// If no interstitial has been set, the null access throws and the exception is
	    	// swallowed, so nothing is shown.
	    	if (interstitial.isLoaded()) {
	    	  interstitial.show();
	    	}
    	} catch (Exception e){}
    }
	
    // lazy initialization
    public static synchronized SingletonGlobals getInstance(){
        // Because the method is synchronized, the null check and the creation happen atomically,
        // so concurrent first calls still yield one instance.
        if(instance == null){
            instance = new SingletonGlobals();
        }
        return instance;
    } 
}
