/*
 * Shows a form that either creates a new job or edits an existing one, and then sends the job to
 * the server. onCreateView picks the mode from the arguments. initJobData then fills every section
 * from the job, from cached database tables, or from REST loads that refill those tables and call
 * initJobData again. Picker screens are added on top and report back through the listener
 * interfaces; each callback stores the choice and redraws its section. On save, a new job's 201
 * reply carries its id, which starts a chain that uploads notes, documents, template files and
 * forms one request at a time.
 */
package com.vellalin.android.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.adapters.FieldWorkerHorizontalAdapter;
import com.vellalin.android.decorator.OverlapDecoration;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.fragments.invoicing.JobCostTimeInvoicingFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.OnContactSelectListener;
import com.vellalin.android.listeners.OnCostItemAddedListener;
import com.vellalin.android.listeners.OnEditCustomFieldsListener;
import com.vellalin.android.listeners.OnJobInfoChangeListener;
import com.vellalin.android.listeners.OnJobTemplateSelectListener;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.AssetsData;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.FieldWorkerData;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.JobTemplateData;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.models.forms.CompanyForm;
import com.vellalin.android.models.forms.FormData;
import com.vellalin.android.mvvm.configs.AppPermissions;
import com.vellalin.android.utils.FileLoader;
import com.vellalin.android.utils.ImageLoader;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SerializedList;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for every picker it opens: contact or address, template, custom field
 * editor, status and priority, cost items, field workers and forms. Each callback writes into the
 * state fields below and redraws only the section it affects.
 */
