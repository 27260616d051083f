/*
 * Starts a job's timer from its detail screen. It then checks that a reminder notification is
 * posted under TimerNotificationJob.TAG with id 1, naming the job and the elapsed time. The job
 * comes from the stub server through JobsTestBase helpers, and the notification appears
 * asynchronously, so the test waits for it.
 */
package com.vellalin.android.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.jobs.JobsTestBase;
import com.vellalin.android.services.TimerNotificationJob;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class TimerReminderTest extends JobsTestBase {

    @Test
    public void startingAJobsTimerShowsTheRunningTimerInAReminder() {
        job("Boiler service", day(0) + "T09:00:00", day(0) + "T10:00:00");
        MainActivity main = signedIn();
        ShadowNotificationManager notifications = shadowOf(main.getSystemService(NotificationManager.class));
        tapRow(main, "Boiler service");

        click(open(main, JobDetailFragment.class), R.id.btnTimer);

        // Notifications are looked up by tag and id together. A timer that has just started reads
        // 0hr 0min.
        waitUntil("the reminder", () -> notifications.getNotification(TimerNotificationJob.TAG, 1) != null);
        Notification reminder = notifications.getNotification(TimerNotificationJob.TAG, 1);
        assertEquals("Job timer running", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Boiler service: 0hr 0min on the timer",
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
