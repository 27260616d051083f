/*
 * Shows the notes and attached documents of one job or quote in two vertical lists, and lets the
 * user add notes, photos, picked files and signatures to it. The record arrives as a serialized
 * JobAndQuote in the fragment arguments and is held in mainData. Every add, edit or delete
 * callback changes mainData's lists first and then calls updateUIs, which rebuilds both lists from
 * scratch. When returnData is false, new job documents are cached and handed to
 * UploadQueuedDataServices, while quote documents are pushed onto documentsToUpload and posted one
 * at a time. Each server response pops the next document from that stack.
 */
package com.vellalin.android.fragments;

import android.content.Context;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sangcomz.fishbun.util.ImageUtils;
import com.segment.analytics.Analytics;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.listeners.OnDocumentAddedListener;
import com.vellalin.android.listeners.OnNoteAddedListener;
import com.vellalin.android.listeners.OnPhotoAddedListener;
import com.vellalin.android.listeners.OnSignatureCompleteListener;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.services.UploadQueuedDataServices;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Acts as the listener for the note editor it opens, and for the photo, file and signature results
 * delivered by the host activity, so every new item lands in mainData.
 */
public class JobNotesAndAssetsFragment extends BaseFragment implements
        View.OnClickListener, OnNoteAddedListener, OnPhotoAddedListener,
        OnSignatureCompleteListener, OnDocumentAddedListener {
    /**
     * Container for note rows, emptied and refilled on each updateUIs call.
     */
    private LinearLayout layoutNotes;
    /**
     * Container for document rows; despite the name it holds every document type, not only photos.
     */
    private LinearLayout layoutPhotos;
    /**
     * documentDateFormat renders document dates for display, and utcDateFormat parses the raw date
     * string each document carries.
     */
    private SimpleDateFormat documentDateFormat, utcDateFormat;
    /**
     * Saved in onCreateView because updateUIs inflates rows long after that call returns, for
     * example from listener callbacks.
     */
    private LayoutInflater inflater;
    private CustomProgressDialog progressDialog;

    public static final String KEY_EDIT_JOB_DATA = "key_edit_job_data";
    /**
     * onCreateView reads returnData only under this key, so the three-argument newInstance
     * variants affect returnData only when this constant is passed as returnKey.
     */
    public static final String KEY_RETURN_DATA = "key_return_data";
    /**
     * Shared record that every callback mutates; updateUIs renders it and the back button hands it
     * to refreshListener.
     */
    private JobAndQuote mainData;
    private RefreshJob refreshListener;
    /**
     * When true, new documents are kept only in mainData: nothing is cached and no upload is
     * started.
     */
    private boolean returnData;

    /**
     * Filled in onCreateView from getPermissionSettings; the "viewing_invoices" entry decides
     * whether invoice documents are listed.
     */
    private HashMap<String, Boolean> permissions;
    /**
     * Rebuilt by each initAssetsStack call, and the pops take documents in reverse list order: for
     * [A, B, C] the posts go C, then B, then A.
     */
    private Stack<DocumentData> documentsToUpload; // this stack is used for uploading

    /**
     * Every factory stores the record under "job_data", which onCreateView casts back to
     * JobAndQuote.
     */
    public static JobNotesAndAssetsFragment newInstance(JobData mainData) {
        JobNotesAndAssetsFragment fragment = new JobNotesAndAssetsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("job_data", mainData);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static JobNotesAndAssetsFragment newInstance(QuoteData mainData) {
        JobNotesAndAssetsFragment fragment = new JobNotesAndAssetsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("job_data", mainData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The boolean is stored under the caller's returnKey, so any key other than KEY_RETURN_DATA
     * leaves returnData false.
     */
    public static JobNotesAndAssetsFragment newInstance(JobData mainData, String returnKey, boolean returnData) {
        JobNotesAndAssetsFragment fragment = new JobNotesAndAssetsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(returnKey, returnData);
        bundle.putSerializable("job_data", mainData);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static JobNotesAndAssetsFragment newInstance(QuoteData mainData, String returnKey, boolean returnData) {
        JobNotesAndAssetsFragment fragment = new JobNotesAndAssetsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(returnKey, returnData);
        bundle.putSerializable("job_data", mainData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Drives the progress dialog for non-image documents fetched by FileLoader, from start to open
     * or failure.
     */
    private FileLoader.FileProgressListener fileListener = new FileLoader.FileProgressListener() {

        @Override
        public void onStart() {
            // Keeps the returned dialog in the shared field so onProgress and onComplete update
            // and dismiss this same instance.
            progressDialog = showProgressDialog(null,
                    getString(R.string.please_wait));
            if (progressDialog != null) {
                progressDialog.setDownloadProgress(0);
            }
        }

        @Override
        public void onComplete(DocumentData doc) {
            dismissProgressDialog(progressDialog);
            // A downloaded document with no owner gets this fragment's job or quote attached
            // before FileLoader opens it.
            if (doc.getJob() == null) {
                if (mainData instanceof JobData) {
                    doc.setJob((JobData) mainData);
                } else if (mainData instanceof QuoteData) {
                    doc.setQuoteData((QuoteData) mainData);
                }
            }
            FileLoader.getInstance(getActivity()).openFile(doc);
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog(progressDialog);
            showAlertDialog(getActivity(), getStringRes(R.string.app_name), error);
        }

        @Override
        public void onProgress(int progress) {
            progressDialog.setDownloadProgress(progress);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes_and_assets, container, false);
        this.inflater = inflater;

        // Arguments must exist and hold "job_data", because getArguments() is dereferenced with no
        // null check.
        mainData = (JobAndQuote) getArguments().getSerializable("job_data");
        returnData = getArguments().getBoolean(KEY_RETURN_DATA, false);
        documentDateFormat = new SimpleDateFormat(GlobalConstant.JOB_DOCUMENT_DATE_FORMAT);
        utcDateFormat = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT);

        // Read once here, so a permission change shows up only when the view is created again.
        permissions = getPermissionSettings();

        // initView must run before updateUIs, which clears and fills the layouts it looks up.
        initView(view);
        updateUIs();
        checkForPermissions();

        return view;
    }

    private void initView(View view) {
        layoutNotes = (LinearLayout) view.findViewById(R.id.layoutNotes);
        layoutPhotos = (LinearLayout) view.findViewById(R.id.layoutPhotos);

        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnAddNote).setOnClickListener(this);
        view.findViewById(R.id.btnTakePhoto).setOnClickListener(this);
        view.findViewById(R.id.btnAddSignature).setOnClickListener(this);
        view.findViewById(R.id.btnAddDocument).setOnClickListener(this);
        applyTheme(view);
    }

    /**
     * Assumes the first child of each button layout is an ImageView; only the back and add-note
     * icons get the theme tint.
     */
    private void applyTheme(View view) {
        RelativeLayout btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        ImageView back = (ImageView) btnBack.getChildAt(0);
        RelativeLayout btnAddNote = (RelativeLayout) view.findViewById(R.id.btnAddNote);
        ImageView addNote = (ImageView) btnAddNote.getChildAt(0);

        applyThemeColorFiltersOnImage(back, addNote);
    }

    /**
     * Called after every change to mainData, so each call removes all rows and inflates both lists
     * again from the current data.
     */
    private void updateUIs() {
        layoutNotes.removeAllViews();
        List<NoteData> notes = mainData.getNotes();
        // Sorts mainData's own list in place by the formatted date text, so the order is string
        // order, not parsed time order.
        Collections.sort(notes, new Comparator<NoteData>() {
            @Override
            public int compare(NoteData o1, NoteData o2) {
                return o1.getFormattedDate().compareTo(o2.getFormattedDate());
            }
        });

        // Used for two ownership checks: showing the arrow on a row and allowing an edit on click.
        final String myId = WorkforceApp.getInstance().getUser(false).getUserId();

        for (int i = 0; i < notes.size(); i++) {
            final NoteData n = notes.get(i);

            View v = inflater.inflate(R.layout.view_note_list_detailed_item,
                    null);

            TextView txtDateTiem = (TextView) v.findViewById(R.id.txtDateTime);
            TextView txtWriterName = (TextView) v.findViewById(R.id.txtWriterName);
            TextView txtContent = (TextView) v.findViewById(R.id.txtNoteContent);
            ImageView arrowImage = (ImageView) v.findViewById(R.id.image_arrow);

            String headerTxt = n.getFormattedDate();
            // Revisit notes carry a text prefix in the header instead of a separate view.
            if (n.isRevisited()) {
                headerTxt = "REVISIT NOTE: " + headerTxt;
            }
            txtDateTiem.setText(headerTxt);

            // A note with no creator is shown as written by "You" and always gets the arrow,
            // matching the click rule below.
            if (n.getCreator() != null) {
                txtWriterName.setText(getString(R.string.job_note_creator_name, n.getCreator().getName()));

                if (n.getCreator().getId().equalsIgnoreCase(myId)) {
                    arrowImage.setVisibility(View.VISIBLE);
                } else {
                    arrowImage.setVisibility(View.GONE);
                }
            } else {
                arrowImage.setVisibility(View.VISIBLE);
                txtWriterName.setText(getString(R.string.job_note_creator_name, "You"));
            }
            txtContent.setText(n.getContent());

            v.setTag(n);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoteData data = (NoteData) view.getTag();
                    // a note without a creator was written by the current user
                    if (data != null && (data.getCreator() == null
                            || data.getCreator().getId().equalsIgnoreCase(myId))) {
                        goToEditNoteFragment(data);
                    }
                }
            });
            layoutNotes.addView(v);
        }

        layoutPhotos.removeAllViews();
        // Index i refers to the full documents list, including hidden invoices, because the
        // gallery is opened on that full list.
        for (int i = 0; i < mainData.getDocuments().size(); i++) {
            DocumentData document = mainData.getDocuments().get(i);
            View v = inflater.inflate(R.layout.view_document_list_item, null);
            ClickEffectImageView imageDocument = (ClickEffectImageView) v.findViewById(R.id.imageDocument);
            TextView txtDocumentTitle = (TextView) v.findViewById(R.id.txtDocumentName);
            TextView txtDocumentDetail = (TextView) v.findViewById(R.id.txtDocumentDetails);
            TextView txtDocumentDate = (TextView) v.findViewById(R.id.txtDocumentDate);

            txtDocumentTitle.setText(document.getFileDescription());
            txtDocumentDetail.setText(document.getFileName());
            // If parsing fails, the exception is only printed and the date view keeps whatever
            // text the layout gives it.
            try {
                //the date is come as a UTC format, so we will parse it first
                //then reformat it
                txtDocumentDate.setText(String.format("Last updated %s", documentDateFormat.format(utcDateFormat.parse(document.getDate()))));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // we hide the invoice photos if the user does not have access
            if (permissions.containsKey("viewing_invoices") && !permissions.get("viewing_invoices") && document.isInvoice()) {
                //hide invoice photos
            } else {
                imageDocument.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutPhotos.addView(v);
                imageDocument.setId(R.id.ASSET_ID);
                // Worked case: for documents [hidden invoice, photo], the photo row gets tag 1,
                // and the gallery opens at index 1 of the full list, which is that photo.
                v.setTag(i);

                // Type 1 is an image and loads its own thumbnail; types 2 to 6 get a fixed
                // file-type icon, and any other code keeps the layout's default image.
                if (document.getDocumentType() == 1) {
                    ImageLoader.getInstance().displayImage(document, imageDocument);
                } else if (document.getDocumentType() == 4) {
                    imageDocument.setImageResource(R.drawable.img_filetype_default_powerpoint);
                } else if (document.getDocumentType() == 2) {
                    imageDocument.setImageResource(R.drawable.img_filetype_default_excel);
                } else if (document.getDocumentType() == 6) {
                    imageDocument.setImageResource(R.drawable.img_filetype_default_word);
                } else if (document.getDocumentType() == 3) {
                    imageDocument.setImageResource(R.drawable.img_filetype_default_pdf);
                } else if (document.getDocumentType() == 5) {
                    imageDocument.setImageResource(R.drawable.img_filetype_default_text_other);
                }

                // The click is decided by document type at click time: images open the gallery,
                // and any other type is downloaded and opened through FileLoader.
                v.setOnClickListener((v1) -> {
                    if (document.getDocumentType() == 1) {
                        GalleryActivity.startActivity(getActivity(), mainData.getDocuments(), (int) v1.getTag());
                    } else {
                        // Without write permission the file is never fetched; only an alert is
                        // shown.
                        if (haveWritePermission) {
                            FileLoader.getInstance(getActivity()).setListener(fileListener).loadFile(document);
                        } else {
                            showAlertDialog(getActivity(), getStringRes(R.string.app_name),
                                    getStringRes(R.string.error_write_permission_required));
                        }
                    }
                });
            }

        }
    }

    /**
     * Returns without doing anything if mainData is neither a job nor a quote. The editor is added
     * on top, not replacing this fragment, so this view and its state stay alive behind it.
     */
    private void goToAddNoteFragment() {
        JobAddNoteFragment fragment = null;
        if (mainData instanceof JobData) {
            fragment = JobAddNoteFragment.newInstance((JobData) mainData, returnData);
        } else if (mainData instanceof QuoteData) {
            fragment = JobAddNoteFragment.newInstance((QuoteData) mainData, returnData);
        } else return;

        // Registering this fragment routes the editor's add, edit and delete results to
        // onNoteAdded, onNoteEdited and onNoteDeleted.
        fragment.setOnJobNoteAddedListener(this);
        getFragmentManager()
                .beginTransaction()
                .addToBackStack("job_add_note")
                .add(((ViewGroup) getView().getParent()).getId(),
                        fragment, "job_add_note").commit();
    }

    /**
     * Same stacking as goToAddNoteFragment, but it passes the note so the editor opens on existing
     * content.
     */
    private void goToEditNoteFragment(NoteData data) {
        JobAddNoteFragment fragment = null;
        if (mainData instanceof JobData) {
            fragment = JobAddNoteFragment.newInstance((JobData) mainData, data);
        } else if (mainData instanceof QuoteData) {
            fragment = JobAddNoteFragment.newInstance((QuoteData) mainData, data);
        } else return;

        fragment.setOnJobNoteAddedListener(this);
        getFragmentManager()
                .beginTransaction()
                .addToBackStack("job_add_note")
                .add(((ViewGroup) getView().getParent()).getId(),
                        fragment, "job_add_note").commit();
    }

    /**
     * Quotes have no reference number here, so their title is formatted with an empty string.
     */
    private void goToSignaturePad() {
        String jobNo = "";
        if (mainData instanceof JobData) {
            JobData job = (JobData) mainData;
            jobNo = job.getReferenceNo();
        }
        String title = String
                .format(getString(R.string.job_signature_title), jobNo);
        ((MainActivity) getActivity()).goToSignaturePad(title);
    }

    /**
     * Opens the asset detail screen with the same add-on-top, back-stack pattern used for the note
     * editor.
     */
    private void goToAssetDetailFragment(DocumentData asset) {
        JobAssetDetailFragment fragment = JobAssetDetailFragment.newInstance(asset);
        getFragmentManager()
                .beginTransaction()
                .addToBackStack("job_asset_detail")
                .add(((ViewGroup) getView().getParent()).getId(),
                        fragment, "job_asset_detail").commit();
    }

    @Override
    public void onNoteAdded(NoteData note) {
        // Appends to the existing list; updateUIs sorts it again, so the new note takes its place
        // by date text.
        List<NoteData> notes = mainData.getNotes();
        notes.add(note);
        mainData.setNotes(notes);

        updateUIs();
    }

    /**
     * Matches the first note whose id equals the edited one, ignoring case, and copies only the
     * content; other fields stay unchanged.
     */
    @Override
    public void onNoteEdited(NoteData data) {
        List<NoteData> notes = mainData.getNotes();
        for (NoteData note : notes) {
            if (data.getId().equalsIgnoreCase(note.getId())) {
                note.setContent(data.getContent());
                break;
            }
        }
        updateUIs();
    }

    /**
     * Builds a new list that leaves out every note with the matching id, then removes the stored
     * copy through NoteData.deleteById.
     */
    @Override
    public void onNoteDeleted(NoteData deletedNote) {
        List<NoteData> notes = new ArrayList<>();
        for (NoteData note : mainData.getNotes()) {
            if (!note.getId().equalsIgnoreCase(deletedNote.getId())) {
                notes.add(note);
            }
        }
        mainData.setNotes(notes);
        NoteData.deleteById(deletedNote.getId());
        updateUIs();
    }

    /**
     * Only adds the document to the list and redraws; unlike the other add paths, it does no
     * caching and starts no upload.
     */
    @Override
    public void onPhotoAdded(DocumentData path) {
        List<DocumentData> photos = mainData.getDocuments();
        photos.add(path);
        mainData.setDocuments(photos);

        updateUIs();
    }

    @Override
    public void onPhotosAdded(ArrayList<DocumentData> path) {
        requestUploadAssets(path);
    }

    @Override
    public void onPhotosSelected(final ArrayList<String> filePaths) {
        GalleryActivity.startActivity(getContext(), filePaths);
    }

    /**
     * Item 0 opens the gallery and item 1 opens the camera; write permission is checked when an
     * item is tapped, not when the dialog opens.
     */
    private void selectPhoto() {
        CharSequence[] items = new CharSequence[]{
                getString(R.string.choose_from_gallery),
                getString(R.string.take_a_photo)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(items, (dialog, which) -> {
            if (haveWritePermission) {
                if (which == 0) {
                    ((MainActivity) getActivity()).doChoosePhoto();
                } else if (which == 1) {
                    ((MainActivity) getActivity()).doTakePhoto();
                }
            } else {
                showAlertDialog(getActivity(), "Permission Required",
                        getString(R.string.error_write_permission_required));
            }
        });
        builder.show();
    }

    @Override
    public void onSignatureCompleted(DocumentData asset, String assetName) {
        // The signature is tied to its owner before caching or upload, because both steps read
        // that link.
        if (mainData instanceof JobData) {
            asset.setJob((JobData) mainData);
        } else if (mainData instanceof QuoteData) {
            asset.setQuoteData((QuoteData) mainData);
        }

        // Only jobs are cached and queued for the service; quotes take the stack upload below.
        if (!returnData) { // will be used for return
            if (mainData instanceof JobData) {
                DocumentData.cacheDocument(asset, (JobData) mainData);
                UploadQueuedDataServices.startService(getActivity());
            }
        }
        List<DocumentData> docs = mainData.getDocuments();
        docs.add(asset);
        // The stack is built from the whole document list, not just the signature, so each
        // document whose local file still exists is posted in turn.
        if (!returnData && mainData instanceof QuoteData) {
            initAssetsStack(docs);
        }

        mainData.setDocuments(docs);

        updateUIs();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddNote:
                goToAddNoteFragment();
                break;
            case R.id.btnTakePhoto:
                selectPhoto();
                break;
            case R.id.btnAddDocument:
                ((MainActivity) getActivity()).pickFile();
                break;
            case R.id.btnAddSignature:
                goToSignaturePad();
                break;
            // The listener gets the updated record before the back stack is popped, so the
            // previous screen can show the added items.
            case R.id.btnBack:
                if (refreshListener != null) {
                    refreshListener.refresh(mainData);
                }
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    public void setRefreshListener(RefreshJob refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Compression and caching run off the main thread. Merging into mainData and redrawing happen
     * in onPostExecute on the main thread.
     */
    private void requestUploadAssets(final ArrayList<DocumentData> docs) {
        Analytics.with(getActivity()).track("Add image");
        // Captured before the task runs so the upload service can still be started with a usable
        // context after the fragment's activity is gone.
        final Context appContext = getActivity().getApplicationContext();

        new AsyncTask<Void, Void, ArrayList<DocumentData>>() {
            @Override
            protected ArrayList<DocumentData> doInBackground(Void... args) {
                for (DocumentData path : docs) {

                    // Compresses each image at its local path into the path returned by
                    // Utils.verifyPath.
                    File source = new File(ImageUtils.compressImage(path.getLocalFileUrl(),
                            Utils.verifyPath(path.getLocalFileUrl())));

                    if (mainData instanceof JobData) {
                        path.setJob((JobData) mainData);
                    } else if (mainData instanceof QuoteData) {
                        path.setQuoteData((QuoteData) mainData);
                    }
                    // Same rule as the other add paths: with returnData set, nothing is cached.
                    if (!returnData) { // will be used for return
                        if (mainData instanceof JobData) {
                            DocumentData.cacheDocument(path, (JobData) mainData);
                        }
                    }
                }
                return docs;
            }

            @Override
            protected void onPreExecute() {
                // Reuses the shared dialog field, so a dialog that is already showing is passed
                // back into showProgressDialog instead of being lost.
                progressDialog = showProgressDialog(progressDialog,
                        getString(R.string.please_wait));
            }

            @Override
            protected void onPostExecute(ArrayList<DocumentData> imageDatas) {
                dismissProgressDialog(progressDialog);
                List<DocumentData> photos = mainData.getDocuments();
                photos.addAll(imageDatas);
                mainData.setDocuments(photos);
                // The documents are merged into mainData even when the activity is no longer
                // active; only the redraw is skipped.
                if (isActivityActive()) {
                    updateUIs();
                }

                if (!returnData && mainData instanceof JobData) {
                    UploadQueuedDataServices.startService(appContext);
                } else if (!returnData && mainData instanceof QuoteData) {
                    initAssetsStack(photos);
                }
            }

        }.execute();
    }

    @Override
    public void onDocumentSelected(DocumentData doc) {
        if (mainData instanceof JobData) {
            doc.setJob((JobData) mainData);
        } else if (mainData instanceof QuoteData) {
            doc.setQuoteData((QuoteData) mainData);
        }

        List<DocumentData> docs = mainData.getDocuments();
        docs.add(doc);

        if (!returnData) {
            if (mainData instanceof JobData) {
                DocumentData.cacheDocument(doc, (JobData) mainData);
            }
        }

        mainData.setDocuments(docs);

        // Skips the redraw when the fragment is detached, but mainData has already been updated.
        if (getActivity() != null) {
            updateUIs();
        }

        // The quote branch starts the direct upload only when returnData is not set.
        if (!returnData && mainData instanceof JobData) {
            UploadQueuedDataServices.startService(getActivity());
        } else if (!returnData && mainData instanceof QuoteData) {
            initAssetsStack(docs);
        }
    }

    /**
     * Fills the stack from the given list and either starts the upload chain or, for an empty
     * list, goes straight to refreshListener.
     */
    private void initAssetsStack(List<DocumentData> assets) {
        documentsToUpload = new Stack<>();
        for (DocumentData doc : assets) // we stack a documents
        {
            documentsToUpload.push(doc);
        }

        dismissProgressDialog(progressDialog);

        if (documentsToUpload.isEmpty()) // if the stack is empty, we just need to refresh the ui
        {
            dismissProgressDialog(progressDialog);
            refreshListener.refresh(mainData);
        } else {
            uploadAssets();
        }
    }

    /**
     * Drives the sequential upload: each HTTP callback calls this again, so one post is in flight
     * at a time, and refresh runs only once the stack is empty.
     */
    private void uploadAssets() {
        if (!documentsToUpload.isEmpty()) {
            progressDialog = showProgressDialog(progressDialog, "Uploading assets...");
            requestUploadAssets(documentsToUpload.pop());
        } else {
            dismissProgressDialog(progressDialog);
            refreshListener.refresh(mainData);
        }
    }

    private void requestUploadAssets(final DocumentData asset) {
        // When the popped asset was the last one, the dialog is dismissed before the post is sent.
        if (documentsToUpload.isEmpty()) {
            dismissProgressDialog(progressDialog);
        }

        try {
            File file = new File(asset.getLocalFileUrl());
            // A missing local file is skipped by popping and posting the next entry directly, with
            // no request for the skipped one.
            if (!file.exists()) {
                // some photos doesn't exists, we just ignore it
                if (!documentsToUpload.isEmpty()) {
                    requestUploadAssets(documentsToUpload.pop());
                }
                return;
            }

            String path = getString(R.string.PATH_QUOTE_POST_DOCUMENT);
            String base64Content = Utils.encodeTobase64(file);
            JSONObject params = new JSONObject();
            params.put("description", asset.getFileDescription());
            params.put("image_file_name", asset.getFileName());
            // Every upload is labelled image/jpeg whatever the document type, and content_length
            // is the length of the base64 text, not the raw file size.
            params.put("content_type", "image/jpeg");
            params.put("image_base_64", base64Content);
            params.put("content_length", base64Content.length());
            // The asset must carry quote data; if getQuoteData() returns null, the resulting
            // exception is caught below and the chain stops with an error alert.
            params.put("image_for_guid", asset.getQuoteData().getId());

            // Success and both failure variants all call uploadAssets, so one failed post does not
            // stop the rest of the stack.
            RestClientUtils.post(getActivity(), path, params, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(this.getClass().getName(), "Add Document Response:" + response.toString());
                    uploadAssets();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(this.getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    uploadAssets();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(this.getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                    uploadAssets();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

            dismissProgressDialog(progressDialog);
            showAlertDialog(getStringRes(R.string.error_msg_server_error));
        }

    }
}
