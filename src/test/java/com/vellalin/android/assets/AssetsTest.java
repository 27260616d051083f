package com.vellalin.android.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.AppTestBase;
import com.vellalin.android.R;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.fragments.AssetListFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.AssetsData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.stub.StubUser;
import com.vellalin.stub.routes.AssetsRoutes;
import com.vellalin.stub.routes.FilesRoutes;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * A job's assets, reached the way the job detail opens them: the job's assets from the server, then the list on top
 * of the current tab.
 */
public class AssetsTest extends AppTestBase {
    /**
     * These are the server's own JSON objects, so a test can change them before the app reads
     * them, or check them after the app writes.
     */
    private JsonObject job;
    private JsonObject boiler;
    /**
     * Set by openAssetList; shown() and all the tag lookups use it, so a screen can only be opened
     * after the list.
     */
    private FragmentManager fm;

    @Before
    public void seed() {
        job = FilesRoutes.addJob(server.data(), "Annual service", "J-1001");
        // The boiler is the job's first asset and has every field set; tests that need a bare
        // asset add one after it.
        boiler = AssetsRoutes.addAsset(server.data(), job.get("guid").getAsString(), "Boiler", "Worcester",
                "Greenstar 30i", "WB-1234", "Heating");
    }

    @Test
    public void theJobsAssetsListAndOneOpensItsDetail() throws Exception {
        // An asset with only a name, so the second row shows how a missing category, make, model
        // and id are displayed.
        AssetsRoutes.addAsset(server.data(), job.get("guid").getAsString(), "Extinguisher", null, null, null, null);
        AssetListFragment list = openAssetList();
        View view = list.getView();
        assertEquals("Assets of job J-1001", text(view, R.id.txt_job_id));
        RecyclerView rows = view.findViewById(R.id.rv_assets);
        // Two assets give two rows: the boiler first, then the bare asset.
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("Boiler", text(first, R.id.txt_asset_name));
        assertEquals("Heating", text(first, R.id.txt_asset_category));
        // Make and model are joined by one space into a single text.
        assertEquals("Worcester Greenstar 30i", text(first, R.id.txt_asset_make_model));
        assertEquals("WB-1234", text(first, R.id.txt_asset_id));
        // what an asset lacks shows as a dash
        View second = rows.getChildAt(1);
        // Each missing value shows the same dash with a space on either side.
        assertEquals(" — ", text(second, R.id.txt_asset_category));
        assertEquals(" — ", text(second, R.id.txt_asset_make_model));
        assertEquals(" — ", text(second, R.id.txt_asset_id));

        // the detail is the server's asset as it is now
        boiler.addProperty("model", "Greenstar 35i");
        // The model was changed on the server object after the list loaded, so seeing Greenstar
        // 35i proves that tapping a row asks the server again rather than reusing the list's copy.
        first.findViewById(R.id.item_root).performClick();
        View detail = shown("asset_detail").getView();
        assertEquals("Boiler", text(detail, R.id.txt_asset_name));
        assertEquals("Heating", text(detail, R.id.txt_asset_category));
        assertEquals("Worcester", text(detail, R.id.txt_asset_make));
        assertEquals("Greenstar 35i", text(detail, R.id.txt_asset_model));
        assertEquals("WB-1234", text(detail, R.id.txt_serial_no));
        // The id shown is the server's id field, which is distinct from the serial number WB-1234
        // above.
        assertEquals(boiler.get("id").getAsString(), text(detail, R.id.txt_asset_id));
        // No work type was passed to addAsset, so this text comes from what the stub route fills
        // in itself.
        assertEquals("6 months", text(detail, R.id.txtWorkType));
        // no custom fields: no row to them
        assertEquals(View.GONE, detail.findViewById(R.id.layoutCustomField).getVisibility());

        detail.findViewById(R.id.btnBack).performClick();
        // The pop goes through the fragment manager on the main looper; idling lets it finish
        // before the tag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("asset_detail"));
    }

