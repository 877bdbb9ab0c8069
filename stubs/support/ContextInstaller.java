package support;

import android.content.Context;

/** Stand-in for the multidex installer: on one class path nothing needs installing. */
public final class ContextInstaller {
    private ContextInstaller() {
    }

    public static void install(Context context) {
    }
}
