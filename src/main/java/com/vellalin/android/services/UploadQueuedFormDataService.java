/*
 * Foreground service that uploads locally stored form images, then patches the form detail on the
 * server with the returned image URLs, and deletes each local request row once its patch succeeds.
 * A start command schedules a scan of all forms 1.5 seconds later that fills two stacks with image
 * requests and remembers a force-completion request. An internet check then opens one sequential
 * chain driven by uploadData, where each finished or failed step calls back into uploadData for
 * the next one. The stacks, forceCompleteRequest, uploadRunning and rescanRequested are shared by
 * these callbacks. When the chain runs dry, forms with no pending requests left are deleted and
 * the service stops itself.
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
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.forms.FormPatchBaseRequest;
import com.vellalin.android.models.forms.FormPatchMultiValueRequest;
import com.vellalin.android.models.forms.FormPatchSingleValueRequest;
import com.vellalin.android.models.forms.db.TblForm;
import com.vellalin.android.models.forms.db.TblMultiPatchRequest;
import com.vellalin.android.models.forms.db.TblSection;
import com.vellalin.android.models.forms.db.TblSinglePatchRequest;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SerializedList;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadQueuedFormDataService extends Service {
    /**
     * Counts internet-check retries for this service instance; with the cap of 25 and 30 seconds
     * between tries, the checks span up to about 12.5 minutes (25 × 30 s = 750 s) before the
     * service gives up.
     */
    int checkNetworkTries = 0;

    /**
     * Set by initData to the last matching force-completion row it meets. It is sent only after
     * both image stacks are empty, and it is set to null only after a successful patch and delete.
     */
    private TblSinglePatchRequest forceCompleteRequest;
    /**
     * Stacks, so requests are uploaded in the reverse of the order initData finds them; initData
     * fills them and uploadData pops one per step.
     */
    private Stack<TblSinglePatchRequest> mSinglePatchRequests = new Stack<>();
    private Stack<TblMultiPatchRequest> mMultiPatchRequests = new Stack<>();
    /**
     * True from the first start command that schedules a scan until stop() runs; it stops a second
     * start from opening a parallel upload chain on the same stacks.
     */
    private boolean uploadRunning = false;
    private boolean rescanRequested = false;

    /**
     * Skips the start entirely when Utils.isConnected is false. startForegroundService obliges the
     * service to call startForeground soon after on Android O and later, which onCreate and
     * onStartCommand both do.
     */
    public static void startService(Context context) {
        if (Utils.isConnected(context)) {
            ContextCompat.startForegroundService(context, new Intent(context, UploadQueuedFormDataService.class));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("UploadQueuedFormService", "onCreate");
        // Called here as well as in onStartCommand so the foreground notification is posted as
        // early as possible after startForegroundService.
        startForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground();
        // The database scan runs 1.5 seconds after a start command. A start that arrives while a
        // chain is running only asks that chain to scan again at its end.
        if (uploadRunning) {
            rescanRequested = true;
        } else {
            uploadRunning = true;
            // Handler() with no arguments uses the calling thread's looper; onStartCommand runs on
            // the main thread, so initData and the chain it starts begin there.
            new Handler().postDelayed(this::initData, 1500);
        }
        // Not recreated if the system kills it; pending rows stay in the database and are picked
        // up by the next start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("UploadQueuedFormService", "onDestroy");
    }

    private void initData() {
        // Cleared first because rows that failed earlier are still in the database; a rescan would
        // otherwise push them twice.
        mSinglePatchRequests.clear();
        mMultiPatchRequests.clear();

        // Collect queued image uploads and any force-completion request

        List<TblForm> tblForms = TblForm.getAllForms();
        if (tblForms != null && tblForms.size() != 0) {
            for (TblForm form : tblForms) {
                if (form.getSections().size() != 0) {
                    for (TblSection section : form.getSections()) {
                        if (section.getSinglePatchRequests().size() != 0) {
                            for (TblSinglePatchRequest singlePatchRequest : section.getSinglePatchRequests()) {
                                // Matches a path ending in "forceCompletion" whose value is "true"
                                // in any case, such as "TRUE". A later match overwrites an earlier
                                // one, so only one force-completion request is sent per chain.
                                if (singlePatchRequest.getPath().endsWith("forceCompletion")
                                        && singlePatchRequest.getValue().equalsIgnoreCase("true")) {
                                    this.forceCompleteRequest = singlePatchRequest;
                                }
                                // Only image requests are queued here; other single and multi
                                // requests stay in the database untouched, which also keeps their
                                // forms from being deleted.
                                if (singlePatchRequest.isImage())
                                    mSinglePatchRequests.push(singlePatchRequest);
                            }
                        }
                        if (section.getMultiPatchRequests().size() != 0) {
                            for (TblMultiPatchRequest multiPatchRequest : section.getMultiPatchRequests()) {
                                if (multiPatchRequest.isImage())
                                    mMultiPatchRequests.push(multiPatchRequest);
                            }
                        }
                    }
                }
            }
        }

        // If there are no images to sync and no force-completion
        // request, clean up synced forms and close the service
        if (mSinglePatchRequests.isEmpty() && mMultiPatchRequests.isEmpty() && forceCompleteRequest == null) {
            // Nothing to upload, so the cleanup runs and the service stops without any network
            // call.
            deleteSyncedFormsFromDatabase();
            stop();
        } else
            checkIfInternetAvailable();
    }

    /**
     * A form is deleted when it has no sections, or when every one of its sections has zero single
     * and zero multi requests. Example: sections A (no requests) and B (one single request) keep
     * the form; once B's request row is deleted, a later run removes the form and both sections.
     */
    private void deleteSyncedFormsFromDatabase() {
        // We need to delete forms which we don't have any updates for.
        List<TblForm> forms = TblForm.getAllForms();
        if (forms == null || forms.size() == 0)
            return;

        int totalForms = forms.size();
        for (TblForm thisForm : forms) {
            if (thisForm.getSections().size() != 0) {
                boolean deleteForm = true;
                for (TblSection thisSection : thisForm.getSections()) {
                    if (thisSection.getSinglePatchRequests().size() != 0 || thisSection.getMultiPatchRequests().size() != 0) {
                        deleteForm = false;
                        break;
                    }
                }
                if (deleteForm) {
                    try {
                        // Sections are deleted before their form in the same try, so if the
                        // section delete throws, the form delete is skipped and the form is tried
                        // again on a later run.
                        WorkforceApp.getDBHelper().getTblSectionDao().delete(thisForm.getSections());
                        WorkforceApp.getDBHelper().getTblFormDao().delete(thisForm);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            } else { // Form has no sections
                try {
                    WorkforceApp.getDBHelper().getTblSectionDao().delete(thisForm.getSections());
                    WorkforceApp.getDBHelper().getTblFormDao().delete(thisForm);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Success starts the upload chain; each failure waits 30 seconds and checks again. An
     * exception while issuing the check stops the service at once.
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
                    // The TimerTask serves only as a Runnable here; the Handler runs it, not a
                    // Timer.
                    new Handler().postDelayed(new TimerTask() {
                        @Override
                        public void run() {
                            // Trace: the first failure sees 0, raises it to 1 and retries. The
                            // failure that sees 24 raises it to 25 and retries, so the next
                            // failure stops. That is one check plus 25 retries.
                            if (checkNetworkTries < 25) {
                                checkNetworkTries++;
                                checkIfInternetAvailable();
                            } else {
                                stop();
                            }
                        }
                    }, 1000 * 30);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * Every finished or failed step calls back here, so requests run strictly one at a time:
     * single images, then multi images, then the force-completion patch. Once all are drained, a
     * rescan runs after one second if another start arrived meanwhile; otherwise the service stops
     * and failed requests are retried on the next start.
     */
    void uploadData() {
        if (mSinglePatchRequests.size() > 0)
            uploadSingleImage(mSinglePatchRequests.pop());
        else if (mMultiPatchRequests.size() > 0)
            uploadMultipleImages(mMultiPatchRequests.pop());
        else if (forceCompleteRequest != null)
            submitForceCompletePatchRequest();
        else if (rescanRequested) {
            rescanRequested = false;
            // uploadRunning stays true through this delay, so a start that arrives meanwhile only
            // sets rescanRequested again.
            new Handler().postDelayed(UploadQueuedFormDataService.this::initData, 1000);
        } else {
            // Runs only after the stacks are empty, the force-completion request is cleared and no
            // rescan is pending.
            deleteSyncedFormsFromDatabase();
            stop();
        }
    }

    /**
     * Chooses by the stored value. An existing local file is uploaded and then patched. A value
     * starting with "http" is already on the server, so only the patch is sent. Any other value
     * means the file is gone, and the row is deleted.
     */
    private void uploadSingleImage(final TblSinglePatchRequest singlePatchRequest) {
        try {
            final File file = new File(singlePatchRequest.getValue());
            if (file.exists()) {
                String imageUploadUrl = getString(R.string.PATH_POST_FORM_SIGNATURES);
                final TblSection currentSection = singlePatchRequest.getSection();
                final TblForm currentForm = currentSection.getForm();
                // Fills both placeholders of the URL template with the form's job id and the
                // form's id; the patch URLs below are built the same way.
                imageUploadUrl = imageUploadUrl.replace("{{job_id}}", currentForm.getJobId());
                imageUploadUrl = imageUploadUrl.replace("{{job_form_slug}}", currentForm.getId());

                RequestParams requestParams = new RequestParams();
                // Multipart is forced so the file field is sent as a multipart entity.
                requestParams.setForceMultipartEntityContentType(true);
                requestParams.put("Signatures[]", file);

                RestClientUtils.postWithAuth(this, imageUploadUrl, requestParams, true, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i(getClass().getName(), "Add Single Photo Response:" + response.toString());
                        try {
                            if (response.has("Signatures") && !response.isNull("Signatures")) {
                                List<FormPatchBaseRequest> photosPatchRequests = new ArrayList<>();
                                JSONArray jArray = response.getJSONArray("Signatures");
                                SerializedList<String> tempImages = new SerializedList<>();
                                for (int i = 0; i < jArray.length(); i++) {
                                    tempImages.add(jArray.getString(i));
                                }
                                // Only the first returned URL is kept. The local path is replaced
                                // by that server URL and saved before patching, so if the patch
                                // fails, the next scan finds an "http" value and goes straight to
                                // the patch branch without uploading again.
                                singlePatchRequest.setValue(tempImages.get(0));
                                photosPatchRequests.add(new FormPatchSingleValueRequest(singlePatchRequest.getOp(), singlePatchRequest.getPath(), singlePatchRequest.getValue(), singlePatchRequest.isSignature()));
                                // Adds a second operation for the signer's name. Its path is the
                                // same path with every "value" replaced by "printName"; for
                                // example, "a/value" becomes "a/printName".
                                if (!TextUtils.isEmpty(singlePatchRequest.getSignatureName())) {
                                    photosPatchRequests.add(new FormPatchSingleValueRequest(singlePatchRequest.getOp(), singlePatchRequest.getPath()
                                            .replace("value", "printName"), singlePatchRequest.getSignatureName(), false));
                                }
                                WorkforceApp.getDBHelper().getTblSinglePatchRequestDao().update(singlePatchRequest);

                                String jobId = currentForm.getJobId();
                                String formSlug = currentForm.getId();
                                submitSinglePatchRequest(singlePatchRequest, jobId, formSlug, photosPatchRequests);
                            }
                        } catch (JSONException | SQLException e) {
                            // A parse or database error abandons this request for this run and
                            // moves on to the next one; the row stays in the database.
                            e.printStackTrace();
                            uploadData();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // The row keeps its local path and is not pushed back onto the stack, so
                        // it is retried only on a later start.
                        Log.e(getClass().getName(), "uploadSingleImage Failed2, code:" + statusCode + ", response:" + responseString);
                        uploadData();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e(getClass().getName(), "uploadSingleImage Failed1, code:" + statusCode + ", response:" + errorResponse);
                        uploadData();
                    }
                });
            } else if (singlePatchRequest.getValue().startsWith("http")) {
                // The image is already on the server; only the patch is still pending.
                final TblForm form = singlePatchRequest.getSection().getForm();
                List<FormPatchBaseRequest> photosPatchRequests = new ArrayList<>();
                photosPatchRequests.add(new FormPatchSingleValueRequest(singlePatchRequest.getOp(), singlePatchRequest.getPath(), singlePatchRequest.getValue(), singlePatchRequest.isSignature()));
                if (!TextUtils.isEmpty(singlePatchRequest.getSignatureName())) {
                    photosPatchRequests.add(new FormPatchSingleValueRequest(singlePatchRequest.getOp(), singlePatchRequest.getPath()
                            .replace("value", "printName"), singlePatchRequest.getSignatureName(), false));
                }
                submitSinglePatchRequest(singlePatchRequest, form.getJobId(), form.getId(), photosPatchRequests);
            } else {
                // Neither an existing file nor a server URL, so the row can never be uploaded and
                // is removed.
                WorkforceApp.getDBHelper().getTblSinglePatchRequestDao().delete(singlePatchRequest);
                uploadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            uploadData();
        }
    }

    private void uploadMultipleImages(final TblMultiPatchRequest multiPatchRequest) {
        try {
            List<File> files = new ArrayList<>();
            // Values whose local file no longer exists are left out of the upload.
            for (String value : multiPatchRequest.getValue()) {
                File file = new File(value);
                if (file.exists())
                    files.add(file);
            }

            // When none of the listed files exist, the request is deleted instead of sent, unless
            // every value is already a server URL, in which case only the patch is sent.
            if (files.size() < 1) {
                boolean onlyRemote = false;
                for (String value : multiPatchRequest.getValue()) {
                    onlyRemote = value.startsWith("http");
                    if (!onlyRemote)
                        break;
                }
                if (onlyRemote) {
                    final TblForm form = multiPatchRequest.getSection().getForm();
                    List<FormPatchBaseRequest> patchRequests = new ArrayList<>();
                    patchRequests.add(new FormPatchMultiValueRequest(multiPatchRequest.getOp(), multiPatchRequest.getPath(), multiPatchRequest.getValue()));
                    submitMultiPatchRequests(multiPatchRequest, form.getJobId(), form.getId(), patchRequests);
                    return;
                }
                WorkforceApp.getDBHelper().getTblMultiPatchRequestDao().delete(multiPatchRequest);
                uploadData();
                return;
            }

            String imageUploadUrl = getString(R.string.PATH_POST_FORM_IMAGES);
            final TblSection currentSection = multiPatchRequest.getSection();
            final TblForm currentForm = currentSection.getForm();
            imageUploadUrl = imageUploadUrl.replace("{{job_id}}", currentForm.getJobId());
            imageUploadUrl = imageUploadUrl.replace("{{job_form_slug}}", currentForm.getId());

            RequestParams requestParams = new RequestParams();
            requestParams.setForceMultipartEntityContentType(true);

            File[] newFiles = new File[files.size()];
            files.toArray(newFiles);
            // All existing files go in one request under the "images[]" field.
            requestParams.put("images[]", newFiles);

            RestClientUtils.postWithAuth(this, imageUploadUrl, requestParams, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Add Multiple Photo Response:" + response.toString());
                    try {
                        if (response.has("Images") && !response.isNull("Images")) {
                            List<FormPatchBaseRequest> photosPatchRequests = new ArrayList<>();
                            JSONArray jArray = response.getJSONArray("Images");
                            SerializedList<String> tempImages = new SerializedList<>();
                            for (int i = 0; i < jArray.length(); i++) {
                                tempImages.add(jArray.getString(i));
                            }
                            for (String val : multiPatchRequest.getValue()) {
                                if (val.startsWith("http")) {
                                    tempImages.add(val);
                                }
                            }
                            multiPatchRequest.setValue(tempImages);
                            photosPatchRequests.add(new FormPatchMultiValueRequest(multiPatchRequest.getOp(), multiPatchRequest.getPath(), multiPatchRequest.getValue()));
                            // Saved before the patch so that, if the patch fails, the next scan
                            // finds only "http" values and takes the remote-only branch.
                            WorkforceApp.getDBHelper().getTblMultiPatchRequestDao().update(multiPatchRequest);

                            String jobId = currentForm.getJobId();
                            String formSlug = currentForm.getId();
                            submitMultiPatchRequests(multiPatchRequest, jobId, formSlug, photosPatchRequests);
                        }
                    } catch (JSONException | SQLException e) {
                        e.printStackTrace();
                        uploadData();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                    uploadData();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    uploadData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            uploadData();
        }
    }

    /**
     * Clearing uploadRunning lets the next start command schedule a fresh scan instead of only
     * setting rescanRequested.
     */
    void stop() {
        Log.e(getClass().getName(), "stopSelf()");
        uploadRunning = false;
        stopSelf();
    }

    private void startForeground() {
        // Below Android O no notification is posted; there, ContextCompat.startForegroundService
        // starts the service as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "workforce_upload_channel";
            String channelName = "workforce_upload_channel";
            // Built on each call with the same id. The importance is lowered to low and the sound
            // removed before the channel is registered.
            NotificationChannel chan = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setSound(null, null);
            chan.setImportance(NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_notification);

            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setLargeIcon(icon)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("Workforce")
                    .setContentText("Updating data")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setSound(null)
                    .build();
            // The same notification id is used on every call, so a repeat call reuses the one
            // notification instead of adding another.
            startForeground(120, notification);
        }
    }

    /**
     * Runs only after both image stacks are empty. Unlike the other patches, a failure here stops
     * the whole service, and the row stays in the database for the next start.
     */
    private void submitForceCompletePatchRequest() {
        final TblForm currentForm = forceCompleteRequest.getSection().getForm();
        String patchUrl = getString(R.string.PATH_PATCH_FORM_DETAIL).replace("{{job_id}}", currentForm.getJobId());
        patchUrl = patchUrl.replace("{{job_form_slug}}", currentForm.getId());

        List<FormPatchBaseRequest> patchRequests = new ArrayList<>();
        patchRequests.add(new FormPatchSingleValueRequest(forceCompleteRequest.getOp(), forceCompleteRequest.getPath(), forceCompleteRequest.getValue(), false));
        RestClientUtils.patch(this, patchUrl, new Gson().toJson(patchRequests), true, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(getClass().getName(), "submitSinglePatchRequest Failed, code:" + statusCode + ", response:" + responseString);
                stop();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Dao dao = WorkforceApp.getDBHelper().getTblSinglePatchRequestDao();
                try {
                    dao.delete(forceCompleteRequest);
                    // Cleared only after a successful delete; uploadData then moves on to a
                    // pending rescan or to cleanup and stop.
                    forceCompleteRequest = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                uploadData();
            }
        });
    }

    /**
     * Sends the operations as one JSON array in a PATCH to the form detail URL. On success the
     * request row is deleted; on failure it stays for a later start. Either way the chain
     * continues through uploadData.
     */
    private void submitSinglePatchRequest(final TblSinglePatchRequest singlePatchRequest, String jobId, String formSlug, List<FormPatchBaseRequest> patchRequests) {
        String patchUrl = getString(R.string.PATH_PATCH_FORM_DETAIL).replace("{{job_id}}", jobId);
        patchUrl = patchUrl.replace("{{job_form_slug}}", formSlug);
        RestClientUtils.patch(this, patchUrl, new Gson().toJson(patchRequests), true, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(getClass().getName(), "submitSinglePatchRequest Failed, code:" + statusCode + ", response:" + responseString);
                uploadData();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Dao dao = WorkforceApp.getDBHelper().getTblSinglePatchRequestDao();
                try {
                    dao.delete(singlePatchRequest);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                uploadData();
            }
        });
    }

    /**
     * Same flow as submitSinglePatchRequest but for a multi-value row: the row is deleted only
     * after a successful PATCH, and the chain continues either way.
     */
    private void submitMultiPatchRequests(final TblMultiPatchRequest multiPatchRequest, String jobId, String formSlug, List<FormPatchBaseRequest> patchRequests) {
        String patchUrl = getString(R.string.PATH_PATCH_FORM_DETAIL).replace("{{job_id}}", jobId);
        patchUrl = patchUrl.replace("{{job_form_slug}}", formSlug);
        RestClientUtils.patch(this, patchUrl, new Gson().toJson(patchRequests), true, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(getClass().getName(), "submitMultiPatchRequests Failed, code:" + statusCode + ", response:" + responseString);
                uploadData();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Dao dao = WorkforceApp.getDBHelper().getTblMultiPatchRequestDao();
                try {
                    dao.delete(multiPatchRequest);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                uploadData();
            }
        });
    }

    /**
     * Called only inside the Android O branch of startForeground, which is later than Lollipop, so
     * it returns the white icon there.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification_white : R.drawable.ic_notification;
    }
}
