/*
 * Feeds Firebase RemoteMessages straight into a Robolectric-built FCMMessageHandler. It then reads
 * back every notification the app posted through the shadow NotificationManager. The first test
 * also checks that a push reloads the job list: a job added to the stub after the list loaded can
 * only appear after the push. The second test checks that the data title and body override the
 * notification ones. It also checks that a message without the notification entries adds nothing
 * to the list.
 */
package com.vellalin.android.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fcm.FCMMessageHandler;
import com.vellalin.android.jobs.JobsTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PushTest extends JobsTestBase {

    /**
     * Builds a message carrying the gcm.n.* entries with the given title and body. Callers may add
     * more data before calling build().
     */
    private static RemoteMessage.Builder push(String title, String body) {
        return new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("gcm.n.e", "1")
                .addData("gcm.n.title", title)
                .addData("gcm.n.body", body);
    }

    private List<Notification> receive(MainActivity main, RemoteMessage message) {
        // Each message gets a newly set-up service instance. Idling the main looper lets anything
        // posted through it land before the notifications are read.
        Robolectric.setupService(FCMMessageHandler.class).onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void aPushShowsItsNotificationAndTheJobListShowsTheNewJob() {
        job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        waitUntil("the job list", () -> titles(main).equals("Boiler service,"));
        // This job is added only after the list has shown the first one, so only a reload prompted
        // by the push can list it.
        job("Roof repair", day(0) + "T11:00:00", day(0) + "T12:00:00");

        List<Notification> shown = receive(main, push("New job", "Roof repair at 11:00").build());

        assertEquals(1, shown.size());
        assertEquals("New job", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Roof repair at 11:00", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitUntil("the new job", () -> titles(main).equals("Boiler service,Roof repair,"));
    }

    @Test
    public void theDataTitleAndBodyWinAndAPushWithoutANotificationIsDropped() {
        MainActivity main = signedIn();

        List<Notification> shown = receive(main, push("New job", "Boiler service")
                .addData("title", "Job moved").addData("body", "Now at 14:00").build());
        assertEquals("Job moved", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Now at 14:00", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // This message has only data entries for title and body. The count staying at one means no
        // further notification was listed for it.
        shown = receive(main, new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("title", "Job moved").addData("body", "Now at 15:00").build());
        assertEquals(1, shown.size());
    }
}
