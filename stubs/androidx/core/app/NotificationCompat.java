package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** Stand-in for androidx.core's NotificationCompat: its Builder, on the platform's. */
public final class NotificationCompat {
    private NotificationCompat() {
    }

    public static final class Builder {
        private final Context context;
        private final String channelId;
        private CharSequence title;
        private CharSequence text;
        private int smallIcon;
        private int flags;
        private PendingIntent contentIntent;
        private boolean showWhen = true;
        private final long when = System.currentTimeMillis();

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        public Builder setContentTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setSmallIcon(int icon) {
            smallIcon = icon;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            contentIntent = intent;
            return this;
        }

        public Builder setShowWhen(boolean show) {
            showWhen = show;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            return setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
        }

        public Builder setOngoing(boolean ongoing) {
            return setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            return setFlag(Notification.FLAG_ONLY_ALERT_ONCE, onlyAlertOnce);
        }

        private Builder setFlag(int flag, boolean on) {
            if (on)
                flags |= flag;
            else
                flags &= ~flag;
            return this;
        }

        public Notification build() {
            // Uses the platform's channel constructor, which exists only from API 26; androidx
            // NotificationCompat also builds notifications on older levels.
            Notification notification = new Notification.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(smallIcon)
                    .setContentIntent(contentIntent)
                    .setShowWhen(showWhen)
                    .setWhen(when)
                    .build();
            notification.flags |= flags;
            return notification;
        }
    }
}
