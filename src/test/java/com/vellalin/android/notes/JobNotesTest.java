/*
 * Drives a job's notes list through its screens and checks each change both in the list and in the
 * server's stored copy of the job. The single test seeds one note by the signed-in user and one by
 * a second user. It then adds, edits and deletes notes by tapping, using NotesTestBase helpers to
 * settle the main looper and to run the services the app starts.
 */
package com.vellalin.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.fragments.JobAddNoteFragment;
import com.vellalin.stub.routes.FilesRoutes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class JobNotesTest extends NotesTestBase {

    @Test
    public void addANoteThenEditAndDeleteYourOwn() throws Exception {
        JsonObject job = job();
        FilesRoutes.addNote(job, user, "Gas off at the meter");
        FilesRoutes.addNote(job, server.data().addUser("bob", "pw"), "Customer will be in after 2pm");
        openNotes(job);
        // The arrow that opens the editor shows only on the signed-in user's own note; on the
        // second user's note it is gone.
        assertEquals(View.VISIBLE, row(R.id.layoutNotes, R.id.txtNoteContent, "Gas off at the meter")
                .findViewById(R.id.image_arrow).getVisibility());
        assertEquals(View.GONE, row(R.id.layoutNotes, R.id.txtNoteContent, "Customer will be in after 2pm")
                .findViewById(R.id.image_arrow).getVisibility());

        // An empty note shows the code's message and stays on the editor.
        click(R.id.btnAddNote);
        assertTrue(top() instanceof JobAddNoteFragment);
        // Saving with the note field untouched raises an alert and stays on the editor, so the
        // alert is dismissed before the text is typed.
        click(R.id.button_save);
        assertEquals("Please enter a note", alertMessage());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) top().getView().findViewById(R.id.edtNote)).setText("Replaced the thermocouple");
        click(R.id.button_save);
        // The new row appears in the list at once, but it reaches the server only after
        // runServicesUntil runs the service that the save started.
        assertTrue(rows(R.id.layoutNotes, R.id.txtNoteContent).contains("Replaced the thermocouple"));
        runServicesUntil("the note on the job", () -> notes(job).contains("Replaced the thermocouple"));

        // Own note: edit it.
        row(R.id.layoutNotes, R.id.txtNoteContent, "Gas off at the meter").performClick();
        idle();
        assertEquals("Edit Note", ((TextView) top().getView().findViewById(R.id.txtTitle)).getText().toString());
        EditText edit = top().getView().findViewById(R.id.edtNote);
        assertEquals("Gas off at the meter", edit.getText().toString());
        edit.setText("Gas off at the meter, valve tagged");
        click(R.id.button_save);
        waitUntil("the edit saved", () -> notes(job).contains("Gas off at the meter, valve tagged"));
        waitUntil("the list updated", () -> rows(R.id.layoutNotes, R.id.txtNoteContent)
                .contains("Gas off at the meter, valve tagged"));

        // ... and delete it.
        row(R.id.layoutNotes, R.id.txtNoteContent, "Gas off at the meter, valve tagged").performClick();
        idle();
        click(R.id.button_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the note deleted", () -> !notes(job).contains("Gas off at the meter, valve tagged"));
        waitUntil("the list updated", () -> !rows(R.id.layoutNotes, R.id.txtNoteContent)
                .contains("Gas off at the meter, valve tagged"));
        // Two notes remain: the second user's note and the one added above, since the edited note
        // was deleted.
        assertEquals(2, notes(job).size());
    }

    /**
     * Reads note contents from the server's stored copy of the job, not from the screen, so the
     * assertions see only what was uploaded.
     */
    private List<String> notes(JsonObject job) {
        List<String> contents = new ArrayList<>();
        for (JsonElement note : stored(job).getAsJsonArray("notes")) {
            contents.add(note.getAsJsonObject().get("content").getAsString());
        }
        return contents;
    }
}
