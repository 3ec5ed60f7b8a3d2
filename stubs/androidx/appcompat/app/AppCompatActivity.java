// Stand-in for androidx.appcompat's AppCompatActivity, whose AAR needs resources this build can't
// link. Cordova's CordovaActivity extends it and calls only Activity's own methods.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * The class body is empty: unlike androidx's AppCompatActivity, which adds theming and action bar
 * support, it adds nothing to Activity.
 */
public class AppCompatActivity extends Activity {
}
