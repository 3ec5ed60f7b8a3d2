/*
 * Robolectric tests of MainActivity's start. They check that the launch page and both plugins are
 * in place, and that the signature check schedules a delayed exit only when the package's
 * signature is foreign. nextTaskAfterStart finds that exit by letting everything due in the first
 * 1999 ms run, then reading what is still queued on the main looper.
 */
package com.SolreNia.TheFinalEarth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import nl.solrenia.cordova.adstest.MediationTest;
import selbeRen.selbeRen_2;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The web view that CordovaActivity gives the id 100. */
    static CordovaWebView webView(MainActivity activity) {
        return ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView();
    }

    @Test
    public void startLoadsLaunchPageAndRegistersBothPlugins() {
        // setupActivity runs the whole create, start and resume sequence, so the page load and the
        // plugin registration have both happened by now.
        CordovaWebView webView = webView(Robolectric.setupActivity(MainActivity.class));
        assertEquals("https://localhost/index.html", webView.getUrl());
        assertTrue(webView.getPluginManager().getPlugin("MediationTest") instanceof MediationTest);
        assertTrue(webView.getPluginManager().getPlugin("selbeRen_2") instanceof selbeRen_2);
    }

    /** Time from the start to the next task on the main looper, never run, after Cordova's own. */
    private static long nextTaskAfterStart() {
        long start = SystemClock.uptimeMillis();
        Robolectric.setupActivity(MainActivity.class);
        // The start itself may move the clock on; the exit is due 2000 ms after it at the soonest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - SystemClock.uptimeMillis()));
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // A zero Duration means nothing is left queued. Otherwise the task's uptime less the start
        // gives its delay, e.g. 2600 - 100 = 2500 ms.
        return next.isZero() ? 0 : next.toMillis() - start;
    }

    @Test
    public void foreignSignatureSchedulesExitAndUnreadableNone() {
        // With the package info Robolectric gives by default, nothing is left queued after the
        // start.
        assertEquals(0, nextTaskAfterStart());

        // Replaces the package's signatures with one that is not the app's, so the next start
        // should schedule an exit.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.SolreNia.TheFinalEarth2").signatures = new Signature[] {new Signature("0badc0de")};
        long exit = nextTaskAfterStart();
        assertTrue(exit + " ms", exit >= 2000 && exit <= 6000);
    }
}
