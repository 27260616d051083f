/*
 * Checks how a job's notes screen adds and shows files: a drawn signature, a file picked from
 * another app, and stored photos and PDFs. Each test seeds a job, opens its notes, and works the
 * screen with the NotesTestBase helpers. Uploads happen in background services, so the tests run
 * those services with runServicesUntil until the stub server's stored job lists the document.
 * storedFile then reads the uploaded bytes back from the server's files table to compare contents.
 */
package com.vellalin.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.activities.PDFReaderActivity;
import com.vellalin.android.fragments.SignaturePadFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.stub.routes.FilesRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public class JobFilesTest extends NotesTestBase {

    /**
     * Saving a blank pad only shows the "Sign inside the box" alert, and the test dismisses it
     * itself. After a single down-move-up stroke from (10,10) to (120,60), saving returns to the
     * same notes screen instance. The signature row appears there before any upload.
     */
    @Test
    public void aSignatureIsSavedAndUploaded() throws Exception {
        JsonObject job = job();
        openNotes(job);
        click(R.id.btnAddSignature);
        assertTrue(top() instanceof SignaturePadFragment);
        assertEquals("Signature: J-1001", ((TextView) top().getView().findViewById(R.id.txtTitle)).getText().toString());
        click(R.id.btnSave);
        assertEquals("Sign inside the box", alertMessage());
        ShadowDialog.getLatestDialog().dismiss();

        View pad = top().getView().findViewById(R.id.signatureView);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 120, 60, 0));
        click(R.id.btnSave);
        assertSame(notesScreen, top());
        assertTrue(rows(R.id.layoutPhotos, R.id.txtDocumentName).contains("Signature: J-1001"));

        runServicesUntil("the signature on the job", () -> stored(job).getAsJsonArray("documents").size() == 1);
        JsonObject signature = stored(job).getAsJsonArray("documents").get(0).getAsJsonObject();
        assertEquals("signature", signature.get("category").getAsString());
        // The uploaded description is the same "Signature: J-1001" title the pad showed.
        assertEquals("Signature: J-1001", signature.get("file_description").getAsString());
    }

    /**
     * Adding a document asks another app for content with ACTION_GET_CONTENT. The test answers
     * with a content Uri for a real file, which gives the app bytes to copy and upload.
     */
    @Test
    public void aPickedFileIsNamedAndUploaded() throws Exception {
        JsonObject job = job();
        openNotes(job);
        click(R.id.btnAddDocument);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File scan = new File(GlobalConstant.getPublicDir(), "scan.pdf");
        // Creates the public directory first so that Files.write does not fail on a missing
        // folder.
        scan.getParentFile().mkdirs();
        Files.write(scan.toPath(), "%PDF-1.4 gas safety record".getBytes(StandardCharsets.UTF_8));
        // The FileProvider authority used here is the app's package name.
        Uri picked = FileProvider.getUriForFile(app(), app().getPackageName(), scan);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil("the name dialog", () -> main.getSupportFragmentManager().findFragmentByTag("add_file_dialog") != null);

        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add_file_dialog");
        EditText name = dialog.getView().findViewById(R.id.inputFileName);
        // The name dialog starts filled with "untitle". An empty name only raises the "Invalid
        // file name" toast and leaves the dialog open. A valid name gets the picked file's ".pdf"
        // extension appended, giving "Gas certificate.pdf".
        assertEquals("untitle", name.getText().toString());
        name.setText("");
        dialog.getView().findViewById(R.id.buttonSave).performClick();
        assertEquals("Invalid file name", ShadowToast.getTextOfLatestToast());
        name.setText("Gas certificate");
        dialog.getView().findViewById(R.id.buttonSave).performClick();
        idle();
        assertTrue(rows(R.id.layoutPhotos, R.id.txtDocumentDetails).contains("Gas certificate.pdf"));

        runServicesUntil("the document on the job", () -> stored(job).getAsJsonArray("documents").size() == 1);
        JsonObject document = stored(job).getAsJsonArray("documents").get(0).getAsJsonObject();
        assertEquals("Gas certificate.pdf", document.get("file_name").getAsString());
        assertEquals("application/pdf", document.get("file_type").getAsString());
        assertEquals("document", document.get("category").getAsString());
        assertEquals("%PDF-1.4 gas safety record", storedFile(document));
    }

    /**
     * Seeds one JPEG photo and one PDF on the server before opening the notes. The photo opens the
     * gallery read-only: Done is invisible and the caption cannot be edited.
     */
    @Test
    public void photosShowInTheGalleryAndAPdfOpensInTheReader() throws Exception {
        JsonObject job = job();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        writeJpeg(jpeg);
        FilesRoutes.addDocument(server, job, user, "image", "boiler.jpg", "Front of boiler", "image/jpeg", jpeg.toByteArray());
        JsonObject pdf = FilesRoutes.addDocument(server, job, user, "document", "certificate.pdf", "Gas certificate",
                "application/pdf", "%PDF-1.4 issued".getBytes(StandardCharsets.UTF_8));
        openNotes(job);

        row(R.id.layoutPhotos, R.id.txtDocumentName, "Front of boiler").performClick();
        GalleryActivity gallery = startedFrom(main, GalleryActivity.class);
        assertEquals("Photos", ((TextView) gallery.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.btnDone).getVisibility());
        EditText caption = gallery.findViewById(R.id.edtComment);
        assertEquals("Front of boiler", caption.getText().toString());
        assertTrue(!caption.isEnabled());

        // The PDF is downloaded, then shown in the reader; from there it opens in another app, and
        // what that app writes goes back to the server in place of the stored file.
        row(R.id.layoutPhotos, R.id.txtDocumentName, "Gas certificate").performClick();
        // Waits because the PDF is downloaded before the reader starts.
        waitUntil("the reader", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent readerIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFReaderActivity.class.getName(), readerIntent.getComponent().getClassName());
        // Robolectric only records started activities, so the reader is built by hand from the
        // recorded intent.
        PDFReaderActivity reader = Robolectric.buildActivity(PDFReaderActivity.class, readerIntent).setup().get();
        assertEquals("Gas certificate", ((TextView) reader.findViewById(R.id.txtDescription)).getText().toString());

        reader.findViewById(R.id.btnLaunch).performClick();
        Intent viewer = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // Lets the services run before the file is rewritten, with no condition to wait for.
        runServicesUntil("the file watched", () -> true);
        try (FileOutputStream out = new FileOutputStream(new File(GlobalConstant.getDocumentsDirPath(), "certificate.pdf"))) {
            out.write("%PDF-1.4 issued and signed".getBytes(StandardCharsets.UTF_8));
        }
        runServicesUntil("the edited file on the server", () -> "%PDF-1.4 issued and signed".equals(storedFile(pdf)));
        // The count stays at two because the edit replaced the stored file rather than adding a
        // document.
        assertEquals(2, stored(job).getAsJsonArray("documents").size());
    }

    /**
     * Finds the server's file row by the document's guid and decodes its base64 "data" as UTF-8.
     * For the picked PDF this gives "%PDF-1.4 gas safety record". If no row has that guid, file is
     * null and the next call throws.
     */
    private String storedFile(JsonObject document) {
        JsonObject file = server.data().table(FilesRoutes.FILES).get(document.get("guid").getAsString());
        return new String(Base64.getDecoder().decode(file.get("data").getAsString()), StandardCharsets.UTF_8);
    }
}
