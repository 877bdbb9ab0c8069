/*
 * Wraps an ad network for two kinds of ad. App-open ads are loaded on demand and guarded by
 * isShowingAdOpen so only one shows at a time; interstitials are preloaded by loadInterAd and used
 * once by showInterAd. showInterAd always runs its follow-up action, after the ad closes or at
 * once when none is ready, and MyApplication.isRunning is true while an interstitial is on screen.
 */
package com.ixdelin.vpn4.util;

import android.app.Activity;

import ads.AdNetwork;

import com.ixdelin.vpn4.MyApplication;
import com.ixdelin.vpn4.activity.MainActivity;

/** The app-open and interstitial ads, and what follows each. */
public final class AdUtils {
    /** True only while an app-open ad shows. */
    public static boolean isShowingAdOpen = false;
    private static AdNetwork.Ad interAd;

    private AdUtils() {
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /** Shows an app-open ad when the network has one; the listener runs once it is closed, or at once. */
    public static void showAdIfAvailable(Activity activity, final OnShowAdCompleteListener listener) {
        // While an app-open ad shows, a second request returns without calling its listener.
        if (isShowingAdOpen)
            return;
        AdNetwork.Ad ad = AdNetwork.load(activity);
        if (ad == null) {
            listener.onShowAdComplete();
            return;
        }
        // Set before showing, so a request made during display is ignored.
        isShowingAdOpen = true;
        ad.show(activity, new Runnable() {
            @Override
            public void run() {
                isShowingAdOpen = false;
                listener.onShowAdComplete();
            }
        });
    }

    public static void loadInterAd(Activity activity) {
        // An already loaded ad is kept rather than replaced.
        if (interAd == null)
            interAd = AdNetwork.load(activity);
    }

    /** After the interstitial, or at once without one: code 0 loads the servers, code 2 stops the VPN. */
    public static void showInterAd(final MainActivity activity, final int code) {
        final AdNetwork.Ad ad = interAd;
        // Cleared before showing so each loaded ad is shown at most once; loadInterAd must run
        // again for the next one.
        interAd = null;
        if (ad == null) {
            afterInterAd(activity, code);
            return;
        }
        MyApplication.isRunning = true;
        ad.show(activity, new Runnable() {
            @Override
            public void run() {
                MyApplication.isRunning = false;
                afterInterAd(activity, code);
            }
        });
    }

    private static void afterInterAd(MainActivity activity, int code) {
        // Codes other than 0 and 2 do nothing after the ad.
        if (code == 0) {
            activity.loadServerList();
        } else if (code == 2) {
            // Message 4 asks the VPN service to stop; the reminder notification task follows.
            MessageUtil.INSTANCE.sendMsg2Service(activity, 4, "");
            new MainActivity.ReminderNotifyTask().execute();
        }
    }
}
