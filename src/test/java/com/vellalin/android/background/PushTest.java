package com.vellalin.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.vellalin.android.AppTestBase;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fcm.FCMMessageHandler;
import com.vellalin.android.listeners.GCMArrivedListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PushTest extends AppTestBase {

    /** Stands in for the Jobs tab, whose job list reloads on a push. */
    public static class JobsTab extends Fragment implements GCMArrivedListener {
        int reloads;

        @Override
        public void onGCMArrived() {
            reloads++;
        }
    }

    private JobsTab jobsTab(MainActivity main) {
        JobsTab tab = new JobsTab();
        main.getSupportFragmentManager().beginTransaction().add(R.id.tabJobsContainer, tab).commitNow();
        main.onFragmentAttached(MainActivity.TAB_JOBS, tab);
        return tab;
    }

    private static RemoteMessage.Builder push(String title, String body) {
        return new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("gcm.n.e", "1")
                .addData("gcm.n.title", title)
                .addData("gcm.n.body", body);
    }

    private List<Notification> receive(MainActivity main, RemoteMessage message) {
        Robolectric.setupService(FCMMessageHandler.class).onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void aPushShowsItsNotificationAndReloadsTheJobList() {
        MainActivity main = signedIn();
        JobsTab tab = jobsTab(main);

        List<Notification> shown = receive(main, push("New job", "Boiler service at 10:00").build());

        assertEquals(1, shown.size());
        assertEquals("New job", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Boiler service at 10:00", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, tab.reloads);
    }

    @Test
    public void theDataTitleAndBodyWinAndAPushWithoutANotificationIsDropped() {
        MainActivity main = signedIn();
        JobsTab tab = jobsTab(main);

        List<Notification> shown = receive(main, push("New job", "Boiler service")
                .addData("title", "Job moved").addData("body", "Now at 14:00").build());
        assertEquals("Job moved", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Now at 14:00", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shown = receive(main, new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("title", "Job moved").addData("body", "Now at 15:00").build());
        assertEquals(1, shown.size());
        assertEquals(1, tab.reloads);
    }
}
