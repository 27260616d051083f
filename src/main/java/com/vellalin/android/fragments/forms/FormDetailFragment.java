/*
 * Shows one job form as a pager of sections with a row of numbered progress indicators, and saves
 * the answers as local patch records that a background worker uploads. getFormDetail loads the
 * full form definition from the server and caches it, or reads that cache when offline. It then
 * fills mSections and builds the indicators and the pager, in that order, because
 * onProgressChanged finds indicators by section-name tag. Section statuses are kept in the links
 * map of mFormDetail, and each change to one that is not CURRENT is persisted. On back, on pause
 * and one second after a signature, saveFormData walks every section's field views and turns each
 * changed answer into a row, then queues the upload worker when a connection exists.
 */
package com.vellalin.android.fragments.forms;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.adapters.FormSlidePagerAdapter;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.enums.FormSectionProgress;
import com.vellalin.android.fragments.BaseFragment;
import com.vellalin.android.fragments.FormsListFragment;
import com.vellalin.android.listeners.OnPhotoAddedListener;
import com.vellalin.android.listeners.OnSignatureCompleteListener;
import com.vellalin.android.listeners.forms.FormSectionProgressListener;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.forms.FormData;
import com.vellalin.android.models.forms.FormItemData;
import com.vellalin.android.models.forms.FormPatchBaseRequest;
import com.vellalin.android.models.forms.FormPatchMultiValueRequest;
import com.vellalin.android.models.forms.FormPatchSingleValueRequest;
import com.vellalin.android.models.forms.db.TblForm;
import com.vellalin.android.models.forms.db.TblFormDetail;
import com.vellalin.android.models.forms.db.TblMultiPatchRequest;
import com.vellalin.android.models.forms.db.TblSection;
import com.vellalin.android.models.forms.db.TblSinglePatchRequest;
import com.vellalin.android.services.FormUnBoundedIterationUploadingWorker;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SerializedList;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.forms.UIBoundedRepeatNodeField;
import com.vellalin.android.widget.forms.UICheckListField;
import com.vellalin.android.widget.forms.UIDateTimeField;
import com.vellalin.android.widget.forms.UIGroupNodeField;
import com.vellalin.android.widget.forms.UIImageField;
import com.vellalin.android.widget.forms.UISignatureField;
import com.vellalin.android.widget.forms.UISingleSelectListField;
import com.vellalin.android.widget.forms.UISingleSelectRadioField;
import com.vellalin.android.widget.forms.UITextField;
import com.vellalin.android.widget.forms.UIUnBoundedRepeatNodeField;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for section progress, signatures and photos. createSections passes this
 * fragment to the pager adapter, and the signature and photo events are forwarded to whichever
 * section page is current.
 */
public class FormDetailFragment extends BaseFragment implements FormSectionProgressListener, OnSignatureCompleteListener, OnPhotoAddedListener {