public class AddEditJobFragment extends BaseFragment implements View.OnClickListener, OnContactSelectListener,
        OnJobTemplateSelectListener, OnEditCustomFieldsListener, OnJobInfoChangeListener, RefreshJob,
        OnCostItemAddedListener, FieldWorkerFilterFragment.OnFieldWorkerFilterListener,
        AddFormFragment.OnFormAddedListener {

    /**
     * View references set by initViews; they hold the current layout only after onViewCreated has
     * run.
     */
    private RelativeLayout layoutMainHeader;

    private RelativeLayout btnBack;
    private TextView txtTitle;
    private RelativeLayout btnSave;
    private TextView btnAddText;
    private LinearLayout btnSelectCustomer;
    private TextView txtLabelCustomer;
    private TextView txtCustomerName;
    private TextView txtCustomerAddress;
    private LinearLayout btnSelectTemplate;
    private TextView txtJobName;
    private LinearLayout btnDescription;
    private LinearLayout layoutCustomField;
    private LinearLayout layoutContainerCustomFields;
    private ImageView arrowCustomFields;
    private LinearLayout btnStatus;
    private ImageView imgStatusCircle;
    private ImageView imgStatusRect;
    private TextView txtJobStatus;
    private ImageView imageArrowStatus;
    private LinearLayout btnPriority;
    private TextView txtJobPriority;
    private LinearLayout btnStartTime;
    private TextView txtJobStartTime;
    private TextView txtCostTime;
    private LinearLayout btnEndTime;
    private TextView txtJobEndTime;
    private LinearLayout btnCostTime;
    private LinearLayout btnNotesAndAssets;
    private EditText inputJobName;
    private EditText inputDescription;
    private LinearLayout layoutNotes;
    private HorizontalScrollView hScrollView;
    private LinearLayout layoutAssets;
    private View assetsMargin;
    private LinearLayout layoutJobAssets;
    private SwitchMaterial switchAllDay;

    /**
     * Chosen customer with its selected address; it may be set from the arguments, or later by
     * onContactSelect. addJob refuses to save while it is null.
     */
    private ContactData selectedContact;
    /**
     * Never null after onCreateView: it is the edited job in edit mode and an empty JobData in add
     * mode. Its field worker ids, notes and documents are also the working state for a new job.
     */
    private JobData jobData;
    /**
     * Set by onTemplateSelected in add mode. In edit mode initJobData builds one that carries only
     * the job's name, so the template branches below run with that object.
     */
    private JobTemplateData selectedJobtemplate;
    private List<FieldWorkerData> fieldWorkers;
    /**
     * Status shown and sent as job_status_guid; updateStatus sets it to pending when it is still
     * null, and picking a date or time moves pending to scheduled.
     */
    private StatusData selectedStatus;
    /**
     * Priority text sent to the server; add mode starts at "Normal" and updatePriority compares it
     * against "Urgent".
     */
    private String selectedPriority;
    /**
     * Scheduled start and end; null until loaded from the job or picked. The save methods format
     * them into utcDateFormat.
     */
    private Calendar startTime;
    private Calendar endTime;
    /**
     * Set once in onCreateView from whether a job was passed; it chooses between editJob and
     * addJob, the title, the goBack route and the form URL.
     */
    private boolean isEditMode;
    private CustomProgressDialog progressDialog;

    /**
     * Job and template custom fields are kept apart so each can be edited and sent; the maps,
     * keyed by strId, are rebuilt by updateCustomFields and let onEdit sort an edited combined
     * list back into the two groups.
     */
    private ArrayList<CustomFieldData> jobCustomFieldsList;
    private ArrayList<CustomFieldData> templateCustomFields;
    private HashMap<String, CustomFieldData> jobCustomFieldMap;
    private HashMap<String, CustomFieldData> templateCustomFieldMap;
    /**
     * Label format for the schedule texts; it is swapped between the date-only and date-time
     * constants by the all-day switch and by initJobData, and any change needs the labels to be
     * reformatted.
     */
    private SimpleDateFormat txtDateFormat = new SimpleDateFormat(GlobalConstant.JOB_ADD_EDIT_SCHEDULE_DATE_TIME_FORMAT);
    /**
     * Formats the schedule into the payload with Locale.US, so the digits and names do not follow
     * the device's language.
     */
    private SimpleDateFormat utcDateFormat = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT, Locale.US);
    /**
     * Cost items for a new job, replaced whole by onCostItemsAdded; in edit mode initJobData
     * copies them from the job.
     */
    private ArrayList<CostData> costItems = new ArrayList<>();
    /**
     * Upload queues filled after a job is created; pop takes the last pushed item first, so notes
     * a, b, c upload as c, b, a.
     */
    private Stack<NoteData> notesToUpload = new Stack<>();
    private Stack<DocumentData> documentsToUpload = new Stack<>();
    /**
     * Documents drawn in the asset strip, in the same order as the thumbnails; the image tags
     * index into this list and GalleryActivity receives it whole.
     */
    private ArrayList<DocumentData> documentDataList;
    /**
     * Id of the job just created, taken from the 201 reply; notes, documents, template files and
     * forms are posted against it.
     */
    private String jobId;
    private RefreshDataList refreshDataListListener;
    private RecyclerView rvFieldWorker;
    /**
     * Permission flags read once in onViewCreated. Each lookup checks containsKey before get, so a
     * missing key never unboxes a null Boolean.
     */
    private HashMap<String, Boolean> permissions;
    /**
     * Forms already on the job, parsed in edit mode; it stays null in add mode, so updateForms
     * counts only pending forms there.
     */
    private ArrayList<FormData> jobForms;

    /**
     * Set after the custom field download so that the run of initJobData that follows does not
     * start the download again when the server returned no fields.
     */
    private boolean hasCustomFeildsLoaded = false;
    /**
     * Bound by ButterKnife in onCreateView, unlike the views that initViews looks up by hand.
     */
    @BindView(R.id.btnForms) LinearLayout btnForms;
    @BindView(R.id.txtFormStatus) TextView txtFormStatus;
    private LinearLayout layoutFieldWorker;

    /**
     * Shared by the worker row and by the adapter items, so a tap on either opens the same worker
     * picker.
     */
    private View.OnClickListener fieldWorkerClickListener=view -> goToFieldWorkerFragment();

    /**
     * Reports the download of a non-image document, started from a thumbnail tap, and opens the
     * file once it has been saved.
     */
    private FileLoader.FileProgressListener fileListener = new FileLoader.FileProgressListener() {

        @Override
        public void onStart() {
            // The download gets a new dialog in place of any earlier one, with the progress reset
            // to zero.
            progressDialog = showProgressDialog(null, getString(R.string.please_wait));
            progressDialog.setDownloadProgress(0);
        }

        @Override
        public void onProgress(int progress) {
            progressDialog.setDownloadProgress(progress);
        }

        @Override
        public void onFailure(String error) {
            dismissProgressDialog(progressDialog);
            showAlertDialog(getActivity(), getStringRes(R.string.app_name), error);
        }

        @Override
        public void onComplete(DocumentData file) {
            dismissProgressDialog(progressDialog);
            // A downloaded file that does not carry a job gets the one on screen before it is
            // opened.
            if (file.getJob() == null)
                file.setJob(jobData);
            FileLoader.getInstance(getActivity()).openFile(file);
        }
    };
    /**
     * True when the screen was opened for a given contact; the customer button then picks only an
     * address of that contact, and onContactSelect pops the matching back stack tag.
     */
    private boolean hasContactData = false;

    /**
     * Edit-mode factory; a null job leaves the arguments empty, which gives add mode.
     */
    public static AddEditJobFragment newInstance(JobData jobData) {
        Bundle args = new Bundle();
        if (jobData != null)
            args.putSerializable("job_data", jobData);
        AddEditJobFragment fragment = new AddEditJobFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both keys are read whichever factory was used; the key that was not set reads back null.
        // getArguments must not be null, and both factories always set it.
        jobData = (JobData) getArguments().getSerializable("job_data");
        selectedContact = (ContactData) getArguments().getSerializable("contact_data");
        hasContactData = selectedContact != null;
        if (jobData != null) {

            // Edit mode is tied to a job being passed in, not to whether that job already has an
            // id.
            isEditMode = true;
        } else {
            jobData = new JobData();
            isEditMode = false;
        }
        // Inflated with no parent, so the root's layout parameters come from the container when
        // the fragment is attached.
        View view = inflater.inflate(R.layout.fragment_add_edit_job, null);
        // Binds btnForms, txtFormStatus and the @OnClick handler; this must run before
        // onViewCreated touches txtFormStatus.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Add-mode factory with a preset customer; a null contact gives a plain add screen.
     */
    public static AddEditJobFragment newInstance(ContactData contactData) {
        Bundle args = new Bundle();
        if (contactData != null)
            args.putSerializable("contact_data", contactData);

        AddEditJobFragment fragment = new AddEditJobFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before initViews, because initViews uses the flags to show or hide sections.
        permissions = getPermissionSettings();
        initViews(view);
        txtTitle.setText(isEditMode ? R.string.edit_job : R.string.job_new_job);
        // Runs after the views exist, since every update method writes into them.
        initJobData();
    }

    /**
     * Looks up the views, wires the clicks and sets the first visibility of each section from the
     * mode and the permissions.
     */
    private void initViews(View view)
    {
        layoutMainHeader = view.findViewById(R.id.layoutMainHeader);
        btnBack = view.findViewById(R.id.btnBack);
        txtTitle = view.findViewById(R.id.txtTitle);
        btnSave = view.findViewById(R.id.btnSave);
        btnAddText = view.findViewById(R.id.btnAddText);
        btnSelectCustomer = view.findViewById(R.id.btnSelectCustomer);
        txtLabelCustomer = view.findViewById(R.id.txtLabelCustomer);
        txtCustomerName = view.findViewById(R.id.txtCustomerName);
        txtCustomerAddress = view.findViewById(R.id.txtCustomerAddress);
        btnSelectTemplate = view.findViewById(R.id.btnSelectTemplate);
        txtJobName = view.findViewById(R.id.txtJobName);
        btnDescription = view.findViewById(R.id.btnDescription);
        layoutCustomField = view.findViewById(R.id.layoutCustomField);
        layoutContainerCustomFields = view.findViewById(R.id.layoutContainerCustomFields);
        arrowCustomFields = view.findViewById(R.id.arrowCustomFields);
        btnStatus = view.findViewById(R.id.btnStatus);
        imgStatusCircle = view.findViewById(R.id.imgStatusCircle);
        imgStatusRect = view.findViewById(R.id.imgStatusRect);
        txtJobStatus = view.findViewById(R.id.txtJobStatus);
        imageArrowStatus = view.findViewById(R.id.imageArrowStatus);
        btnPriority = view.findViewById(R.id.btnPriority);
        txtJobPriority = view.findViewById(R.id.txtJobPriority);
        btnStartTime = view.findViewById(R.id.btnStartTime);
        txtJobStartTime = view.findViewById(R.id.txtJobStartTime);
        txtCostTime = view.findViewById(R.id.txtCostTime);
        btnEndTime = view.findViewById(R.id.btnEndTime);
        txtJobEndTime = view.findViewById(R.id.txtJobEndTime);
        btnCostTime = view.findViewById(R.id.btnCostTime);
        btnNotesAndAssets = view.findViewById(R.id.btnNotesAndAssets);
        inputJobName = view.findViewById(R.id.inputJobName);
        inputDescription = view.findViewById(R.id.inputDescription);
        btnNotesAndAssets = view.findViewById(R.id.btnNotesAndAssets);
        layoutNotes = view.findViewById(R.id.layoutNotes);
        hScrollView = view.findViewById(R.id.hScrollView);
        layoutAssets = view.findViewById(R.id.layoutAssets);
        assetsMargin = view.findViewById(R.id.assetsMargin);
        layoutJobAssets = view.findViewById(R.id.layoutJobAssets);
        layoutFieldWorker = view.findViewById(R.id.layoutFieldWorker);
        rvFieldWorker = view.findViewById(R.id.rv_field_workers);
        switchAllDay = view.findViewById(R.id.switch_allday);

        // Most buttons share onClick, which dispatches on the view id.
        btnSelectCustomer.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCostTime.setOnClickListener(this);
        btnEndTime.setOnClickListener(this);
        btnStartTime.setOnClickListener(this);
        btnPriority.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnSelectTemplate.setOnClickListener(this);
        btnStatus.setOnClickListener(this);
        btnNotesAndAssets.setOnClickListener(this);
        layoutContainerCustomFields.setOnClickListener(this);
        view.findViewById(R.id.btnAssets).setOnClickListener(this);
        layoutFieldWorker.setOnClickListener(fieldWorkerClickListener);
        // Returning false hands the touch on to the RecyclerView so it can still scroll; the
        // worker picker opens when the finger lifts.
        rvFieldWorker.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                goToFieldWorkerFragment();
                }
            return false;
        });
        // The all-day row appears only when the company setting allows all-day jobs.
        if(AppPermissions.getInstance(requireContext()).jobAllDayJobEnabled())
            view.findViewById(R.id.layout_all_day_job).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.layout_all_day_job).setVisibility(View.GONE);

        if (permissions.containsKey("showing_custom_fields") && permissions.get("showing_custom_fields"))
            layoutCustomField.setVisibility(View.VISIBLE);
        else
            layoutCustomField.setVisibility(View.GONE);

        // Field workers can be viewed and changed only with the mobile_job_manager permission.
        layoutFieldWorker.setVisibility(hasPermission("mobile_job_manager")? View.VISIBLE : View.GONE);

        // Linked assets exist only on saved jobs, so the section is hidden on create; in edit mode
        // updateAssets decides.
        if (!isEditMode) {
            layoutJobAssets.setVisibility(View.GONE);
        }

        // The template can be chosen only while creating a job.
        btnSelectTemplate.setEnabled(!isEditMode);

        // Toggling changes only the label format; the stored times are kept, and the date-time
        // label comes back when the switch is turned off.
        switchAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    txtDateFormat = new SimpleDateFormat(GlobalConstant.JOB_ADD_EDIT_SCHEDULE_DATE_FORMAT);
                } else {
                    txtDateFormat = new SimpleDateFormat(GlobalConstant.JOB_ADD_EDIT_SCHEDULE_DATE_TIME_FORMAT);
                }

                // Times that are not set yet keep their empty labels.
                if(startTime != null)
                    txtJobStartTime.setText(txtDateFormat.format(startTime.getTime()));
                if(endTime != null)
                    txtJobEndTime.setText(txtDateFormat.format(endTime.getTime()));
            }
        });

        // Uses the first child of the back and save buttons, so those layouts must keep an
        // ImageView and a TextView first.
        applyTheme();
    } 

    private void applyTheme() {
        // These casts depend on the child order in the layout.
        ImageView backBtnIcon = (ImageView) btnBack.getChildAt(0);
        TextView saveLabel = (TextView) btnSave.getChildAt(0);

        applyThemeColorFiltersOnImage(backBtnIcon);
        applyThemeOnTextColors(saveLabel);

        CompanyThemeHelper.getInstance().setSwitchTheme(switchAllDay);
    }

    /**
     * Fills the screen for the current mode. In add mode it may start downloads of custom fields
     * or statuses, and their success handlers call this method again once the tables are filled.
     */
    private void initJobData() {
        try {
            if (isEditMode) {
                // Edit mode takes every value from the job passed in.
                jobCustomFieldsList = jobData.getCustomFieldData();

                selectedStatus = jobData.getStatus();
                selectedPriority = jobData.getPriority();

                // The name is kept so that later code which needs a non-null template finds one.
                selectedJobtemplate = new JobTemplateData();
                selectedJobtemplate.setProductName(jobData.getName());
                // A copy, so cost changes made here do not alter the job's own list.
                costItems = new ArrayList<>(jobData.getCosts());
                jobForms = new ArrayList<>();
                // Each form comes as a JSON string and is parsed on its own with Gson.
                if (jobData.getForms().size() != 0) {
                    for (String form : jobData.getForms()) {
                        // A new Gson is built for each form; the TypeToken gives the FormData
                        // target type.
                        FormData jForm = new GsonBuilder().create().fromJson(form,
                                new TypeToken<FormData>() {
                                }.getType());
                        jobForms.add(jForm);
                    }
                }
                // The format must be chosen before updateJobDetails writes the labels.
                if(jobData.getAllDay())
                    txtDateFormat = new SimpleDateFormat(GlobalConstant.JOB_ADD_EDIT_SCHEDULE_DATE_FORMAT);
                else
                    txtDateFormat = new SimpleDateFormat(GlobalConstant.JOB_ADD_EDIT_SCHEDULE_DATE_TIME_FORMAT);

                // A job with no schedule leaves the time null, so the save payload leaves out
                // schedule_time.
                if(!TextUtils.isEmpty(jobData.getScheduledStartTime()))
                    startTime = jobData.getScheduledStartCalendar();
                if(!TextUtils.isEmpty(jobData.getScheduledEndTime()))
                    endTime = jobData.getScheduledEndTimeCalendar();

                // Each update fills one section; updateFieldWorker may start a download and redraw
                // later, once it finishes.
                updateJobDetails();
                updateCustomFields();
                updateFieldWorker();
                updateStatus();
                updatePriority();
                updateNotesAndAssets();
                updateCostTime();
                updateAssets();
                updateForms();
            } else {
                // Company custom fields from the local table; a copy, so edits do not change the
                // cached list.
                jobCustomFieldsList = new ArrayList<>(CustomFieldData.getCompanyCustomFields());

                // Fetched only when nothing is cached and no fetch has finished yet; otherwise the
                // cached fields are drawn.
                if (jobCustomFieldsList.isEmpty() && !hasCustomFeildsLoaded)
                    getCustomFields();
                else
                    updateCustomFields();

                // An empty status table triggers a download, whose success handler calls
                // updateStatus and this method again.
                if (WorkforceApp.getDBHelper().getStatusDataDao().queryForAll().isEmpty())
                    loadStatuses();
                else
                    updateStatus();
                // Default priority for every new job.
                selectedPriority = "Normal";

                updatePriority();
                updateFieldWorker();

                // Always true here, since onCreateView supplies an empty job in add mode.
                if(jobData!=null)
                    updateNotesAndAssets();

                // A preset contact shows its name at once; the address text is set only once an
                // address is picked.
                if(hasContactData)
                    txtCustomerName.setText(selectedContact.getName());
            }
        } catch (SQLException e) {
            // A failed query skips the rest of the steps in the try block, so the sections after
            // it keep their layout defaults.
            e.printStackTrace();
        }
    }

    /**
     * Writes the edited job's schedule, customer, name, description and all-day state into the
     * views.
     */
    private void updateJobDetails() {
        if(!jobData.getScheduledStartTime().isEmpty())
            txtJobStartTime.setText(txtDateFormat.format(jobData.getScheduledStartCalendar().getTime()));

        if(!jobData.getScheduledEndTime().isEmpty())
            txtJobEndTime.setText(txtDateFormat.format(jobData.getScheduledEndCalendar().getTime()));

        // The job must carry a customer, since both lines call it without a null check.
        txtCustomerName.setText(jobData.getCustomer().getName());
        txtCustomerAddress.setText(jobData.getCustomer().getAddressLine());
        inputJobName.setText(jobData.getName());
        inputDescription.setText(jobData.getDescripcion());
        // The switch fires its listener only when the state changes; this reformats the labels
        // from startTime and endTime, which initJobData has already set.
        switchAllDay.setChecked(jobData.getAllDay());


    }

    /**
     * Merges the job and template fields, rebuilds the strId maps and redraws one label:value row
     * per field. The maps rebuilt here are the ones onEdit relies on later.
     */
    private void updateCustomFields() {

        List<CustomFieldData> customFields = new ArrayList<>();
        customFields.addAll(jobCustomFieldsList);
        // Only the job's fields go through formatLocalDates; the template fields are appended
        // after it, unchanged.
        customFields = CustomFieldData.formatLocalDates(customFields);

        // With no template, or one without fields, only the job's fields are shown.
        if (templateCustomFields != null && !templateCustomFields.isEmpty())
            customFields.addAll(templateCustomFields);

        // Fresh maps on every call, so a field dropped in an edit no longer counts as belonging to
        // either group.
        jobCustomFieldMap = new HashMap<>();
        templateCustomFieldMap = new HashMap<>();

        for (CustomFieldData customFieldData : jobCustomFieldsList)
            jobCustomFieldMap.put(customFieldData.getStrId(), customFieldData);

        if (templateCustomFields != null && !templateCustomFields.isEmpty()) {
            for (CustomFieldData customFieldData : templateCustomFields)
                templateCustomFieldMap.put(customFieldData.getStrId(), customFieldData);
        }

        // Cleared first so that a redraw does not stack new rows under the old ones.
        layoutContainerCustomFields.removeAllViews();

        for (CustomFieldData customFieldData : customFields) {

            TextView txtLabel = new TextView(getActivity());
            txtLabel.setTextSize(16);
            txtLabel.setTextColor(getColorRes(R.color.gray_color1));
            txtLabel.setSingleLine(true);
            txtLabel.setEllipsize(TextUtils.TruncateAt.END);

            TextView txtValue = new TextView(getActivity());
            txtValue.setTextSize(14);
            txtValue.setTextColor(getColorRes(R.color.gray_color3));
            txtValue.setSingleLine(true);
            txtValue.setEllipsize(TextUtils.TruncateAt.END);
            txtValue.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            txtValue.setLayoutParams(params);

            LinearLayout customFieldBlock = new LinearLayout(getActivity());
            customFieldBlock.setOrientation(LinearLayout.HORIZONTAL);
            // The name gets a ": " suffix, so "Gate code" shows as "Gate code: " followed by its
            // value.
            txtLabel.setText(String.format("%s: ", customFieldData.getName()));
            txtValue.setText(customFieldData.getValue());
            customFieldBlock.addView(txtLabel);
            customFieldBlock.addView(txtValue);

            layoutContainerCustomFields.addView(customFieldBlock);
        }

        // Hidden when there are no fields or when showing_custom_fields is missing or false.
        if (customFields.isEmpty() || !(permissions.containsKey("showing_custom_fields") && permissions.get("showing_custom_fields")))
            layoutCustomField.setVisibility(View.GONE);
        else
            layoutCustomField.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the status chip. A job with an invoice shows the first invoice's status in the
     * rectangle; otherwise the chosen job status shows in the circle.
     */
    private void updateStatus() {
        // With an invoice, the job status is neither shown nor changed here, and onClick also
        // blocks the status picker.
        if (jobData != null && jobData.hasInvoice()) {
            imgStatusRect.setVisibility(View.VISIBLE);
            imgStatusCircle.setVisibility(View.GONE);

            // The view backgrounds must be GradientDrawables; their fill is set from the color
            // string.
            GradientDrawable drawable = (GradientDrawable) imgStatusRect.getBackground();
            drawable.setColor(Color.parseColor(jobData.getFirstInvoice().getStatusColor()));
            txtJobStatus.setText(jobData.getFirstInvoice().getInvoiceStatus());
        } else {
            // Pending is the fallback, so later code that reads selectedStatus finds a value once
            // this has run.
            if (selectedStatus == null)
                selectedStatus = StatusData.getStatusPending();

            imgStatusRect.setVisibility(View.GONE);
            imgStatusCircle.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) imgStatusCircle.getBackground();
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, such
            // as one without a leading #.
            drawable.setColor(Color.parseColor(selectedStatus.getColor()));
            txtJobStatus.setText(selectedStatus.getName());
        }
    }

    /**
     * Lists the cost item names, comma separated. A saved job shows its own costs; an unsaved one
     * shows costItems followed by the template's costs, so Labour plus a template cost Travel
     * gives "Labour, Travel".
     */
    private void updateCostTime() {
        // A job with an id counts as saved; refresh can replace jobData, which updates this list.
        if (jobData != null && !TextUtils.isEmpty(jobData.getId())) {
            if (jobData.getCosts() != null && !jobData.getCosts().isEmpty()) {
                txtCostTime.setVisibility(View.VISIBLE);
                List<String> costList = new ArrayList<>();
                for (int i = 0; i < jobData.getCosts().size(); i++) {
                    costList.add(jobData.getCosts().get(i).getName());
                }
                txtCostTime.setText(TextUtils.join(", ", costList));

            } else {
                txtCostTime.setVisibility(View.GONE);
            }
        } else {

            // For a new job the list is built from the picker's items and the template.
            List<String> costList = new ArrayList<>();
            List<CostData> costDataList = new ArrayList<>(costItems);
            // In edit mode there is always a template, but the branch above handles saved jobs, so
            // this runs only for jobs without an id.
            if (selectedJobtemplate != null)
                costDataList.addAll(selectedJobtemplate.getCosts());

            for (int i = 0; i < costDataList.size(); i++) {
                costList.add(costDataList.get(i).getName());
            }
            // With no items the label is hidden instead of showing an empty line.
            if (costDataList.isEmpty()) {
                txtCostTime.setVisibility(View.GONE);
            } else {
                txtCostTime.setVisibility(View.VISIBLE);
                txtCostTime.setText(TextUtils.join(", ", costList));
            }

        }
    }


    /**
     * Shows the priority text with a warning icon only for "Urgent"; selectedPriority must not be
     * null.
     */
    private void updatePriority() {

        txtJobPriority.setText(selectedPriority);

        // The comparison is exact and case sensitive, so "urgent" gets no icon.
        if (selectedPriority.equals("Urgent"))
            txtJobPriority.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_urgent_triangle, 0, 0, 0);
        else txtJobPriority.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Redraws the note texts and the document thumbnails from the job plus the template, and sets
     * the spacer below them.
     */
    private void updateNotesAndAssets() {

        // Notes show when either the job or the template has at least one.
        if (jobData.getNotes().size() > 0 || (selectedJobtemplate != null && selectedJobtemplate.getNotes().size() > 0)) {

            layoutNotes.setVisibility(View.VISIBLE);

            // Old rows are cleared before the redraw.
            layoutNotes.removeAllViews();

            List<NoteData> notesList = jobData.getNotes();

            // Template notes follow the job's notes before the sort.
            if (selectedJobtemplate != null)
                notesList.addAll(selectedJobtemplate.getNotes());

            // Sorts by comparing the formatted date strings, so the order follows the text of
            // those strings.
            Collections.sort(notesList, (o1, o2) -> o1.getFormattedDate().compareTo(o2.getFormattedDate()));

            // One inflated text row per note, holding its content.
            for (int position = 0; position < notesList.size(); position++) {
                NoteData noteData = notesList.get(position);
                @SuppressWarnings("cast")
                TextView note = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_note_list_item, null);
                note.setText(noteData.getContent());
                layoutNotes.addView(note);
            }
        } else {
            layoutNotes.setVisibility(View.GONE);
        }

        // The strip shows when the job or the template has any document.
        if (jobData.getDocuments().size() > 0 || (selectedJobtemplate != null && selectedJobtemplate.getDocuments().size() > 0)) {

            hScrollView.setVisibility(View.VISIBLE);

            layoutAssets.removeAllViews();

            // A copy of the job's list, with the template's documents added after them.
            documentDataList = new ArrayList<>(jobData.getDocuments());

            if (selectedJobtemplate != null)
                documentDataList.addAll(selectedJobtemplate.getDocuments());

            for (int position = 0; position < documentDataList.size(); position++) {

                DocumentData document = documentDataList.get(position);

                // Invoice documents are skipped only when viewing_invoices is present and false;
                // the tag still uses the list index, so the gallery index stays right.
                if (permissions.containsKey("viewing_invoices") && !permissions.get("viewing_invoices") && document.isInvoice())
                    continue;

                ImageView image = new ImageView(getActivity());
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.job_detail_asset_width),
                        getResources().getDimensionPixelSize(R.dimen.job_detail_asset_width));
                imageParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10);
                image.setLayoutParams(imageParams);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The tag is the index into documentDataList, read back when the image is tapped.
                image.setTag(position);

                layoutAssets.addView(image);

                // Type 1 is an image; the other types show a file-type placeholder
                if (document.getDocumentType() == 1) {
                    ImageLoader.getInstance().displayImage(document, image);
                } else if (document.getDocumentType() == 4) {
                    image.setImageResource(R.drawable.img_filetype_default_powerpoint);
                } else if (document.getDocumentType() == 2) {
                    image.setImageResource(R.drawable.img_filetype_default_excel);
                } else if (document.getDocumentType() == 6) {
                    image.setImageResource(R.drawable.img_filetype_default_word);
                } else if (document.getDocumentType() == 3) {
                    image.setImageResource(R.drawable.img_filetype_default_pdf);
                } else if (document.getDocumentType() == 5) {
                    image.setImageResource(R.drawable.img_filetype_default_text_other);
                }

                // Images open the gallery at their own index; other file types are downloaded
                // through fileListener, and only with write permission.
                image.setOnClickListener(v -> {

                    // The check is the same as the thumbnail choice above: type 1 goes to the
                    // gallery.
                    if (document.getDocumentType() == 1) {
                        int selectedIndex = (int) v.getTag();
                        GalleryActivity.startActivity(getActivity(), documentDataList, selectedIndex);
                    } else {
                        // Without write permission the user gets an alert and nothing is
                        // downloaded.
                        if (haveWritePermission) {
                            FileLoader.getInstance(getActivity()).setListener(fileListener).loadFile(document);
                        } else {
                            showAlertDialog(getActivity(), getStringRes(R.string.app_name), getStringRes(R.string.error_write_permission_required));
                        }
                    }
                });
            }
        } else {
            hScrollView.setVisibility(View.GONE);
        }


        // The spacer is hidden when the job has more than one note or any document, or when the
        // template has any note or document; otherwise it stays.
        if (jobData.getNotes().size() > 1 || jobData.getDocuments().size() > 0 || (selectedJobtemplate != null &&
                (selectedJobtemplate.getDocuments().size() > 0 || selectedJobtemplate.getNotes().size() > 0)))
            assetsMargin.setVisibility(View.GONE);
        else
            assetsMargin.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the linked assets section only when the job has an asset list; a null list hides it.
     */
    private void updateAssets() {


        // An empty but non-null list still shows the section.
        if(jobData.getAssets()==null)
            layoutJobAssets.setVisibility(View.GONE);
        else
            layoutJobAssets.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the job's assigned workers as overlapping avatars. It takes the cached worker table,
     * keeps only those whose ids are in the job's worker list, and downloads the table first when
     * it is empty.
     */
    private void updateFieldWorker() {

        try {
            // An empty table starts the download and returns; loadFieldWorker calls back here
            // after storing a non-empty list.
            fieldWorkers = WorkforceApp.getDBHelper().getFieldWorkerDao().queryForAll();
            if (fieldWorkers == null || fieldWorkers.isEmpty()) {
                loadFieldWorker();
                return;
            }
        } catch (SQLException e) {
            // When the query fails, fieldWorkers keeps whatever it held before.
            e.printStackTrace();
        }

        // Workers are kept in table order, not in the order of the job's id list.
        List<FieldWorkerData> fieldWorkerDataList = new ArrayList<>();

        for (FieldWorkerData fieldWorkerData : fieldWorkers) {
            if (jobData.getFieldworkers().contains(fieldWorkerData.getId())) {
                fieldWorkerDataList.add(fieldWorkerData);
            }
        }

        // A new horizontal layout manager is set on every redraw.
        rvFieldWorker.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // The overlap decoration is added once, and only when there are two or more avatars to
        // overlap.
        if (rvFieldWorker.getItemDecorationCount() == 0 && fieldWorkerDataList.size() > 1)
            rvFieldWorker.addItemDecoration(new OverlapDecoration(Utils.dpToPx(35),
                    Utils.dpToPx(35), fieldWorkerDataList.size() == 1));

        // The adapter shares the click listener and is told whether it has exactly one worker.
        rvFieldWorker.setAdapter(new FieldWorkerHorizontalAdapter(fieldWorkerDataList, fieldWorkerClickListener, fieldWorkerDataList.size() == 1));
    }

    /**
     * Shows "completed/total" for forms. The total counts the job's forms in edit mode plus the
     * pending forms; for example 2 existing with 1 done, plus 1 added, reads "1/3 completed".
     */
    private void updateForms() {
        // Add mode counts only forms picked in this session.
        int documentsCount = isEditMode && jobForms != null ? jobForms.size() : 0;
        documentsCount += formsToAdd.size();
        // Only existing job forms can count as completed; pending forms add to the total alone.
        int completedForms = FormData.getCompletedCount(jobForms);

        // With no forms at all the badge is hidden.
        txtFormStatus.setVisibility(documentsCount == 0 ? View.GONE : View.VISIBLE);
        txtFormStatus.setText(String.format("%d/%d completed", completedForms, documentsCount));
        // The badge background is tinted green only when every counted form is complete.
        txtFormStatus.getBackground().setColorFilter(getColorRes(
            completedForms == documentsCount? R.color.job_form_status_green : R.color.job_form_status),
            PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Downloads all field workers, replaces the cached table with them, and redraws the worker row
     * when the list is not empty.
     */
    private void loadFieldWorker() {

        // The dialog is shown straight away, before the request goes out.
        progressDialog = showProgressDialog(progressDialog, "Please wait..");
        progressDialog.show();

        try {
            // A JSONArray reply arrives in the array overload of onSuccess.
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_FIELD_WORKER), null, true, new JsonHttpResponseHandler()
            {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(getClass().getName(), "Feild Worker response:" + response.toString());

                    Dao<FieldWorkerData, String> fieldWorkerDao = WorkforceApp.getDBHelper().getFieldWorkerDao();
                    try {
                        // The whole table is emptied outside the transaction, before the new rows
                        // are written.
                        fieldWorkerDao.deleteBuilder().delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Parsed before writing, and used afterwards to decide whether to redraw.
                    List<FieldWorkerData> fieldWorkersList = FieldWorkerData.createFromJsonArray(response);
                    SQLiteDatabase database = WorkforceApp.getDBHelper().getDatabase();
                    // All inserts share one transaction; unless setTransactionSuccessful is
                    // reached, endTransaction rolls the rows back.
                    database.beginTransaction();
                    try {
                        try {
                            for (int i = 0; i < fieldWorkersList.size(); i++) {
                                if (!fieldWorkerDao.idExists(fieldWorkersList.get(i).getId())) {
                                    fieldWorkerDao.createIfNotExists(fieldWorkersList.get(i));
                                } else {
                                    fieldWorkerDao.update(fieldWorkersList.get(i));
                                }
                            }
                            // Reached only when every row was written without an exception.
                            database.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        // In finally, so the transaction is always closed, even after an error.
                        database.endTransaction();
                    }

                    // The dialog is dismissed only while the fragment is still attached.
                    if (getActivity() != null) {
                        dismissProgressDialog(progressDialog);
                    }

                    // Redraw only when there are workers; with an empty reply updateFieldWorker
                    // would find an empty table and start this download again.
                    if (!fieldWorkersList.isEmpty())
                        updateFieldWorker();
                }

                @Override
                public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                    // Both failure overloads close the dialog; a 401 also logs the user out.
                    if (isActivityActive())
                        dismissProgressDialog(progressDialog);
                    // The activity must be a BaseActivity for the logout cast.
                    if (statusCode == 401 && getActivity() != null)
                        ((BaseActivity) getActivity()).doLogout();
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + response);
                    if (isActivityActive())
                        dismissProgressDialog(progressDialog);
                    if (statusCode == 401 && getActivity() != null)
                        ((BaseActivity) getActivity()).doLogout();
                }
            });

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Routes the shared clicks; the rules for which screen may open depend on the mode and on
     * whether the job has an invoice.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnSelectCustomer:
                // With a preset contact the user can only change its address, not the customer.
                if(hasContactData)
                    gotoSelectAddressFragment(selectedContact);
                else
                    gotoSelectCustomerFragment();
                break;
            case R.id.btnSelectTemplate:
                gotoSelectJobTemplateFragment();
                break;
            case R.id.layoutContainerCustomFields:
                gotoEditCustomFieldsFragment();
                break;
            case R.id.btnStartTime:
                selectStartDate();
                break;
            case R.id.btnEndTime:
                selectEndDate();
                break;
            case R.id.btnPriority:
                gotoJobPriorityFragement();
                break;
            case R.id.btnSave:
                // Edit saves at once. A new all-day job with both dates first asks the server for
                // working hours and then adds; any other new job is added directly.
                if (isEditMode)
                    editJob();
                else if(switchAllDay.isChecked() && startTime != null && endTime != null)
                    getAllDayHours();
                else
                    addJob();
                break;

            case R.id.btnCostTime:

                // A saved job without an invoice opens the cost and time screen, and an invoiced
                // one ignores the tap; an unsaved job opens the cost item list.
                if (jobData != null && !TextUtils.isEmpty(jobData.getId())) {
                    if(!jobData.hasInvoice())
                        gotoJobCostTimeFragment();
                } else
                    gotoJobAddCostItemFragment();
                break;
            case R.id.btnNotesAndAssets:
                gotoJobNotesAndAssetsFragment();
                break;
            case R.id.btnStatus:
                // The status can be changed only when there is no invoice, since the chip then
                // shows the invoice status.
                if (jobData == null || !jobData.hasInvoice())
                    gotoJobStatusFragment();
                break;
            case R.id.btnAssets:
                // Only jobs with an asset list open the asset screen.
                if(jobData.getAssets()!=null)
                    gotoAssetsListFragment();
                break;
        }
    }

    /**
     * Opens the form picker; onFormAdded receives the chosen forms.
     */
    @OnClick(R.id.btnForms)
    public void onAddFormClick() {
        AddFormFragment fragment = AddFormFragment.newInstance();
        fragment.setOnformAddedListener(this);
        // Like the other pickers, it is added over this fragment in the parent container, not
        // swapped in, so this screen keeps its state underneath; the tag also names the back stack
        // entry.
        getFragmentManager().beginTransaction().addToBackStack("add_form")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "add_form").commitAllowingStateLoss();
    }

    private void gotoSelectCustomerFragment() {
        // The contact list opens in address-selection mode, so the picked contact arrives with a
        // selected address.
        ContactsFragment fragment = ContactsFragment.newInstance("key_select_address", true);

        fragment.setOnContactSelectListener(this);
        getFragmentManager().beginTransaction().addToBackStack("select_customer")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "select_customer").commitAllowingStateLoss();
    }

    private void gotoSelectJobTemplateFragment() {
        // Its choice comes back through onTemplateSelected.
        JobSelectJobTemplateFragment fragment = JobSelectJobTemplateFragment.newInstance();
        fragment.setOnJobTemplateSelectListener(this);
        getFragmentManager().beginTransaction().addToBackStack("select_job_template")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "select_job_template").commitAllowingStateLoss();
    }

    private void gotoEditCustomFieldsFragment() {
        // The editor gets one combined list; onEdit splits the result back using the strId maps.
        ArrayList<CustomFieldData> customFieldDataList = new ArrayList<>(jobCustomFieldsList);

        if (templateCustomFields != null && !templateCustomFields.isEmpty())
            customFieldDataList.addAll(templateCustomFields);

        // The new list is passed whole; the edited result returns through onEdit.
        EditCustomFieldsFragment fragment = EditCustomFieldsFragment.newInstance(customFieldDataList);
        fragment.setOnEditCustomFieldsListener(this);
        getFragmentManager().beginTransaction().addToBackStack("edit_custom_fields")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "edit_custom_fields").commitAllowingStateLoss();
    }

    private void gotoJobStatusFragment() {
        // The result returns through onJobStatusChanged.
        JobStatusFragment fragment = JobStatusFragment.newInstance("key_status_status", true);
        fragment.setJobInfoChangeListener(this);
        getFragmentManager().beginTransaction().addToBackStack("select_status")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "select_status").commitAllowingStateLoss();
    }

    private void gotoJobPriorityFragement() {
        JobPriorityFragment fragment = JobPriorityFragment.newInstance("key_status_status", true);
        fragment.setJobInfoChangeListener(this);
        getFragmentManager().beginTransaction().addToBackStack("select_priority")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "select_priority").commitAllowingStateLoss();

    }

    private void gotoJobAddCostItemFragment() {
        JobAddCostItemFragment fragment = JobAddCostItemFragment.newInstance(costItems);
        fragment.setOnCostItemAddedListener(this);
        getFragmentManager().beginTransaction().addToBackStack("add_cost_item")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "add_cost_item").commitAllowingStateLoss();
    }

    private void gotoJobNotesAndAssetsFragment() {
        // A job without an id is treated as new by the notes screen, which then adds to jobData,
        // and that data is uploaded after creation.
        boolean isAddMode = TextUtils.isEmpty(jobData.getId());
        JobNotesAndAssetsFragment fragment = JobNotesAndAssetsFragment.newInstance(jobData, "key_return_data", isAddMode);
        fragment.setRefreshListener(this);
        getFragmentManager().beginTransaction().addToBackStack("notes_assets")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "notes_assets").commitAllowingStateLoss();
    }

    private void gotoJobCostTimeFragment() {
        // The result comes back through refresh, which swaps in the updated job.
        JobCostTimeInvoicingFragment fragment = JobCostTimeInvoicingFragment.newInstance(jobData, false);
        fragment.setRefreshJob(this);
        getFragmentManager().beginTransaction().addToBackStack("job_cost_time")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "job_cost_time").commitAllowingStateLoss();
    }

    private void gotoSelectAddressFragment(ContactData contactData) {
        // Offers only the addresses of the given contact; the result returns through
        // onContactSelect.
        SelectCustomerAddressFragment fragment = SelectCustomerAddressFragment.newInstance(contactData);
        fragment.setOnContactSelectListener(this);
        getFragmentManager().beginTransaction().addToBackStack("select_address")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "select_address").commitAllowingStateLoss();
    }

    private void gotoAssetDetailFragment(AssetsData asset) {
         AssetDetailFragment fragment = AssetDetailFragment.newInstance(asset);
        getFragmentManager().beginTransaction().addToBackStack("asset_detail")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "asset_detail").commitAllowingStateLoss();
    }

    private void goToFieldWorkerFragment(){
        // The picker gets the cached workers plus the job, and returns through
        // onFieldWorkerFilter.
        FieldWorkerListFragment fragment = FieldWorkerListFragment.newInstance(new SerializedList<>(fieldWorkers),jobData, true);
        fragment.setOnFieldWorkerFilterListener(this);
        getFragmentManager().beginTransaction().addToBackStack("field_worker_list")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "field_worker_list").commitAllowingStateLoss();
    }

    private void gotoAssetsListFragment() {
        // Passes both the job and its asset list.
        AssetListFragment fragment = AssetListFragment.newInstance(jobData,jobData.getAssets());
        getFragmentManager().beginTransaction().addToBackStack("assets_list")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "assets_list").commitAllowingStateLoss();
    }

    /**
     * Downloads the company custom fields, caches them as company fields in one transaction, then
     * redraws and runs initJobData again.
     */
    private void getCustomFields() {
        progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_CUSTOM_FIELDS), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(getClass().getName(), "CustomFields response:" + response.toString());
                    // Replaces the working list with the server's fields before it is cached.
                    jobCustomFieldsList = new ArrayList<>(CustomFieldData.buildDataListFromJSONArray(response));

                    Dao<CustomFieldData, String> customFieldDao = WorkforceApp.getDBHelper().getCustomFieldDao();

                    SQLiteDatabase database = WorkforceApp.getDBHelper().getDatabase();
                    database.beginTransaction();
                    try {
                        for (int i = 0; i < jobCustomFieldsList.size(); i++) {
                            CustomFieldData itemCustomField = jobCustomFieldsList.get(i);
                            // The strId built here is the key that updateCustomFields and onEdit
                            // use for these fields.
                            itemCustomField.setStrId(itemCustomField.getId(), itemCustomField.getFieldId());
                            itemCustomField.setIsCompanyField(true);

                            // Fields that already exist are updated in place, so a second download
                            // does not add duplicates.
                            if (!customFieldDao.idExists(jobCustomFieldsList.get(i).getId())) {
                                customFieldDao.createIfNotExists(itemCustomField);
                            } else {
                                customFieldDao.update(itemCustomField);
                            }
                        }
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        database.endTransaction();
                    }

                    // Set before initJobData runs again, so the empty-list check there does not
                    // fetch a second time.
                    hasCustomFeildsLoaded = true;

                    // Nothing is drawn after the fragment has left its activity.
                    if (getActivity() != null) {
                        dismissProgressDialog(progressDialog);
                        updateCustomFields();
                        initJobData();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + response);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }
            });

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Downloads the job statuses, replaces the status table with them under the user's company id,
     * then redraws the chip and runs initJobData again.
     */
    private void loadStatuses() {

        try {
            progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_JOB_STATUS), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(getClass().getName(), "Status response:" + response.toString());

                    // Dismissed before the table work, unlike the other loaders, which dismiss
                    // afterwards.
                    dismissProgressDialog(progressDialog);

                    // The table is emptied first, so the rows saved below are exactly the server's
                    // list.
                    WorkforceApp.getDBHelper().clearTable(StatusData.class);
                    ArrayList<StatusData> statusList = StatusData.buildDataListFromJSONArray(response);
                    Dao<StatusData, String> statusDao = WorkforceApp.getDBHelper().getStatusDataDao();

                    SQLiteDatabase database = WorkforceApp.getDBHelper().getDatabase();
                    database.beginTransaction();
                    try {
                        try {
                            for (int i = 0; i < statusList.size(); i++) {
                                // Existence is checked by custom id; both branches stamp the
                                // user's company id before saving.
                                if (!statusDao.idExists(statusList.get(i).getCustomId())) {
                                    StatusData d = statusList.get(i);
                                    // getUser(false) must return a user here.
                                    d.setCompanyId(WorkforceApp.getInstance().getUser(false).getCompanyId());
                                    statusDao.createIfNotExists(d);
                                } else {
                                    StatusData d = statusList.get(i);
                                    d.setCompanyId(WorkforceApp.getInstance().getUser(false).getCompanyId());
                                    statusDao.update(d);
                                }
                            }
                            database.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        database.endTransaction();
                    }
                    // The second run of initJobData finds the table filled and calls updateStatus
                    // instead of loading.
                    updateStatus();
                    initJobData();
                }

                @Override
                public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + response);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Stores the picked contact, shows its name and selected address, hides the keyboard and pops
     * the picker that was opened.
     */
    @Override
    public void onContactSelect(ContactData contactData) {
        selectedContact = contactData;
        txtCustomerName.setText(selectedContact.getName());
        // The picked contact must carry a selected address.
        txtCustomerAddress.setText(selectedContact.getSelectedAddressData().getName());
        Utils.showKeyboard(getActivity(), false, getView());
        // The tag matches the picker opened from onClick; inclusive popping also removes anything
        // stacked above that picker.
        getFragmentManager().popBackStack(!hasContactData ? "select_customer" : "select_address", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Fills the name and description from the template and redraws the sections that merge
     * template data.
     */
    @Override
    public void onTemplateSelected(JobTemplateData jobTemplate) {
        selectedJobtemplate = jobTemplate;
        inputJobName.setText(jobTemplate.getProductName());
        inputDescription.setText(jobTemplate.getDescription());
        // A copy of the template's fields, kept apart from the job's so that onEdit can sort edits
        // back.
        templateCustomFields = new ArrayList<>(jobTemplate.getCustomFields());
        // Notes and documents redraw first, then costs, then the field rows, which also rebuild
        // the strId maps.
        updateNotesAndAssets();
        updateCostTime();
        updateCustomFields();
    }

    /**
     * Splits the edited list back into job and template fields by looking up each strId in the
     * maps built by the last updateCustomFields. A field found in both maps lands in both lists,
     * and one found in neither is dropped.
     */
    @Override
    public void onEdit(List<CustomFieldData> dataList) {
        // Both lists are rebuilt, so the edited copies replace the old objects.
        jobCustomFieldsList = new ArrayList<>();
        templateCustomFields = new ArrayList<>();

        // Order inside each group follows the edited list.
        for (CustomFieldData fieldData : dataList) {
            if (jobCustomFieldMap.containsKey(fieldData.getStrId()))
                jobCustomFieldsList.add(fieldData);

            if (templateCustomFieldMap.containsKey(fieldData.getStrId()))
                templateCustomFields.add(fieldData);
        }
        // The redraw also rebuilds the maps from the new lists.
        updateCustomFields();
    }

    /**
     * Replaces the chosen status; the chip redraws unless an invoice status takes its place.
     */
    @Override
    public void onJobStatusChanged(StatusData status) {
        selectedStatus = status;
        updateStatus();
    }

    /**
     * Replaces the priority and redraws its label and icon.
     */
    @Override
    public void onJobPriorityChanged(String priority) {
        selectedPriority = priority;
        updatePriority();
    }

    /**
     * Blocks a second save while one request is in flight; each save callback clears it.
     */
    private boolean isLoading = false;

    /**
     * Takes the job returned by the notes or cost screen and redraws the sections built from it.
     */
    @Override
    public void refresh(JobAndQuote jobAndQuote) {
        // The cast needs the returned object to be a JobData.
        jobData = (JobData) jobAndQuote;
        updateNotesAndAssets();
        updateCostTime();
    }

    /**
     * Checks the network, the in-flight flag, the customer and the name in that order, then posts
     * the new job. A 201 reply, which comes through the string overload of onFailure, starts the
     * upload chain.
     */
    private void addJob() {
        // Offline saves stop here before isLoading is set.
        if (!Utils.isConnected(getContext())) {
            showAlertDialog("Connect to a working network to add job");
            return;
        }

        // A repeated tap while a save is running does nothing.
        if (isLoading)
            return;

        // A customer is required; editJob has no such check because the job already has one.
        if (selectedContact == null) {
            showAlertDialog("Please select a customer");
            return;
        }

        if (inputJobName.getText().toString().trim().isEmpty()) {
            showAlertDialog("Please enter job name");
            return;
        }

        // Set only after the checks pass, so a failed check leaves the next tap free to try again.
        isLoading = true;

        JSONObject jObj = new JSONObject();

        try {
            jObj.put("name", inputJobName.getText().toString().trim());
            // selectedStatus is set by updateStatus, which falls back to pending.
            jObj.put("job_status_guid", selectedStatus.getCustomId());

            // A chosen address sends the full site and contact details; otherwise only the
            // customer id and, with a template, the template's address.
            if (selectedContact != null && selectedContact.getSelectedAddressData() != null) {
                jObj.put("location_name", selectedContact.getSelectedAddressData().getName());
                jObj.put("SiteId", selectedContact.getSelectedAddressData().getId());
                jObj.put("street", selectedContact.getSelectedAddressData().getStreet());
                jObj.put("street_2", selectedContact.getSelectedAddressData().getStreet2());
                jObj.put("city", selectedContact.getSelectedAddressData().getCity());
                jObj.put("postal_code", selectedContact.getSelectedAddressData().getPostalCode());
                jObj.put("state", selectedContact.getSelectedAddressData().getState());
                jObj.put("contact_first_name", selectedContact.getSelectedAddressData().getContactFirstName());
                jObj.put("contact_last_name", selectedContact.getSelectedAddressData().getContactLastName());
                jObj.put("contact_phone", selectedContact.getSelectedAddressData().getPhone());
                jObj.put("contact_mobile", selectedContact.getSelectedAddressData().getMobile());
                jObj.put("contact_email", selectedContact.getSelectedAddressData().getEmail());
                jObj.put("customer_guid", selectedContact.getId());
            } else {
                // The customer was checked above, so the contact's id is what this branch writes.
                if (selectedContact != null)
                    jObj.put("customer_guid", selectedContact.getId());
                else if (selectedJobtemplate != null)
                    jObj.put("customer_guid", selectedJobtemplate.getCustomerId());

                // The template's address and contact fill the job when no address was picked.
                if (selectedJobtemplate != null) {
                    jObj.put("street", selectedJobtemplate.getStreet());
                    jObj.put("street_2", selectedJobtemplate.getStreet2());
                    jObj.put("city", selectedJobtemplate.getCity());
                    jObj.put("postal_code", selectedJobtemplate.getPostalCode());
                    jObj.put("state", selectedJobtemplate.getState());
                    jObj.put("contact_first_name", selectedJobtemplate.getContactFirstName());
                    jObj.put("contact_last_name", selectedJobtemplate.getContactLastName());
                    jObj.put("contact_phone", selectedJobtemplate.getContactPhone());
                    jObj.put("contact_mobile", selectedJobtemplate.getContactMobile());
                    jObj.put("contact_email", selectedJobtemplate.getContactEmail());
                }
            }

            // A blank description is left out instead of being sent empty.
            if (!inputDescription.getText().toString().trim().isEmpty())
                jObj.put("description", inputDescription.getText().toString().trim());

            // Priority and the all-day flag are always sent.
            jObj.put("priority", selectedPriority);
            jObj.put("is_all_day", switchAllDay.isChecked());

            // The start time is sent when its label has text; the pickers set the label and
            // startTime together.
            if(!txtJobStartTime.getText().toString().isEmpty())
                jObj.put("schedule_time", utcDateFormat.format(startTime.getTime()));

            if(!txtJobEndTime.getText().toString().isEmpty())
                jObj.put("schedule_end_time", utcDateFormat.format(endTime.getTime()));

            // Field worker ids go out as a JSON array.
            JSONArray fieldWorkerArray = new JSONArray();

            // With no worker picked, the job is assigned to the current user.
            if(!jobData.getFieldworkers().isEmpty())
                for (String fieldWorkerId : jobData.getFieldworkers()) {
                    fieldWorkerArray.put(fieldWorkerId);
                }
            else
                fieldWorkerArray.put(WorkforceApp.getInstance().getUser(false).getUserId());

            jObj.put("field_workers_guid", fieldWorkerArray);

            // The job's fields followed by the template's, as the editor showed them.
            List<CustomFieldData> jobCustomFieldDataList = new ArrayList<>(jobCustomFieldsList);

            if (templateCustomFields != null && !templateCustomFields.isEmpty())
                jobCustomFieldDataList.addAll(templateCustomFields);

            JSONArray customFieldDataArray = new JSONArray();

            for (int i = 0; i < jobCustomFieldDataList.size(); i++) {
                customFieldDataArray.put(jobCustomFieldDataList.get(i).toJson());
            }

            jObj.put("customs_fields", customFieldDataArray);

            // Template costs are added to the picked items, the same as updateCostTime shows.
            List<CostData> costDataList = new ArrayList<>(costItems);

            if (selectedJobtemplate != null)
                costDataList.addAll(selectedJobtemplate.getCosts());

            JSONArray costDataArray = new JSONArray();

            for (int i = 0; i < costDataList.size(); i++) {
                costDataArray.put(costDataList.get(i).toJson());
            }

            jObj.put("costs", costDataArray);

            // The dialog stays up through the upload chain that follows a 201.
            progressDialog = showProgressDialog(progressDialog, "Please wait...");

            // The body is the JSON object built above, posted to the add-job path.
            RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_ADD_JOB), jObj, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Add JOB Response:" + response.toString());
                    // A JSON object reply only clears the flag; the chain starts from the 201
                    // branch below.
                    isLoading = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                    isLoading = false;
                    // The created job id comes back as a quoted string with status 201
                    if (statusCode == 201) {
                        // Quotes are stripped, so a body of "\"42\"" gives the id 42.
                        jobId = response.replace("\"", "");
                        // This step hands over to initNotesAndAssetsFormsStack, which closes the
                        // dialog and either leaves or starts the upload chain.
                        initNotesAndAssetsFormsStack();
                    } else {
                        // Any other code closes the dialog and shows an error, leaving the form
                        // filled for a retry.
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the network, the in-flight flag and the name, then posts the full job to the edit
     * path with its id. A 201 reply, through the string overload, uploads pending forms or
     * refreshes the list and leaves.
     */
    private void editJob() {
        if (!Utils.isConnected(getContext())) {
            showAlertDialog("Connect to a working network to edit job");
            return;
        }

        // A repeated tap while a save is running does nothing.
        if (isLoading)
            return;

        // Only the name is checked; customer and status come from the existing job when nothing
        // new was picked.
        if (inputJobName.getText().toString().trim().isEmpty()) {
            showAlertDialog("Please enter job name");
            return;
        }

        isLoading = true;

        JSONObject jObj = new JSONObject();

        try {
            jObj.put("name", inputJobName.getText().toString().trim());
            jObj.put("job_status_guid", selectedStatus.getCustomId());

            // A newly picked contact with an address sends that address; a picked contact without
            // one keeps the job's site; no new contact resends the job's customer, site and
            // contact details.
            if (selectedContact != null) {
                jObj.put("customer_guid", selectedContact.getId());

                if (selectedContact.getSelectedAddressData() != null) {
                    jObj.put("location_name", selectedContact.getSelectedAddressData().getName());
                    jObj.put("SiteId", selectedContact.getSelectedAddressData().getId());
                    jObj.put("street", selectedContact.getSelectedAddressData().getStreet());
                    jObj.put("street_2", selectedContact.getSelectedAddressData().getStreet2());
                    jObj.put("city", selectedContact.getSelectedAddressData().getCity());
                    jObj.put("postal_code", selectedContact.getSelectedAddressData().getPostalCode());
                    jObj.put("state", selectedContact.getSelectedAddressData().getState());
                    jObj.put("contact_first_name", selectedContact.getSelectedAddressData().getContactFirstName());
                    jObj.put("contact_last_name", selectedContact.getSelectedAddressData().getContactLastName());
                    jObj.put("contact_phone", selectedContact.getSelectedAddressData().getPhone());
                    jObj.put("contact_mobile", selectedContact.getSelectedAddressData().getMobile());
                    jObj.put("contact_email", selectedContact.getSelectedAddressData().getEmail());
                } else {
                    // Contact name and phone fields are not sent in this branch, only the site.
                    jObj.put("location_name", jobData.getLocationName());
                    jObj.put("street", jobData.getStreet());
                    jObj.put("street_2", jobData.getStreet2());
                    jObj.put("city", jobData.getCity());
                    jObj.put("postal_code", jobData.getPostalCode());
                    jObj.put("state", jobData.getState());
                }

            } else {
                // The job's own customer and contact, including the contact title that addJob
                // never sends.
                jObj.put("customer_guid", jobData.getCustomer().getId());
                jObj.put("location_name", jobData.getLocationName());
                jObj.put("street", jobData.getStreet());
                jObj.put("street_2", jobData.getStreet2());
                jObj.put("city", jobData.getCity());
                jObj.put("postal_code", jobData.getPostalCode());
                jObj.put("state", jobData.getState());
                jObj.put("contact_title", jobData.getContactTitle());
                jObj.put("contact_first_name", jobData.getContactFirstName());
                jObj.put("contact_last_name", jobData.getContactLastName());
                jObj.put("contact_phone", jobData.getContactPhone());
                jObj.put("contact_mobile", jobData.getContactMobile());
                jObj.put("contact_email", jobData.getContactEmail());
            }

            if (!inputDescription.getText().toString().trim().isEmpty())
                jObj.put("description", inputDescription.getText().toString().trim());

            jObj.put("priority", selectedPriority);
            jObj.put("is_all_day", switchAllDay.isChecked());


            // Unlike addJob, the times are sent whenever they are set, whatever the labels show.
            if (startTime != null) {
                jObj.put("schedule_time", utcDateFormat.format(startTime.getTime()));
            }

            if (endTime != null) {
                jObj.put("schedule_end_time", utcDateFormat.format(endTime.getTime()));
            }

            // The worker list is sent as it is; an empty list stays empty instead of taking the
            // current user.
            JSONArray jsonArray = new JSONArray();
            for (String fieldWorkerId : jobData.getFieldworkers()) {
                jsonArray.put(fieldWorkerId);
            }
            jObj.put("field_workers_guid", jsonArray);

            List<CustomFieldData> jobCustomFieldDataList = new ArrayList<>(jobCustomFieldsList);

            if (templateCustomFields != null && !templateCustomFields.isEmpty())
                jobCustomFieldDataList.addAll(templateCustomFields);

            JSONArray customFieldDataArray = new JSONArray();

            for (int i = 0; i < jobCustomFieldDataList.size(); i++) {
                customFieldDataArray.put(jobCustomFieldDataList.get(i).toJson());
            }

            jObj.put("customs_fields", customFieldDataArray);

            // Edit sends only costItems; a template's costs are not added here.
            List<CostData> costDataList = costItems;

            JSONArray costDataArray = new JSONArray();

            for (int i = 0; i < costDataList.size(); i++) {
                JSONObject costItem = costDataList.get(i).toJson();
                // Each cost carries the job id so that the server can link it to this job.
                costItem.put("job_guid", jobData.getId());
                costDataArray.put(costItem);
            }

            jObj.put("costs", costDataArray);

            progressDialog = showProgressDialog(progressDialog, "Please wait...");

            // The job id is appended directly to the edit path.
            RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_EDIT_JOB) + jobData.getId(), jObj,
                    true, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Add JOB Response:" + response.toString());
                            isLoading = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                            Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                            if (isActivityActive()) {
                                dismissProgressDialog(progressDialog);
                                showErrorAlert(getActivity(), statusCode);
                            }
                            isLoading = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                            isLoading = false;

                            // The dialog closes on every string reply, before the status is
                            // checked.
                            if (getActivity() != null)
                                dismissProgressDialog(progressDialog);

                            // A 201 means the edit was saved; pending forms are then posted
                            // against the existing job id.
                            if (statusCode == 201) {

                                if (formsToAdd != null && formsToAdd.size() > 0)
                                    uploadNewForms();
                                else {
                                    if (refreshDataListListener != null) refreshDataListListener.refreshDataList();
                                    goBack();
                                }
                            } else {
                                // Any other status leaves the screen open with a generic server
                                // error.
                                showAlertDialog(R.string.error_msg_server_error);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the job and template notes and the job's documents for upload after creation, then
     * either leaves or starts uploadNotesAssetsForms.
     */
    private void initNotesAndAssetsFormsStack() {
        // Template notes follow the job's notes, so they are pushed last and uploaded first.
        List<NoteData> noteDataList = new ArrayList<>(jobData.getNotes());

        if (selectedJobtemplate != null)
            noteDataList.addAll(selectedJobtemplate.getNotes());

        for (NoteData noteData : noteDataList)
            notesToUpload.push(noteData);

        // Only the job's own documents are queued; the template's files are handled by the copy
        // request later in the chain.
        for (DocumentData documentData : jobData.getDocuments())
            documentsToUpload.push(documentData);

        dismissProgressDialog(progressDialog);

        // With nothing to upload, no template and no forms, the list is refreshed and the screen
        // closes straight away.
        if (notesToUpload.isEmpty() && documentsToUpload.isEmpty() && selectedJobtemplate == null &&
                formsToAdd.isEmpty()
                ) {
            dismissProgressDialog(progressDialog);
            if (refreshDataListListener != null) refreshDataListListener.refreshDataList();
            goBack();
        } else
            uploadNotesAssetsForms();
    }

    /**
     * Drives the post-create upload chain one request at a time. The order is notes, then
     * documents, then the template file copy if a template was chosen, then the form upload.
     * Every upload callback, success or failure, calls back here, so one failed
     * item does not stop the rest.
     */
    private void uploadNotesAssetsForms() {
        // Each call pops one item before its request, so the callback's next call moves to the
        // next item, and an empty stack passes to the next stage.
        if (!notesToUpload.isEmpty()) {
            progressDialog = showProgressDialog(progressDialog, "Uploading notes...");
            uploadNotes(notesToUpload.pop());
        } else if (!documentsToUpload.isEmpty()) {
            progressDialog = showProgressDialog(progressDialog, "Uploading assets...");
            uploadAssets(documentsToUpload.pop());
        } else if (selectedJobtemplate != null)
            copyTemplateFilesToJob();
        else {
            dismissProgressDialog(progressDialog);
            if (formsToAdd != null && formsToAdd.size() > 0)
                uploadNewForms();
            else {
                if (refreshDataListListener != null) refreshDataListListener.refreshDataList();
                goBack();
            }
        }
    }

    /**
     * Leaving an edit pops back normally; leaving the add screen switches the host to the jobs
     * tab, which requires the host to be MainActivity.
     */
    @Override
    protected void goBack() {
        // Every save path ends here, so both modes leave the form once the work is done.
        if (isEditMode)
            super.goBack();
        else
            ((MainActivity) getActivity()).selectJobsTab();
    }

    /**
     * Posts one note's content against the new job id; every reply moves the chain on.
     */
    private void uploadNotes(NoteData noteData) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("content", noteData.getContent());
            // jobId is filled from the 201 reply before the chain begins.
            jObj.put("note_for_guid", jobId);

            RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_JOB_NOTE), jObj, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(getClass().getName(), "Add Note Response:" + response.toString());
                    // Success and both failure overloads make the same next call, so one failed
                    // note does not stop the others.
                    uploadNotesAssetsForms();
                }

                @Override
                public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    uploadNotesAssetsForms();
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                    uploadNotesAssetsForms();
                }
            });

        } catch (Exception e) {
            // An exception before the request closes the dialog and shows an error, and the chain
            // stops at this note.
            Crashlytics.logException(e);
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
            showAlertDialog(getStringRes(R.string.error_msg_server_error));
        }
    }


    /**
     * Sends one local file, base64 encoded, against the new job; a missing file is skipped and the
     * chain moves on.
     */
    private void uploadAssets(DocumentData documentData) {

        try {
            // The local path must point to a file saved on the device.
            File file = new File(documentData.getLocalFileUrl());
            if (!file.exists()) {
                uploadNotesAssetsForms();
                return;
            }

            documentData.getJob();
            // File names containing "signature" go to the signature path, and all others to the
            // image path.
            String imagePath = !documentData.getFileName().contains("signature") ?
                    getString(R.string.PATH_POST_JOB_IMAGE): getString(R.string.PATH_POST_JOB_SIGNATURE);
            // The whole file is read into one string before posting.
            String imageBase64Str = Utils.encodeTobase64(file);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("description", documentData.getFileDescription());
            jsonObject.put("image_file_name", documentData.getFileName());
            jsonObject.put("content_type", "image/jpeg");
            jsonObject.put("image_base_64", imageBase64Str);
            // The length is that of the base64 text, not of the file, so a 3-byte file gives 4.
            jsonObject.put("content_length", imageBase64Str.length());
            // Every file is sent as image/jpeg under the new job id.
            jsonObject.put("image_for_guid", jobId);

            RestClientUtils.post(getActivity(), imagePath, jsonObject, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(getClass().getName(), "Add Document Response:" + response.toString());
                    // Any reply moves the chain on to the next document or stage.
                    uploadNotesAssetsForms();
                }

                @Override
                public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    uploadNotesAssetsForms();
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                    uploadNotesAssetsForms();
                }
            });

        } catch (Exception e) {
            // An exception closes the dialog and shows an error, and the chain stops here.
            e.printStackTrace();
            Crashlytics.logException(e);
            dismissProgressDialog(progressDialog);
            showAlertDialog(getStringRes(R.string.error_msg_server_error));
        }
    }

    /**
     * Posts all pending forms in one request to the company form path, with the job id placed in
     * its placeholder. A 200 reply through the string overload closes the screen.
     */
    private void uploadNewForms() {
        JSONArray formArray = new JSONArray();
        // Each pending form is serialized with its own toJson.
        for (CompanyForm companyForm : formsToAdd) {
            formArray.put(companyForm.toJson());
        }

        JSONObject jObj = new JSONObject();
        try {
            // If this put fails, the body goes out as an empty object.
            jObj.put("forms", formArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The path holds a {{job_id}} placeholder that must be replaced before posting.
        String postUrl = getString(R.string.PATH_GET_POST_COMPANY_FORM);
        // Edit uses the existing job id; add uses jobId from the 201 reply.
        postUrl = isEditMode ? postUrl.replace("{{job_id}}", jobData.getId())
            : postUrl.replace("{{job_id}}", jobId);

        // A new dialog message, since the earlier stage has already dismissed its dialog.
        progressDialog = showProgressDialog(progressDialog, "Uploading forms...");
        RestClientUtils.post(getActivity(), postUrl
            , jObj, true, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A JSON object reply is only logged.
                Log.i(getClass().getName(), "Company Form posted Response:" + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                if (isActivityActive()) {
                    dismissProgressDialog(progressDialog);
                    showErrorAlert(getActivity(), statusCode);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
                Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                // The list is refreshed on any string reply, before the status check.
                if (refreshDataListListener != null) refreshDataListListener.refreshDataList();
                dismissProgressDialog(progressDialog);
                if (isActivityActive()) {
                    // Only 200 closes the screen; other codes show an error and leave it open.
                    if (statusCode == 200)
                        goBack();
                    else
                        showErrorAlert(getActivity(), statusCode);
                }
            }
        });
    }

    /**
     * Asks the server to copy the template's files onto the new job. Any outcome then uploads
     * pending forms, or refreshes the list and leaves the screen.
     */
    private void copyTemplateFilesToJob() {
        try {
            JSONObject json = new JSONObject();
            json.put("jobGuid", jobId);
            // Both ids are needed: the new job and the template whose files are copied.
            json.put("jobTemplateGuid", selectedJobtemplate.getId());

            RestClientUtils.post(getActivity(), getStringRes(R.string.PATH_COPY_TEMPLATE_FILES_TO_JOB), json, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(getClass().getName(), "Copy template Document Response:" + response.toString());
                    // Success and both failure overloads run the same next step, so a failed copy
                    // still lets forms be posted.
                    dismissProgressDialog(progressDialog);
                    if (formsToAdd != null && formsToAdd.size() > 0)
                        uploadNewForms();
                    else {
                        if (refreshDataListListener != null) refreshDataListListener.refreshDataList();
                        goBack();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    dismissProgressDialog(progressDialog);
                    if (formsToAdd != null && formsToAdd.size() > 0)
                        uploadNewForms();
                    else {
                        if (refreshDataListListener != null) refreshDataListListener.refreshDataList();
                        goBack();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                    dismissProgressDialog(progressDialog);
                    if (formsToAdd != null && formsToAdd.size() > 0)
                        uploadNewForms();
                    else {
                        if (refreshDataListListener != null) refreshDataListListener.refreshDataList();
                        goBack();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            dismissProgressDialog(progressDialog);
            showAlertDialog(getStringRes(R.string.error_msg_server_error));
        }
    }

    /**
     * For an all-day job, asks the server for working hours on the chosen dates and stores the
     * returned start and end before addJob. Offline, it goes straight to addJob, which then shows
     * the network alert.
     */
    private void getAllDayHours() {
        // Without a network the hours request is skipped.
        if (!Utils.isConnected(getContext())) {
            addJob();
            return;
        }

        progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));

        try {
            JSONObject jobj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The same worker rule as addJob: the picked workers, or else the current user.
            if(!jobData.getFieldworkers().isEmpty())
                for (String fieldWorkerId : jobData.getFieldworkers()) {
                    jsonArray.put(fieldWorkerId);
                }
            else
                jsonArray.put(WorkforceApp.getInstance().getUser(false).getUserId());

            jobj.put("FieldWorkers", jsonArray);
            // The picked dates go out in the GlobalConstant UTC form that utcToCalendar reads
            // back.
            jobj.put("ScheduleDate", GlobalConstant.calendarToUTC(startTime));
            jobj.put("ScheduleEndDate", GlobalConstant.calendarToUTC(endTime));

            RestClientUtils.post(getActivity(), getString(R.string.PATH_GET_EFFECTIVE_HOURS), jobj, true, new JsonHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "EffectiveHours response:" + response.toString());
                    try {
                        // Each time is replaced only when the reply has it, so a partial reply
                        // keeps the other picked time.
                        if (response.has("ScheduledTime"))
                            startTime = GlobalConstant.utcToCalendar(response.getString("ScheduledTime"));
                        if (response.has("ScheduledEndTime"))
                            endTime = GlobalConstant.utcToCalendar(response.getString("ScheduledEndTime"));

                        // The job is added with the adjusted times; a JSON error while reading
                        // them skips the add.
                        addJob();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The dialog is dismissed after addJob has been called.
                    if (getActivity() != null)
                        dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] header, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String response, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + response);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }
                }
            });

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * The listener is told when a save finishes, so the screen that opened this one can reload its
     * list.
     */
    public void setRefreshDataListListener(RefreshDataList refreshDataListListener) {
        this.refreshDataListListener = refreshDataListListener;
    }

    /**
     * Picks the start date. Off all-day, it goes on to the start time; all-day, it sets the end to
     * the same moment and moves a pending status to scheduled.
     */
    private void selectStartDate() {
        // The picker opens on today, not on any time already set.
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        // A fresh calendar keeps the current hour, minute, second and millisecond
                        // until the time picker replaces hour and minute.
                        startTime = Calendar.getInstance();
                        startTime.set(Calendar.YEAR, year);
                        startTime.set(Calendar.MONTH, monthOfYear);
                        startTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The all-day state is read when the date is picked, not when the picker
                        // opened.
                        if(!switchAllDay.isChecked())
                            selectStartTime();
                        else {
                            txtJobStartTime.setText(txtDateFormat.format(startTime.getTime()));
                            // An all-day end is the same instant as the start, and the date-only
                            // label shows the same day.
                            endTime = Calendar.getInstance();
                            endTime.setTimeInMillis(startTime.getTimeInMillis());
                            txtJobEndTime.setText(txtDateFormat.format(endTime.getTime()));

                            // selectedStatus must already be set; updateStatus sets it when the
                            // screen loads.
                            if (selectedStatus.getId().equals(StatusData.getStatusPending().getId())) {
                                selectedStatus = StatusData.getStatusScheduled();
                                updateStatus();
                            }
                        }
                    }
                }
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        );

        dialog.setAccentColor(getThemeColor());
        dialog.show(requireActivity().getSupportFragmentManager(), "show_date_picker");
    }

    /**
     * Sets the start hour and minute and then puts the end one hour later; for example 09:30 gives
     * 10:30, and 23:30 gives 00:30 the next day.
     */
    private void selectStartTime() {
        Calendar calendar = Calendar.getInstance();

        TimePickerDialog dialog = TimePickerDialog.newInstance(
                (view, hour, minute, second) -> {
                    // Seconds and milliseconds keep the values from when the date was picked.
                    startTime.set(Calendar.MINUTE, minute);
                    startTime.set(Calendar.HOUR_OF_DAY, hour);
                    txtJobStartTime.setText(txtDateFormat.format(startTime.getTime()));

                    // Choosing a start always resets the end, dropping any end picked earlier.
                    endTime = Calendar.getInstance();
                    endTime.setTimeInMillis(startTime.getTimeInMillis());
                    // Calendar.add carries past midnight into the next day.
                    endTime.add(Calendar.HOUR_OF_DAY, 1);
                    txtJobEndTime.setText(txtDateFormat.format(endTime.getTime()));

                    // A pending job becomes scheduled once it has a time.
                    if (selectedStatus.getId().equals(StatusData.getStatusPending().getId())) {
                        selectedStatus = StatusData.getStatusScheduled();
                        updateStatus();
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND), true);

        dialog.setAccentColor(getThemeColor());
        dialog.show(requireActivity().getSupportFragmentManager(), "show_time_picker");
    }

    /**
     * Picks the end date. Off all-day, it goes on to the end time; all-day, it shows the date and
     * moves the start to it when the start is missing, not before the end, or has no label.
     */
    private void selectEndDate() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        // A fresh calendar keeps the current time of day until selectEndTime sets
                        // hour and minute.
                        endTime = Calendar.getInstance();
                        endTime.set(Calendar.YEAR, year);
                        endTime.set(Calendar.MONTH, monthOfYear);
                        endTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The all-day state is read when the date is picked.
                        if(!switchAllDay.isChecked())
                            selectEndTime();
                        else {
                            txtJobEndTime.setText(txtDateFormat.format(endTime.getTime()));
                            // An all-day start on the same day as the end, or later, is set equal
                            // to the end, since both carry the current time of day.
                            if (startTime == null || startTime.getTimeInMillis() >= endTime.getTimeInMillis() ||
                                    txtJobStartTime.getText().toString().isEmpty()) {
                                startTime = Calendar.getInstance();
                                startTime.setTimeInMillis(endTime.getTimeInMillis());
                                txtJobStartTime.setText(txtDateFormat.format(startTime.getTime()));
                            }
                        }
                    }
                }
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.setAccentColor(getThemeColor());
        dialog.show(requireActivity().getSupportFragmentManager(), "show_date_picker");
    }

    /**
     * Sets the end hour and minute. With no start it makes one at 11:12 on the end's date. After
     * zeroing seconds, a start that is not before the end, or has no label, becomes one hour
     * before the end: an end of 10:00 against a start of 11:12 moves the start to 09:00.
     */
    private void selectEndTime() {

        Calendar calendar = Calendar.getInstance();

        TimePickerDialog dialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int second) {
                        // endTime was created by selectEndDate, which always opens this picker
                        // first.
                        endTime.set(Calendar.MINUTE, minute);
                        endTime.set(Calendar.HOUR_OF_DAY, hour);
                        txtJobEndTime.setText(txtDateFormat.format(endTime.getTime()));

                        // A start made here gets no label of its own, so the empty-label check
                        // below then moves it to one hour before the end.
                        if (startTime == null) {
                            startTime = Calendar.getInstance();
                            startTime.set(Calendar.YEAR, endTime.get(Calendar.YEAR));
                            startTime.set(Calendar.MONTH, endTime.get(Calendar.MONTH));
                            startTime.set(Calendar.DAY_OF_MONTH, endTime.get(Calendar.DAY_OF_MONTH));
                            // Minute and hour are set after the date; seconds are cleared just
                            // below.
                            startTime.set(Calendar.MINUTE, 12);
                            startTime.set(Calendar.HOUR_OF_DAY, 11);
                        }

                        // Zeroing seconds and milliseconds on both lets equal clock times compare
                        // as equal.
                        startTime.set(Calendar.MILLISECOND, 0);
                        startTime.set(Calendar.SECOND, 0);
                        endTime.set(Calendar.MILLISECOND, 0);
                        endTime.set(Calendar.SECOND, 0);

                        // The start is also replaced when its label is empty, which covers the
                        // start made just above.
                        if (startTime.getTimeInMillis() >= endTime.getTimeInMillis() || txtJobStartTime.getText().toString().isEmpty()) {
                            startTime = Calendar.getInstance();
                            startTime.setTimeInMillis(endTime.getTimeInMillis());
                            startTime.add(Calendar.HOUR_OF_DAY, -1);
                            txtJobStartTime.setText(txtDateFormat.format(startTime.getTime()));
                        }

                        // A pending job becomes scheduled once it has a time.
                        if (selectedStatus.getId().equals(StatusData.getStatusPending().getId())) {
                            selectedStatus = StatusData.getStatusScheduled();
                            updateStatus();
                        }
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND), true);
        dialog.setAccentColor(getThemeColor());
        dialog.show(requireActivity().getSupportFragmentManager(), "show_time_picker");
    }

    /**
     * Takes the picker's list in place of the current one and redraws the cost label.
     */
    @Override
    public void onCostItemsAdded(ArrayList<CostData> costItems) {
        // The picker's list is kept as given, with no copy.
        this.costItems = costItems;
        updateCostTime();
    }

    /**
     * Stores the ids of the workers marked selected on the job and redraws the avatars.
     */
    @Override
    public void onFieldWorkerFilter(SerializedList<FieldWorkerData> fieldWorkerDataList) {
        // A SerializedList, so the ids can travel with the job when it is passed to other screens.
        SerializedList<String> selectedFieldWorkerIdSet = new SerializedList<>();

        for (FieldWorkerData fieldWorkerData : fieldWorkerDataList) {
            if (fieldWorkerData.isSelected())
                selectedFieldWorkerIdSet.add(fieldWorkerData.getId());
        }

        // Replaces the assignment; with nothing selected the list is empty, and addJob then
        // assigns the current user.
        jobData.setFieldworkers(selectedFieldWorkerIdSet);
        updateFieldWorker();
    }

    /**
     * Required by the filter listener interface; this screen ignores it.
     */
    @Override
    public void onAllJobsFilter(boolean isSelected) { }

    /**
     * Forms picked in this session, posted after save; created with the fragment, so it is never
     * null.
     */
    private ArrayList<CompanyForm> formsToAdd = new ArrayList<>();

    /**
     * Replaces the pending forms with the picker's list and redraws the badge.
     */
    @Override
    public void onFormAdded(List<CompanyForm> formList) {
        // A copy, so later changes to the picker's list do not affect what gets posted.
        formsToAdd = new ArrayList<>(formList);
        updateForms();
    }
}
