package com.vellalin.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
    public void eachKindOfDocumentTakesItsPath() throws Exception {
        JsonObject job = job();
        JsonObject manual = FilesRoutes.addDocument(server, job, user, "document", "manual.pdf", "Manual",
                "application/pdf", "%PDF-1.4 first issue".getBytes(StandardCharsets.UTF_8));
        signedIn();
        JobData jobData = new JobData(new JSONObject(stored(job).toString()));
        queued(jobData, "photo.jpg", "image/jpeg");
        queued(jobData, "signature-1.jpg", "image/jpeg");
        queued(jobData, "report.pdf", "application/pdf");
        queued(jobData, "quote.doc", "application/msword");
        // A PDF downloaded from the job (FileLoader keeps it), then changed in another app
        // (FileObserverService queues it).
        DocumentData downloaded = jobData.getDocuments().get(0);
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
        assertEquals(List.of("manual.pdf:document", "photo.jpg:image", "quote.doc:document",
                "report.pdf:document", "signature-1.jpg:signature"), paths);
        assertEquals("%PDF-1.4 second issue", new String(java.util.Base64.getDecoder().decode(server.data()
                .table(FilesRoutes.FILES).get(manual.get("guid").getAsString()).get("data").getAsString()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void aRowStaysQueuedUntilItsUploadSucceeds() throws Exception {
        JsonObject job = job();
        signedIn();
        JobData known = new JobData(new JSONObject(job.toString()));
        JobData unknown = new JobData(new JSONObject(job.toString()).put("guid", UUID.randomUUID().toString()));
        NoteData.cacheNote(note("Checked the flue", known), known);
        NoteData.cacheNote(note("Never arrives", unknown), unknown);
        queued(known, "after.jpg", "image/jpeg");
        // Files gone from the device before the upload: they can't be sent, and the rest still go.
        new File(queued(known, "gone.jpg", "image/jpeg").getLocalFileUrl()).delete();
        new File(queued(known, "gone.pdf", "application/pdf").getLocalFileUrl()).delete();
        waitUntil("five rows queued", () -> queue().size() == 5);

        UploadQueuedDataServices.startService(app());
        runServicesUntil("the good ones sent", () -> stored(job).getAsJsonArray("notes").size() == 1
                && stored(job).getAsJsonArray("documents").size() == 1 && queue().size() == 3);
        List<String> left = new ArrayList<>();
        for (OfflineQueueData row : queue()) {
            left.add(row.getEntityId() == 3 ? NoteData.getNoteById(row.getItemId()).getContent()
                    : DocumentData.getDocumentById(row.getItemId()).getFileName());
        }
        left.sort(null);
        assertEquals(List.of("Never arrives", "gone.jpg", "gone.pdf"), left);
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
        File file = new File(GlobalConstant.getTempDirpath(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<OfflineQueueData> queue() {
        try {
            return WorkforceApp.getDBHelper().getOfflineQueueDao().queryForAll();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
