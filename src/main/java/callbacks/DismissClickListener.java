/*
 * Cancels MainActivity's current dialog on click; cancel, unlike dismiss, runs the dialog's cancel
 * listener, which is how the screen returns to disconnected.
 */
package callbacks;

import android.view.View;

import com.ixdelin.vpn4.activity.MainActivity;

/** The region chooser's close icon: cancels the chooser, as its CancelListener handles. */
public final class DismissClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.currentDialog.cancel();
    }
}
