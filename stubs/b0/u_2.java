package b0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the minified androidx.core NotificationCompat.Builder: e title, d text, f a flag,
 * t the notification under construction, g the content intent, k show when, b builds.
 */
public final class u_2 {
    private final Context context;
    private final String channelId;
    private CharSequence title;
    private CharSequence text;
    public final Notification t = new Notification();
    public PendingIntent g;
    public boolean k = true;

    public u_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        t.when = System.currentTimeMillis();
    }

    public u_2 e(CharSequence title) {
        this.title = title;
        return this;
    }

    public u_2 d(CharSequence text) {
        this.text = text;
        return this;
    }

    public void f(int flag, boolean on) {
        if (on)
            t.flags |= flag;
        else
            t.flags &= ~flag;
    }

    public Notification b() {
        Notification notification = new Notification.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(t.icon)
                .setContentIntent(g)
                .setShowWhen(k)
                .setWhen(t.when)
                .build();
        notification.flags |= t.flags;
        return notification;
    }
}
