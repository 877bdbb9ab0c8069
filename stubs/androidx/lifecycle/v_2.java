package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the minified androidx.lifecycle ProcessLifecycleOwner. Its initializer
 * (androidx.startup.InitializationProvider) hands it the application before Application.onCreate;
 * it counts started activities itself and tells its observers g when the first one has started,
 * after the app's own onActivityStarted callbacks.
 */
public final class v_2 implements k_2, Application.ActivityLifecycleCallbacks {
    public static final v_2 p = new v_2();
    public final Registry m = new Registry();
    private int startedActivities;

    /** The lifecycle registry: a holds an observer. */
    public static final class Registry {
        final List<b_2> observers = new CopyOnWriteArrayList<>();

        public void a(b_2 observer) {
            observers.add(observer);
        }
    }

    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(p);
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (b_2 observer : m.observers)
                observer.g(this);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
