package com.vellalin.android.services;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.models.forms.FormPatchBaseRequest;
import com.vellalin.android.models.forms.FormPatchMultiValueRequest;
import com.vellalin.android.models.forms.FormPatchSingleValueRequest;
import com.vellalin.android.models.forms.db.TblForm;
import com.vellalin.android.models.forms.db.TblIterationPatchRequest;
import com.vellalin.android.models.forms.db.TblMultiPatchRequest;
import com.vellalin.android.models.forms.db.TblSection;
import com.vellalin.android.models.forms.db.TblSinglePatchRequest;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sends the form answers saved by FormDetailFragment that UploadQueuedFormDataService does not
 * send, one PATCH per form: first the added repeat iterations, so their indexes exist on the
 * server, then the values that are not images or signatures, including a section reopened
 * (forceCompletion "false"). Each stored row is deleted once its PATCH is accepted. Then the
 * service is started for the images, signatures and completed sections.
 */
public class FormUnBoundedIterationUploadingWorker extends Worker {

    public FormUnBoundedIterationUploadingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        List<TblForm> forms = TblForm.getAllForms();
        if (forms != null) {
            for (TblForm form : forms) {
                List<TblIterationPatchRequest> iterations = new ArrayList<>();
                List<FormPatchBaseRequest> values = new ArrayList<>();
                for (TblSection section : form.getSections()) {
                    iterations.addAll(section.getIterationPatchRequests());
                    for (TblSinglePatchRequest single : section.getSinglePatchRequests()) {
                        // The service sends these after the images.
                        boolean completes = single.getPath().endsWith("forceCompletion")
                                && single.getValue().equalsIgnoreCase("true");
                        if (!single.isImage() && !completes) {
                            FormPatchSingleValueRequest request = new FormPatchSingleValueRequest(single.getOp(),
                                    single.getPath(), single.getValue(), single.isSignature());
                            request.setSectionName(section.getName());
                            values.add(request);
                        }
                    }
                    for (TblMultiPatchRequest multi : section.getMultiPatchRequests()) {
                        if (!multi.isImage()) {
                            FormPatchMultiValueRequest request = new FormPatchMultiValueRequest(multi.getOp(),
                                    multi.getPath(), multi.getValue());
                            request.setSectionName(section.getName());
                            values.add(request);
                        }
                    }
                }
                // Iterations are added in the order they were made.
                Collections.sort(iterations, (a, b) -> Integer.compare(a.getId(), b.getId()));
                List<FormPatchBaseRequest> adds = new ArrayList<>();
                for (TblIterationPatchRequest iteration : iterations) {
                    adds.add(new FormPatchSingleValueRequest(iteration.getOp(), iteration.getPath(), iteration.getValue(), false));
                }
                if (!adds.isEmpty()) {
                    if (!patch(context, form, adds)) {
                        // The values may name iterations the server does not have yet.
                        continue;
                    }
                    TblIterationPatchRequest.deleteIterationPatchRequests(iterations);
                }
                if (!values.isEmpty() && patch(context, form, values)) {
                    TblForm.deleteTextPatchRequests(values);
                }
            }
        }
        UploadQueuedFormDataService.startService(context);
        return Result.success();
    }

    /**
     * Sends the operations as one PATCH of the form and waits for the answer. False when offline
     * or not accepted.
     */
    private boolean patch(Context context, TblForm form, List<FormPatchBaseRequest> operations) {
        if (!Utils.isConnected(context)) {
            return false;
        }
        String url = context.getString(R.string.PATH_PATCH_FORM_DETAIL)
                .replace("{{job_id}}", form.getJobId())
                .replace("{{job_form_slug}}", form.getId());
        final CountDownLatch answered = new CountDownLatch(1);
        final boolean[] accepted = {false};
        // This thread has no looper, so the handler answers on the request's own thread.
        RestClientUtils.patch(context, url, new Gson().toJson(operations), true, new AsyncHttpResponseHandler(true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                accepted[0] = true;
                answered.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(getClass().getName(), "Form patch failed, code:" + statusCode + ", response:"
                        + (responseBody == null ? null : new String(responseBody)));
                answered.countDown();
            }
        });
        try {
            answered.await(3, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return accepted[0];
    }
}
