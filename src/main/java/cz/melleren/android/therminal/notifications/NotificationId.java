/*
 * Lists the kinds of notification the app posts. Each kind bundles an int value with the id,
 * visible name and importance of the Android notification channel it uses.
 */
package cz.melleren.android.therminal.notifications;

import android.app.NotificationManager;

public enum NotificationId {
    ALARM(100, "THERMINAL_CHANNEL_ALARM", "Alarms", NotificationManager.IMPORTANCE_DEFAULT),
    /**
     * Tracking uses low importance, which Android posts without sound, while alarms use the
     * default level, which may make sound.
     */
    TRACKING(300, "THERMINAL_CHANNEL_TRACKING_1", "Tracking", NotificationManager.IMPORTANCE_LOW);

    private final int value;

    private final String channelId;

    private final String channelName;

    private final int importance;

    NotificationId(int value, String channelId, String channelName, int importance) {
        this.value = value;
        this.channelId = channelId;
        this.channelName = channelName;
        this.importance = importance;
    }

    public final int getValue() {
        return value;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final String getChannelName() {
        return channelName;
    }

    public final int getImportance() {
        return importance;
    }
}
