package com.vellalin.android.contacts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.vellalin.android.AppTestBase;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fragments.ContactJobsFragment;
import com.vellalin.android.fragments.ContactsJobPagerFragment;
import com.vellalin.stub.routes.ContactsRoutes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Reaches the contacts and quotes screens the way a user does: the Contacts tab, then taps on what the
 * screens show.
 */
public abstract class ContactsAppTest extends AppTestBase {

    protected MainActivity main;

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Signs in, with storage and camera allowed on the device, and opens the Contacts tab. */
    protected void openContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        main = signedIn();
        main.findViewById(R.id.tabContacts).performClick();
    }

    /** Opens a contact's jobs and quotes from the Contacts tab; returns the pager. */
    protected ContactsJobPagerFragment openContact(String name) {
        openContacts();
        waitUntil("the contact " + name, () -> find(main.getWindow().getDecorView(), name) != null);
        tap(main.getWindow().getDecorView(), name);
        return (ContactsJobPagerFragment) top();
    }

    /** The page of the contact's pager that is of this type. */
    protected <T extends Fragment> T page(ContactsJobPagerFragment pager, Class<T> type) {
        layOut();
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The contact's open (0) or completed (1) jobs page. */
    protected ContactJobsFragment jobsPage(ContactsJobPagerFragment pager, int tab) {
        layOut();
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof ContactJobsFragment && f.requireArguments().getInt("tab_type") == tab) {
                return (ContactJobsFragment) f;
            }
        }
        throw new AssertionError("no jobs page " + tab);
    }

    /** The screen opened last over the current tab. */
    protected Fragment top() {
        idle();
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    protected <T extends Fragment> T top(Class<T> type) {
        Fragment f = top();
        if (!type.isInstance(f)) {
            throw new AssertionError("on top: " + f.getClass().getSimpleName() + ", not " + type.getSimpleName());
        }
        return type.cast(f);
    }

    /** Measures and lays out the screen, so lists make their rows. */
    protected void layOut() {
        idle();
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run on, e.g. past a search's delay. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown text view (not a field) under root whose text is this text, or null. */
    protected TextView find(View root, String text) {
        layOut();
        return find(root, v -> v instanceof TextView && !(v instanceof EditText) && v.isShown()
                && ((TextView) v).getText().toString().equals(text));
    }

    private static <V extends View> V find(View root, Predicate<View> test) {
        if (test.test(root)) {
            @SuppressWarnings("unchecked") V v = (V) root;
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text under root, as a finger does: the nearest view that takes the tap gets it. */
    protected void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The list row that shows this text. */
    protected View row(Fragment f, String text) {
        View v = find(f.requireView(), text);
        assertNotNull("no \"" + text + "\" shown", v);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)
                && !(v.getParent() instanceof android.widget.AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    protected static void click(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
        idle();
    }

    protected static void type(Fragment f, int id, String text) {
        ((EditText) f.requireView().findViewById(id)).setText(text);
    }

    protected static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    /** The shown texts under root, in order. */
    protected List<String> texts(View root) {
        layOut();
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The message of the alert shown last, or null. */
    protected static String alert() {
        idle();
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            return null;
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    /**
     * Runs the services the app started, as Android does (a start reaches the running instance),
     * and lets the clock run on until the condition holds.
     */
    @SuppressWarnings("unchecked")
    protected void runServicesUntil(String what, BooleanSupplier condition) {
        int[] startId = {0};
        waitUntil(what, () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String type = intent.getComponent().getClassName();
                ServiceController<? extends Service> running = services.get(type);
                if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
                    try {
                        running = Robolectric.buildService((Class<? extends Service>) Class.forName(type), intent).create();
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                    services.put(type, running);
                }
                running.withIntent(intent).startCommand(0, ++startId[0]);
            }
            idleFor(250);
            return condition.getAsBoolean();
        });
    }

    protected JsonObject customer(String name, int type) {
        return ContactsRoutes.addCustomer(server.data(), name, type);
    }
}
