/*
 * Uploads changes that were saved on the device while offline, reading them from a local
 * offline-queue table and sending them to the server one request at a time. initData rebuilds six
 * stacks from the table, and checkIfInternetAvailable probes the network before uploadData starts
 * the chain. Each upload method's response handler pops the next item of its own kind or falls
 * back to uploadData, which moves to the next non-empty stack in this order: custom fields, notes,
 * documents, priorities, statuses, logged time. A queue row is deleted after a successful response
 * and in a few listed failure cases; any other row stays for a later run. uploadRunning and
 * rescanRequested keep two chains from running at once, and stop clears the running flag and ends
 * the service.
 */
package com.vellalin.android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.CustomerData;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.utils.FileLoader;
import com.vellalin.android.utils.NotificationID;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.List;
import java.util.Stack;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started, not bound, and run in the foreground on Android O and later. All of its state is held
 * in instance fields, so a new service instance starts with empty stacks and cleared flags.
 */
public class UploadQueuedDataServices extends Service {

    /**
     * Counts failed connectivity probes. The first probe plus up to 25 retries, each 30 s after a
     * failure, are tried before the service stops.
     */
    int checkNetworkTries = 0;
    /**
     * Every stack is filled by initData and drained by pop. Because a stack is last in, first out,
     * items of one kind are uploaded in the reverse of the order the table query returned them.
     */
    private Stack<NoteData> notesToUpload = new Stack<>();
    private Stack<DocumentData> documentsToUpload = new Stack<>();
    private Stack<JobData> prioritiesToUpload = new Stack<>();
    private Stack<JobData> statusToUpload = new Stack<>();
    private Stack<OfflineQueueData> loggedTimeToUpload = new Stack<>();
    /**
     * Holds JobData or CustomerData objects. uploadCustomFields picks the endpoint with
     * instanceof.
     */
    private Stack<Object> customFieldsToUpload = new Stack<>();
    /**
     * True from the moment onStartCommand schedules initData until stop runs. While it is true, a
     * new start does not begin a second chain.
     */
    private boolean uploadRunning = false;
    /**
     * Set when a start arrives during a running chain. uploadData reads it and clears it once
     * every stack is empty.
     */
    private boolean rescanRequested = false;

    public UploadQueuedDataServices() {
    }

