/*
 * Cordova plugin that passes page actions to two services. Two actions set the Unity Ads
 * "gdpr.consent" metadata flag to false or true, and a third logs a Firebase Analytics event on
 * Cordova's thread pool. initialize stores the activity and its application context and fetches
 * the Analytics instance in the background. execute relies on initialize having run first, since
 * it uses both stored contexts.
 */
package nl.solrenia.cordova.adstest;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.metadata.MetaData;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class MediationTest extends CordovaPlugin {

    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "MediationTest";
    /**
     * Static, so every instance shares it, and each initialize call overwrites it.
     */
    protected static Context applicationContext;
    private Activity context;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {


        // Consent updates run on the calling thread, and any exception from MetaData is swallowed
        // without calling the callback.
        if("DisablePersonalized".equals(action)) {
            try { MetaData meta = new MetaData(context);
                meta.set("gdpr.consent", false);
                meta.commit();
            } catch (Exception ex) {}
        } else if("EnabledPersonalized".equals(action)) {
            try {
                MetaData meta = new MetaData(context);
                meta.set("gdpr.consent", true);
                meta.commit();
            } catch (Exception ex) {}
        }
        else if("LogFirebase".equals(action)) {
            // args index 0 is the event name, 1 a parameter key and 2 its value. An empty key
            // sends the event with an empty bundle, while a missing index throws JSONException
            // from execute itself rather than reaching the error callback.
            final Bundle bundle = new Bundle();

            if(!args.getString(1).equals("")) {
                bundle.putString(args.getString(1), args.getString(2));
            }

            cordova.getThreadPool().execute(new Runnable()
            {
                public void run() {
                    try {
                        // The instance is still null when this comes before initialize's pool task.
                        if(mFirebaseAnalytics == null) {
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MediationTest.applicationContext);
                        }
                        // Any failure here, including a null instance, is reported through the
                        // error callback with the exception's message.
                        mFirebaseAnalytics.logEvent(args.getString(0), bundle);
                        callbackContext.success();
                    } catch (Exception ex) {
                        callbackContext.error(ex.getMessage());
                    }
                }
            });
        }

        // Returns true for every action, unrecognised ones included, so Cordova never reports an
        // invalid action from this plugin.
        return true;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        context = cordova.getActivity();
        MediationTest.applicationContext = context.getApplicationContext();

        // Fetched off the main thread. A failure is ignored and leaves the field null, so
        // LogFirebase repeats the lookup on its own.
        cordova.getThreadPool().execute(new Runnable()
        {
            public void run() {
                try  {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(MediationTest.applicationContext);
                } catch (Exception ex) {

                }
            }
        });

    }
}
