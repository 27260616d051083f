/*
 * Covers the offline queue and the upload service that empties it. Rows are written to the
 * OfflineQueueData table, either through the notes screen with no active network or directly
 * through the models' cache methods. UploadQueuedDataServices is then started, and
 * runServicesUntil drives it until the server's copy of the job shows the results. The tests check
 * which rows are sent, with what category and content, that rows whose upload fails stay queued,
 * and that a second start during sending posts nothing twice.
 */
package com.vellalin.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.services.UploadQueuedDataServices;
import com.vellalin.stub.routes.FilesRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OfflineQueueTest extends NotesTestBase {

    @Test
    public void whatIsMadeOfflineIsSentOnceOnlineAndLeavesTheQueue() throws Exception {
        JsonObject job = job();
        // A custom field with an empty value is added before the screen opens, so the job the
        // screen reads carries one field for the offline edit below.
        JsonObject field = new JsonObject();
        field.addProperty("Custom_field_Guid", "cf-meter");
        field.addProperty("guid", "f-meter");
        field.addProperty("Name", "Meter reading");
        field.addProperty("Type", "text");
        field.addProperty("Value", "");
        JsonArray fields = new JsonArray();
        fields.add(field);
        job.add("customs_fields", fields);
        openNotes(job);
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; setting null leaves the app
        // with no active network.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        // The job's custom fields and a logged time, as the custom fields editor and the job
        // timer leave them when offline.
        JobData edited = new JobData(new JSONObject(job.toString()));
        // Changes the only field's value on a separate JobData parsed from the same JSON, then
        // caches it the way an offline edit would.
        edited.getCustomFieldData().get(0).setValue("40321");
        CustomFieldData.cacheField(edited);
        // The start and end are ninety minutes apart, matching TimeInSeconds 5400 / 60 = 90, the
        // logged time asserted at the end.
        JSONObject time = new JSONObject().put("JobId", edited.getId()).put("StartDate", "2026-12-01T08:00:00")
                .put("EndDate", "2026-12-01T09:30:00").put("TimeInSeconds", 5400).put("Latitude", 0).put("Longitude", 0);
        OfflineQueueData.addLoggedTimeToQueue(new OfflineQueueData.Builder()
                .foreignId(edited.getId()).entityId(5).extra(time.toString()).build());

        // A note, a photo chosen from the gallery and a document, through the screen.
        click(R.id.btnAddNote);
        ((EditText) top().getView().findViewById(R.id.edtNote)).setText("No access, left a card");
        click(R.id.button_save);

        click(R.id.btnTakePhoto);
        // The first item of the photo source list starts a chooser instead of the camera; its
        // result carries a FileProvider URI to a JPEG written in the public directory.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        File photo = new File(GlobalConstant.getPublicDir(), "meter.jpg");
        photo.getParentFile().mkdirs();
        writeJpeg(new FileOutputStream(photo));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app(), app().getPackageName(), photo)));
        // The gallery is not started in the same step as the chooser result, so the test waits
        // until it is pending.
        waitUntil("the gallery", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        GalleryActivity gallery = startedFrom(main, GalleryActivity.class);
        Intent galleryIntent = startedWith;
        ((EditText) gallery.findViewById(R.id.edtComment)).setText("Meter");
        gallery.findViewById(R.id.btnDone).performClick();
        waitUntil("the gallery done", gallery::isFinishing);
        resultInto(main, galleryIntent, gallery);

        click(R.id.btnAddDocument);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        File card = new File(GlobalConstant.getPublicDir(), "card.pdf");
        Files.write(card.toPath(), "%PDF-1.4 calling card".getBytes(StandardCharsets.UTF_8));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app(), app().getPackageName(), card)));
        // Picking a document opens a naming dialog tagged add_file_dialog, which may appear only
        // after later work on the looper, hence the wait.
        waitUntil("the name dialog", () -> main.getSupportFragmentManager().findFragmentByTag("add_file_dialog") != null);
        DialogFragment name = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add_file_dialog");
        ((EditText) name.getView().findViewById(R.id.inputFileName)).setText("Calling card");
        name.getView().findViewById(R.id.buttonSave).performClick();
        // Five rows match the five things made offline above: the field edit, the logged time, the
        // note, the photo and the document.
        waitUntil("five rows queued", () -> queue().size() == 5);
        // With no network, none of these saves has started a service.
        assertNull(shadowOf(app()).peekNextStartedService());

        // Online again: the network-change receiver starts the upload service.
        shadowOf(network).setActiveNetworkInfo(online);
        UploadQueuedDataServices.startService(app());
        runServicesUntil("everything sent", () -> queue().isEmpty());
        JsonObject sent = stored(job);
        assertEquals("No access, left a card", sent.getAsJsonArray("notes").get(0).getAsJsonObject().get("content").getAsString());
        List<String> documents = new ArrayList<>();
        for (JsonElement document : sent.getAsJsonArray("documents")) {
            documents.add(document.getAsJsonObject().get("category").getAsString() + ":"
                    + document.getAsJsonObject().get("file_description").getAsString());
        }
        // Sorting makes the check independent of upload order; the document row's description
        // comes back empty, while the photo keeps its caption.
        documents.sort(null);
        assertEquals(List.of("document:", "image:Meter"), documents);
        assertEquals("40321", sent.getAsJsonArray("customs_fields").get(0).getAsJsonObject().get("Value").getAsString());
        // Both the server's job and the locally stored job show 90, from the 5400 seconds queued
        // above.
        assertEquals(90, sent.get("logged_time").getAsInt());
        assertEquals(90, JobData.getJobById(edited.getId()).getLoggedTime());
    }

    @Test
    public void eachKindOfDocumentTakesItsPath() throws Exception {
        JsonObject job = job();
        // The server already holds a PDF on the job, and its guid is kept so the stored file data
        // can be read back at the end.
        JsonObject manual = FilesRoutes.addDocument(server, job, user, "document", "manual.pdf", "Manual",
                "application/pdf", "%PDF-1.4 first issue".getBytes(StandardCharsets.UTF_8));
        signedIn();
        // The job is parsed from the server's copy so that its documents include the manual.
        JobData jobData = new JobData(new JSONObject(stored(job).toString()));
        queued(jobData, "photo.jpg", "image/jpeg");
        queued(jobData, "signature-1.jpg", "image/jpeg");
        queued(jobData, "report.pdf", "application/pdf");
        queued(jobData, "quote.doc", "application/msword");
        // A PDF downloaded from the job (FileLoader keeps it), then changed in another app
        // (FileObserverService queues it).
        DocumentData downloaded = jobData.getDocuments().get(0);
        // The local copy gets new content before it is saved and cached, so the upload has to
        // replace the server's file data.
        downloaded.setLocalFileUrl(file("manual.pdf", "%PDF-1.4 second issue").getPath());
        DocumentData.saveDocument(downloaded);
        downloaded.setJob(jobData);
        DocumentData.cacheDocument(downloaded, jobData);

        UploadQueuedDataServices.startService(app());
        runServicesUntil("everything sent", () -> queue().isEmpty());
        List<String> paths = new ArrayList<>();
        for (JsonElement document : stored(job).getAsJsonArray("documents")) {
            paths.add(document.getAsJsonObject().get("file_name").getAsString() + ":"
                    + document.getAsJsonObject().get("category").getAsString());
        }
        paths.sort(null);
        // Each file maps to one category: signature-1.jpg to signature, photo.jpg to image, and
        // the PDFs and the Word file to document.
        assertEquals(List.of("manual.pdf:document", "photo.jpg:image", "quote.doc:document",
                "report.pdf:document", "signature-1.jpg:signature"), paths);
        // The server keeps file data Base64-encoded; decoding the manual's entry shows that the
        // changed content replaced the first issue.
        assertEquals("%PDF-1.4 second issue", new String(java.util.Base64.getDecoder().decode(server.data()
                .table(FilesRoutes.FILES).get(manual.get("guid").getAsString()).get("data").getAsString()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void aRowStaysQueuedUntilItsUploadSucceeds() throws Exception {
        JsonObject job = job();
        FilesRoutes.addDocument(server, job, user, "document", "manual.pdf", "Manual", "application/pdf",
                "%PDF-1.4 first issue".getBytes(StandardCharsets.UTF_8));
        signedIn();
        // Two jobs: one parsed from the server's stored copy, and one with a random guid the
        // server has no record of, whose note is expected to stay queued.
        JobData known = new JobData(new JSONObject(stored(job).toString()));
        JobData unknown = new JobData(new JSONObject(job.toString()).put("guid", UUID.randomUUID().toString()));
        NoteData.cacheNote(note("Checked the flue", known), known);
        NoteData.cacheNote(note("Never arrives", unknown), unknown);
        // Caching a note queues its row, and this wait makes sure both rows are in before more are
        // added.
        waitUntil("the notes queued", () -> queue().size() == 2);
        queued(known, "after.jpg", "image/jpeg");
        // Files gone from the device before the upload: they can't be sent, and the rest still go.
        new File(queued(known, "gone.jpg", "image/jpeg").getLocalFileUrl()).delete();
        new File(queued(known, "gone.pdf", "application/pdf").getLocalFileUrl()).delete();
        // Also a downloaded PDF changed in another app (FileObserverService queues it) and then
        // deleted, ahead of a logged time.
        DocumentData downloaded = known.getDocuments().get(0);
        downloaded.setLocalFileUrl(file("manual.pdf", "%PDF-1.4 second issue").getPath());
        DocumentData.saveDocument(downloaded);
        downloaded.setJob(known);
        DocumentData.cacheDocument(downloaded, known);
        // Deleted after queuing, so its row exists but its file does not.
        new File(downloaded.getLocalFileUrl()).delete();
        OfflineQueueData.addLoggedTimeToQueue(new OfflineQueueData.Builder().foreignId(known.getId()).entityId(5)
                .extra(new JSONObject().put("JobId", known.getId()).put("StartDate", "2026-12-01T08:00:00")
                        .put("EndDate", "2026-12-01T09:30:00").put("TimeInSeconds", 5400).put("Latitude", 0)
                        .put("Longitude", 0).toString()).build());
        // Seven rows: two notes, after.jpg, gone.jpg, gone.pdf, the changed manual and the logged
        // time.
        waitUntil("seven rows queued", () -> queue().size() == 7);

        UploadQueuedDataServices.startService(app());
        // Only the known job's note, after.jpg (beside the manual already there) and the logged
        // time reach the server, which leaves four rows.
        runServicesUntil("the good ones sent", () -> stored(job).getAsJsonArray("notes").size() == 1
                && stored(job).getAsJsonArray("documents").size() == 2 && stored(job).has("logged_time")
                && queue().size() == 4);
        // The rows that fail wait for the next start: the service stops once it has tried each.
        runServicesUntil("the service to stop itself", () -> stoppedItself(UploadQueuedDataServices.class));
        List<String> left = new ArrayList<>();
        for (OfflineQueueData row : queue()) {
            // Rows with entity id 3 are read back as notes and all others as documents; the rows
            // left here are only notes and documents.
            left.add(row.getEntityId() == 3 ? NoteData.getNoteById(row.getItemId()).getContent()
                    : DocumentData.getDocumentById(row.getItemId()).getFileName());
        }
        left.sort(null);
        // The failed rows remain: the unknown job's note and the three documents whose files were
        // deleted.
        assertEquals(List.of("Never arrives", "gone.jpg", "gone.pdf", "manual.pdf"), left);
    }

    @Test
    public void aStartWhileTheQueueIsBeingSentSendsNothingTwice() throws Exception {
        JsonObject job = job();
        signedIn();
        JobData jobData = new JobData(new JSONObject(job.toString()));
        NoteData.cacheNote(note("Checked the flue", jobData), jobData);
        NoteData.cacheNote(note("Replaced the seal", jobData), jobData);
        waitUntil("two rows queued", () -> queue().size() == 2);

        UploadQueuedDataServices.startService(app());
        // The first note reaching the server shows the service is running before the lock below is
        // taken.
        runServicesUntil("the first note sent", () -> stored(job).getAsJsonArray("notes").size() >= 1);
        // A slow answer to the second note (the stand-in answers nothing while its data is held):
        // meanwhile the app starts the service again (the network-change receiver, a note added
        // on a screen) and 2 s pass.
        synchronized (server.data()) {
            // Inside the lock, the wait needs only the first note's row to leave the queue; the
            // second row stays while its request hangs.
            runServicesUntil("the first note answered", () -> queue().size() <= 1);
            // This second start arrives while the second note's request is still open; a duplicate
            // send would show up as a third note.
            UploadQueuedDataServices.startService(app());
            long later = SystemClock.uptimeMillis() + 2000;
            // uptimeMillis follows the looper clock that idleFor advances by 250 ms per pass, so
            // about 2000 / 250 = 8 passes cover the two seconds.
            runServicesUntil("two seconds later", () -> SystemClock.uptimeMillis() >= later);
        }
        // The service must also have stopped itself, so no send it could still make is pending
        // when the notes are counted.
        runServicesUntil("everything sent", () -> queue().isEmpty() && stoppedItself(UploadQueuedDataServices.class));
        List<String> notes = new ArrayList<>();
        for (JsonElement note : stored(job).getAsJsonArray("notes")) {
            notes.add(note.getAsJsonObject().get("content").getAsString());
        }
        notes.sort(null);
        // Exactly two notes, one of each, show that neither was posted twice.
        assertEquals(List.of("Checked the flue", "Replaced the seal"), notes);
    }

    private static NoteData note(String content, JobData job) {
        NoteData note = new NoteData();
        note.setJob(job);
        note.setId(UUID.randomUUID().toString());
        note.setContent(content);
        return note;
    }

    /** A file added on the device to the job, queued as the notes screen queues it. */
    private static DocumentData queued(JobData job, String name, String type) throws Exception {
        // Each file gets a random id and its own content on disk, and is marked local before
        // cacheDocument writes its queue row.
        DocumentData document = new DocumentData();
        document.setId(UUID.randomUUID().toString());
        document.setFileName(name);
        document.setFileType(type);
        document.setLocalFileUrl(file(name, "content of " + name).getPath());
        document.setLocal(true);
        document.setJob(job);
        DocumentData.cacheDocument(document, job);
        return document;
    }

    private static File file(String name, String content) throws Exception {
        // Files go in the app's temp directory, which is created if missing; an existing file of
        // the same name is overwritten.
        File file = new File(GlobalConstant.getTempDirpath(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Reads every row of the offline queue table afresh on each call; a database error fails the
     * test.
     */
    private static List<OfflineQueueData> queue() {
        try {
            return WorkforceApp.getDBHelper().getOfflineQueueDao().queryForAll();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
