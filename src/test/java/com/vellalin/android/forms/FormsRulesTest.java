/*
 * Checks two rules through the screens: the JSON Patch operations the app sends for a filled form,
 * with their paths and order, and the refusal to complete a section whose required or must-do
 * items are unanswered. Both tests build the form from the shared base, then compare what the
 * server stored or what the alert says.
 */
package com.vellalin.android.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.fragments.forms.FormDetailFragment;
import com.vellalin.android.fragments.forms.FormSectionFragment;
import com.vellalin.android.widget.forms.UITextField;
import com.vellalin.stub.routes.FormsRoutes;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the forms jobs rest on: where each answer goes (its path), what the PATCH bodies hold,
 * and what a section needs before it can be completed.
 */
public class FormsRulesTest extends FormTestBase {

    @Test
    public void answersGoToTheirPathsInPatchBodiesIterationsFirstAndCompletionLast() {
        main = signedIn();
        JsonObject job = addJob("Boiler service");
        JsonObject stored = addForm(job, "Boiler check");
        FormDetailFragment form = openForm(job, 0);
        FormSectionFragment site = section(form, 0);
        ((UITextField) field(site, "Contact name")).getmEditText().setText("Ann");
        // Completing section 0 here is what later yields the forceCompletion operation on
        // /answers/0.
        click(site, R.id.ll_switch);
        click(form, R.id.tv_next);
        FormSectionFragment checks = section(form, 1);
        ((UITextField) field(checks, "Reading", 1)).getmEditText().setText("1.2 bar");
        // Child 1 of the multi field's container is Pump, its second option, so the stored value
        // is a one-element array holding Pump.
        click(((ViewGroup) field(checks, "Parts changed").findViewById(R.id.container)).getChildAt(1));
        click(form, R.id.tv_next);
        FormSectionFragment signOff = section(form, 2);
        // Defects start with the one iteration atLeast requires; this adds a second, index 1,
        // which is where Crack goes.
        click(FormsTest.repeatSubsection(signOff));
        ((UITextField) field(signOff, "Defect", 1)).getmEditText().setText("Crack");

        click(form, R.id.btnBack);
        runUploadServiceWhenStarted();
        waitUntil("the section completed", () -> "completed".equals(serverStatus(stored, "section-1")));

        List<String> sent = new ArrayList<>();
        for (JsonObject op : FormsRoutes.patches(server.data(), stored.get("jobFormSlug").getAsString())) {
            // The value is printed with toString, so strings keep their quotes and arrays show as
            // JSON, matching the expected text below.
            sent.add(op.get("op").getAsString() + " " + op.get("path").getAsString() + " " + op.get("value"));
        }
        // Sorted copies compare the set of operations regardless of order; the next two asserts
        // then pin the order that matters: the iteration is added before a value is replaced
        // inside it, and completion comes after every answer.
        assertEquals(sorted(List.of(
                "add /answers/2/answers/1/iterations/- \"defects\"",
                "replace /answers/0/answers/0/answers/0/value \"Ann\"",
                "replace /answers/1/answers/0/answers/3/value [\"Pump\"]",
                "replace /answers/1/answers/1/iterations/1/answers/0/value \"1.2 bar\"",
                "replace /answers/2/answers/1/iterations/1/answers/0/value \"Crack\"",
                "replace /answers/0/forceCompletion \"true\"")), sorted(sent));
        assertEquals("add /answers/2/answers/1/iterations/- \"defects\"", sent.get(0));
        assertEquals("replace /answers/0/forceCompletion \"true\"", sent.get(sent.size() - 1));
    }

    @Test
    public void aSectionCompletesOnlyWhenItsRequiredFieldsAreFilledAndEveryMustDoItemIsDone() {
        main = signedIn();
        JsonObject job = addJob("Boiler service");
        addForm(job, "Boiler check");
        FormDetailFragment form = openForm(job, 0);
        String refused = "All mandatory fields have to be completed prior to completing the section.";

        FormSectionFragment site = section(form, 0);
        ((UITextField) field(site, "Contact name")).getmEditText().setText("   ");
        click(site, R.id.ll_switch);
        assertEquals(refused, alertMessage());
        closeAlert();

        click(form, R.id.tv_next);
        FormSectionFragment checks = section(form, 1);
        ViewGroup safe = field(checks, "Made safe").findViewById(R.id.container);
        // allMustBeDone: with only the first of two items ticked the section is refused; ticking
        // the second lets the switch turn on.
        click(safe.getChildAt(0));
        click(checks, R.id.ll_switch);
        assertEquals(refused, alertMessage());
        closeAlert();
        click(safe.getChildAt(1));
        click(checks, R.id.ll_switch);
        assertTrue(((Switch) checks.getView().findViewById(R.id.switch_section)).isChecked());

        click(form, R.id.tv_next);
        FormSectionFragment signOff = section(form, 2);
        // Sign-off leaves its required signature empty, so it is refused and its switch stays off.
        click(signOff, R.id.ll_switch);
        assertEquals(refused, alertMessage());
        closeAlert();
        assertTrue(!((Switch) signOff.getView().findViewById(R.id.switch_section)).isChecked());
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy so the order of sent stays intact for the first and last checks.
        List<String> copy = new ArrayList<>(list);
        copy.sort(String::compareTo);
        return copy;
    }
}