    /**
     * Starts the service only when Utils.isConnected reports a connection. startForegroundService
     * obliges the service to call startForeground soon after it starts on Android O and later,
     * which onCreate and onStartCommand both do through startForground.
     */
    public static void startService(Context context) {
        if (Utils.isConnected(context)) {
            Intent uploadDataService = new Intent(context, UploadQueuedDataServices.class);
            ContextCompat.startForegroundService(context, uploadDataService);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("SendQueuedService", "onCreate");
        // Entering the foreground here, and again in onStartCommand, meets the
        // startForegroundService deadline on both the first start and every later one.
        startForground();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients can only start the service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForground();
        // The Handler uses this thread's looper, so initData and the chain it starts run on the
        // main thread. The 1.5 s delay comes before the first read of the queue. A start that
        // arrives while a chain is running only asks that chain to read the queue again at its end.
        if (uploadRunning) {
            rescanRequested = true;
        } else {
            uploadRunning = true;
            new Handler().postDelayed(() -> initData(), 1500);
        }
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed. Pending rows simply stay in the table until the next startService call.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("SendQueuedService", "onDestroy");
    }

    /**
     * Every stack is cleared and refilled from the whole table. An item that failed in an earlier
     * pass therefore comes back, and a rescan does not push the same item twice.
     */
    private void initData() {
        // load the offline queue and start upload if anything is pending
        notesToUpload.clear();
        statusToUpload.clear();
        prioritiesToUpload.clear();
        documentsToUpload.clear();
        loggedTimeToUpload.clear();
        customFieldsToUpload.clear();
        try {
            // A SQLException from this query is caught at the end of the method and stops the
            // service.
            List<OfflineQueueData> offlineQueueItems = WorkforceApp.getDBHelper().getOfflineQueueDao().queryForAll();
            for (OfflineQueueData queueData : offlineQueueItems) {
                // entity ids: 1 status, 2 priority, 3 note, 4 document, 5 logged time, 6 custom fields
                switch (queueData.getEntityId()) {
                    case 1: {
                        // The entity is looked up locally by the row's item id. A row whose entity
                        // no longer exists is skipped and left in the table.
                        JobData job = JobData.getJobById(queueData.getItemId());
                        if (job != null) {
                            statusToUpload.push(job);
                        }
                    }
                    break;
                    case 3: {
                        NoteData note = NoteData.getNoteById(queueData.getItemId());
                        if (note != null) {
                            notesToUpload.push(note);
                        }
                    }
                    break;
                    case 4: {
                        DocumentData document = DocumentData.getDocumentById(queueData.getItemId());
                        if (document != null) {
                            documentsToUpload.push(document);
                        }
                    }
                    break;
                    case 2: {
                        JobData job = JobData.getJobById(queueData.getItemId());
                        if (job != null) {
                            prioritiesToUpload.push(job);
                        }
                    }
                    break;
                    case 5: {
                        // Logged-time rows are queued as they are, because their request body is
                        // the JSON stored in the row's extra field.
                        loggedTimeToUpload.push(queueData);
                    }
                    break;
                    case 6: {
                        // The same foreign id is looked up as a job and as a customer. A job match
                        // takes precedence, and a row that matches neither is skipped.
                        JobData job = JobData.getJobById(queueData.getForeignId());
                        CustomerData customer = CustomerData.getCustomerById(queueData.getForeignId());
                        if (job != null) {
                            customFieldsToUpload.push(job);
                        } else if (customer != null) {
                            customFieldsToUpload.push(customer);
                        }
                    }
                    break;
                }
            }

            // The network probe is made only when at least one stack holds something. An empty
            // queue stops the service at once.
            if (!notesToUpload.isEmpty()
                    || !documentsToUpload.isEmpty()
                    || !prioritiesToUpload.isEmpty()
                    || !statusToUpload.isEmpty()
                    || !loggedTimeToUpload.isEmpty()
                    || !customFieldsToUpload.isEmpty()) {
                checkIfInternetAvailable();
            } else {
                stop();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * On a successful probe it starts the upload chain. On a failed probe it waits 30 s and probes
     * again. Example: with the counter at 24, a failure raises it to 25 and probes once more; if
     * that probe also fails, 25 < 25 is false and stop runs. That is 26 failed probes and about 13
     * minutes of waiting in total.
     */
    void checkIfInternetAvailable() {
        try {
            RestClientUtils.internetCheck(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    uploadData();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // TimerTask is a Runnable, so it can be posted to a Handler. It runs once on
                    // that Handler's looper and is never scheduled on a Timer.
                    new Handler().postDelayed(new TimerTask() {
                        @Override
                        public void run() {
                            if (checkNetworkTries < 25) {
                                checkNetworkTries++;
                                checkIfInternetAvailable();
                            } else {
                                stop();
                            }
                        }
                    }, 30000);
                }
            });
        } catch (Exception e) {
            // An exception thrown while the probe is being started ends the service instead of
            // leaving uploadRunning set with no chain running.
            e.printStackTrace();
            stop();
        }
    }

    /**
     * Pops one item from the first non-empty stack in the fixed order below and hands it to that
     * kind's upload method. That method keeps popping its own stack until it is empty and then
     * calls back here, so each kind is drained before the next one begins.
     */
    void uploadData() {
        if (customFieldsToUpload.size() > 0) {
            uploadCustomFields(customFieldsToUpload.pop());
        } else if (notesToUpload.size() > 0) {
            uploadNotes(notesToUpload.pop());
        } else if (documentsToUpload.size() > 0) {
            uploadDocuments(documentsToUpload.pop());
        } else if (prioritiesToUpload.size() > 0) {
            uploadPriorities(prioritiesToUpload.pop());
        } else if (statusToUpload.size() > 0) {
            uploadStatuses(statusToUpload.pop());
        } else if(loggedTimeToUpload.size() > 0) {
            uploadLoggedTimes(loggedTimeToUpload.pop());
        } else if (rescanRequested) {
            // Every stack is empty and another start arrived meanwhile, so the queue table is read
            // again. Rows that failed were never removed, so they are picked up and retried.
            rescanRequested = false;
            new Handler().postDelayed(() -> initData(), 1000);
        } else {
            // Every stack is empty. Rows that failed were never removed, so they are retried on
            // the next start.
            stop();
        }
    }

    /**
     * Any object that is neither a job nor a customer is skipped by going straight back to
     * uploadData.
     */
    private void uploadCustomFields(Object entity){
        if(entity instanceof JobData){
            uploadCustomJobFields((JobData)entity);
        } else if(entity instanceof  CustomerData){
            uploadCustomerCustomFields((CustomerData)entity);
        }
        else uploadData();
    }

    /**
     * The note is posted to the job path when it has a job, to the customer path when it has a
     * customer, and to the site path otherwise. On success the local note is replaced by one built
     * from the server response. On any failure the note's row stays queued and the chain moves on.
     */
    private void uploadNotes(NoteData note) {
        try {
            boolean forJob = note.getJob() != null;
            String iGuid;
            String apiPath;
            if (forJob) {
                // for job
                iGuid = note.getJob().getId();
                apiPath = getString(R.string.PATH_POST_JOB_NOTE);
            } else {
                // for contact
                if(note.getCustomer()!=null){
                    iGuid = note.getCustomer().getId();
                    apiPath = getString(R.string.PATH_POST_CUSTOMERS_NOTE);
                }
                else{
                    // If the note has no site either, the NullPointerException is caught below,
                    // and this note is skipped like any other failure.
                    iGuid = note.getSiteData().getId();
                    apiPath = getString(R.string.PATH_ADD_SITE_NOTES);
                }
            }

            JSONObject responseJson = new JSONObject();
            responseJson.put("content", note.getContent());
            responseJson.put("note_for_guid", iGuid);

            RestClientUtils.post(UploadQueuedDataServices.this, apiPath, responseJson, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
                    Log.e(getClass().getName(), "Add Note Response:" + responseJson.toString());

                    // The server's copy replaces the local note, so later reads use the server's
                    // id and fields.
                    NoteData newNote = new NoteData(responseJson);
                    // The queue row is matched by the owner guid, the local note id and entity id
                    // 3, so it has to use the local id and not the new one.
                    OfflineQueueData.removeFromQueue(iGuid, note.getId(), 3);
                    if (forJob) {
                        newNote.setJob(note.getJob());
                    } else {
                        newNote.setCustomer(note.getCustomer());
                    }
                    // The next upload is started before the local note is swapped. The save and
                    // the delete below still run in this same callback.
                    if (!notesToUpload.empty()) {
                        uploadNotes(notesToUpload.pop());
                    } else {
                        uploadData();
                    }
                    NoteData.saveNote(newNote);
                    NoteData.deleteById(note.getId());

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                    if (!notesToUpload.empty()) {
                        uploadNotes(notesToUpload.pop());
                    } else {
                        uploadData();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    if (!notesToUpload.empty()) {
                        uploadNotes(notesToUpload.pop());
                    } else {
                        uploadData();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (!notesToUpload.empty()) {
                uploadNotes(notesToUpload.pop());
            } else {
                uploadData();
            }
        }
    }

    /**
     * Type 1 is sent as an image. Type 3 with no job is skipped and its row left queued. Type 3
     * that is still local is posted as a new document, and a type 3 document already on the server
     * has its file replaced through uploadDocx. All other types are posted as new documents.
     */
    void uploadDocuments(DocumentData document) {
        // document types: 1 image, 3 attachment that can be updated in place
        switch (document.getDocumentType()) {
            case 1:
                uploadImages(document);
                break;
            case 3:
                if(document.getJob()==null) {
                    if (!documentsToUpload.empty()) {
                        uploadDocuments(documentsToUpload.pop());
                    } else {
                        uploadData();
                    }
                }else if(document.isLocal()){
                    uploadDocument(document);
                }
                else{
                    uploadDocx(document);
                }
                break;
            default:
                uploadDocument(document);
                break;
        }
    }

    /**
     * Sends the local file for an existing server document, identified by its id, instead of
     * creating a new document. documentData.getJob() is non-null here, because uploadDocuments
     * calls this only after checking the job, and the queue row is removed by that job's id.
     */
    private void uploadDocx(DocumentData documentData){
        try {
            showToast("Updating Document : "+documentData.getFileName());
            RestClientUtils.postAttachment(
                    getString(R.string.PATH_POST_UPDATE_FILE),
                    FileLoader.getLocalPath(documentData),true, documentData.getId(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Job Update Docs Response:" + response.toString());
                            showToast("Updating Document : "+response.toString());
                            OfflineQueueData.removeFromQueue(documentData.getJob().getId(), documentData.getId(), 4);
                            if (!documentsToUpload.empty()) {
                                uploadDocuments(documentsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                            showToast("code:" + statusCode + ", response:" + errorResponse);
                            if (!documentsToUpload.empty()) {
                                uploadDocuments(documentsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                            showToast("code:" + statusCode + ", response:" + responseString);
                            if (statusCode == 200) {
                                OfflineQueueData.removeFromQueue(documentData.getJob().getId(), documentData.getId(), 4);
                            }
                            if (!documentsToUpload.empty()) {
                                uploadDocuments(documentsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (!documentsToUpload.empty()) {
                uploadDocuments(documentsToUpload.pop());
            } else {
                uploadData();
            }
        }

    }

    /**
     * Sends a JPEG from local storage as base64 inside a JSON body. The endpoint depends on
     * whether the file name marks it as a signature and on whether it belongs to a job, a contact
     * or a site. On success the local document record is replaced by the server's record.
     */
    private void uploadImages(DocumentData document) {
        try {
            // getLocalFileUrl is used directly as a file path, so a value that is not a plain path
            // fails the exists check.
            File imageFile = new File(document.getLocalFileUrl());
            // A missing local file is not sent, and its queue row is left in place; the catch
            // below moves on to the next document.
            if (!imageFile.exists()) {
                throw new FileNotFoundException(imageFile.getPath());
            }

            String iGuid;
            String apiPath;
            // The test ignores case. Example: "Signature_2.JPG" becomes "signature_2.jpg" and goes
            // to a signature path, while "photo.jpg" goes to a photo path.
            if(!document.getFileName().toLowerCase().contains("signature")){
                if (document.isJobDocument()) {
                    // for job
                    iGuid = document.getJob().getId();
                    apiPath = getString(R.string.PATH_POST_JOB_IMAGE);
                } else if(document.isContactDocument()){
                    // for contact;
                    iGuid = document.getCustomer().getId();
                    apiPath = getString(R.string.PATH_POST_CUSTOMERS_IMAGE);
                }else{
                    iGuid = document.getSiteData().getId();
                    apiPath = getString(R.string.PATH_ADD_SITE_DOCUMENT);
                }
            } else {
                if (document.isJobDocument()) {
                    // for job
                    iGuid = document.getJob().getId();
                    apiPath = getString(R.string.PATH_POST_JOB_SIGNATURE);
                } else if(document.isContactDocument()){
                    // for contact;
                    iGuid = document.getCustomer().getId();
                    // Contact signatures go to the same path as job signatures, with the
                    // customer's id sent as image_for_guid.
                    apiPath = getString(R.string.PATH_POST_JOB_SIGNATURE);
                }else{
                    iGuid = document.getSiteData().getId();
                    apiPath = getString(R.string.PATH_ADD_SITE_DOCUMENT);
                }
            }

            // The whole file is held in memory as a base64 string, so memory use grows with the
            // file size.
            String imageStr = Utils.encodeTobase64(imageFile);

            JSONObject responseJson = new JSONObject();
            responseJson.put("description", document.getFileDescription());
            responseJson.put("image_file_name", document.getFileName());
            responseJson.put("content_type", "image/jpeg");
            responseJson.put("image_base_64", imageStr);
            // This is the length of the encoded string, not the file's byte count.
            responseJson.put("content_length", imageStr.length());
            responseJson.put("image_for_guid", iGuid);

            RestClientUtils.post(UploadQueuedDataServices.this, apiPath, responseJson, true,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
                            Log.i(getClass().getName(), "Add Photo Response:" + responseJson.toString());

                            OfflineQueueData.removeFromQueue(iGuid, document.getId(), 4);
                            // The old record is deleted by its local id before the server's record
                            // is saved, so only one record for the upload remains.
                            DocumentData.deleteById(document.getId());

                            DocumentData newDocument = new DocumentData(responseJson);
                            // The server response does not supply the local path, so it is copied
                            // over. This keeps the new record pointing at the file already on
                            // disk.
                            newDocument.setLocalFileUrl(document.getLocalFileUrl());
                            newDocument.setBelongsTo(document.getBelongsTo());

                            // Ownership is read from the local document. Any document that is not
                            // a job document, contact or site, gets the customer link.
                            if (document.isJobDocument()) {
                                newDocument.setJob(document.getJob());
                            } else {
                                newDocument.setCustomer(document.getCustomer());
                            }

                            DocumentData.saveDocument(newDocument);

                            if (!documentsToUpload.empty()) {
                                uploadDocuments(documentsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                            if (!documentsToUpload.empty()) {
                                uploadDocuments(documentsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                            if (!documentsToUpload.empty()) {
                                uploadDocuments(documentsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (!documentsToUpload.empty()) {
                uploadDocuments(documentsToUpload.pop());
            } else {
                uploadData();
            }
        }
    }

    /**
     * Works the same way as uploadImages, but the content type comes from the document's own file
     * type and non-signature job files go to the job document path. Contact files that are not
     * signatures are posted to the customer image path.
     */
    private void uploadDocument(DocumentData document) {
        try {
            File uploadFile = new File(document.getLocalFileUrl());
            if (!uploadFile.exists()) {
                throw new FileNotFoundException(uploadFile.getPath());
            }

            String iGuid;
            String apiPath;
            if(!document.getFileName().toLowerCase().contains("signature")){
                if (document.isJobDocument()) {
                    //for job
                    iGuid = document.getJob().getId();
                    apiPath = getString(R.string.PATH_POST_JOB_DOCUMENT);
                } else if(document.isContactDocument()) {
                    //for contact
                    iGuid = document.getCustomer().getId();
                    apiPath = getString(R.string.PATH_POST_CUSTOMERS_IMAGE);
                }else{
                    iGuid = document.getSiteData().getId();
                    apiPath = getString(R.string.PATH_ADD_SITE_DOCUMENT);
                }
            }else {
                if (document.isJobDocument()) {
                    //for job
                    iGuid = document.getJob().getId();
                    apiPath = getString(R.string.PATH_POST_JOB_SIGNATURE);
                } else if(document.isContactDocument()) {
                    //for contact
                    iGuid = document.getCustomer().getId();
                    apiPath = getString(R.string.PATH_POST_JOB_SIGNATURE);
                }else{
                    iGuid = document.getSiteData().getId();
                    apiPath = getString(R.string.PATH_ADD_SITE_DOCUMENT);
                }
            }

            String imageStr = Utils.encodeTobase64(uploadFile);

            JSONObject responseJson = new JSONObject();
            responseJson.put("description", document.getFileDescription());
            responseJson.put("image_file_name", document.getFileName());
            // The content type is taken from the stored document, not fixed to JPEG as it is for
            // images.
            responseJson.put("content_type", document.getFileType());
            responseJson.put("image_base_64", imageStr);
            responseJson.put("content_length", imageStr.length());
            responseJson.put("image_for_guid", iGuid);

            RestClientUtils.post(UploadQueuedDataServices.this, apiPath, responseJson, true,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
                            Log.i(getClass().getName(), "Add document Response:" + responseJson.toString());

                            // job/contact/site uploaded
                            OfflineQueueData.removeFromQueue(iGuid, document.getId(), 4);
                            DocumentData.deleteById(document.getId());

                            DocumentData newDocument = new DocumentData(responseJson);
                            newDocument.setLocalFileUrl(document.getLocalFileUrl());
                            newDocument.setBelongsTo(document.getBelongsTo());

                            // Unlike uploadImages, the job-or-customer choice is read from the
                            // server's record, not from the local document.
                            if (newDocument.isJobDocument()) {
                                newDocument.setJob(document.getJob());
                            } else {
                                newDocument.setCustomer(document.getCustomer());
                            }
                            DocumentData.saveDocument(newDocument);

                            // move to upload next remaining document
                            if (!documentsToUpload.empty()) {
                                uploadDocuments(documentsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                            if (!documentsToUpload.empty()) {
                                uploadDocuments(documentsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                            if (!documentsToUpload.empty()) {
                                uploadDocuments(documentsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (!documentsToUpload.empty()) {
                uploadDocuments(documentsToUpload.pop());
            } else {
                uploadData();
            }
        }
    }

    /**
     * Sends the priority the local job holds when the request is built, not the value it had when
     * the row was queued. Two queued rows for the same job therefore send the same current value
     * twice.
     */
    private void uploadPriorities(JobData job) {
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("guid", job.getId());
            requestJson.put("priority", job.getPriority());
            RestClientUtils.post(UploadQueuedDataServices.this, getString(R.string.PATH_UPDATE_JOB_PRIORITY), requestJson, true,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Job Priorities Update Response:" + response.toString());
                            // Priority rows use the job id as both the owner and the item id, with
                            // entity id 2.
                            OfflineQueueData.removeFromQueue(job.getId(), job.getId(), 2);
                            if (!prioritiesToUpload.empty()) {
                                uploadPriorities(prioritiesToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed, code1:" + statusCode + ", response:" + responseString);
                            // A 200 reaching the String overload means the server accepted the
                            // update but returned a body that was not a JSON object, so the row is
                            // removed.
                            if (statusCode == 200) {
                                OfflineQueueData.removeFromQueue(job.getId(), job.getId(), 2);
                            }
                            if (!prioritiesToUpload.empty()) {
                                uploadPriorities(prioritiesToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                            if (!prioritiesToUpload.empty()) {
                                uploadPriorities(prioritiesToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (!prioritiesToUpload.empty()) {
                uploadPriorities(prioritiesToUpload.pop());
            } else {
                uploadData();
            }
        }
    }

    /**
     * Sends the custom id of the job's current status as status_guid. A job without a status
     * throws a NullPointerException, which the catch below handles by skipping that job.
     */
    private void uploadStatuses(JobData job) {
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("guid", job.getId());
            requestJson.put("status_guid", job.getStatus().getCustomId());

            RestClientUtils.post(UploadQueuedDataServices.this, getString(R.string.PATH_UPDATE_JOB_STATUS), requestJson, true,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Job Status Update Response:" + response.toString());
                            // Status rows are keyed like priority rows, with the job id twice and
                            // entity id 1.
                            OfflineQueueData.removeFromQueue(job.getId(), job.getId(), 1);
                            if (!statusToUpload.empty()) {
                                uploadStatuses(statusToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Only a 200 in this overload removes the row. Other codes leave it
                            // queued for the next run.
                            if (statusCode == 200) {
                                Log.e(getClass().getName(), "Failed, code1:" + statusCode + ", response:" + responseString);
                                OfflineQueueData.removeFromQueue(job.getId(), job.getId(), 1);
                            }
                            if (!statusToUpload.empty()) {
                                uploadStatuses(statusToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                            if (!statusToUpload.empty()) {
                                uploadStatuses(statusToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (!statusToUpload.empty()) {
                uploadStatuses(statusToUpload.pop());
            } else {
                uploadData();
            }
        }
    }

    /**
     * Posts the JSON saved in the queue row unchanged. On success the minutes are added to the
     * local job's logged time, and the row is removed by passing the row object itself.
     */
    private void uploadLoggedTimes(OfflineQueueData data) {
        try {
            // If the stored extra is not valid JSON, the JSONException is caught below, the row
            // stays queued and the chain moves on.
            JSONObject requestJson = new JSONObject(data.getExtra());
            RestClientUtils.post(UploadQueuedDataServices.this, getString(R.string.PATH_UPDATE_JOB_TIME), requestJson, true,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Job Time Update Response:" + response.toString());
                            // The job is looked up afresh instead of being held since initData, so
                            // a job deleted in the meantime is skipped while the row is still
                            // removed.
                            JobData job = JobData.getJobById(data.getForeignId());
                            if(job!=null){
                                try {
                                    JSONObject json = new JSONObject(data.getExtra());
                                    // Seconds become whole minutes by integer division, and any
                                    // remainder is dropped. Example: TimeInSeconds 5430 gives 5430
                                    // / 60 = 90, and the leftover 30 s are lost. A missing key
                                    // throws JSONException, so no time is added, but the job is
                                    // still saved and the row removed.
                                    job.setLoggedTime(job.getLoggedTime()+((json.getInt("TimeInSeconds"))/60));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JobData.updateIfExists(job);
                            }
                            OfflineQueueData.removeFromQueue(data);
                            if (!loggedTimeToUpload.empty()) {
                                uploadLoggedTimes(loggedTimeToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed, code1:" + statusCode + ", response:" + responseString);
                            // A 200 here means the entry was accepted even though the body was not
                            // a JSON object, so the same local update and removal as in onSuccess
                            // are applied.
                            if (statusCode == 200) {
                                JobData job = JobData.getJobById(data.getForeignId());
                                if(job!=null){
                                    try {
                                        JSONObject json = new JSONObject(data.getExtra());
                                        job.setLoggedTime(job.getLoggedTime()+((json.getInt("TimeInSeconds"))/60));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    JobData.updateIfExists(job);
                                }
                                OfflineQueueData.removeFromQueue(data);
                            }
                            if (!loggedTimeToUpload.empty()) {
                                uploadLoggedTimes(loggedTimeToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                            // An error message containing "same event already exists", in any
                            // case, is treated as the entry already being recorded. The row is
                            // dropped without adding time to the local job, so a retry cannot add
                            // it twice.
                            if(errorResponse!=null){
                                try {
                                  if(errorResponse.has("Message")){
                                      if(errorResponse.getString("Message").toLowerCase().contains("same event already exists")){
                                          OfflineQueueData.removeFromQueue(data);
                                      }
                                  }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!loggedTimeToUpload.empty()) {
                                uploadLoggedTimes(loggedTimeToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (!loggedTimeToUpload.empty()) {
                uploadLoggedTimes(loggedTimeToUpload.pop());
            } else {
                uploadData();
            }
        }
    }

    /**
     * Sends the job's full set of custom fields, each converted by toJson, in one request instead
     * of sending only the changed ones. The list is built outside any try block. A JSON error
     * while filling the body is only printed, and the request is still sent.
     */
    private void uploadCustomJobFields(JobData job) {
        List<CustomFieldData> customFields = job.getCustomFieldData();

        JSONArray customFieldsArr = new JSONArray();
        for (int i = 0; i < customFields.size(); i++) {
            CustomFieldData customFieldData = customFields.get(i);
            customFieldsArr.put(customFieldData.toJson());
        }

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("job_guid", job.getId());
            requestJson.put("custom_fields", customFieldsArr);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            RestClientUtils.post(getApplicationContext(), getString(R.string.PATH_UPDATE_CUSTOM_FIELDS),
                    requestJson, true, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Job Update Fields Response:" + response.toString());

                            // Custom-field rows are removed by the owner id with an empty item id
                            // and entity id 6, matching how initData found them through
                            // getForeignId.
                            OfflineQueueData.removeFromQueue(job.getId(), "", 6);
                            if (!customFieldsToUpload.empty()) {
                                uploadCustomFields(customFieldsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed1, code:" + i + ", response:" + s);
                            // A 200 with a body that is not a JSON object still counts as
                            // accepted, so the row is removed.
                            if (i == 200) {
                                OfflineQueueData.removeFromQueue(job.getId(), "", 6);
                            }
                            if (!customFieldsToUpload.empty()) {
                                uploadCustomFields(customFieldsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonResponse) {
                            Log.e(getClass().getName(), "Failed2, code:" + i + ", response:" + jsonResponse);
                            if (!customFieldsToUpload.empty()) {
                                uploadCustomFields(customFieldsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (!customFieldsToUpload.empty()) {
                uploadCustomFields(customFieldsToUpload.pop());
            } else {
                uploadData();
            }
        }
    }

    /**
     * Works the same way as uploadCustomJobFields, but sends customer_guid and uses the customer
     * custom-fields path.
     */
    private void uploadCustomerCustomFields(CustomerData customer) {
        List<CustomFieldData> customFields = customer.getCustomFieldData();

        JSONArray customFieldsArr = new JSONArray();
        for (int i = 0; i < customFields.size(); i++) {
            CustomFieldData customFieldData = customFields.get(i);
            customFieldsArr.put(customFieldData.toJson());
        }

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("customer_guid", customer.getId());
            requestJson.put("custom_fields", customFieldsArr);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            RestClientUtils.post(getApplicationContext(), getString(R.string.PATH_UPDATE_CUSTOMER_CUSTOM_FIELDS),
                    requestJson, true, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Job Update Fields Response:" + response.toString());
                            OfflineQueueData.removeFromQueue(customer.getId(), "", 6);
                            if (!customFieldsToUpload.empty()) {
                                uploadCustomFields(customFieldsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonResponse) {
                            Log.e(getClass().getName(), "Failed2, code:" + i + ", response:" + jsonResponse);
                            if (!customFieldsToUpload.empty()) {
                                uploadCustomFields(customFieldsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed1, code:" + i + ", response:" + s);
                            // As with jobs, a 200 whose body is not a JSON object still removes
                            // the row.
                            if (i == 200) {
                                OfflineQueueData.removeFromQueue(customer.getId(), "", 6);
                            }
                            if (!customFieldsToUpload.empty()) {
                                uploadCustomFields(customFieldsToUpload.pop());
                            } else {
                                uploadData();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (!customFieldsToUpload.empty()) {
                uploadCustomFields(customFieldsToUpload.pop());
            } else {
                uploadData();
            }
        }
    }

    void showToast(String value) {
    }

    /**
     * Clearing uploadRunning lets the next onStartCommand schedule a fresh chain. stopSelf ends
     * the service, and with it the foreground notification.
     */
    void stop() {
        Log.e(getClass().getName(), "stopSelf()");
        uploadRunning = false;
        stopSelf();
    }

    /**
     * Each call takes a new id from NotificationID, so repeated notifications show separately
     * instead of replacing one another. Vibration and lights come from the defaults, and the sound
     * comes from the app's own resource URI.
     */
    private void sendNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(getString(R.string.app_name))
                .setAutoCancel(true)
                .setLargeIcon(bitmap)
                .setSmallIcon(getNotificationIcon())
                .setContentText(getResources().getString(R.string.notification_data_sync))
                .setSound(Uri.parse("android.resource://com.vellalin.android/2131886085"));

        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        int notificationId = NotificationID.getID();
        Log.i(getClass().getName(), "NotificationId: " + notificationId);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * On API 21 and later the white icon is used, and on earlier versions the colored one.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification_white : R.drawable.ic_notification;
    }


    /**
     * On Android O and later it creates a low-importance, silent channel and then puts the service
     * in the foreground with a fixed notification. On older versions nothing is done and the
     * service runs as an ordinary started service.
     */
    private void startForground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "workforce_upload_channel";
            String channelName = "workforce_upload_channel";

            NotificationChannel notificationChannel = new
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            // The sound is removed and the importance lowered before the channel is created. Once
            // a channel exists, creating it again does not change its importance.
            notificationChannel.setSound(null, null);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
            Notification notification =
                    new NotificationCompat.Builder(this, channelId)
                            .setLargeIcon(bitmap)
                            .setSmallIcon(getNotificationIcon())
                            .setContentTitle("Workforce")
                            .setContentText("Updating data")
                            .setPriority(Notification.PRIORITY_LOW)
                            .setSound(null)
                            .build();

            // The fixed, non-zero id means repeated calls from onCreate and onStartCommand update
            // one notification instead of adding more.
            startForeground(120, notification);
        }
    }
}
