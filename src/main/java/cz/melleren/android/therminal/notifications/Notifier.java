package cz.melleren.android.therminal.notifications;

public interface Notifier {

    void sendNotification(int id, int textId, NotificationId type);

    void sendNotification(int id, String text, NotificationId type);

    /**
     * Removal is keyed by type alone, with no per-call id.
     */
    void removeNotification(NotificationId type);
}
