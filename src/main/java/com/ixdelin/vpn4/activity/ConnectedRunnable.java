/*
 * Ticks once a second while MainActivity.connected is true by re-posting itself on the activity's
 * handler, and stops at the first run after connected turns false. A timerOffset of -100 marks an
 * unstarted timer: the first run sets it to now and starts the connect notification task, so that
 * task runs once per timer start.
 */
package com.ixdelin.vpn4.activity;

import java.util.Locale;

/** Shows the connected time each second while connected; the first run starts the timer and its notification. */
public final class ConnectedRunnable implements Runnable {
    private final MainActivity activity;

    public ConnectedRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.connected)
            return;
        if (activity.timerOffset == -100) {
            activity.timerOffset = System.currentTimeMillis();
            new MainActivity.ConnectNotifyTask().execute();
        }
        long seconds = (System.currentTimeMillis() - activity.timerOffset) / 1000;
        // For example 3725 seconds shows 01:02:05; hours are not wrapped, so 100 hours shows
        // 100:00:00.
        activity.timerText.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        activity.handler.postDelayed(this, 1000);
    }
}
