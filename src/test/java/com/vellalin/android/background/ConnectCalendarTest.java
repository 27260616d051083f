/*
 * Drives the calendar-connect screen from start to finish against the stub server. The test signs
 * in, opens the screen from the main header, follows the browser authorization link, picks one of
 * the server's calendars, ticks what to sync and saves. It then reads the stub's stored settings
 * through CalendarRoutes.settings and compares them with those choices. A second visit checks two
 * things: the screen reloads the saved calendar and ticks, and saving again without a new pick
 * keeps that calendar. Loads and saves finish asynchronously, so each UI step is followed by a
 * waitUntil or an idle of the main looper.
 */
package com.vellalin.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.vellalin.android.AppTestBase;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.activities.SignInActivity;
import com.vellalin.android.fragments.ConnectCalendarFragment;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.stub.routes.CalendarRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ConnectCalendarTest extends AppTestBase {

    @Test
    public void connectingTheCalendarThenChoosingWhatItShows() throws Exception {
        CalendarRoutes.addCalendar(server.data(), user, "Home");
        // Only the second calendar's id is kept. It sits at list position 1 in the popup below,
        // and the saved settings must carry it as CalendarId.
        int work = CalendarRoutes.addCalendar(server.data(), user, "Work");
        // The main screen is built from the intent that the sign-in activity started once it
        // finished, so it receives whatever sign-in passed on.
        SignInActivity signIn = launchAndSignIn("alice", "secret").get();
        waitUntil("sign-in", signIn::isFinishing);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup();
        MainActivity main = screen.get();
        TextView header = main.findViewById(R.id.btnCalendar);
        // Before connecting, the header offers to connect. After the save it must read
        // calendar_synced instead.
        assertEquals(main.getString(R.string.calendar_connect), header.getText().toString());

        header.performClick();
        waitUntil("the screen", () -> onCurrentTab(main, "ConnectCalendarFragment") != null);
        View calendar = onCurrentTab(main, "ConnectCalendarFragment").requireView();

        // Not connected: the connect button opens the authorization page in the browser.
        calendar.findViewById(R.id.btnConnectCalendar).performClick();
        // The connect click starts a VIEW intent. Peeking leaves that intent queued, so
        // getNextStartedActivity can take it on the next line.
        waitUntil("the browser", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // No list popup exists yet, so the later popup check can only be met by the
        // select-calendar button.
        assertNull("no calendars before connecting", shadowOf(main.getApplication()).getLatestListPopupWindow());
        // The authorization URL is fetched as a browser would fetch it, and the page must contain
        // "connected". The settings layout is expected only after this fetch and the pause and
        // resume that follow.
        try (InputStream page = new URL(browser.getDataString()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("connected"));
        }

        // Back in the app: the settings show; saving needs a calendar.
        screen.pause().resume();
        // Pausing and resuming the screen plays out the return from the browser. The connect
        // layout must then be gone and the settings layout shown.
        waitUntil("the settings", () -> calendar.findViewById(R.id.layout_calendar_settings).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, calendar.findViewById(R.id.layout_connect_calendar).getVisibility());
        calendar.findViewById(R.id.btnSaveSettings).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please select a calendar first", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // The saving alert has been dismissed and the looper idled, so the popup opened here is
        // the latest one the application knows of.
        calendar.findViewById(R.id.buttonSelectCalendar).performClick();
        waitUntil("the calendars", () -> shadowOf(main.getApplication()).getLatestListPopupWindow() != null);
        ListPopupWindow calendars = shadowOf(main.getApplication()).getLatestListPopupWindow();
        ListView list = calendars.getListView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals("Work", ((TextView) calendar.findViewById(R.id.txtCalendarName)).getText().toString());
        // Each tick must flip to on with one click, since both are asserted true after saving.
        // SyncJobs is asserted true without ever being clicked.
        calendar.findViewById(R.id.checkboxQuotes).performClick();
        calendar.findViewById(R.id.checkboxEvents).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        calendar.findViewById(R.id.btnSaveSettings).performClick();

        // A successful save closes the fragment, so its absence from the current tab marks the
        // save as finished.
        waitUntil("saved", () -> onCurrentTab(main, "ConnectCalendarFragment") == null);
        assertTrue(AppPreference.getIsNylasSynced(main));
        assertEquals(main.getString(R.string.calendar_synced), header.getText().toString());
        JsonObject saved = CalendarRoutes.settings(server.data(), user);
        assertEquals(work, saved.get("CalendarId").getAsInt());
        assertTrue(saved.get("SyncJobs").getAsBoolean());
        assertTrue(saved.get("SyncQuotes").getAsBoolean());
        assertTrue(saved.get("syncEvents").getAsBoolean());

        // Opened again, the screen shows the saved calendar and what it shows.
        header.performClick();
        // Reopening from the header builds a fresh fragment. Its view is looked up again rather
        // than reusing the earlier one.
        waitUntil("the screen again", () -> onCurrentTab(main, "ConnectCalendarFragment") != null);
        View again = onCurrentTab(main, "ConnectCalendarFragment").requireView();
        // The saved calendar's name arrives asynchronously, so the wait is on the text itself.
        // After that, both ticks must come back checked.
        waitUntil("the saved calendar", () -> ((TextView) again.findViewById(R.id.txtCalendarName)).getText().toString().equals("Work"));
        assertTrue(((CompoundButton) again.findViewById(R.id.checkboxQuotes)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.checkboxEvents)).isChecked());

        // Saved again without picking: the calendar shown is the one saved.
        again.findViewById(R.id.checkboxEvents).performClick();
        // The calendar was loaded from the server, not picked in the popup. The save must still
        // accept it as the chosen calendar and send only the cleared events tick.
        again.findViewById(R.id.btnSaveSettings).performClick();
        // Had the loaded calendar not counted as selected, the select-a-calendar alert would be
        // the latest dialog here.
        assertFalse("no select-a-calendar alert", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        waitUntil("saved again", () -> onCurrentTab(main, "ConnectCalendarFragment") == null);
        saved = CalendarRoutes.settings(server.data(), user);
        assertEquals(work, saved.get("CalendarId").getAsInt());
        assertFalse(saved.get("syncEvents").getAsBoolean());
    }
}
