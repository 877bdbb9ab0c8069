package com.ixdelin.vpn4;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.k_2;
import androidx.lifecycle.v_2;

import com.ixdelin.vpn4.activity.SplashActivity;
import com.ixdelin.vpn4.util.AdUtils;
import com.tencent.mmkv.MMKV;

import support.BaseApplication;
import support.ContextInstaller;

import app.codec.StringTable;

import org.json.JSONArray;

/**
 * Application-wide lifecycle hook. It records the started activity and, from g, shows an ad on
 * that activity unless it is the splash screen.
 */
public class AngApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks, androidx.lifecycle.b_2 {

    public static AngApplication instance;
    public Activity currentActivity;
    public static JSONArray jsonCache;
    public String firstRunKey = StringTable.decodeString(-49953847662821L);

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs after super so that the base context is already attached when
        // ContextInstaller.install receives this.
        ContextInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(this);
        v_2.p.m.a(this);

        instance = this;

        SharedPreferences pref = getSharedPreferences((getPackageName() + "_preferences"), MODE_PRIVATE);
        // Any stored value except -1 counts as a first run, including the missing-key default 0.
        // Writing -1 makes every later launch read false.
        boolean firstRun = pref.getInt(firstRunKey, 0) != -1;
        if (firstRun)
            pref.edit().putInt(firstRunKey, -1).apply();

        // MMKV.initialize must run before any MMKV instance is opened.
        MMKV.initialize(this);
        MyApplication.appContext = this;
        // prefs must be assigned before the loop below, because putIntPref writes through
        // MyApplication.prefs.
        MyApplication.prefs = getSharedPreferences(StringTable.decodeString(-55378391357669L), 0);

        // Flag the preferences when a declared method matches the native marker
        for (int i = 0; i < this.getClass().getDeclaredMethods().length; i++) {
            if (this.getClass().getDeclaredMethods()[i].toString().indexOf(MyApplication.convert_int(1263)) >= 0) {
                // Every match writes the same value 1 under the same key, so several matches leave
                // the same state as one.
                MyApplication.putIntPref(1, StringTable.decodeString(-50031157074149L));
            }
        }


    }

    @Override
    public void a(k_2 owner) {

    }

    @Override
    public void b(k_2 owner) {

    }

    @Override
    public void c(k_2 owner) {

    }

    @Override
    public void f(k_2 owner) {

    }

    @Override
    public void g(k_2 owner) {
        // This relies on onActivityStarted having run at least once. Before that, currentActivity
        // is null.
        if (currentActivity.getClass() != SplashActivity.class)
            AdUtils.showAdIfAvailable(currentActivity, new AdCompleteListener());
    }

    @Override
    public void h(k_2 owner) {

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
        // currentActivity keeps the screen seen before.
        if (!AdUtils.isShowingAdOpen)
            currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