    @Test
    public void anAssetTheServerNoLongerHasShowsItsMessage() throws Exception {
        // The list loads first and the assets table is emptied afterwards, so the row is still
        // there but fetching its detail fails.
        AssetListFragment list = openAssetList();
        server.data().table(AssetsRoutes.ASSETS).clear();
        row(list, 0).findViewById(R.id.item_root).performClick();
        // The toast follows the server's answer, so the test idles until one is shown; the text
        // doubles as the failure message below.
        waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("No asset"));
        // No detail screen is opened for the missing asset.
        assertNull(fm.findFragmentByTag("asset_detail"));
    }

    @Test
    public void editTheAssetsCustomFields() throws Exception {
        // Three kinds of field on the boiler: a required text field with the suffix bar, an
        // optional date in the server's T-separated form, and an optional dropdown whose choices
        // are given as Good/Fair/Poor.
        JsonObject pressure = AssetsRoutes.addCustomField(server.data(), boiler, "Pressure", "textsuffix", "bar", true, "1.5");
        JsonObject inspected = AssetsRoutes.addCustomField(server.data(), boiler, "Inspected", "date", null, false,
                "2024-03-05T00:00:00");
        JsonObject condition = AssetsRoutes.addCustomField(server.data(), boiler, "Condition", "dropdown",
                "Good/Fair/Poor", false, "Good");
        ListView fields = openCustomFields();
        // A required field's name carries a trailing asterisk.
        assertEquals("Pressure *", text(fields.getChildAt(0), R.id.txtFieldName));
        assertEquals("bar", text(fields.getChildAt(0), R.id.txtSuffix));
        // a date is shown in the local form
        assertEquals("05/03/2024", text(fields.getChildAt(1), R.id.txtFieldValue));

        ((EditText) fields.getChildAt(0).findViewById(R.id.inputFieldValue)).setText("2.0");
        // Tapping the dropdown row opens an alert listing the choices; position 1 of
        // Good/Fair/Poor is Fair.
        fields.getChildAt(2).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs the item's view, so the adapter builds the view for position 1,
        // which is passed with id 1.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals("Fair", text(fields.getChildAt(2), R.id.txtFieldValue));

        Fragment editor = fm.findFragmentByTag("EditAssetsCustomFieldsFragment");
        editor.getView().findViewById(R.id.btnDone).performClick();
        // The editor closes only after the server takes the save (the next test keeps it open on a
        // refusal), so waiting for it to leave also waits for the request.
        waitUntil("the save", () -> !editor.isAdded());
        // The server's field objects now hold the typed 2.0 and the picked Fair.
        assertEquals("2.0", pressure.get("answer").getAsString());
        assertEquals("Fair", condition.get("answer").getAsString());
        // the date goes back in UTC, unchanged
        assertEquals("2024-03-05T00:00:00", inspected.get("answer").getAsString());

        // the detail keeps the saved answers
        fields = openCustomFieldsAgain();
        // Reopened from the detail, the field shows the saved 2.0 rather than 1.5, so the detail
        // kept the answers that were sent.
        assertEquals("2.0", ((EditText) fields.getChildAt(0).findViewById(R.id.inputFieldValue)).getText().toString());
    }

    @Test
    public void customFieldsAreSavedOnlyWhenRequiredOnesAreFilledAndTheServerTakesThem() throws Exception {
        JsonObject pressure = AssetsRoutes.addCustomField(server.data(), boiler, "Pressure", "textsuffix", "bar", true, "1.5");
        JsonObject inspected = AssetsRoutes.addCustomField(server.data(), boiler, "Inspected", "date", null, false,
                "2024-03-05T00:00:00");
        ListView fields = openCustomFields();
        // The same editor and input serve all three attempts below; only the field's text and the
        // server's table change between them.
        Fragment editor = fm.findFragmentByTag("EditAssetsCustomFieldsFragment");
        EditText input = fields.getChildAt(0).findViewById(R.id.inputFieldValue);

        // a required field left empty: the code's message, nothing sent
        input.setText("");
        // With the required Pressure cleared, Done is refused on the device: the alert is there at
        // once, with no waiting, and the server still holds 1.5.
        editor.getView().findViewById(R.id.btnDone).performClick();
        assertTrue(dialogMessage().startsWith("Please fill all required fields"));
        assertEquals("1.5", pressure.get("answer").getAsString());

        // the server refuses (the asset is gone): the error alert, the screen stays
        input.setText("2.0");
        // A copy of the table is taken so it can be put back; emptying the live table makes the
        // server refuse, as it would for an asset that no longer exists.
        Map<String, JsonObject> assets = new HashMap<>(server.data().table(AssetsRoutes.ASSETS));
        server.data().table(AssetsRoutes.ASSETS).clear();
        editor.getView().findViewById(R.id.btnDone).performClick();
        // The refusal arrives later, so the test waits for the alert to show the app's general
        // error string.
        waitUntil("the error", () -> dialogMessage().equals(editor.getString(R.string.error_bad_thing)));
        // After the refusal the editor stays, still holding the typed 2.0, so Done can be pressed
        // again.
        assertTrue(editor.isAdded());
        assertEquals("1.5", pressure.get("answer").getAsString());

        // sent again once the server takes it: the date goes as it was
        server.data().table(AssetsRoutes.ASSETS).putAll(assets);
        // The same press of Done, now with the asset back in the table, so this time the save goes
        // through.
        editor.getView().findViewById(R.id.btnDone).performClick();
        waitUntil("the save", () -> !editor.isAdded());
        assertEquals("2.0", pressure.get("answer").getAsString());
        // The date was never touched, so it goes back exactly as the server gave it.
        assertEquals("2024-03-05T00:00:00", inspected.get("answer").getAsString());
    }

    @Test
    public void leavingChangedCustomFieldsAsksAndPutsTheAnswersBack() throws Exception {
        AssetsRoutes.addCustomField(server.data(), boiler, "Pressure", "textsuffix", "bar", true, "1.5");
        ListView fields = openCustomFields();
        Fragment editor = fm.findFragmentByTag("EditAssetsCustomFieldsFragment");
        ((EditText) fields.getChildAt(0).findViewById(R.id.inputFieldValue)).setText("9.9");
        // Back with an unsaved change asks before leaving, with the app's custom-fields message.
        editor.getView().findViewById(R.id.btnBack).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.alert_custom_fields_updated_and_save), dialogMessage());
        // The positive button leaves without saving; idling the looper lets the editor's removal
        // finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isAdded());

        fields = openCustomFieldsAgain();
        // Reopened, the field shows 1.5 again, so the typed 9.9 was discarded and not kept by the
        // detail.
        assertEquals("1.5", ((EditText) fields.getChildAt(0).findViewById(R.id.inputFieldValue)).getText().toString());
    }

    @Test
    public void theAssetsNotesAndAddingOne() throws Exception {
        // A second user writes one note, so an entry by someone other than the signed-in user is
        // shown under that user's name.
        StubUser bob = server.data().addUser("bob", "pw");
        // Seeded out of date order: Bob's note on 10 January, the history entry on 1 February,
        // then alice's note on 5 January.
        AssetsRoutes.addNote(boiler, bob, "Flue checked", "2024-01-10T09:00:00", false);
        AssetsRoutes.addHistory(boiler, user, "Serviced", "2024-02-01T10:00:00");
        AssetsRoutes.addNote(boiler, user, "Pump noisy", "2024-01-05T08:30:00", false);
        View notesScreen = openNotes().getView();
        ViewGroup notes = notesScreen.findViewById(R.id.layoutNotes);
        // notes and history together, oldest first, each with its writer
        assertEquals(3, notes.getChildCount());
        // Sorted oldest first, alice's note of 5 January leads, then Bob's, then the history
        // entry; the signed-in user's own entries read By You.
        assertEquals("Pump noisy", text(notes.getChildAt(0), R.id.txtNoteContent));
        assertEquals("By You", text(notes.getChildAt(0), R.id.txtWriterName));
        // The date shows as day/month/year with the time, 05/01/2024 08:30; only the start is
        // checked.
        assertTrue(text(notes.getChildAt(0), R.id.txtDateTime).startsWith("05/01/2024 08:30"));
        assertEquals("Flue checked", text(notes.getChildAt(1), R.id.txtNoteContent));
        assertEquals("By Bob Tester", text(notes.getChildAt(1), R.id.txtWriterName));
        assertEquals("Serviced", text(notes.getChildAt(2), R.id.txtNoteContent));

        notesScreen.findViewById(R.id.btnAddNote).performClick();
        Fragment add = shown("asset_add_note");
        // an empty note: the code's message, nothing sent
        add.getView().findViewById(R.id.btnDone).performClick();
        // An empty note is refused on the device with the app's message, and the boiler's notes
        // array still holds its two seeded notes, because addHistory put the history entry
        // elsewhere.
        assertEquals(add.getString(R.string.job_add_note_valid_msg), dialogMessage());
        assertEquals(2, boiler.getAsJsonArray("notes").size());

        ((EditText) add.getView().findViewById(R.id.edtNote)).setText("Valve replaced");
        add.getView().findViewById(R.id.btnDone).performClick();
        // The add-note screen closes once the server has stored the note.
        waitUntil("the note saved", () -> !add.isAdded());
        // The new note is third in the notes array and carries the signed-in user's guid as
        // account_id.
        JsonObject stored = boiler.getAsJsonArray("notes").get(2).getAsJsonObject();
        assertEquals("Valve replaced", stored.get("note").getAsString());
        assertEquals(user.userGuid, stored.get("account_id").getAsString());
        // The open notes screen now shows four rows with the new one last, so it was added without
        // a reopen.
        assertEquals(4, notes.getChildCount());
        assertEquals("Valve replaced", text(notes.getChildAt(3), R.id.txtNoteContent));
        assertEquals("By You", text(notes.getChildAt(3), R.id.txtWriterName));
    }

    @Test
    public void addAPhotoAndADocumentToTheAsset() throws Exception {
        // A PDF already on the server, so the document rows start with one entry, which shows its
        // description, Warranty.
        AssetsRoutes.addFile(server, boiler, user, "warranty.pdf", "Warranty", "application/pdf",
                "%PDF-1.4 warranty".getBytes(StandardCharsets.UTF_8), 0);
        Fragment notesScreen = openNotes();
        MainActivity main = (MainActivity) notesScreen.getActivity();
        assertEquals(List.of("Warranty"), rows(notesScreen, R.id.txtDocumentName));

        // a photo taken with the camera and captioned in the gallery
        notesScreen.getView().findViewById(R.id.btnTakePhoto).performClick();
        // Take Photo offers a choice in an alert; item 1 leads to the camera intent read next.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // The camera intent names its output URI in EXTRA_OUTPUT; the test writes a real JPEG
        // there before answering RESULT_OK, as a camera would.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        writeJpeg(RuntimeEnvironment.getApplication().getContentResolver()
                .openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // Handling the camera's result starts GalleryActivity for a caption, which the test then
        // builds and drives itself.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toGallery = shadowOf(main).getNextStartedActivityForResult().intent;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, toGallery).setup().get();
        ((EditText) gallery.findViewById(R.id.edtComment)).setText("Rating plate");
        gallery.findViewById(R.id.btnDone).performClick();
        waitUntil("the gallery done", gallery::isFinishing);
        // The gallery's result code and intent are handed back to the main activity by hand with
        // receiveResult.
        shadowOf(main).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The upload is done when the boiler's files array holds the seeded PDF and the photo.
        waitUntil("the photo uploaded", () -> boiler.getAsJsonArray("files").size() == 2);
        JsonObject photo = boiler.getAsJsonArray("files").get(1).getAsJsonObject();
        assertEquals("Rating plate", photo.get("description").getAsString());
        // storedBytes reads the uploaded content from the server's files table, so a non-empty
        // result means the bytes arrived, not just their description.
        assertTrue(storedBytes(photo).length > 0);
        waitUntil("the photo listed", () -> rows(notesScreen, R.id.txtDocumentName).contains("Rating plate"));

        // a document picked and named
        notesScreen.getView().findViewById(R.id.btnAddDocument).performClick();
        // The picker is answered with a FileProvider URI for a file that the test writes under the
        // app's public directory.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        File manual = new File(GlobalConstant.getPublicDir(), "manual.pdf");
        manual.getParentFile().mkdirs();
        Files.write(manual.toPath(), "%PDF-1.4 service manual".getBytes(StandardCharsets.UTF_8));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(
                FileProvider.getUriForFile(main, main.getPackageName(), manual)));
        // The name dialog sits on the activity's own fragment manager, not in fm.
        waitUntil("the name dialog", () -> main.getSupportFragmentManager().findFragmentByTag("add_file_dialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add_file_dialog");
        ((EditText) dialog.getView().findViewById(R.id.inputFileName)).setText("Service manual");
        dialog.getView().findViewById(R.id.buttonSave).performClick();
        waitUntil("the document uploaded", () -> boiler.getAsJsonArray("files").size() == 3);
        JsonObject document = boiler.getAsJsonArray("files").get(2).getAsJsonObject();
        // The typed name has the picked file's .pdf extension added.
        assertEquals("Service manual.pdf", document.get("file_name").getAsString());
        // The stored content matches the written file's text exactly.
        assertEquals("%PDF-1.4 service manual", new String(storedBytes(document), StandardCharsets.UTF_8));
        waitUntil("the document listed", () -> rows(notesScreen, R.id.txtDocumentDetails).contains("Service manual.pdf"));
    }

    /** As JobDetailFragment does: the job's assets from the server, then the list on the current tab. */
    private AssetListFragment openAssetList() throws Exception {
        MainActivity main = signedIn();
        // Drains every intent that sign-in started for a result, so later calls to
        // getNextStartedActivityForResult see only the camera, gallery and picker intents.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // what sign-in started is not ours to answer
        }
        // The stub job is turned into JobData through its JSON text, so the app parses it as it
        // would a server answer.
        JobData jobData = new JobData(new JSONObject(job.toString()));
        AtomicReference<ArrayList<AssetsData>> assets = new AtomicReference<>();
        // The same GET the job detail makes: the assets path plus the job id. waitUntil idles the
        // main looper so that the handler can turn the JSON array into AssetsData.
        RestClientUtils.get(main, main.getString(R.string.PATH_JOB_ASSETS) + jobData.getId(), null, true,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        assets.set(AssetsData.buildFromJsonArray(response));
                    }
                });
        waitUntil("the job's assets", () -> assets.get() != null);
        AssetListFragment list = AssetListFragment.newInstance(jobData, assets.get());
        // Placed as the job detail places it; idling the looper commits the transaction, so the
        // list's parent manager is set.
        main.addOnCurrentTab(list, "assets_list");
        shadowOf(Looper.getMainLooper()).idle();
        // fm is whichever manager addOnCurrentTab used, the tab's child manager or the activity's;
        // the detail and the later screens are looked up in it.
        fm = list.getParentFragmentManager();
        return list;
    }

    private Fragment openDetail() throws Exception {
        // Row 0 is the boiler, since it was seeded first.
        row(openAssetList(), 0).findViewById(R.id.item_root).performClick();
        return shown("asset_detail");
    }

    private ListView openCustomFields() throws Exception {
        openDetail();
        return openCustomFieldsAgain();
    }

    /**
     * Uses the detail already open, so the editor can be reopened after it closes.
     */
    private ListView openCustomFieldsAgain() {
        fm.findFragmentByTag("asset_detail").getView().findViewById(R.id.layoutCustomField).performClick();
        return shown("EditAssetsCustomFieldsFragment").getView().findViewById(R.id.listFields);
    }

    private Fragment openNotes() throws Exception {
        // Storage and camera are granted before the notes screen opens, so its photo and document
        // actions find them held.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        openDetail().getView().findViewById(R.id.btnAssetsNotesHistory).performClick();
        return shown("AssetsNotesAndAssetsFragment");
    }

    private static List<String> rows(Fragment notesScreen, int textId) {
        // Photos and documents are both listed as rows of this one layout.
        ViewGroup list = notesScreen.getView().findViewById(R.id.layoutPhotos);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), textId));
        }
        return texts;
    }

    private byte[] storedBytes(JsonObject file) {
        String url = file.get("full_path").getAsString();
        // The file key is the second-to-last segment of full_path; for a/b/KEY/name it is KEY, and
        // the server stores that file's bytes under it in Base64.
        String key = url.split("/")[url.split("/").length - 2];
        return Base64.getDecoder().decode(server.data().table(FilesRoutes.FILES).get(key).get("data").getAsString());
    }

    /** A small real JPEG, as a camera gives. */
    private static void writeJpeg(OutputStream out) throws IOException {
        // A 320 by 240 RGB image with a filled rectangle makes a real JPEG; the stream is closed
        // so the content resolver's file is complete before the result is sent.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.createGraphics().fillRect(40, 40, 200, 120);
        ImageIO.write(image, "jpg", out);
        out.close();
    }

    private static View row(AssetListFragment list, int position) {
        // getChildAt returns a laid-out row, so a position counts on-screen rows, which here hold
        // every asset.
        return ((RecyclerView) list.getView().findViewById(R.id.rv_assets)).getChildAt(position);
    }

    /** The newest fragment with this tag once its view is laid out. */
    private Fragment shown(String tag) {
        waitUntil(tag, () -> {
            Fragment f = fm.findFragmentByTag(tag);
            // The fragment must be resumed with a view of non-zero height, so clicks and text
            // reads act on a laid-out screen.
            return f != null && f.isResumed() && f.getView() != null && f.getView().getHeight() > 0;
        });
        return fm.findFragmentByTag(tag);
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails plainly when no alert was shown, rather than with a null or cast error later.
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(View parent, int id) {
        // The id must name a TextView inside the given parent, or the cast fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
