/*
 * Shows one asset's notes and files, and lets the user add notes, photos, signatures and documents
 * that are posted to the server as files of that asset. The asset arrives as a serializable
 * fragment argument. Its notes and file list are rebuilt into two linear layouts whenever they
 * change. New photos, signatures and picked documents all go into a shared stack. That stack is
 * drained one upload at a time: each request's callback triggers the next pop until it is empty.
 * The fragment's progress dialog is shared between uploads and file downloads.
 */
package com.vellalin.android.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sangcomz.fishbun.util.ImageUtils;
import com.segment.analytics.Analytics;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.listeners.OnAssetNoteAddedListener;
import com.vellalin.android.listeners.OnDocumentAddedListener;
import com.vellalin.android.listeners.OnPhotoAddedListener;
import com.vellalin.android.listeners.OnSignatureCompleteListener;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.AssetFilesData;
import com.vellalin.android.models.AssetNotesData;
import com.vellalin.android.models.AssetsData;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.utils.FileLoader;
import com.vellalin.android.utils.ImageLoader;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.ClickEffectImageView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Every button on the screen routes through onClick, and the listener interfaces are the callbacks
 * through which added photos, documents, signatures and notes come back into the shared upload and
 * redraw paths.
 */
public class AssetsNotesAndAssetsFragment extends BaseFragment implements View.OnClickListener,
        OnPhotoAddedListener, OnSignatureCompleteListener, OnDocumentAddedListener, OnAssetNoteAddedListener {

    /**
     * Containers that updateNotes and updateDocs empty and refill on every redraw, so no rows are
     * kept between refreshes.
     */
    private LinearLayout layoutNotes, layoutPhotos;
    private RefreshJob refreshListener;

    /**
     * One dialog instance is reused by the upload chain and by the file loader, so showing or
     * dismissing it in one flow affects the other.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Read from the arguments in onCreateView; uploaded files and added notes are appended to this
     * object so redraws include them.
     */
    private AssetsData assetData;
    /**
     * The two formats convert stored timestamps: text is parsed with utcDateFormat and shown with
     * documentDateFormat.
     */
    private SimpleDateFormat documentDateFormat = new SimpleDateFormat(GlobalConstant.JOB_DOCUMENT_DATE_FORMAT);
    private SimpleDateFormat utcDateFormat = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT);
    private LayoutInflater inflater;
    /**
     * Pending uploads; replaced by a new stack on every initAssetsStack call and popped by
     * uploadAssets, so the last document pushed is sent first.
     */
    private Stack<DocumentData> documentsToUpload;
    /**
     * Permission flags keyed by name; only "viewing_invoices" is read here, to hide invoice
     * documents.
     */
    private HashMap<String, Boolean> permissions;

    public AssetsNotesAndAssetsFragment() {
    }

    /**
     * The asset is stored under "asset_data", the same key onCreateView reads. It therefore has to
     * be created through this factory, or getArguments() in onCreateView would be null.
     */
    public static AssetsNotesAndAssetsFragment newInstance(AssetsData assetsData) {
        AssetsNotesAndAssetsFragment fragment = new AssetsNotesAndAssetsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("asset_data", assetsData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notes_and_assets, container, false);
        this.inflater = inflater;
        // The inflater, asset and permissions must all be set before initView and updateUIs,
        // because updateNotes inflates rows and updateDocs reads permissions.
        assetData = (AssetsData) getArguments().getSerializable("asset_data");
        permissions = getPermissionSettings();
        initView(v);
        updateUIs();
        checkForPermissions();
        return v;
    }

    private void initView(View v) {
        layoutNotes = v.findViewById(R.id.layoutNotes);
        layoutPhotos = v.findViewById(R.id.layoutPhotos);
        v.findViewById(R.id.btnBack).setOnClickListener(this);
        v.findViewById(R.id.btnAddNote).setOnClickListener(this);
        v.findViewById(R.id.btnTakePhoto).setOnClickListener(this);
        v.findViewById(R.id.btnAddSignature).setOnClickListener(this);
        v.findViewById(R.id.btnAddDocument).setOnClickListener(this);
        applyTheme(v);
    }

    private void applyTheme(View v) {
        // Only the back and add-note icons are tinted; each button is a RelativeLayout whose first
        // child is cast to the ImageView, so that layout shape is required.
        applyThemeColorFiltersOnImage(
                (ImageView)((RelativeLayout)v.findViewById(R.id.btnBack)).getChildAt(0),
                (ImageView)((RelativeLayout)v.findViewById(R.id.btnAddNote)).getChildAt(0)
        );
    }

    private void updateUIs() {
        updateNotes();
        updateDocs();
    }

    /**
     * Rebuilds the notes list from the asset's own notes plus its history items, shown oldest
     * first by update date.
     */
    private void updateNotes() {
        layoutNotes.removeAllViews();
        List<AssetNotesData> notes = assetData.getAssetNotes();
        // A copy is taken so appending history items below does not change the asset's stored note
        // list; a null list is treated as empty.
        if (notes == null)
            notes = new ArrayList<>();
        else
            notes = new ArrayList<>(notes);
        notes.addAll(assetData.getHistoryItemsAsNotes());
        // Sorting compares the raw update-date strings, so the order is textual and is
        // chronological only when every value uses the same fixed-width format.
        Collections.sort(notes, (o1, o2) -> o1.getUpdateDate().compareTo(o2.getUpdateDate()));
        for (int i = 0; i < notes.size(); i++) {
            AssetNotesData note = notes.get(i);
            View v = inflater.inflate(R.layout.view_note_list_detailed_item, null);

            TextView txtDateTime = v.findViewById(R.id.txtDateTime);
            TextView txtWriterName = v.findViewById(R.id.txtWriterName);
            TextView txtNoteContent = v.findViewById(R.id.txtNoteContent);

            // If the date does not parse, the trace is printed and the row keeps whatever text the
            // layout gives it.
            try {
                Date date = utcDateFormat.parse(note.getUpdateDate());
                txtDateTime.setText(documentDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The note is labelled as the user's own when it has no account or its account id
            // equals the signed-in user's id, ignoring case; otherwise the account's user name is
            // shown.
            if (note.getAccount() == null
                    || note.getAccountId().equalsIgnoreCase(WorkforceApp.getInstance().getUser(false).getUserId())) {
                txtWriterName.setText(getString(R.string.job_note_creator_name, "You"));
            } else {
                txtWriterName.setText(getString(R.string.job_note_creator_name, note.getAccount().getUserName()));
            }

            txtNoteContent.setText(note.getNote());
            layoutNotes.addView(v);
        }
    }

    /**
     * Rebuilds the file list, choosing a thumbnail per document type and an open action per row.
     */
    private void updateDocs() {
        layoutPhotos.removeAllViews();
        for (int i = 0; i < assetData.getAssetFiles().size(); i++) {
            // The loop index counts every file, including invoices hidden below, so it matches
            // positions in the full document list passed to the gallery.
            DocumentData document = assetData.getAssetFilesAsDocuments().get(i);
            View v = inflater.inflate(R.layout.view_document_list_item, null);
            ClickEffectImageView imageView = v.findViewById(R.id.imageDocument);
            TextView txtDocumentName = v.findViewById(R.id.txtDocumentName);
            TextView txtDocumentDetails = v.findViewById(R.id.txtDocumentDetails);
            TextView txtDate = v.findViewById(R.id.txtDocumentDate);

            txtDocumentName.setText(document.getFileDescription());
            txtDocumentDetails.setText(document.getFileName());

            try {
                Date date = utcDateFormat.parse(document.getDate());
                txtDate.setText(String.format("Last updated %s", documentDateFormat.format(date)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A row is skipped only when all three hold: the "viewing_invoices" key exists, its
            // flag is false, and the document is an invoice. A missing key shows every document.
            if (!(permissions.containsKey("viewing_invoices") && !permissions.get("viewing_invoices") && document.isInvoice())) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutPhotos.addView(v);
                imageView.setId(R.id.ASSET_ID);
                // The tag keeps the loop index so the click handler can open the gallery at this
                // file. For example, a row built at i = 2 opens the gallery at position 2.
                v.setTag(i);
                // Type 1 loads the real image; types 2 to 6 get a fixed drawable; any other type
                // leaves the layout's default image.
                if (document.getDocumentType() == 1) {
                    ImageLoader.getInstance().displayImage(document, imageView);
                } else if (document.getDocumentType() == 4) {
                    imageView.setImageResource(R.drawable.img_filetype_default_powerpoint);
                } else if (document.getDocumentType() == 2) {
                    imageView.setImageResource(R.drawable.img_filetype_default_excel);
                } else if (document.getDocumentType() == 6) {
                    imageView.setImageResource(R.drawable.img_filetype_default_word);
                } else if (document.getDocumentType() == 3) {
                    imageView.setImageResource(R.drawable.img_filetype_default_pdf);
                } else if (document.getDocumentType() == 5) {
                    imageView.setImageResource(R.drawable.img_filetype_default_text_other);
                }

                // Type 1 opens the gallery over all documents; every other type is downloaded
                // through FileLoader and then opened by fileListener, provided the inherited
                // haveWritePermission flag is set.
                v.setOnClickListener(view -> {
                    if (document.getDocumentType() == 1) {
                        int position = (int) view.getTag();
                        GalleryActivity.startActivity(getActivity(),
                                new ArrayList<>(assetData.getAssetFilesAsDocuments()), position);
                    } else {
                        if (haveWritePermission) {
                            FileLoader.getInstance(getActivity()).setListener(fileListener).loadFile(document);
                        } else {
                            showAlertDialog(getActivity(), getStringRes(R.string.app_name), getStringRes(R.string.error_write_permission_required));
                        }
                    }
                });
            }
        }
    }

    /**
     * The add-note screen is added on top of this one in the same parent container and put on the
     * back stack. Back therefore returns here, and the new note comes back through onNoteAdded.
     */
    private void goToAddNoteFragment() {
        AssetAddNoteFragment assetAddNoteFragment = AssetAddNoteFragment.newInstance(assetData);
        assetAddNoteFragment.setOnAssetNoteAddedListener(this);
        getFragmentManager()
                .beginTransaction()
                .addToBackStack("asset_add_note")
                .add(((ViewGroup)getView().getParent()).getId(), assetAddNoteFragment, "asset_add_note")
                .commit();
    }

    /**
     * The signature title is filled with the asset id, and MainActivity opens the pad.
     */
    private void goToSignaturePad() {
        String location = String.format(getString(R.string.asset_signature_title), String.valueOf(assetData.getId()));
        ((MainActivity) getActivity()).goToSignaturePad(location);
    }

    /**
     * A single photo skips compression and goes straight into the upload queue.
     */
    @Override
    public void onPhotoAdded(DocumentData document) {
        List<DocumentData> pathList = new ArrayList<>();
        pathList.add(document);
        initAssetsStack(pathList);
    }

    @Override
    public void onPhotosAdded(ArrayList<DocumentData> paths) {
        requestUploadAssets(paths);
    }

    @Override
    public void onPhotosSelected(ArrayList<String> paths) {
        GalleryActivity.startActivity(getContext(), paths);
    }

    @Override
    public void onDocumentSelected(DocumentData document) {
        List<DocumentData> paths = new ArrayList<>();
        paths.add(document);
        initAssetsStack(paths);
    }

    /**
     * Offers gallery (index 0) or camera (index 1). Both are carried out by MainActivity, and only
     * when the inherited write-permission flag is set.
     */
    private void selectPhoto() {
        String[] options = {
                getString(R.string.choose_from_gallery),
                getString(R.string.take_a_photo)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(options, (dialog, which) -> {

            if (haveWritePermission) {
                if (which == 0) {
                    ((MainActivity) getActivity()).doChoosePhoto();
                } else if (which == 1) {
                    ((MainActivity) getActivity()).doTakePhoto();
                }
            } else {
                showAlertDialog(getActivity(), "Permission Required", getString(R.string.error_write_permission_required));
            }

        });

        builder.show();
    }

    /**
     * Compression runs in doInBackground, off the UI thread, while a please-wait dialog is shown.
     * onPostExecute then runs on the UI thread, dismisses it and starts the upload queue with the
     * same list.
     */
    private void requestUploadAssets(ArrayList<DocumentData> documents) {
        Analytics.with(getActivity()).track("Add image");
        new AsyncTask<Void, Void, ArrayList<DocumentData>>() {
            @Override
            protected ArrayList<DocumentData> doInBackground(Void... params) {
                // compress each picked image before it is uploaded
                for (DocumentData document : documents) {
                    new File(ImageUtils.compressImage(document.getLocalFileUrl(), Utils.verifyPath(document.getLocalFileUrl())));
                }
                return documents;
            }

            @Override
            protected void onPreExecute() {
                progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
            }

            @Override
            protected void onPostExecute(ArrayList<DocumentData> result) {
                dismissProgressDialog(progressDialog);
                initAssetsStack(result);
            }
        }.execute();
    }

    /**
     * Pushing in list order means uploads run in reverse. For [A, B, C], C is pushed last, so C is
     * popped and sent first, then B, then A.
     */
    private void initAssetsStack(List<DocumentData> paths) {
        documentsToUpload = new Stack<>();
        for (DocumentData document : paths) {
            documentsToUpload.push(document);
        }
        dismissProgressDialog(progressDialog);
        if (documentsToUpload.isEmpty()) {
            dismissProgressDialog(progressDialog);
        } else {
            uploadAssets();
        }
    }

    /**
     * Sends one document and returns. The HTTP callbacks call this method again, so only one
     * request is in flight. A failed upload still moves on to the next, and an empty stack closes
     * the dialog.
     */
    private void uploadAssets() {
        if (!documentsToUpload.isEmpty()) {
            progressDialog = showProgressDialog(progressDialog, "Uploading assets...");
            DocumentData document = documentsToUpload.pop();
            requestUploadAssets(document);
        } else {
            dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Builds a JSON body holding the file as base64 plus its description, name, content type,
     * maintenance schedule id and asset id, then posts it.
     */
    private void requestUploadAssets(DocumentData document) {
        if (documentsToUpload.isEmpty()) {
            dismissProgressDialog(progressDialog);
        }
        try {
            File file = new File(document.getLocalFileUrl());
            // A document whose local file no longer exists is skipped by popping and sending the
            // next one directly, without a request.
            if (!file.exists()) {
                if (!documentsToUpload.isEmpty()) {
                    document = documentsToUpload.pop();
                    requestUploadAssets(document);
                }
                return;
            }

            String url = getStringRes(R.string.PATH_POST_ASSET_FILES);
            String encodedFile = Utils.encodeTobase64(file);

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("description", document.getFileDescription());
            jsonParams.put("image_file_name", document.getFileName());
            jsonParams.put("content_type", document.getFileType());
            jsonParams.put("image_base_64", encodedFile);
            jsonParams.put("maintenance_schedule_service_id", assetData.getMaintenanceScheduleId());
            jsonParams.put("asset_id", assetData.getId());

            // When offline, the dialog is closed and an alert is shown, and uploadAssets is not
            // called again, so documents still on the stack stay there.
            if (Utils.isConnected(getActivity())) {
                progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
                RestClientUtils.post(getActivity(), url, jsonParams, true, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e(getClass().getName(), "Add Document Response:" + response.toString());
                        AssetFilesData documentData = new Gson().fromJson(response.toString(), AssetFilesData.class);
                        assetData.addAssetFile(documentData);
                        updateDocs();
                        uploadAssets();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                        uploadAssets();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                        uploadAssets();
                    }
                });
            } else {
                dismissProgressDialog(progressDialog);
                showAlertDialog(R.string.error_server_unavailable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            dismissProgressDialog(progressDialog);
            showAlertDialog(getStringRes(R.string.error_msg_server_error));
        }
    }

    @Override
    public void onSignatureCompleted(DocumentData document, String createdDate) {
        List<DocumentData> pathList = new ArrayList<>();
        pathList.add(document);
        initAssetsStack(pathList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.btnAddNote:
                goToAddNoteFragment();
                break;
            case R.id.btnTakePhoto:
                selectPhoto();
                break;
            case R.id.btnAddSignature:
                goToSignaturePad();
                break;
            // File picking is handled by MainActivity; the chosen file returns through
            // onDocumentSelected.
            case R.id.btnAddDocument:
                ((MainActivity) getActivity()).pickFile();
                break;
        }
    }

    @Override
    public void onNoteAdded(AssetNotesData note) {
        ArrayList<AssetNotesData> tmp = new ArrayList<>();
        tmp.add(note);
        if (assetData.getAssetNotes() != null)
            assetData.getAssetNotes().addAll(tmp);
        else
            assetData.setAssetNotes(tmp);
        updateNotes();
    }

    /**
     * Posts one document with the same body as the queued upload. On success or failure it closes
     * the dialog instead of continuing a queue; a missing file returns silently and exceptions are
     * only printed.
     */
    private void uploadDocument(DocumentData document) {
        try {
            File file = new File(document.getLocalFileUrl());
            if (!file.exists()) {
                return;
            }

            String url = getStringRes(R.string.PATH_POST_ASSET_FILES);
            String encodedFile = Utils.encodeTobase64(file);

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("description", document.getFileDescription());
            jsonParams.put("image_file_name", document.getFileName());
            jsonParams.put("content_type", document.getFileType());
            jsonParams.put("image_base_64", encodedFile);
            jsonParams.put("maintenance_schedule_service_id", assetData.getMaintenanceScheduleId());
            jsonParams.put("asset_id", assetData.getId());

            if (Utils.isConnected(getActivity())) {
                progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
                RestClientUtils.post(getActivity(), url, jsonParams, true, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i(getClass().getName(), "Add document Response:" + response.toString());
                        AssetFilesData documentData = new Gson().fromJson(response.toString(), AssetFilesData.class);
                        assetData.addAssetFile(documentData);
                        updateDocs();
                        dismissProgressDialog(progressDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                        dismissProgressDialog(progressDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                        dismissProgressDialog(progressDialog);
                    }
                });
            }
            else
                showAlertDialog(R.string.error_server_unavailable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the shared dialog while FileLoader downloads a non-image document: it resets progress
     * to 0 on start, opens the file on completion and shows the failure message otherwise.
     */
    private FileLoader.FileProgressListener fileListener = new FileLoader.FileProgressListener() {
        @Override
        public void onStart() {
            // A null first argument asks for a new dialog rather than reusing the current one; the
            // null check guards the progress reset in case none is returned.
            progressDialog = showProgressDialog(null, getString(R.string.please_wait));
            if (progressDialog != null)
                progressDialog.setDownloadProgress(0);
        }

        @Override
        public void onComplete(DocumentData document) {
            dismissProgressDialog(progressDialog);
            FileLoader.getInstance(getActivity()).openFile(document);
        }

        @Override
        public void onFailure(String message) {
            dismissProgressDialog(progressDialog);
            showAlertDialog(getActivity(), getStringRes(R.string.app_name), message);
        }

        @Override
        public void onProgress(int progress) {
            // Receives the download progress from FileLoader and forwards it to the dialog created
            // in onStart.
            progressDialog.setDownloadProgress(progress);
        }
    };

}
