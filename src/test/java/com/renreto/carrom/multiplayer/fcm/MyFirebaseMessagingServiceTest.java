/*
 * Feeds hand-built RemoteMessages to the Firebase messaging service and reads back what it posts
 * through the shadow NotificationManager. A text message opens the launcher with the message in
 * its data extra, and a redirect key turns the tap into a view of that link. An img key passes the
 * download to WorkManager, whose notification arrives later. That test therefore serves the image
 * from a local HTTP server and polls for the result.
 */
package com.renreto.carrom.multiplayer.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.renreto.carrom.multiplayer.AndroidLauncher;
import com.renreto.carrom.multiplayer.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up service.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments are read as key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    private List<Notification> posted() {
        return shadowOf(notificationManager).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        // The shadow of the content PendingIntent keeps the Intent it wraps, which shows where a
        // tap would lead.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aTextMessageOpensTheGameAndARedirectOpensItsLink() {
        service.onMessageReceived(message("title", "Carrom", "message", "A new board"));
        Notification notification = posted().get(0);
        assertEquals("A new board", shadowOf(notification).getContentText());
        // The notification's channel id is the app name string.
        assertEquals(app.getString(R.string.app_name), notification.getChannelId());
        assertEquals(AndroidLauncher.class.getName(), opens(notification).getComponent().getClassName());
        assertTrue(opens(notification).getStringExtra("data").contains("A new board"));

        // Notifications are cleared so that get(0) below is the redirect one.
        notificationManager.cancelAll();
        service.onMessageReceived(message("title", "Carrom", "message", "Look", "redirect", "https://example.org/news"));
        Intent view = opens(posted().get(0));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
    }

    private void waitForNotification() throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds, and idles the main looper
        // each round so work posted back to it runs; it stops as soon as anything is posted.
        for (int i = 0; i < 200 && posted().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void anImageMessageIsDownloadedByTheWorkerAndShownBigOrWithoutItsImage() throws Exception {
        byte[] png;
        // The app's own drawable bytes give BitmapFactory a real image to decode.
        try (InputStream in = app.getResources().openRawResource(R.drawable.not_icon)) {
            png = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port, read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /board.png is served; the gone path matches no context, so the server answers 404
        // and the second message loses its image.
        server.createContext("/board.png", exchange -> {
            // The body length is sent up front, so the response is not chunked.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            // WorkManager runs work only in the app's main process, named after the package
            WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/board.png";
            service.onMessageReceived(message("title", "Carrom", "message", "New", "img", url));
            waitForNotification();
            Notification notification = posted().get(0);
            // The compat template extra names BigPictureStyle, which shows the downloaded image
            // made it a big-picture notification.
            assertEquals(NotificationCompat.BigPictureStyle.class.getName(), notification.extras.getString(NotificationCompat.EXTRA_COMPAT_TEMPLATE));
            assertEquals("New", shadowOf(notification).getContentText());

            // an image that can't be had: the text still arrives
            notificationManager.cancelAll();
            service.onMessageReceived(message("title", "Carrom", "message", "Still new", "img", url.replace("board", "gone")));
            waitForNotification();
            assertEquals("Still new", shadowOf(posted().get(0)).getContentText());
        } finally {
            // Stops at once with no grace delay, also when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    public void aNewTokenIsKeptForTheApp() {
        service.onNewToken("token-1");
        assertEquals("token-1", app.getSharedPreferences("carrom", Context.MODE_PRIVATE).getString("FCM_TOKEN", null));
    }
}
