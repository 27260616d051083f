package com.vellalin.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.evernote.android.job.JobManager;
import com.vellalin.android.AppTestBase;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.models.JobData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.services.TimerNotificationJob;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

public class TimerReminderTest extends AppTestBase {

    /** What the job timer stores when it starts (JobDetailFragment.startJob), then the reminder it schedules. */
    private void startTimer(MainActivity main, String jobName, long minutesAgo) throws Exception {
        AppPreference.setJobStartedTime(main, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutesAgo));
        AppPreference.setStartedJob(main, new JobData(new JSONObject().put("guid", "job-1").put("name", jobName)));
        TimerNotificationJob.schedule();
    }

    @Test
    public void theRunningTimerIsShownInAReminder() throws Exception {
        MainActivity main = signedIn();
        ShadowNotificationManager notifications = shadowOf(main.getSystemService(NotificationManager.class));

        startTimer(main, "Boiler service", 135);

        waitUntil("the reminder", () -> notifications.getNotification(TimerNotificationJob.TAG, 1) != null);
        Notification reminder = notifications.getNotification(TimerNotificationJob.TAG, 1);
        assertEquals("Job timer running", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Boiler service: 2hr 15min on the timer",
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void onceTheTimerHasStoppedTheReminderGoesAndStopsItself() throws Exception {
        MainActivity main = signedIn();
        ShadowNotificationManager notifications = shadowOf(main.getSystemService(NotificationManager.class));
        startTimer(main, "Boiler service", 5);
        waitUntil("the reminder", () -> notifications.getNotification(TimerNotificationJob.TAG, 1) != null);

        AppPreference.resetJobTimer(main);
        TimerNotificationJob.schedule();

        waitUntil("the reminder gone", () -> notifications.getNotification(TimerNotificationJob.TAG, 1) == null);
        waitUntil("no more reminders",
                () -> JobManager.instance().getAllJobRequestsForTag(TimerNotificationJob.TAG).isEmpty());
    }
}
