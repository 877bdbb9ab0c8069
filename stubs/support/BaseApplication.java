package support;

import android.app.Application;

/** Stand-in for the multidex application base: a plain Application. */
public class BaseApplication extends Application {
}
