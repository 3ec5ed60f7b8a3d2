/*
 * Robolectric tests of the two Cordova plugins that MainActivity registers, driven through the web
 * view's PluginManager. selbeRen_2 saves text or PNG data through the system document picker. The
 * tests answer the picker with a content URI whose output stream they capture, then inspect the
 * bytes. MediationTest's consent actions are checked through the SharedPreferences that the
 * MetaData stub writes, and LogFirebase is checked through the log that the FirebaseAnalytics stub
 * writes.
 */
package com.SolreNia.TheFinalEarth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Field initializers run for each test instance, so every test gets a freshly started activity
     * and plugin set.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final PluginManager plugins = MainActivityTest.webView(activity).getPluginManager();

    /** Answers the open document picker with a document and returns what was written to it. */
    private ByteArrayOutputStream answerPicker(String type, int resultCode) {
        // Takes the started intent off the queue, so each call answers one picker, in order.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type, picker.getType());
        Uri document = Uri.parse("content://documents/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Whatever the plugin writes to this URI through the content resolver lands in written.
        shadowOf(activity.getContentResolver()).registerOutputStream(document, written);
        // Delivers the picker's answer to the activity, which passes it on to the plugin that
        // started the picker.
        shadowOf(activity).receiveResult(picker, resultCode, new Intent().setData(document));
        return written;
    }

    @Test
    public void createFileWritesTextOnlyWhenPickerAnswersOk() {
        plugins.exec("selbeRen_2", "createFile", "1", "[\"save1\",\"hello world\"]");
        // Peeks rather than takes, so answerPicker below can still take and answer the same
        // intent.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("save1", picker.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("hello world", answerPicker("application/tfe2save", Activity.RESULT_OK).toString());

        plugins.exec("selbeRen_2", "createFile", "2", "[\"save2\",\"lost\"]");
        // A cancelled picker leaves the registered stream untouched, so zero bytes is expected.
        assertEquals(0, answerPicker("application/tfe2save", Activity.RESULT_CANCELED).size());
    }

    @Test
    public void createFilePNGWritesPictureAndLeavesNoPictureEmpty() {
        // A 2x1 red/blue bitmap, sent as Base64 PNG, lets the test check that the saved file
        // decodes back to the same pixels.
        Bitmap picture = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        picture.setPixel(0, 0, Color.RED);
        picture.setPixel(1, 0, Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        plugins.exec("selbeRen_2", "createFilePNG", "1", "[\"picture\",\"" + base64 + "\"]");
        byte[] written = answerPicker("image/png", Activity.RESULT_OK).toByteArray();
        Bitmap saved = BitmapFactory.decodeByteArray(written, 0, written.length);
        assertEquals(Color.RED, saved.getPixel(0, 0));
        assertEquals(Color.BLUE, saved.getPixel(1, 0));

        // This Base64 data is expected to fail bitmap decoding, so the plugin writes nothing and
        // logs an error under the tag thefinalearth2.
        plugins.exec("selbeRen_2", "createFilePNG", "2", "[\"broken\",\"bm8gcGljdHVyZQ==\"]");
        assertEquals(0, answerPicker("image/png", Activity.RESULT_OK).size());
        assertEquals("could not read bitmap image", ShadowLog.getLogsForTag("thefinalearth2").get(0).msg);
    }

    @Test
    public void selbeRenAnswersFalseToOtherActions() throws Exception {
        // An unknown action answers false before any callback is used, which is why null is
        // accepted here.
        assertFalse(plugins.getPlugin("selbeRen_2").execute("deleteFile", new JSONArray(), null));
    }

    @Test
    public void personalizedActionsSetUnityConsent() {
        // Each action commits gdpr.consent through MetaData, so the stored value is its text form,
        // "true" or "false".
        plugins.exec("MediationTest", "EnabledPersonalized", "1", "[]");
        assertEquals("true", activity.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).getString("gdpr.consent", null));
        plugins.exec("MediationTest", "DisablePersonalized", "2", "[]");
        assertEquals("false", activity.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).getString("gdpr.consent", null));
    }

    @Test
    public void logFirebaseLogsEventWithItsOneParameterAndAnswersSuccess() throws Exception {
        LinkedBlockingQueue<PluginResult> results = new LinkedBlockingQueue<>();
        // Results are collected in a blocking queue and polled with a timeout, because the plugin
        // may answer from another thread.
        CallbackContext callback = new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        };
        CordovaPlugin mediation = plugins.getPlugin("MediationTest");
        mediation.execute("LogFirebase", new JSONArray("[\"level_up\",\"score\",\"42\"]"), callback);
        // getStatus returns an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), results.poll(5, TimeUnit.SECONDS).getStatus());
        // An empty parameter name leaves the Bundle empty, as the app_open log line below shows.
        mediation.execute("LogFirebase", new JSONArray("[\"app_open\",\"\",\"unread\"]"), callback);
        assertEquals(PluginResult.Status.OK.ordinal(), results.poll(5, TimeUnit.SECONDS).getStatus());

        assertEquals("level_up Bundle[{score=42}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        assertEquals("app_open Bundle[{}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg);

        // An event that comes before initialize's pool task has set the instance.
        Field analytics = mediation.getClass().getDeclaredField("mFirebaseAnalytics");
        analytics.setAccessible(true);
        analytics.set(mediation, null);
        mediation.execute("LogFirebase", new JSONArray("[\"early\",\"\",\"\"]"), callback);
        assertEquals(PluginResult.Status.OK.ordinal(), results.poll(5, TimeUnit.SECONDS).getStatus());
        // The event is still logged, so the plugin copes when the instance field is null.
        assertEquals("early Bundle[{}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(2).msg);
    }
}