    /**
     * The job and the form summary travel as Serializable arguments under "key_job" and
     * "key_form". onCreateView reads the same two keys, so a rename must change both places.
     */
    public static FormDetailFragment newInstance(JobData job, FormData form) {
        Bundle args = new Bundle();
        args.putSerializable("key_job", job);
        args.putSerializable("key_form", form);
        FormDetailFragment fragment = new FormDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.ll_form_section_progress_indicator_container)
    LinearLayout containerFormSectionProgress;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.iv_previous)
    ImageView ivPrevious;
    @BindView(R.id.tv_previous)
    TextView tvPrevious;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Set in onCreateView and released in onDestroyView, so the bound views are only valid between
     * those two calls.
     */
    Unbinder unbinder;
    /**
     * Stays null until the form detail has loaded and createSections has run. saveFormData checks
     * for that, but the navigation listeners and the photo and signature callbacks assume it is
     * set.
     */
    private FormSlidePagerAdapter pagerAdapter;
    private JobData mJobData;
    /**
     * Holds the full form from the server or the offline cache, with its definition and a links
     * map of section name to status string. onProgressChanged writes statuses into that map, and
     * updateIndicator and createIndicators read them back.
     */
    private FormData mFormDetail;
    /**
     * Holds the form summary passed in the arguments. Its job form slug and name are used for the
     * title, the server URLs and the keys of every saved row.
     */
    private FormData mFormData;
    /**
     * Holds the top-level children of the detail's definition, one per section. The navigation
     * code uses the same index for this list, for the indicators and for pager pages.
     */
    private List<FormItemData> mSections;
    /**
     * Written by the previous, next and indicator handlers, but read only by the indicator click
     * to ignore taps on the section already shown.
     */
    private int mSelectedSectionPosition;
    /**
     * Names the section whose indicator currently shows CURRENT, so updateIndicator can put back
     * its stored status when another section is selected.
     */
    private String mPreviousSelectedSectionName;
    private CustomProgressDialog progressDialog;
    private TblForm tblForm;

    public FormDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form_detail, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Both arguments must be present. Otherwise a toast is shown and neither the UI nor the
        // pager is built, which leaves pagerAdapter null.
        if (getArguments() == null ||
                getArguments().getSerializable("key_form") == null ||
                getArguments().getSerializable("key_job") == null) {
            showNoFormDataError();

        } else {
            mFormData = (FormData) getArguments().getSerializable("key_form");
            mJobData = (JobData) getArguments().getSerializable("key_job");
            if (mFormData != null && mJobData != null) {
                // initUI only sets the title and the button listeners. The indicators and the
                // pager appear later, once getFormDetail has a form definition.
                initUI(mFormData);
                getFormDetail(mJobData, mFormData);
            } else {
                showNoFormDataError();
            }
        }

        // Check for necessary permissions
        checkForPermissions();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        // Writes the local records before asking the list screen, found by the tag "form_list", to
        // reload, so the reload runs after this form's rows are stored.
        saveFormData();
        if (getFragmentManager() != null) {
            final Fragment formListFragment = getFragmentManager().findFragmentByTag("form_list");
            if (formListFragment instanceof FormsListFragment) {
                ((FormsListFragment) formListFragment).reloadFormsList();
            }
        }
        goBack();
    }

    private void showNoFormDataError() {
        Toast.makeText(getContext(), "No form data to show", Toast.LENGTH_SHORT).show();
    }

    /**
     * The arrow labels drive navigation. Both handlers use the adapter's current position and mark
     * the section being left as completed only when its page allows it.
     */
    private void initUI(FormData formData) {
        txtTitle.setText(formData.getName());
        tvPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = pagerAdapter.getCurrentPosition();
                // The previous button does nothing on the first page. For example, moving back
                // from position 2 goes to position 1.
                if (currentPosition >= 1) {
                    int previousPosition = currentPosition - 1;
                    mSelectedSectionPosition = previousPosition;
                    // Mark the section being left as completed
                    FormSectionFragment fragment = pagerAdapter.getCurrentFragment();
                    // onProgressChanged stores COMPLETED in the links map before updateIndicator
                    // runs. updateIndicator then reads that stored status for the section being
                    // left, so its indicator shows the tick instead of its old state.
                    if (fragment.canMarkAsComplete()) {
                        onProgressChanged(mSections.get(currentPosition).getName(), FormSectionProgress.COMPLETED);
                    }
                    mPager.setCurrentItem(previousPosition, false);
                    updateIndicator(previousPosition);
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = pagerAdapter.getCurrentPosition();
                // The next button works only below the last index. With three sections, positions
                // 0 and 1 can move forward and position 2 cannot.
                if (currentPosition < pagerAdapter.getCount() - 1) {
                    int nextPosition = currentPosition + 1;
                    mSelectedSectionPosition = nextPosition;

                    // Mark the section being left as completed
                    FormSectionFragment fragment = pagerAdapter.getCurrentFragment();
                    if (fragment.canMarkAsComplete()) {
                        onProgressChanged(mSections.get(currentPosition).getName(), FormSectionProgress.COMPLETED);
                    }

                    // Unlike the previous handler, this one leaves the page change to
                    // updateIndicator, which also switches the pager.
                    updateIndicator(nextPosition);
                }
            }
        });
    }

    /**
     * Turns every changed answer on every section page into table rows, writes them in bulk and,
     * when online, queues the upload worker. Unchanged fields produce no rows, because
     * createPatchRequest returns null for them.
     */
    private void saveFormData() {

        //Save form
        tblForm = new TblForm(mFormData.getJobFormSlug(), mJobData.getId());
        // Keeps the value returned by TblForm.saveForm, because each section row below is tied to
        // that stored form row.
        tblForm = TblForm.saveForm(tblForm);
        ArrayList<TblSinglePatchRequest> singlePatchRequests = new ArrayList<>();
        ArrayList<TblMultiPatchRequest> multiPatchRequests = new ArrayList<>();
        //Save all of the sections
        if (pagerAdapter == null) {
            return;
        }
        // Walks every page, not only the visible one. Pages whose fragment the adapter cannot
        // return as non-null are skipped, and their answers are not saved.
        for (int k = 0; k < pagerAdapter.getCount(); k++) {
            FormSectionFragment fragment = pagerAdapter.getFragmentAt(k);

            if (fragment != null) {
                String formSlug = mFormData.getJobFormSlug();
                String sectionName = fragment.getSectionData().getName();
                // Builds the section key from the slug and section name joined by "|||". For
                // example, slug "s1" and section "Intro" give "s1|||Intro".
                String sectionId = String.format("%s|||%s", formSlug, sectionName);
                TblSection section = new TblSection(tblForm, sectionId);
                section = TblSection.saveSection(section);

                //Save section status (if marked as complete)
                FormPatchSingleValueRequest statusRequest = fragment.getSectionCompletionPatchRequest();
                if (statusRequest != null) {
                    // Field keys add the request path as a third part, for example
                    // "s1|||Intro|||/a/b". Two fields with the same path in one section get the
                    // same key.
                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, statusRequest.getPath());
                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, statusRequest, fieldId, false, false);
                }

                List<View> fields = fragment.getFormFields();
                for (int i = 0; i < fields.size(); i++) {
                    View field = fields.get(i);
                    // A group node is not itself a field, so only the direct children of its
                    // container are converted. A nested container inside a group returns null from
                    // createPatchRequest and is skipped.
                    if (field instanceof UIGroupNodeField) {
                        //Save patch requests for all of the views
                        LinearLayout layout = ((UIGroupNodeField) field).getFieldContainer();
                        int formFieldCount = layout.getChildCount();
                        for (int j = 0; j < formFieldCount; j++) {
                            View groupField = layout.getChildAt(j);
                            FormPatchBaseRequest request = createPatchRequest(groupField);
                            if (request instanceof FormPatchSingleValueRequest) {
                                // Signatures are stored as single-value rows with the attachment
                                // flag set. The signature flag comes from the request, which
                                // createPatchRequest marks true only for signature fields.
                                if (groupField instanceof UISignatureField) {
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, true, ((FormPatchSingleValueRequest) request).isSignature());
                                } else {
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, false, ((FormPatchSingleValueRequest) request).isSignature());
                                }
                            } else if (request instanceof FormPatchMultiValueRequest) {
                                // Image fields are stored as multi-value rows flagged as
                                // attachments. Checklists are also multi-value rows, but not
                                // attachments.
                                if (groupField instanceof UIImageField) {
                                    //attachments
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, true, false);
                                } else {
                                    //check boxes etc.
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, false, false);
                                }
                            }
                        }
                    } else if (field instanceof UIBoundedRepeatNodeField) {
                        LinearLayout layout = ((UIBoundedRepeatNodeField) field).getIterationContainer();
                        int formFieldCount = layout.getChildCount();
                        for (int j = 0; j < formFieldCount; j++) {
                            View boundedRepeaterField = layout.getChildAt(j);
                            FormPatchBaseRequest request = createPatchRequest(boundedRepeaterField);
                            if (request instanceof FormPatchSingleValueRequest) {
                                if (boundedRepeaterField instanceof UISignatureField) {
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, true, ((FormPatchSingleValueRequest) request).isSignature());
                                } else {
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, false, ((FormPatchSingleValueRequest) request).isSignature());
                                }
                            } else if (request instanceof FormPatchMultiValueRequest) {
                                if (boundedRepeaterField instanceof UIImageField) {
                                    //attachments
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, true, false);
                                } else {
                                    //check boxes etc.
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, false, false);
                                }
                            }
                        }
                    } else if (field instanceof UIUnBoundedRepeatNodeField) {
                        LinearLayout layout = ((UIUnBoundedRepeatNodeField) field).getIterationContainer();
                        int formFieldCount = layout.getChildCount();
                        for (int j = 0; j < formFieldCount; j++) {
                            View unBoundedRepeaterField = layout.getChildAt(j);
                            FormPatchBaseRequest request = createPatchRequest(unBoundedRepeaterField);
                            if (request instanceof FormPatchSingleValueRequest) {
                                if (unBoundedRepeaterField instanceof UISignatureField) {
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, true, ((FormPatchSingleValueRequest) request).isSignature());
                                } else {
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, false, ((FormPatchSingleValueRequest) request).isSignature());
                                }
                            } else if (request instanceof FormPatchMultiValueRequest) {
                                if (unBoundedRepeaterField instanceof UIImageField) {
                                    //attachments
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, true, false);
                                } else {
                                    //check boxes etc.
                                    String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                    createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, false, false);
                                }
                            }
                        }
                    } else {
                        FormPatchBaseRequest request = createPatchRequest(field);

                        if (request instanceof FormPatchSingleValueRequest) {
                            if (field instanceof UISignatureField) {
                                String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, true, ((FormPatchSingleValueRequest) request).isSignature());
                            } else {
                                String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, false, ((FormPatchSingleValueRequest) request).isSignature());
                            }
                        } else if (request instanceof FormPatchMultiValueRequest) {
                            if (field instanceof UIImageField) {
                                //attachments
                                String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, true, false);
                            } else {
                                //check boxes etc.
                                String fieldId = String.format("%s|||%s|||%s", formSlug, sectionName, request.getPath());
                                createOfflineRequestRecord(section, singlePatchRequests, multiPatchRequests, request, fieldId, false, false);
                            }
                        }

                    }
                }
            }
        }

        // Both lists are written only after every section has been walked. A failure part way
        // through the walk therefore stores none of this save's field rows.
        TblSinglePatchRequest.saveAllSinglePatchRequests(singlePatchRequests);
        TblSinglePatchRequest.saveAllMultiPatchRequests(multiPatchRequests);
        // Upload is queued only when online. Offline, the records wait in the tables for a later
        // save made while connected. The save a second after a signature may come after the screen
        // has closed, so the application is asked, not the activity.
        if (Utils.isConnected(WorkforceApp.getInstance())) {
            WorkManager instance = WorkManager.getInstance(WorkforceApp.getInstance());
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FormUnBoundedIterationUploadingWorker.class).build();
            // With a fixed unique name and APPEND_OR_REPLACE, each save adds a run after any pending
            // one instead of replacing it, so earlier queued records are not dropped; after a run
            // that failed or was cancelled, a new chain starts instead of failing at once.
            instance.beginUniqueWork("upload-iterations-worker", ExistingWorkPolicy.APPEND_OR_REPLACE, request).enqueue();
        }
    }

    /**
     * Builds one indicator per section and gives each one its first display state. It must run
     * before anything calls onProgressChanged, because that method looks indicators up by tag.
     */
    private void createIndicators() {
        for (int i = 0; i < mSections.size(); i++) {
            final int finalI = i;
            // The view is inflated with no parent, so the layout params and margins have to be set
            // by hand before it is added.
            View itemView = getLayoutInflater().inflate(R.layout.view_form_section_progress_indicator, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            itemView.setLayoutParams(params);
            // The section name is the lookup tag. findViewWithTag returns the first match, so two
            // sections with the same name would share one indicator.
            itemView.setTag(mSections.get(i).getName());
            TextView tvIndicator = itemView.findViewById(R.id.tv_text);
            // Labels are 1-based: index 0 shows "1".
            tvIndicator.setText(String.format("%s", i + 1));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the indicator that is already selected does nothing. This also
                    // keeps updateIndicator from restoring a stored status over the CURRENT
                    // marker.
                    if (mSelectedSectionPosition != finalI) {
                        mSelectedSectionPosition = finalI;
                        updateIndicator(finalI);
                    }

                }
            });
            // The indicator is added to the container before its state is set, because
            // onProgressChanged searches the container for the tag.
            containerFormSectionProgress.addView(itemView);
            // The first section becomes the tracked current section. With a single section there
            // is no navigation, so it shows its stored status instead of CURRENT.
            if (i == 0) {
                mPreviousSelectedSectionName = mSections.get(i).getName();
                if (mSections.size() <= 1) {
                    String status = mFormDetail.getLinks().get(mSections.get(i).getName());
                    onProgressChanged(mSections.get(i).getName(), FormSectionProgress.getProgress(status));
                } else {
                    onProgressChanged(mSections.get(i).getName(), FormSectionProgress.CURRENT);
                }
            } else {
                // Every later section shows the status stored for its name in the links map.
                String status = mFormDetail.getLinks().get(mSections.get(i).getName());
                onProgressChanged(mSections.get(i).getName(), FormSectionProgress.getProgress(status));
            }

        }
    }

    private void createSections(JobData job, FormData formData) {
        // The off-screen limit equals the number of sections, so the ViewPager keeps every page
        // alive. That lets saveFormData reach the fields of sections not on screen.
        mPager.setOffscreenPageLimit(formData.getDefinition().getChildren().size());
        pagerAdapter = new FormSlidePagerAdapter(getChildFragmentManager(), job, formData, this);
        mPager.setAdapter(pagerAdapter);
    }

    /**
     * Fills mFormDetail and mSections, then builds the buttons, indicators and pager. The order
     * matters: the buttons need mSections, the indicators need the links map, and the pager
     * adapter takes the detail.
     */
    private void getFormDetail(JobData job, FormData formData) {
        try {
            progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
            // When offline, the cached detail is read by the job form slug. If no cache exists,
            // the dialog is closed and no pager is built.
            if (!Utils.isConnected(getActivity())) {
                TblFormDetail tblFormDetail = TblFormDetail.getFormDetailById(formData.getJobFormSlug());
                if (tblFormDetail != null) {
                    mFormDetail = FormData.buildFromJsonObjectString(tblFormDetail.getDetail());
                    mSections = mFormDetail.getDefinition().getChildren();
                    updateVisibilityNextPreviousButton(0);
                    createIndicators();
                    createSections(mJobData, mFormDetail);
                    Log.d("Offline FormDetail", mFormDetail.getName());
                }
                dismissProgressDialog(progressDialog);
            } else {
                // Fills the job id and job form slug into the URL template from resources.
                String url = getString(R.string.PATH_GET_FORM_DETAIL).replace("{{job_id}}", job.getId()).replace("{{job_form_slug}}", formData.getJobFormSlug());
                RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        dismissProgressDialog(progressDialog);
                        Log.i(getClass().getName(), "Job Form Detail Response:" + response.toString());
                        try {
                            mFormDetail = FormData.buildFromJsonObject(response);
                            mSections = mFormDetail.getDefinition().getChildren();
                            // Caches the fresh detail so the same form can be opened later without
                            // a connection.
                            TblFormDetail.saveForm(mFormDetail);
                            updateVisibilityNextPreviousButton(0);
                            createIndicators();
                            createSections(mJobData, mFormDetail);
                            Log.d("getFormDetail", mFormDetail.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        // Unlike the other two failure handlers, this one also calls the base
                        // handler before closing the dialog.
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        dismissProgressDialog(progressDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        dismissProgressDialog(progressDialog);
                        Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        dismissProgressDialog(progressDialog);
                        Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    }
                });
            }
        } catch (Exception ex) {
            dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Maps one field view to a "replace" patch, or returns null when the field is unchanged or is
     * not one of the seven handled types. Text, date-time, radio and list fields give single-value
     * requests, checklists and images give multi-value requests, and signatures give a single
     * value flagged as a signature and carrying the signature name.
     */
    private FormPatchBaseRequest createPatchRequest(View field) {
        FormPatchBaseRequest request = null;
        if (field instanceof UITextField) {
            UITextField textField = (UITextField) field;
            if (textField.isValueChanged()) {
                request = new FormPatchSingleValueRequest("replace", textField.getAnswerPath(), textField.getAnswer(), false);
            }
        } else if (field instanceof UIDateTimeField) {
            UIDateTimeField dateTimeField = (UIDateTimeField) field;
            if (dateTimeField.isValueChanged()) {
                request = new FormPatchSingleValueRequest("replace", dateTimeField.getAnswerPath(), dateTimeField.getAnswer(), false);
            }
        } else if (field instanceof UISingleSelectRadioField) {
            UISingleSelectRadioField radioField = (UISingleSelectRadioField) field;
            if (radioField.isValueChanged()) {
                request = new FormPatchSingleValueRequest("replace", radioField.getAnswerPath(), radioField.getAnswer(), false);
            }
        } else if (field instanceof UISingleSelectListField) {
            UISingleSelectListField singleSelectListField = (UISingleSelectListField) field;
            if (singleSelectListField.isValueChanged()) {
                request = new FormPatchSingleValueRequest("replace", singleSelectListField.getAnswerPath(), singleSelectListField.getAnswer(), false);
            }
        } else if (field instanceof UICheckListField) {
            UICheckListField checkListField = (UICheckListField) field;
            if (checkListField.isValueChanged()) {
                request = new FormPatchMultiValueRequest("replace", checkListField.getAnswerPath(), checkListField.getAnswers());
            }
        } else if (field instanceof UISignatureField) {
            UISignatureField signatureField = (UISignatureField) field;
            if (signatureField.isValueChanged()) {
                request = new FormPatchSingleValueRequest("replace", signatureField.getAnswerPath(), signatureField.getAnswer(), true);
                ((FormPatchSingleValueRequest) request).setSignatureName(signatureField.getmSignatureName());
            }
        } else if (field instanceof UIImageField) {
            UIImageField imageField = (UIImageField) field;
            if (imageField.isValueChanged()) {
                request = new FormPatchMultiValueRequest("replace", imageField.getAnswerPath(), imageField.getAnswers());
            }
        }
        return request;
    }

    /**
     * Converts a patch into a row bound to the given section and appends it to the matching list.
     * Nothing is written here; saveFormData saves both lists together.
     */
    private void createOfflineRequestRecord(TblSection section, List<TblSinglePatchRequest> singlePatchRequests, List<TblMultiPatchRequest> multiPatchRequests, FormPatchBaseRequest request, String fieldId, boolean isAttachment, boolean isSignature) {
        if (request instanceof FormPatchSingleValueRequest) {
            FormPatchSingleValueRequest r = (FormPatchSingleValueRequest) request;
            // The attachment and signature flags are taken from the arguments, not from the
            // request. The signature name is then copied for every single-value row.
            TblSinglePatchRequest tblSinglePatchRequest = new TblSinglePatchRequest(section, fieldId, request.getOp(), request.getPath(), r.getValue(), isAttachment, isSignature, false);
            tblSinglePatchRequest.setSignatureName(r.getSignatureName());
            singlePatchRequests.add(tblSinglePatchRequest);

        } else if (request instanceof FormPatchMultiValueRequest) {
            FormPatchMultiValueRequest r = (FormPatchMultiValueRequest) request;
            // The values are copied into a SerializedList because that is the type the multi-value
            // row constructor takes.
            SerializedList<String> serializedList = new SerializedList<>();
            serializedList.addAll(r.getValue());
            TblMultiPatchRequest tblMultiPatchRequest = new TblMultiPatchRequest(section, fieldId, request.getOp(), request.getPath(), serializedList, isAttachment, false);
            multiPatchRequests.add(tblMultiPatchRequest);
        }
    }

    private void deleteOfflineData(List<FormPatchBaseRequest> requests) {
        TblForm.deleteTextPatchRequests(requests);
    }

    private void getFormStatuses(JobData job, FormData formData, int nextPosition) {
        String url = getString(R.string.PATH_GET_FORM_STATUSES).replace("{{job_id}}", job.getId()).replace("{{job_form_slug}}", formData.getJobFormSlug());
        RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dismissProgressDialog(progressDialog);
                Log.i(getClass().getName(), "Job Form Detail Response:" + response.toString());

                Map<String, String> statuses = FormData.buildStatusesFromJsonObject(response);
                mFormData.setLinks(statuses);
                mFormDetail.setLinks(statuses);

                updateIndicator(nextPosition);
                dismissProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissProgressDialog(progressDialog);
                Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                dismissProgressDialog(progressDialog);
                Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissProgressDialog(progressDialog);
                Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
            }
        });
    }

    /**
     * Marks the target section CURRENT, then restores the section being left from its status in
     * the links map, then records the new section, switches the pager and updates the buttons. For
     * example, moving from 0 to 1 right after a completion leaves section 0 showing the tick and
     * section 1 the selected circle.
     */
    private void updateIndicator(int nextPosition) {
        onProgressChanged(mSections.get(nextPosition).getName(), FormSectionProgress.CURRENT);
        String status = mFormDetail.getLinks().get(mPreviousSelectedSectionName);
        onProgressChanged(mPreviousSelectedSectionName, FormSectionProgress.getProgress(status));
        mPreviousSelectedSectionName = mSections.get(nextPosition).getName();
        mPager.setCurrentItem(nextPosition, false);
        updateVisibilityNextPreviousButton(nextPosition);
    }

    /**
     * With one section all four controls are hidden. Otherwise, for three sections, position 0
     * hides previous, position 2 hides next and position 1 shows both.
     */
    private void updateVisibilityNextPreviousButton(int position) {
        if (mSections.size() == 1) {
            ivPrevious.setVisibility(View.INVISIBLE);
            tvPrevious.setVisibility(View.INVISIBLE);
            ivNext.setVisibility(View.INVISIBLE);
            tvNext.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            ivPrevious.setVisibility(View.INVISIBLE);
            tvPrevious.setVisibility(View.INVISIBLE);
            ivNext.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.VISIBLE);
        } else if (position == mSections.size() - 1) {
            ivPrevious.setVisibility(View.VISIBLE);
            tvPrevious.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.INVISIBLE);
            tvNext.setVisibility(View.INVISIBLE);
        } else {
            ivPrevious.setVisibility(View.VISIBLE);
            tvPrevious.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(String sectionName, FormSectionProgress progress) {
        View layoutSection = containerFormSectionProgress.findViewWithTag(sectionName);
        TextView tvText = layoutSection.findViewById(R.id.tv_text);
        ImageView ivIcon = layoutSection.findViewById(R.id.iv_icon);

        // CURRENT is only a display state and is never stored. Any other status is written into
        // the links map and the whole detail is saved again, so it survives going offline.
        if (progress != FormSectionProgress.CURRENT) {
            mFormDetail.getLinks().put(sectionName, FormSectionProgress.toString(progress));
            TblFormDetail.saveForm(mFormDetail);
        }
        // A completed section shows the check icon in place of its number. Every other state shows
        // the number on a colored circle.
        if (progress == FormSectionProgress.COMPLETED) {
            ivIcon.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.GONE);
            tvText.setVisibility(View.VISIBLE);
            changeTextColorOnSectionProgressChanged(progress, tvText);
        }
    }

    private void changeTextColorOnSectionProgressChanged(FormSectionProgress progress, TextView tvText) {
        // Any status without its own case, such as CURRENT or a value not listed, keeps the
        // selected-circle background.
        int drawableRes = R.drawable.bg_form_section_selected_circle;
        switch (progress) {
            case NOT_STARTED:
                drawableRes = R.drawable.bg_form_section_not_started_circle;
                break;
            case IN_PROGRESS:
                drawableRes = R.drawable.bg_form_section_in_progress_circle;
                break;
            case DEACTIVATED:
                drawableRes = R.drawable.bg_form_section_deactivated_circle;
                break;
            case CURRENT:
                drawableRes = R.drawable.bg_form_section_selected_circle;
                break;
        }

        tvText.setBackground(ResourcesCompat.getDrawable(getResources(), drawableRes, null));
    }

    @Override
    public void onSignatureCompleted(DocumentData data, String imagePath) {
        // The result goes to the page that is current now, so it assumes the signature was started
        // from that section.
        pagerAdapter.getCurrentFragment().onSignatureCompleted(data, imagePath);
        // The save runs one second later through a Handler bound to the calling thread's looper.
        // The comment in saveFormData explains why the upload uses the application context.
        new Handler().postDelayed(this::saveFormData, 1000);
    }

    @Override
    public void onPhotoAdded(DocumentData filePath) {
        // Photo events are forwarded unchanged to the current section page, and so are the two
        // multi-photo callbacks below.
        pagerAdapter.getCurrentFragment().onPhotoAdded(filePath);
    }

    @Override
    public void onPhotosAdded(ArrayList<DocumentData> mImagePaths) {
        pagerAdapter.getCurrentFragment().onPhotosAdded(mImagePaths);
    }

    @Override
    public void onPhotosSelected(ArrayList<String> mImagePaths) {
        pagerAdapter.getCurrentFragment().onPhotosSelected(mImagePaths);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause stores the changed answers and, when online, queues another upload run,
        // including when the screen closes through the back button.
        saveFormData();
    }

}
