package com.vellalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.activities.SignInActivity;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.models.JobData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

public class CoreDataTest extends AppTestBase {

    @Test
    public void theAppRemembersWhoIsSignedIn() {
        // The colour is set on the stub user before signedIn(), so the server already holds it
        // when the app signs in; Color.parseColor turns the same ARGB string into the exact int
        // the theme helper must hold.
        user.companyColor = "#FF2E7D32";
        signedIn();
        assertEquals(Color.parseColor("#FF2E7D32"), CompanyThemeHelper.getInstance().getColor());
        // The login name is alice, but the app must hold the stub server's full name for her.
        assertEquals("Alice Tester", WorkforceApp.getInstance().getUser(true).getFullName());

        // Started again from the launcher, the app goes straight to the main screen.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // A fresh SignInActivity built from the launcher finishes at once and starts MainActivity.
        // That only holds if the sign-in above was kept beyond its own activity.
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aJobFromTheServersJsonIsSavedAndReadBack() throws Exception {
        // The customer is a nested object and contact_email is an array, so the nested and list
        // fields are covered as well as plain strings.
        JSONObject json = new JSONObject()
                .put("guid", "job-1")
                .put("name", "Boiler service")
                .put("reference_no", "J-100")
                .put("priority", "urgent")
                .put("customer", new JSONObject().put("guid", "cust-1").put("name", "Acme Ltd"))
                .put("contact_email", new org.json.JSONArray().put("a@acme.test").put("b@acme.test"));
        // The job is saved through the model, then fetched again by guid, so the assertions check
        // the object that getJobById returns and not this instance.
        JobData.saveJob(new JobData(json));

        JobData stored = JobData.getJobById("job-1");
        assertNotNull(stored);
        assertEquals("Boiler service", stored.getName());
        assertEquals("J-100", stored.getReferenceNo());
        // A priority of "urgent" comes back as isUrgent() true.
        assertTrue(stored.isUrgent());
        assertEquals("Acme Ltd", stored.getCustomer().getName());
        // The two addresses of the array come back joined by a comma with no space.
        assertEquals("a@acme.test,b@acme.test", stored.getContactEmail());
    }

    @Test
    public void timeFormatsFollowTheDevicesClock() {
        // The format fields are static and are checked after a new GlobalConstant is built, so
        // each change of the shadow setting is followed by a new instance before the fields are
        // read.
        ShadowSettings.set24HourTimeFormat(false);
        new GlobalConstant(ApplicationProvider.getApplicationContext());
        assertEquals("hh:mm a", GlobalConstant.JOB_SCHEDULE_TIME_ONLY_FORMAT);

        ShadowSettings.set24HourTimeFormat(true);
        new GlobalConstant(ApplicationProvider.getApplicationContext());
        // In 24-hour mode, the date-time format for adding or editing a schedule uses HH as well.
        assertEquals("HH:mm", GlobalConstant.JOB_SCHEDULE_TIME_ONLY_FORMAT);
        assertEquals("yyyy-MM-dd HH:mm", GlobalConstant.JOB_ADD_EDIT_SCHEDULE_DATE_TIME_FORMAT);
    }
}
