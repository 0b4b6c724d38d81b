/*
 * Declares the calls that start, update, cancel and stop foreground notification work.
 */
package app.tasks2;

import android.app.Notification;

public interface ForegroundNotifier {
    void startForeground(int id, int incurringTaskCount, Notification notification);
    void notify(int id, Notification notification);
    void cancelNotification(int id);
    void stop();
}
