/*
 * Gives the Unity game one lazily created object for Android services: vibration, sharing the
 * store listing, the in-app review flow and the device's country codes. The constructor reads
 * UnityPlayer.currentActivity, so the first getInstance call must come after the Unity activity
 * exists. The context, activity, vibrator and review manager captured then are reused by every
 * later call. The share and review methods start their screens from the stored activity, and the
 * country getters read the first configured locale.
 */
package com.sysarix.unity3d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class AppManager {

    public ReviewManager manager;
    /**
     * Set on the first getInstance call, which checks and assigns it without locking.
     */
    private static AppManager mInstance;
    private Context  mContext = null;
    private Activity mActivity = null;

    private Vibrator mVibrator;

    public AppManager() {
        // The application context serves system services and resources, while the activity is kept
        // apart for starting intents and the review flow.
        mContext = getCurrentActivity().getApplicationContext();
        mActivity = getCurrentActivity();
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        manager = ReviewManagerFactory.create(mContext);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    static Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    public static AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }

        return mInstance;
    }

    public void vibrateShort() {
        // Vibrator.vibrate(long) takes milliseconds, so this is one 60 ms pulse.
        mVibrator.vibrate(60);
    }

    public void vibrateLong() {
        // One fixed 400 ms pulse.
        mVibrator.vibrate(400);
    }

    public void shareApp() {
        try {
            String packageName = mContext.getPackageName();

            Intent shareInt = new Intent();
            shareInt.setAction(Intent.ACTION_SEND);
            // The shared text is the store listing address built from this app's package name.
            shareInt.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=" + packageName );
            shareInt.setType("text/plain");
            shareInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent chooser = Intent.createChooser(shareInt, null);
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Uses the singleton's stored activity, which setActivity can replace.
            AppManager.getInstance().mActivity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {

        }
    }

    public void navigateToMarket() {
        try {
            // The request is asynchronous, and the flow is launched only inside the listener once
            // a ReviewInfo arrives, so a failed request shows nothing.
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                    flow.addOnCompleteListener(taskcomplete -> {
                        // Nothing to do once the review flow has finished.
                    });
                }
            });
        } catch (ActivityNotFoundException anfe) {
        }
    }

    public String getCountry() {
        Locale locale;
        // From API 24 (N) the locale comes from a locale list, whose first entry is the primary
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = mContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = mContext.getResources().getConfiguration().locale;
        }

        // Two-letter region code, for example "US" for the locale en_US.
        String country = locale.getCountry();
        Log.d("Sysarix", "getCountry " + country);

        return country;
    }

    public String getISO3Country() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = mContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = mContext.getResources().getConfiguration().locale;
        }

        // Three-letter code, for example "USA" for en_US; Locale.getISO3Country throws
        // MissingResourceException when no three-letter code exists.
        String country = locale.getISO3Country();
        Log.d("Sysarix", "getISO3Country " + country);

        return country;
    }
}
