/*
 * Runs each AppManager call once under Robolectric and prints what it produced instead of
 * asserting on it. It gives a readable trace of country codes, pulse lengths, the shared text and
 * the service started for the review request. The singleton is not reset here, so getInstance may
 * return an instance bound to an activity from an earlier test in the same run.
 */
package com.sysarix.unity3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        AppManager app = AppManager.getInstance();
        System.out.println("getCountry: " + app.getCountry());
        System.out.println("getISO3Country: " + app.getISO3Country());
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        app.vibrateShort();
        System.out.println("vibrateShort: " + vibrator.getMilliseconds() + " ms");
        app.vibrateLong();
        System.out.println("vibrateLong: " + vibrator.getMilliseconds() + " ms");
        app.shareApp();
        // The next started activity is the chooser, and the send intent sits inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("shareApp: " + send.getStringExtra(Intent.EXTRA_TEXT));
        app.navigateToMarket();
        ShadowApplication application = shadowOf(activity.getApplication());
        // Waits up to about 5 s (100 polls of 50 ms) for the asynchronous service start. If none
        // arrives, the line below prints null.
        for (int i = 0; i < 100 && application.peekNextStartedService() == null; i++) {
            Thread.sleep(50);
        }
        System.out.println("navigateToMarket: " + application.peekNextStartedService());
    }
}
