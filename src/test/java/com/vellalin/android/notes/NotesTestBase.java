package com.vellalin.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.AppTestBase;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fragments.JobNotesAndAssetsFragment;
import com.vellalin.android.fragments.TabJobsFragment;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.JobData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.stub.routes.FilesRoutes;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The job's notes and files as the app reaches them: signed in, opened with
 * MainActivity.goToJobNotesAndAssetsFragment as the job detail screen does, the services the
 * app starts run the way Android runs them.
 */
abstract class NotesTestBase extends AppTestBase {
    protected MainActivity main;
    protected Intent startedWith;
    protected JobNotesAndAssetsFragment notesScreen;
    /** What the notes screen handed back to the screen that opened it. */
    protected JobAndQuote handedBack;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A job the stand-in holds, as the app reads it from the job detail. */
    protected JsonObject job() {
        return FilesRoutes.addJob(server.data(), "Boiler service", "J-1001");
    }

    /** Opens the job's notes and files; the user allows storage and the camera when asked. */
    protected JobNotesAndAssetsFragment openNotes(JsonObject job) throws Exception {
        main = signedIn();
        main.goToJobNotesAndAssetsFragment(new JobData(new JSONObject(job.toString())), data -> handedBack = data);
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                List.of(asked.requestedPermissions));
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        // Sign-in's start of this screen and the permission request are answered already.
        while (shadowOf(main).getNextStartedActivityForResult() != null || shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        notesScreen = (JobNotesAndAssetsFragment) top();
        assertTrue(notesScreen.haveWritePermission);
        return notesScreen;
    }

    /** The screen on top of the jobs tab (of TabJobsFragment's own stack, when the tab has it). */
    protected Fragment top() {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.tabJobsContainer);
        return tab instanceof TabJobsFragment ? ((TabJobsFragment) tab).getCurrentFragment() : tab;
    }

    protected void click(int id) {
        top().getView().findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views with this id in each row of a list of the notes screen. */
    protected List<String> rows(int listId, int textId) {
        ViewGroup list = notesScreen.getView().findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected View row(int listId, int textId, String text) {
        ViewGroup list = notesScreen.getView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Runs each service the app started (a start reaches the running instance, as on Android) and
     * lets time pass until the condition holds.
     */
    protected void runServicesUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                start(intent);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Whether the service of this type that runServicesUntil runs has stopped itself. */
    protected boolean stoppedItself(Class<? extends Service> type) {
        ServiceController<? extends Service> running = services.get(type);
        return running != null && shadowOf(running.get()).isStoppedBySelf();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> running = services.get(type);
            if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
                running = Robolectric.buildService(type, intent).create();
                services.put(type, running);
            }
            running.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result the child activity finished with to the activity that started it. */
    protected static void resultInto(Activity parent, Intent request, Activity child) {
        assertTrue(child.getLocalClassName() + " finished", child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The activity the parent started for a result, built and shown; its intent is startedWith. */
    protected <T extends Activity> T startedFrom(Activity parent, Class<T> type) {
        startedWith = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).getNextStartedActivity();
        assertEquals(type.getName(), startedWith.getComponent().getClassName());
        return Robolectric.buildActivity(type, startedWith).setup().get();
    }

    /** A small real JPEG, as a camera or the gallery would give. */
    protected static void writeJpeg(OutputStream out) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(40, 40, 200, 120);
        g.dispose();
        ImageIO.write(image, "jpg", out);
        out.close();
    }

    /** The message of the alert on top. */
    protected static String alertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The job as the job detail screen loads it (GET PATH_JOB_DETAIL + id). */
    protected JobData jobDetail(JsonObject job) {
        JobData[] loaded = new JobData[1];
        RestClientUtils.get(main, main.getString(R.string.PATH_JOB_DETAIL) + job.get("guid").getAsString(), null, true,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        loaded[0] = new JobData(response);
                    }
                });
        waitUntil("the job detail", () -> loaded[0] != null);
        return loaded[0];
    }

    /** The stand-in's copy of the job. */
    protected JsonObject stored(JsonObject job) {
        return server.data().table("jobs").get(job.get("guid").getAsString());
    }
}
