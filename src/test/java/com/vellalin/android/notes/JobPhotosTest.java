/*
 * Follows one photo from the camera through captioning, annotation and cropping to its upload.
 * Robolectric only records the activities that are started, so the test builds each child itself
 * and passes its result back by hand. Each startedFrom call replaces startedWith, so every intent
 * is saved right after its activity starts, for the matching resultInto later. Results go back
 * innermost first: crop to editor, editor to gallery, gallery to the main activity.
 */
package com.vellalin.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.vellalin.android.R;
import com.vellalin.android.activities.CropActivity;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.widget.photoeditor.PhotoEditorActivity;
import com.vellalin.android.widget.photoeditor.ShapeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class JobPhotosTest extends NotesTestBase {

    @Test
    public void aPhotoTakenIsCaptionedCroppedAnnotatedAndUploaded() throws Exception {
        JsonObject job = job();
        openNotes(job);

        click(R.id.btnTakePhoto);
        // The second item of the photo source list leads to a camera capture intent, which is
        // checked next.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Acts as the camera by writing a real JPEG to the URI the app passed in EXTRA_OUTPUT.
        writeJpeg(app().getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        GalleryActivity gallery = startedFrom(main, GalleryActivity.class);
        Intent galleryIntent = startedWith;
        ((EditText) gallery.findViewById(R.id.edtComment)).setText("Burnt thermocouple");

        gallery.findViewById(R.id.btnCrop).performClick();
        PhotoEditorActivity editor = startedFrom(gallery, PhotoEditorActivity.class);
        Intent editorIntent = startedWith;
        editor.findViewById(R.id.btn_annotate).performClick();
        idle();
        ShapeFragment shapes = (ShapeFragment) editor.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rvShapes = shapes.getView().findViewById(R.id.rvShapes);
        // A RecyclerView has no child views until it is measured and laid out; without these two
        // calls getChildAt(0) would return null.
        rvShapes.measure(0, 0);
        rvShapes.layout(0, 0, 1000, 200);
        rvShapes.getChildAt(0).performClick();
        idle();

        editor.findViewById(R.id.btn_crop).performClick();
        CropActivity crop = startedFrom(editor, CropActivity.class);
        Intent cropIntent = startedWith;
        crop.findViewById(R.id.btnDone).performClick();
        resultInto(editor, cropIntent, crop);

        editor.findViewById(R.id.btnDone).performClick();
        // resultInto asserts that the child is finishing, so the test first waits for the editor
        // to finish.
        waitUntil("the edited photo", editor::isFinishing);
        resultInto(gallery, editorIntent, editor);

        gallery.findViewById(R.id.btnDone).performClick();
        waitUntil("the gallery done", gallery::isFinishing);
        resultInto(main, galleryIntent, gallery);

        // The service has uploaded once the server's job holds exactly one document; the checks
        // below then look at that document's caption, type and nonzero length.
        runServicesUntil("the photo on the job", () -> stored(job).getAsJsonArray("documents").size() == 1);
        JsonObject photo = stored(job).getAsJsonArray("documents").get(0).getAsJsonObject();
        assertEquals("Burnt thermocouple", photo.get("file_description").getAsString());
        assertEquals("image/jpeg", photo.get("file_type").getAsString());
        assertTrue(photo.get("file_length").getAsLong() > 0);
        assertTrue(rows(R.id.layoutPhotos, R.id.txtDocumentName).contains("Burnt thermocouple"));
        // Also reads the caption back through the same job detail request that the job screen
        // makes.
        assertEquals("Burnt thermocouple", jobDetail(job).getDocuments().get(0).getFileDescription());
    }
}
