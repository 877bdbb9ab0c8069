/*
 * Records which activity was started most recently and, each time the whole process comes back to
 * the foreground, asks AdUtils to show an ad over that activity. Both hooks are registered in
 * onCreate. onActivityStarted is the per-activity callback, and onStart(LifecycleOwner) is the
 * process-wide observer. onCreate also fills static state that other code reads: instance,
 * MyApplication.appContext and MyApplication.prefs, which every MyApplication preference helper
 * writes through.
 */
package com.ixdelin.vpn4;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ixdelin.vpn4.activity.SplashActivity;
import com.ixdelin.vpn4.util.AdUtils;
import com.tencent.mmkv.MMKV;

import app.codec.StringTable;

import org.json.JSONArray;

/**
 * Application-wide lifecycle hook. It records the started activity and, from onStart, shows an ad
 * on that activity unless it is the splash screen.
 */
public class AngApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Assigned in onCreate and stays null until then.
     */
    public static AngApplication instance;
    /**
     * Written only by onActivityStarted and read by the process onStart hook.
     */
    public Activity currentActivity;
    public static JSONArray jsonCache;
    /**
     * Key in the package's default preferences file whose stored value -1 marks that onCreate has
     * already run once.
     */
    public String firstRunKey = StringTable.decodeString(-49953847662821L);

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs after super so that the base context is already attached when
        // MultiDex.install receives this.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        instance = this;

        SharedPreferences pref = getSharedPreferences((getPackageName() + "_preferences"), MODE_PRIVATE);
        // Any value other than -1 counts as a first run, including the 0 default when the key is
        // absent. The key is then set to -1, so every later launch reads false.
        boolean firstRun = pref.getInt(firstRunKey, 0) != -1;
        if (firstRun)
            pref.edit().putInt(firstRunKey, -1).apply();

        MMKV.initialize(this);
        MyApplication.appContext = this;
        // prefs must be assigned before the loop below, because putIntPref writes through it and
        // would throw a NullPointerException while it is still null.
        MyApplication.prefs = getSharedPreferences(StringTable.decodeString(-55378391357669L), 0);

        // Flag the preferences when a declared method matches the native marker
        for (int i = 0; i < this.getClass().getDeclaredMethods().length; i++) {
            // getDeclaredMethods is called again on each pass. Each method's toString is searched
            // for the string returned by the native convert_int(1263), and every match stores 1
            // under a fixed key.
            if (this.getClass().getDeclaredMethods()[i].toString().indexOf(MyApplication.convert_int(1263)) >= 0) {
                MyApplication.putIntPref(1, StringTable.decodeString(-50031157074149L));
            }
        }


    }

    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // This depends on onActivityStarted having assigned currentActivity before the process
        // reaches STARTED. The splash screen is skipped so that no ad is shown over it.
        if (currentActivity.getClass() != SplashActivity.class)
            AdUtils.showAdIfAvailable(currentActivity, new AdCompleteListener());
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While AdUtils.isShowingAdOpen is true, started activities are not recorded, so
        // currentActivity keeps the last activity started before the ad opened.
        if (!AdUtils.isShowingAdOpen)
            currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
