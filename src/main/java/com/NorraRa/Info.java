package com.NorraRa;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

public class Info extends Activity {
	private final static String TAG = Info.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.v(TAG, "onCreate(): entered...");
        
        
            //Informationen referenzieren.
            this.setContentView(R.layout.info_anzeigen);

            // JavaScript is enabled for the HTML loaded from the raw resource.
            WebView wv = this.findViewById(R.id.webview);

        	//softJavaScriptAktivieren
        	wv.getSettings().setJavaScriptEnabled(true);

            //Informationen aus der raw-Ressource laden und anzeigen
            initialisiereWebKitEinfach(wv, this);

            wv.bringToFront();
        
	}
	
	/**
	 * Reads the raw HTML in a single read sized by available(). An empty resource loads nothing,
	 * and an IOException leaves the WebView blank. The stream is closed on every path.
	 */
	private void initialisiereWebKitEinfach(WebView wvImpressum, Context context)
    {
        InputStream inputStream = context.getResources().openRawResource(R.raw.info_komplett);

        if (inputStream != null)
        {
            try
            {
                int len = inputStream.available();

                if (len > 0) {

                    byte[] buffer = new byte[len];
                	inputStream.read(buffer);

                    String impressumsText = new String(buffer);

                    // A null base URL and null history URL load the text as plain HTML data.
                    wvImpressum.loadDataWithBaseURL(null, impressumsText, "text/html", "UTF-8", null);

                }
            }
            catch (IOException exception)
            {
            }
            finally
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException exception)
                {
                }
            }
        }

    }

}
