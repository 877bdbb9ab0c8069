/*
 * Returns MainActivity to its disconnected display whenever the region chooser dialog is
 * cancelled, whether by the user or by DismissClickListener's cancel call.
 */
package callbacks;

import android.content.DialogInterface;

import com.ixdelin.vpn4.activity.MainActivity;

/** The region chooser was cancelled: the screen returns to its disconnected state. */
public final class CancelListener implements DialogInterface.OnCancelListener {
    private final MainActivity activity;

    public CancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.showDisconnected();
    }
}
