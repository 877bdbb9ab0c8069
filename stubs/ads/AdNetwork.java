package ads;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the ad network's SDK: it never has an ad to give. */
public final class AdNetwork {
    private AdNetwork() {
    }

    /** A loaded full-screen ad; show calls onDismissed once it is closed. */
    public interface Ad {
        void show(Activity activity, Runnable onDismissed);
    }

    public static Ad load(Context context) {
        return null;
    }
}
