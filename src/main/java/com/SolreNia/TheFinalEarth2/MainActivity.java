/*
 * Starts the Cordova web app: after Cordova's own setup it runs the package's signature check,
 * then loads the configured launch page into the web view.
 */
package com.SolreNia.TheFinalEarth2;

import android.os.Bundle;

import com.bellanix.pzqz.SignatureChecker;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SignatureChecker.verifySignature(this);
        // launchUrl comes from config.xml's <content src>.
        loadUrl(launchUrl);
    }
}
