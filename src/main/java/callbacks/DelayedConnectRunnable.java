/*
 * Finishes a user's connect: clears the user-request flag, dismisses the check dialog when one
 * exists, lets MainActivity refresh for the new VPN status, then runs a device report task. The
 * empty Task class only names a type.
 */
package callbacks;

import com.ixdelin.vpn4.activity.MainActivity;

/** Runs two seconds after the service reports running on a user's connect: shows the connected state. */
public final class DelayedConnectRunnable implements Runnable {
    private final MainActivity activity;

    public DelayedConnectRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /** The type of MainActivity.deferredConnect; nothing calls a member of it. */
    public static final class Task {
    }

    @Override
    public void run() {
        activity.userRequestedConnect = false;
        if (activity.checkDialog != null)
            activity.checkDialog.dismiss();
        MainActivity.onVpnStatusChanged(activity);
        activity.new DeviceReportTask().execute();
    }
}
