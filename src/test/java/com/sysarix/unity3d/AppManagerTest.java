/*
 * Unit tests for AppManager's country lookup, vibration, sharing and store-review calls, run under
 * Robolectric with UnityPlayer.currentActivity pointing at a fresh activity. Each test first
 * clears the singleton, so the getInstance calls in that test cannot reuse an instance built in an
 * earlier test. The sharing and review tests then change what AppManager works with: one swaps in
 * a recording Host activity, and the other replaces its review manager with a fake.
 */
package com.sysarix.unity3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * Activity that keeps the last Intent passed to startActivity. It calls super first, so
     * Robolectric still records the start as usual.
     */
    public static class Host extends Activity {
        Intent started;

        @Override
        public void startActivity(Intent intent) {
            super.startActivity(intent);
            started = intent;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AppManager.class, "mInstance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void countryCodesComeFromThePrimaryLocale() {
        assertEquals("CA", AppManager.getInstance().getCountry());
        assertEquals("CAN", AppManager.getInstance().getISO3Country());
    }

    @Test
    public void vibrateShortAndLongGiveOneFixedPulseEach() {
        AppManager.getInstance().vibrateShort();
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        // getMilliseconds holds only the latest pulse, so the 400 ms pulse below replaces the 60
        // ms one.
        assertEquals(60, vibrator.getMilliseconds());
        AppManager.getInstance().vibrateLong();
        assertEquals(400, vibrator.getMilliseconds());
    }

    @Test
    public void shareAppStartsAChooserForTheStoreLinkOnTheHeldActivity() {
        Host other = Robolectric.buildActivity(Host.class).setup().get();
        AppManager.getInstance().setActivity(other);
        AppManager.getInstance().shareApp();
        // The started intent is the chooser, and its EXTRA_INTENT extra carries the actual send
        // intent.
        Intent send = other.started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.lansatix.merge2048cube",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Nothing can share: it returns quietly.
        shadowOf(other.getApplication()).checkActivities(true);
        // Cleared so that any non-null value afterwards must come from the second shareApp call.
        other.started = null;
        AppManager.getInstance().shareApp();
        assertNull(other.started);
    }

    @Test
    public void navigateToMarketAsksThePlayStoreForAReview() throws Exception {
        AppManager.getInstance().navigateToMarket();
        ShadowApplication application = shadowOf(activity.getApplication());
        // Polls up to 100 times at 50 ms, about 5 s in all, because the service start may not be
        // recorded yet when navigateToMarket returns.
        for (int i = 0; i < 100 && application.peekNextStartedService() == null; i++) {
            Thread.sleep(50);
        }
        // If no service arrived in time, peek returns null and getPackage fails the test.
        assertEquals("com.android.vending", application.peekNextStartedService().getPackage());

        // A one-element array lets the anonymous subclass write a result that the test can read
        // afterwards.
        Activity[] launchedOn = new Activity[1];
        AppManager.getInstance().manager = new FakeReviewManager(activity) {
            @Override
            public Task<Void> launchReviewFlow(Activity on, ReviewInfo info) {
                launchedOn[0] = on;
                return super.launchReviewFlow(on, info);
            }
        };
        AppManager.getInstance().navigateToMarket();
        // Runs the posted main-thread work so that the review task's callbacks, and therefore
        // launchReviewFlow, happen before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, launchedOn[0]);
    }
}
