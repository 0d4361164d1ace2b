/*
 * Posts a notification of a given kind with resource or literal text, or removes that kind's
 * notification.
 */
package cz.melleren.android.therminal.notifications;

public interface Notifier {

    void sendNotification(int smallIcon, int textId, NotificationId type);

    void sendNotification(int smallIcon, String text, NotificationId type);

    void removeNotification(NotificationId type);
}
