package unnamed;

import android.app.NotificationChannel;

/**
 * Makes the notification channel that the messaging service registers before it posts.
 */
public class ChannelFactory {

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
