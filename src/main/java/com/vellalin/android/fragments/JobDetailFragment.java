/*
 * Shows one job's details screen and runs its job timer. The job arrives either as a serialized
 * JobData or as an id alone. Whatever is in hand is drawn through updateUIs; then the job, its
 * assets and each form's detail are fetched from the server, saved locally and drawn again. Timer
 * state is kept in three places: the timerStatus field, the start time stored in AppPreference,
 * and a Handler runnable that adds a minute to timerLoggedMins each minute. Taps open child
 * fragments stacked over this one, and the changes they report come back through the listener
 * callbacks, which persist the job and redraw the affected section.
 */
package com.vellalin.android.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.adapters.FieldWorkerHorizontalAdapter;
import com.vellalin.android.decorator.OverlapDecoration;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.fragments.invoicing.JobCostTimeInvoicingFragment;
import com.vellalin.android.fragments.invoicing.JobInvoicePaymentPartPaidFragment;
import com.vellalin.android.fragments.invoicing.JobInvoicePaymentSuccessFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.listeners.OnBackPressedListener;
import com.vellalin.android.listeners.OnJobCustomFieldEditListener;
import com.vellalin.android.listeners.OnJobInfoChangeListener;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.AccountCodeData;
import com.vellalin.android.models.AssetsData;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.FieldWorkerData;
import com.vellalin.android.models.ItemData;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.NoteData;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.models.PaymentData;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.models.TaxRateData;
import com.vellalin.android.models.forms.FormData;
import com.vellalin.android.models.forms.db.TblFormDetail;
import com.vellalin.android.mvvm.configs.AppPermissions;
import com.vellalin.android.mvvm.timesheet.TimesheetNavigationFragment;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.services.TimerNotificationJob;
import com.vellalin.android.services.UploadQueuedDataServices;
import com.vellalin.android.utils.FileLoader;
import com.vellalin.android.utils.ImageLoader;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SerializedList;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for a single job. It also acts as the listener for the child screens it opens (status,
 * priority, cost/time, custom fields, notes, field-worker filter), so their edits land back here
 * and are saved through the job DAO.
 */
public class JobDetailFragment extends BaseFragment implements OnJobCustomFieldEditListener, RefreshJob, View.OnClickListener, OnBackPressedListener, OnJobInfoChangeListener, RefreshDataList, FieldWorkerFilterFragment.OnFieldWorkerFilterListener {
    /**
     * Timer states read by updateTimerButton and toggled by doTimerClicked. NONE means no minutes
     * have been logged. PAUSED means some have been logged but no run is active. RUNNING means a
     * start time is stored and the minute ticker is posted.
     */
    private static final int TIMER_STATUS_NONE = 1;
    private static final int TIMER_STATUS_PAUSED = 2;
    private static final int TIMER_STATUS_RUNNING = 3;
    private List<AccountCodeData> accountCodeDataList;
    private View assetsMarginView;
    private RelativeLayout btnBack;
    private RelativeLayout btnEdit;
    private LinearLayout btnJobForms;
    private RelativeLayout btnTimer;
    private AccountCodeData defaultAccountCode;
    private TaxRateData defaultTaxRate;
    private List<FieldWorkerData> fieldWorkers;
    private AnimationDrawable frameAnimation;
    private HorizontalScrollView hScrollView;
    private ImageView imageArrowStatus;
    private ImageView imgStatusCircle;
    private ImageView imgStatusRect;
    private LayoutInflater inflater;
    private ArrayList<AssetsData> jobAssets;
    private ArrayList<FormData> jobForms;
    private LinearLayout layoutAssets;
    private LinearLayout layoutContainerCustomFields;
    private LinearLayout layoutCostTime;
    private LinearLayout layoutCustomField;
    private LinearLayout layoutFieldWorker;
    private LinearLayout layoutJobAssets;
    private LinearLayout layoutNotes;
    private TextView txtFormLabels;
    private TextView txtFormStatus;
    private RelativeLayout jobLayout;
    private ProgressBar jobProgressBar;
    private RecyclerView rvFieldWorker;
    private TextView txtAddress1;
    private TextView txtAddress2;
    private TextView txtAddress3;
    private TextView txtCostTime;
    private TextView txtCustomerName;
    private TextView txtJobDescription;
    private TextView txtJobID;
    private TextView txtJobName;
    private TextView txtJobPriority;
    private TextView txtJobStatus;
    private TextView txtScheduledEndTime;
    private TextView txtScheduledStartTime;
    private TextView txtTimer;

    private PowerManager.WakeLock wl;

    /**
     * Minutes shown on the timer button. updateUIs and stopJobTimer recompute it from
     * getTotalLoggedTime, and each handler tick adds one between those recomputations.
     */
    float timerLoggedMins = 0.0f;
    /**
     * Epoch millis when the current run began. startJob sets it, and updateUIs reloads it from
     * AppPreference so that a recreated fragment can still report the run. updateJobTimer
     * subtracts it from timerEndedAt.
     */
    private long timerStartedAt;
    /**
     * Set by stopJobTimer to the moment the run stopped; updateJobTimer reads it right afterwards
     * to size the logged interval.
     */
    private long timerEndedAt;

    /**
     * One of the three TIMER_STATUS values; updateUIs derives it and doTimerClicked flips it.
     */
    private int timerStatus;

    private SwipeRefreshLayout swipeRefreshLayout;
    private String jobId;

    private RefreshJob refreshListener;

    private RefreshDataList refreshDataList;
    private List<TaxRateData> taxRateDataList;
    /**
     * Reference status used by updateTimerButton, which compares its custom id case-insensitively
     * with the job's status to lock the timer once the job is complete.
     */
    StatusData completeStatus = StatusData.getStatusComplete();


    // Date Format
    private SimpleDateFormat formatter = new SimpleDateFormat(GlobalConstant.JOB_DETAIL_SCHEDULED_TIME_FORMAT);
    /**
     * Null when the fragment was opened by id only, until getJobDetails succeeds. Until then
     * updateUIs returns early and the layout stays hidden behind the progress bar.
     */
    JobData jobData;
    private boolean isLoading=false;

    /**
     * Stays false until the first onResume, so that resume does not start a second fetch right
     * after onCreateView has started one.
     */
    private boolean isFragmentCreated=false;
    CustomProgressDialog progressDialog;

    /**
     * Factory for a job already in hand, which can be drawn at once from the serialized copy. The
     * timer_running flag makes onCreateView restart the minute ticker.
     */
    public static JobDetailFragment newInstance(JobData jobData, boolean isJobInProgress) {
        JobDetailFragment fragment = new JobDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("job_data", jobData);
        args.putBoolean("timer_running", isJobInProgress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for an id alone. getJobAssets and getJobDetails build their URLs from this id while
     * jobData is null, and the layout stays hidden until the detail response arrives.
     */
    public static JobDetailFragment newInstance(String jobId, boolean isJobInProgress) {
        JobDetailFragment fragment = new JobDetailFragment();
        Bundle args = new Bundle();
        args.putString("job_data_id", jobId);
        args.putBoolean("timer_running", isJobInProgress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_detail, container, false);

        // Kept for inflating note rows in updateNotesAndAssets.
        this.inflater = inflater;
        // The factories set only one of job_data and job_data_id, so the other reads back as null.
        jobData = (JobData) getArguments().getSerializable("job_data");
        jobId = getArguments().getString("job_data_id");
        isTimerRunning = getArguments().getBoolean("timer_running");

        // initView must run first because updateUIs writes into the views it binds. updateUIs
        // draws nothing yet when only an id was passed.
        initView(view);
        updateUIs();
        checkForPermissions();

        // Without show_assets, jobAssets stays null, updateAssets is never reached and the
        // btnAssets tap is ignored.
        if (hasPermission("show_assets")) {
            getJobAssets();
        }
        getJobDetails();

        // Resumes the per-minute ticker for a run already in progress. The minutes already elapsed
        // come from the stored start time through getTotalLoggedTime, not from the ticker.
        if(isTimerRunning) startJobTimer();

        return view;
    }

    @Override
    public void onResume() {
        // Later resumes redraw and refetch. The first resume is skipped because onCreateView has
        // just done both.
        if(isFragmentCreated){
            // frameAnimation is non-null only after updateTimerButton drew the RUNNING state. So
            // only a running screen is redrawn here and has the stopwatch animation that onPause
            // stopped restarted.
            if(frameAnimation != null){
                updateUIs();
                frameAnimation.start();
            }
            getJobDetails();
        }
        isFragmentCreated=true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the animated stopwatch icon while the screen is not visible; onResume restarts it.
        if(frameAnimation != null) frameAnimation.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps the handler from touching this fragment's views after
        // destruction. The start time in AppPreference is left untouched, so a run continues to
        // count toward getTotalLoggedTime on the next screen that opens the job.
        stopJobTimer();
    }

    private void initView(View view) {
        btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        txtJobName = (TextView) view.findViewById(R.id.txtJobName);
        txtJobID = (TextView) view.findViewById(R.id.txtJobID);
        txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
        txtScheduledStartTime = (TextView) view.findViewById(R.id.txtScheduledStartTime);
        txtScheduledEndTime = (TextView) view.findViewById(R.id.txtScheduledEndTime);
        txtJobDescription = (TextView) view.findViewById(R.id.txtJobDescription);
        imgStatusCircle = (ImageView) view.findViewById(R.id.imgStatusCircle);
        imgStatusRect = (ImageView) view.findViewById(R.id.imgStatusRect);
        txtJobStatus = (TextView) view.findViewById(R.id.txtJobStatus);
        txtJobPriority = (TextView) view.findViewById(R.id.txtJobPriority);
        txtAddress1 = (TextView) view.findViewById(R.id.txtAddress1);
        txtAddress2 = (TextView) view.findViewById(R.id.txtAddress2);
        txtAddress3 = (TextView) view.findViewById(R.id.txtAddress3);
        txtCostTime = (TextView) view.findViewById(R.id.txtCostTime);
        layoutNotes = (LinearLayout) view.findViewById(R.id.layoutNotes);
        layoutAssets = (LinearLayout) view.findViewById(R.id.layoutAssets);
        layoutCostTime = (LinearLayout) view.findViewById(R.id.layoutCostTime);
        txtTimer = (TextView) view.findViewById(R.id.txtTimer);
        btnTimer = (RelativeLayout) view.findViewById(R.id.btnTimer);
        btnEdit = (RelativeLayout) view.findViewById(R.id.btnEdit);
        hScrollView = (HorizontalScrollView) view.findViewById(R.id.hScrollView);
        layoutCustomField = (LinearLayout) view.findViewById(R.id.layoutCustomField);
        layoutContainerCustomFields = (LinearLayout) view.findViewById(R.id.layoutContainerCustomFields);
        assetsMarginView = view.findViewById(R.id.assetsMargin);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        imageArrowStatus = (ImageView) view.findViewById(R.id.imageArrowStatus);
        layoutFieldWorker = (LinearLayout) view.findViewById(R.id.layoutFieldWorker);
        rvFieldWorker = (RecyclerView) view.findViewById(R.id.rv_field_workers);
        layoutJobAssets = (LinearLayout) view.findViewById(R.id.layoutJobAssets);
        btnJobForms = (LinearLayout) view.findViewById(R.id.btnForms);
        txtFormLabels = (TextView) view.findViewById(R.id.txtFormDescription);
        txtFormStatus = (TextView) view.findViewById(R.id.txtFormStatus);
        jobLayout = (RelativeLayout) view.findViewById(R.id.job_layout);
        jobProgressBar = (ProgressBar) view.findViewById(R.id.job_progress_bar);

        swipeRefreshLayout.setColorSchemeColors(getThemeColor());
        // Pull-to-refresh reruns the whole detail fetch. updateUIs disables the gesture while
        // there is no connection.
        swipeRefreshLayout.setOnRefreshListener(this::getJobDetails);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnPriority).setOnClickListener(this);
        view.findViewById(R.id.btnAddress).setOnClickListener(this);
        view.findViewById(R.id.btnNotesAndAssets).setOnClickListener(this);
        view.findViewById(R.id.btnTimer).setOnClickListener(this);
        view.findViewById(R.id.layoutCustomField).setOnClickListener(this);
        view.findViewById(R.id.btnCustomerDetails).setOnClickListener(this);
        view.findViewById(R.id.btnCostTime).setOnClickListener(this);
        view.findViewById(R.id.btnEdit).setOnClickListener(this);
        view.findViewById(R.id.btnAssets).setOnClickListener(this);
        view.findViewById(R.id.btnForms).setOnClickListener(this);
        view.findViewById(R.id.btnTimesheet).setOnClickListener(this);
        layoutFieldWorker.setOnClickListener(fieldWorkerClickListener);
        // Returning false leaves scrolling to the RecyclerView. Every finger lift on the list,
        // including one that ends a scroll, opens the field-worker list, just as a tap on the row
        // or an avatar does.
        rvFieldWorker.setOnTouchListener((view1, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP){
                goToFieldWorkerFragment();
            }
            return false;
        });


        // With only an id nothing can be drawn yet. The success handler in getJobDetails reverses
        // these two visibilities.
        if (jobData == null) {
            jobLayout.setVisibility(View.INVISIBLE);
            jobProgressBar.setVisibility(View.VISIBLE);
        } else {
            jobLayout.setVisibility(View.VISIBLE);
            jobProgressBar.setVisibility(View.GONE);
        }

        // Status is tappable only for a known job with a reference number and job_statuses
        // permission. updateUIs hides the arrow under the opposite condition, and
        // goToStatusFragment checks the reference number again.
        if (jobData != null && !TextUtils.isEmpty(jobData.getReferenceNo()) && hasPermission("job_statuses")) {
            view.findViewById(R.id.btnStatus).setOnClickListener(this);
        }

        // Each section below is shown or hidden by its own permission key, read once when the view
        // is built.
        if (hasPermission("viewing_adding_costs")) {
            layoutCostTime.setVisibility(View.VISIBLE);
        } else {
            layoutCostTime.setVisibility(View.GONE);
        }

        if (hasPermission("editing_jobs")) {
            btnEdit.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setVisibility(View.GONE);
        }

        if (hasPermission("showing_custom_fields")) {
            layoutCustomField.setVisibility(View.VISIBLE);
        } else {
            layoutCustomField.setVisibility(View.GONE);
        }

        if (hasPermission("showing_job_timer")) {
            view.findViewById(R.id.layoutJobTimer).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.layoutJobTimer).setVisibility(View.GONE);
        }
        if (!hasPermission("mobile_job_manager")) {
            view.findViewById(R.id.divider_field_worker).setVisibility(View.GONE);
            view.findViewById(R.id.layoutFieldWorker).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.divider_field_worker).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutFieldWorker).setVisibility(View.VISIBLE);
        }

        // Timesheet access is decided by the AppPermissions settings rather than by the
        // hasPermission keys used above.
        if(AppPermissions.getInstance(requireContext()).timesheetEnabled())
            view.findViewById(R.id.btnTimesheet).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.btnTimesheet).setVisibility(View.GONE);

        // Must follow the bindings above, because applyTheme reads btnEdit's first child.
        applyTheme(view);
    }

    /**
     * Tints the first child image of the back button and the first child text of the edit button.
     * Both casts depend on that child order in the layout.
     */
    private void applyTheme(View view) {
        RelativeLayout btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);

        ImageView imageView = (ImageView) btnBack.getChildAt(0);

        TextView textView = (TextView) btnEdit.getChildAt(0);

        applyThemeOnTextColors(textView);

        applyThemeColorFiltersOnImage(imageView);
    }

    /**
     * Recomputes the timer state and redraws every section from jobData. It is called on creation,
     * on resume while running, after a server refresh, after edits reported back by child screens,
     * and by the ticker once the stored start time has gone.
     */
    private void updateUIs() {

        if (jobData == null) return;
        // Get Scheduled Start Time and Scheduled End Time Format
        if (jobData.getAllDay()) {
            // The formatter is chosen again on every redraw because a refresh or edit can change
            // the all-day flag.
            formatter = new SimpleDateFormat(GlobalConstant.JOB_DETAIL_SCHEDULED_ALL_DAY_TIME_FORMAT);
        } else {
            formatter = new SimpleDateFormat(GlobalConstant.JOB_DETAIL_SCHEDULED_TIME_FORMAT);
        }

        // Example: 57 minutes in total gives PAUSED and zero gives NONE. The isTimerRunning check
        // below can raise either one to RUNNING.
        timerLoggedMins = 0 + getTotalLoggedTime(jobData);
        timerStatus = timerLoggedMins > 0 ? TIMER_STATUS_PAUSED : TIMER_STATUS_NONE;
        // Reloaded from preferences so that stopping a run started before this fragment existed
        // still posts the correct start date.
        timerStartedAt = AppPreference.getJobStartedTime(getActivity());

        txtJobName.setText(jobData.getName());
        txtJobID.setText(jobData.getReferenceNo());

        // Hides the status arrow under the same condition that leaves btnStatus without a click
        // listener in initView.
        if (TextUtils.isEmpty(jobData.getReferenceNo()) || !hasPermission("job_statuses")) {
            imageArrowStatus.setVisibility(View.INVISIBLE);
        }

        txtCustomerName.setText(jobData.getCustomer().getName());
        // Both times are formatted even when their source strings are empty. The checks below then
        // hide those views with INVISIBLE, so the row keeps its height.
        txtScheduledStartTime.setText(formatter.format(jobData.getScheduledStartTimeCalendar().getTime()));
        txtScheduledEndTime.setText(formatter.format(jobData.getScheduledEndTimeCalendar().getTime()));
        txtJobDescription.setText(jobData.getDescripcion());

        if (jobData.getScheduledStartTime().isEmpty()) {
            txtScheduledStartTime.setVisibility(View.INVISIBLE);
        } else {
            txtScheduledStartTime.setVisibility(View.VISIBLE);
        }

        if (jobData.getScheduledEndTime().isEmpty()) {
            txtScheduledEndTime.setVisibility(View.INVISIBLE);
        } else {
            txtScheduledEndTime.setVisibility(View.VISIBLE);
        }

        // Pull-to-refresh is enabled only while a connection exists, so it is re-evaluated on each
        // redraw.
        swipeRefreshLayout.setEnabled(Utils.isConnected(getActivity()));

        // Matches the start branch of doTimerClicked, so a screen rebuilt in the middle of a run
        // keeps back and edit hidden.
        if (isTimerRunning) {
            timerStatus = TIMER_STATUS_RUNNING;
            btnBack.setVisibility(View.INVISIBLE);
            btnEdit.setVisibility(View.GONE);
        }

        // Each section updater assumes jobData is non-null, which the early return above ensures.
        updateStatus();
        updatePriority();
        updateAddress();
        updateNotesAndAssets();
        updateTimerButton();
        updateCustomFields();
        updateCostTime();
        updateFieldWorker();
    }


    /**
     * An invoice takes precedence over the job status. With an invoice, the rectangle shows the
     * first invoice's color and status text. Without one, the circle shows the job status color
     * and name.
     */
    private void updateStatus() {
        if (jobData.hasInvoice()) {
            imgStatusRect.setVisibility(View.VISIBLE);
            imgStatusCircle.setVisibility(View.GONE);
            GradientDrawable drawable = (GradientDrawable) imgStatusRect.getBackground();
            drawable.setColor(Color.parseColor(jobData.getFirstInvoice().getStatusColor()));

            txtJobStatus.setText(jobData.getFirstInvoice().getInvoiceStatus());
        } else {
            imgStatusRect.setVisibility(View.GONE);
            imgStatusCircle.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) imgStatusCircle.getBackground();
            // A missing or malformed color code makes Color.parseColor throw. The exception is
            // logged to Crashlytics and the circle falls back to gray_color3 instead of failing
            // the redraw.
            try {
                String colorCode = jobData.getStatus().getColor();
                drawable.setColor(Color.parseColor(colorCode));
            } catch (Exception e) {
                Crashlytics.logException(e);
                drawable.setColor(getColorRes(R.color.gray_color3));
            }

            txtJobStatus.setText(jobData.getStatus().getName());
        }
    }

    private void updatePriority() {
        txtJobPriority.setText(jobData.getPriority());
        // An exact, case-sensitive match on "Urgent" adds the warning icon. The else branch clears
        // it, because a refresh reuses the same TextView and could otherwise leave a stale icon.
        if (jobData.getPriority().equals("Urgent")) {
            txtJobPriority.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_urgent_triangle, 0, 0, 0);
        } else {
            txtJobPriority.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void updateAddress() {
        // An empty location name hides the first address line entirely, instead of showing a blank
        // row.
        txtAddress1.setVisibility(jobData.getLocationName().isEmpty() ? View.GONE : View.VISIBLE);
        txtAddress1.setText(jobData.getLocationName());
        // Example: street "12 Main Rd" with an empty Street2 gives one line; with Street2 "Unit 4"
        // it gives "12 Main Rd" and "Unit 4" on two lines.
        txtAddress2.setText(jobData.getStreet() + (TextUtils.isEmpty(jobData.getStreet2()) ? "" : "\n" + jobData.getStreet2()));
        txtAddress3.setText(jobData.getState() + " " + jobData.getPostalCode());
    }

    /**
     * Rebuilds the note rows and document thumbnails from scratch. removeAllViews on each
     * container keeps repeated redraws from stacking duplicates.
     */
    private void updateNotesAndAssets() {
        if(jobData.getNotes().size()>0) {
            layoutNotes.setVisibility(View.VISIBLE);
            layoutNotes.removeAllViews();
            List<NoteData> notes = jobData.getNotes();
            // Sorts the job's own note list in place, ascending by getFormattedDate, so the list
            // held by jobData also ends up in that order.
            Collections.sort(notes,
                    (p1, p2) -> p1.getFormattedDate().compareTo(p2.getFormattedDate()));
            for (int i=0;i<notes.size();i++) {
                NoteData noteData = notes.get(i);
                TextView txtView = (TextView) inflater.inflate(R.layout.view_note_list_item, null);
                txtView.setText(noteData.getContent());
                layoutNotes.addView(txtView);
            }
        }else{
            layoutNotes.setVisibility(View.GONE);
        }

        if (jobData.getDocuments().size() > 0) {
            hScrollView.setVisibility(View.VISIBLE);
            layoutAssets.removeAllViews();
            for(int i=0;i<jobData.getDocuments().size();i++){
                DocumentData documentData = jobData.getDocuments().get(i);

                // Invoice documents are skipped unless viewing_invoices is granted; every other
                // document gets a thumbnail.
                if (hasPermission("viewing_invoices") || !documentData.isInvoice()) {
                    final ImageView imageView = new ImageView(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.job_detail_asset_width), getResources().getDimensionPixelSize(R.dimen.job_detail_asset_width));
                    layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_10);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The tag holds the index in the full documents list, not the number of
                    // thumbnails shown. Example: documents [invoice, photo] without invoice
                    // permission show only the photo with tag 1, and the gallery receives the full
                    // list with index 1, which is the photo.
                    imageView.setTag(i);
                    layoutAssets.addView(imageView);

                    // Document types: 1 image, 2 excel, 3 pdf, 4 powerpoint, 5 text/other, 6 word
                    if (documentData.getDocumentType() == 1) {
                        // Only images load real content. Types outside 1 to 6 leave the thumbnail
                        // blank, although it still gets the click handler below.
                        ImageLoader.getInstance().displayImage(documentData, imageView);
                    } else if (documentData.getDocumentType() == 4) {
                        imageView.setImageResource(R.drawable.img_filetype_default_powerpoint);

                    } else if (documentData.getDocumentType() == 2) {
                        imageView.setImageResource(R.drawable.img_filetype_default_excel);
                    } else if (documentData.getDocumentType() == 6) {
                        imageView.setImageResource(R.drawable.img_filetype_default_word);
                    } else if (documentData.getDocumentType() == 3) {
                        imageView.setImageResource(R.drawable.img_filetype_default_pdf);
                    } else if (documentData.getDocumentType() == 5){
                        imageView.setImageResource(R.drawable.img_filetype_default_text_other);
                    }

                    // Images open the gallery at this thumbnail's index. Other files go through
                    // FileLoader, which reports to fileListener, but only when haveWritePermission
                    // (held by the base class) is set; otherwise an alert explains that write
                    // permission is needed.
                    imageView.setOnClickListener(v -> {
                        if (documentData.getDocumentType() == 1) {
                            GalleryActivity.startActivity(getActivity(), jobData.getDocuments(), (int) imageView.getTag());
                        } else {
                            if (haveWritePermission) {
                                FileLoader.getInstance(getActivity()).setListener(fileListener).loadFile(documentData);
                            } else {
                                showAlertDialog(getActivity(), getStringRes(R.string.app_name), getStringRes(R.string.error_write_permission_required));
                            }
                        }
                    });
                }
            }
        }else{
            hScrollView.setVisibility(View.GONE);
        }
        // The spacer is kept only when there are no documents and at most one note, so an almost
        // empty section keeps its spacing.
        if (jobData.getNotes().size() > 1 || jobData.getDocuments().size() > 0) {
            assetsMarginView.setVisibility(View.GONE);
        } else {
            assetsMarginView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: 125 logged minutes while paused gives a green button reading "2hr 5min" with the
     * pause icon. NONE shows the start prompt instead of a time.
     */
    private void updateTimerButton() {
        if (timerStatus == TIMER_STATUS_PAUSED) {
            btnTimer.setBackgroundResource(R.drawable.btn_green_round);
            txtTimer.setText(getLoggedTimeString());
            txtTimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pause_timer, 0, 0, 0);
            frameAnimation = null;

        } else if (timerStatus == TIMER_STATUS_NONE) {
            btnTimer.setBackgroundResource(R.drawable.btn_gray_round);
            txtTimer.setText(getString(R.string.job_detail_start_job_timer));
            txtTimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_white_watch, 0, 0, 0);
            frameAnimation = null;

        } else if (timerStatus == TIMER_STATUS_RUNNING) {
            btnTimer.setBackgroundResource(R.drawable.btn_red_round);
            txtTimer.setText(getLoggedTimeString());
            txtTimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anime_timer, 0, 0, 0);
            // The running icon is an animation-list drawable, so it is read back from the TextView
            // as an AnimationDrawable for onResume and onPause to drive. The other states null the
            // field so those callbacks skip it.
            frameAnimation = (AnimationDrawable) txtTimer.getCompoundDrawables()[0];
            frameAnimation.start();
        }

        // A completed job overrides whichever state was drawn above: grey background, pause icon,
        // logged time, and a disabled button.
        if (jobData.getStatus() != null && completeStatus.getCustomId().equalsIgnoreCase(jobData.getStatus().getCustomId())) {
            txtTimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pause_timer, 0, 0, 0);
            btnTimer.setBackgroundResource(R.drawable.btn_gray1_round);
            btnTimer.setEnabled(false);
            txtTimer.setText(getLoggedTimeString());
        }
    }

    /**
     * Adds one horizontal row per custom field, made of the name followed by ": " and then the
     * value. Both parts are single-line and ellipsized at the end.
     */
    private void updateCustomFields() {
        // Date-valued fields are converted to local display form before the rows are built.
        List<CustomFieldData> customList = CustomFieldData.formatLocalDates(jobData.getCustomFieldData());
        layoutContainerCustomFields.removeAllViews();
        for (CustomFieldData customField : customList) {
            TextView txtName = new TextView(getActivity());
            txtName.setTextSize(16);
            txtName.setTextColor(getColorRes(R.color.gray_color1));
            txtName.setSingleLine(true);
            txtName.setEllipsize(TextUtils.TruncateAt.END);

            TextView txtValue = new TextView(getActivity());
            txtValue.setTextSize(14);
            txtValue.setTextColor(getColorRes(R.color.gray_color3));
            txtValue.setSingleLine(true);
            txtValue.setEllipsize(TextUtils.TruncateAt.END);
            txtValue.setGravity(Gravity.CENTER);
            txtValue.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout customContainer = new LinearLayout(getActivity());
            customContainer.setOrientation(LinearLayout.HORIZONTAL);

            txtName.setText(String.format("%s: ", customField.getName()));
            txtValue.setText(customField.getValue());

            customContainer.addView(txtName);
            customContainer.addView(txtValue);

            layoutContainerCustomFields.addView(customContainer);
        }
        // An empty list hides the section even with permission. A non-empty list shows it only
        // with showing_custom_fields, the same rule initView applies.
        if (customList.isEmpty()) {
            layoutCustomField.setVisibility(View.GONE);
        } else if (hasPermission("showing_custom_fields")) {
            layoutCustomField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: costs named Labour and Parts appear as "Labour, Parts". A null or empty cost list
     * hides the line.
     */
    private void updateCostTime() {
        if (jobData.getCosts() == null || jobData.getCosts().isEmpty()) {
            txtCostTime.setVisibility(View.GONE);
        } else {
            txtCostTime.setVisibility(View.VISIBLE);
            List<String> str = new ArrayList();
            for(int i=0;i<jobData.getCosts().size();i++){
                str.add(jobData.getCosts().get(i).getName());
            }
            txtCostTime.setText(TextUtils.join(", ", str));
        }
    }

    /**
     * Update field workers with preloaded list
     */
    private void updateFieldWorker() {
        // Reads the locally cached field workers. If none are cached, it fetches them from the
        // server and returns; loadFieldWorker calls back here once it has stored a non-empty list.
        try {
            fieldWorkers = WorkforceApp.getDBHelper().getFieldWorkerDao().queryForAll();
            if (fieldWorkers == null || fieldWorkers.isEmpty()) {
                loadFieldWorker();
                return;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Keeps only the cached workers whose id appears in the job's field-worker id list, in
        // cache order rather than job order.
        final List<FieldWorkerData> datumList = new ArrayList<>();
        for (FieldWorkerData fieldWorkerData : fieldWorkers) {
            if (jobData.getFieldworkers().contains(fieldWorkerData.getId())) {
                datumList.add(fieldWorkerData);
            }
        }

        // A fresh layout manager is set on every redraw. The decoration count check adds the
        // overlap decoration at most once, and only when more than one avatar is shown.
        rvFieldWorker.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (rvFieldWorker.getItemDecorationCount() == 0 && datumList.size() > 1) {
            rvFieldWorker.addItemDecoration(new OverlapDecoration(Utils.dpToPx(35), Utils.dpToPx(35), datumList.size() == 1));
        }
        // The single-avatar flag tells the adapter how to lay out a job with exactly one worker.
        rvFieldWorker.setAdapter(new FieldWorkerHorizontalAdapter(datumList, fieldWorkerClickListener, datumList.size() == 1));
    }

    /**
     * Shared by the field-worker row and by each adapter item, so any tap in that area opens the
     * list.
     */
    private View.OnClickListener fieldWorkerClickListener = view -> {
        goToFieldWorkerFragment();
    };


    /**
     * The assets row appears only after the assets request returned a non-empty list.
     */
    private void updateAssets() {
        layoutJobAssets.setVisibility(jobAssets == null || jobAssets.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the joined form labels and an aggregated status badge, tinted green only when every
     * form is completed. It then requests each form's detail, one request per form, on every call.
     */
    private void updateForms() {
        if (jobForms == null || jobForms.isEmpty()) {
            btnJobForms.setVisibility(View.GONE);
        } else {
            btnJobForms.setVisibility(View.VISIBLE);
            txtFormLabels.setText(FormData.getFormattedLabels(jobForms));
            txtFormStatus.setText(FormData.getFormattedStatus(jobForms));
            txtFormStatus.getBackground().setColorFilter(getColorRes(FormData.isAllStatusCompleted(jobForms) ? R.color.job_form_status_green : R.color.job_form_status), PorterDuff.Mode.SRC_ATOP);
            for (FormData formData:jobForms) {
                getFormDetail(jobData,formData);
            }
        }
    }
    /**
     * Refreshes in two phases: forms parsed from the cached job are drawn at once, then the server
     * copy replaces the job when a connection exists.
     */
    private void getJobDetails() {
        if(jobData!=null){
            // Each entry in getForms is a JSON string that Gson parses into a FormData. The list
            // is replaced rather than appended, so repeated refreshes do not duplicate forms.
            jobForms = new ArrayList<>();
            if(jobData.getForms().size()!=0){
                for(String strFormData : jobData.getForms()){
                    FormData formData = new GsonBuilder().create().fromJson(strFormData, new TypeToken<FormData>() {}.getType());
                    jobForms.add(formData);
                }
            }
            updateForms();
        }
        // Offline, or while the loading flag is set, the spinner is stopped and the cached data
        // stays on screen.
        if(isLoading || !Utils.isConnected(getActivity())){
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        try {
            // Once the job is known its own id wins over the id argument passed to the factory.
            String jobId = jobData != null ? jobData.getId() : this.jobId;
            String url =  getString(R.string.PATH_JOB_DETAIL)+jobId;

            RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Job Details Response:" + response.toString());
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        // The response is parsed, passed through saveJob, and the object saveJob
                        // returns becomes jobData.
                        jobData = new JobData(response);
                        jobData = JobData.saveJob(jobData);
                        jobForms = new ArrayList<>();
                        if(jobData.getForms().size()!=0){
                            for(String strFormData : jobData.getForms()){
                                FormData formData = new GsonBuilder().create().fromJson(strFormData, new TypeToken<FormData>() {}.getType());
                                jobForms.add(formData);
                            }
                        }
                        // Redrawing needs an attached activity for resources and preferences. The
                        // visibility flip below runs in either case and reveals the layout after
                        // an id-only open.
                        if (getActivity() != null) {
                            updateUIs();
                            updateForms();
                        }
                        jobLayout.setVisibility(View.VISIBLE);
                        jobProgressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Job Details Failed, code:" + statusCode + ", response:" + responseString);
                    // A failure keeps the cached job and redraws its forms, but only while the
                    // host activity is still active.
                    if (isActivityActive()) {
                        swipeRefreshLayout.setRefreshing(false);
                        updateForms();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Job Details Failed, code:" + statusCode + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        swipeRefreshLayout.setRefreshing(false);
                        updateForms();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the download of a non-image document in a progress dialog and opens the file once it
     * is complete; failures close the dialog and show the message.
     */
    private FileLoader.FileProgressListener fileListener = new FileLoader.FileProgressListener() {
        @Override
        public void onStart() {
            progressDialog = showProgressDialog(null, getString(R.string.please_wait));
            progressDialog.setDownloadProgress(0);
        }

        @Override
        public void onComplete(DocumentData documentData) {
            dismissProgressDialog(progressDialog);
            if (documentData.getJob() == null) {
                // A downloaded document that has no job gets the current job attached before
                // FileLoader opens it.
                documentData.setJob(jobData);
            }
            FileLoader.getInstance(getActivity()).openFile(documentData);
        }

        @Override
        public void onFailure(String message) {
            dismissProgressDialog(progressDialog);
            showAlertDialog(getActivity(),getStringRes(R.string.app_name),message);
        }

        @Override
        public void onProgress(int progress) {
            // Updates the dialog that onStart created.
            progressDialog.setDownloadProgress(progress);
        }
    };

    /**
     * Fetches the job's assets. Success stores the parsed list and shows or hides the row. String
     * and JSONObject failures redraw from whatever jobAssets holds. A JSONArray failure defers to
     * the superclass and leaves the row as it was.
     */
    private void getJobAssets() {
        try {
            String url = getString(R.string.PATH_JOB_ASSETS) + (jobData != null ? jobData.getId() : jobId);
            RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(getClass().getName(), "Job Assets Response:" + response.toString());
                    swipeRefreshLayout.setRefreshing(false);
                    try {
                        // jobAssets is what btnEdit attaches to the job before editing and what
                        // the assets list screen receives.
                        jobAssets = AssetsData.buildFromJsonArray(response);
                        if (getActivity() != null) {
                            updateAssets();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Job Assets Failed, code:" + statusCode + ", response:" + responseString);
                    updateAssets();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Job Assets Failed, code:" + statusCode + ", response:" + errorResponse);
                    updateAssets();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds the URL by replacing the {{job_id}} and {{job_form_slug}} placeholders, then saves
     * the returned form detail through TblFormDetail. Failures are only logged, and nothing on
     * screen changes.
     */
    private void getFormDetail(JobData jobData,FormData formData) {
        try {
            String url = getString(R.string.PATH_GET_FORM_DETAIL).replace("{{job_id}}",jobData.getId()).replace("{{job_form_slug}}",formData.getJobFormSlug());
            RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Dismisses whatever dialog the shared progressDialog field holds at that
                    // moment.
                    dismissProgressDialog(progressDialog);
                    Log.i(getClass().getName(), "Job Form Detail Response:" + response.toString());
                    try {
                        FormData formDataResponse = FormData.buildFromJsonObject(response);
                        TblFormDetail.saveForm(formDataResponse);
                        Log.d("getFormDetail",formDataResponse.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                }
            });
        } catch (Exception e) {
            dismissProgressDialog(progressDialog);
        }
    }
    /**
     * Each child screen below is added over this fragment in the container that holds this view.
     * It is pushed on the back stack under a name equal to its tag and committed even after state
     * is saved. All of them need getView to be non-null.
     */
    private void gotoJobForms() {
        FormsListFragment jobFormsFragment = FormsListFragment.newInstance(jobData,jobForms);
        getFragmentManager().beginTransaction()
                .addToBackStack("form_list")
                .add(((ViewGroup) getView().getParent()).getId(), jobFormsFragment, "form_list")
                .commitAllowingStateLoss();
    }

    /**
     * Uses getParentFragmentManager, whereas the sibling navigation methods use
     * getFragmentManager.
     */
    private void gotoTimesheetFragment() {
        TimesheetNavigationFragment fragment = TimesheetNavigationFragment
                .newInstanceForJobTimeSheets(jobData);

        getParentFragmentManager().beginTransaction()
                .addToBackStack("job_timesheet")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "job_timesheet")
                .commitAllowingStateLoss();
    }

    /**
     * Passes the whole cached worker list and registers this fragment as the filter listener, so
     * the chosen workers come back through onFieldWorkerFilter.
     */
    private void goToFieldWorkerFragment() {
        FieldWorkerListFragment fieldWorkerListFragment = FieldWorkerListFragment.newInstance(new SerializedList<>(fieldWorkers), jobData);
        fieldWorkerListFragment.setOnFieldWorkerFilterListener(this);
        getFragmentManager().beginTransaction()
                .addToBackStack("field_worker_list")
                .add(((ViewGroup) getView().getParent()).getId(), fieldWorkerListFragment, "field_worker_list")
                .commitAllowingStateLoss();
    }

    private void goToStatusFragment(){
        // Jobs without a reference number never open the status picker, matching the listener
        // guard in initView.
        if(jobData.getReferenceNo().isEmpty()) return;

        JobStatusFragment jobStatusFragment = JobStatusFragment.newInstance(jobData);
        // The chosen status comes back through onJobStatusChanged.
        jobStatusFragment.setJobInfoChangeListener(this);
        getFragmentManager().beginTransaction()
                .addToBackStack("job_status")
                .add(((ViewGroup) getView().getParent()).getId(), jobStatusFragment, "job_status")
                .commitAllowingStateLoss();
    }

    private void goToPriorityFragment() {
        JobPriorityFragment jobPriorityFragment = JobPriorityFragment.newInstance(jobData);
        // The chosen priority comes back through onJobPriorityChanged.
        jobPriorityFragment.setJobInfoChangeListener(this);


        getFragmentManager().beginTransaction()
                .addToBackStack("job_priority")
                .add(((ViewGroup) getView().getParent()).getId(), jobPriorityFragment, "job_priority")
                .commitAllowingStateLoss();
    }
    /**
     * The flag tells the address screen whether to show the mobile number; customer details pass
     * the viewing_contacts_full permission.
     */
    private void goToAddressFragment(boolean isMobileNumberShown) {
        JobAddressFragment jobAddressFragment = JobAddressFragment.newInstance(jobData,isMobileNumberShown);
        getFragmentManager().beginTransaction()
                .addToBackStack("job_address")
                .add(((ViewGroup) getView().getParent()).getId(), jobAddressFragment, "job_address")
                .commitAllowingStateLoss();
    }

    /**
     * Opened instead of the plain address screen when the job's site has a non-empty id.
     */
    private void gotoSiteAddress(boolean isMobileNumberShown){
        SiteDetailFragment jobAddressFragment = SiteDetailFragment.newInstance(jobData);
        getFragmentManager().beginTransaction()
                .addToBackStack("site_address")
                .add(((ViewGroup) getView().getParent()).getId(), jobAddressFragment, "site_address")
                .commitAllowingStateLoss();
    }

    private void gotoJobCostTimeFragment() {
        // Passing this as the refresh target lets cost and time edits return through refresh,
        // which saves the job and redraws.
        JobCostTimeInvoicingFragment jobCostTime = JobCostTimeInvoicingFragment.newInstance(jobData, this);

        getFragmentManager().beginTransaction()
                .addToBackStack("job_cost_time")
                .add(((ViewGroup) getView().getParent()).getId(), jobCostTime, "job_cost_time")
                .commitAllowingStateLoss();
    }

    /**
     * Opens the invoice detail for a job that has an invoice but no payment yet.
     */
    private void gotoJobInvoiceFragment() {
        JobInvoiceDetailFragment jobInvoice = JobInvoiceDetailFragment.newInstance(jobData, false);

        getFragmentManager().beginTransaction()
                .addToBackStack("job_invoice")
                .add(((ViewGroup) getView().getParent()).getId(), jobInvoice, "job_invoice")
                .commitAllowingStateLoss();
    }

    /**
     * Requires MainActivity as host; the notes screen reports back through this fragment's
     * listener interfaces.
     */
    private void goToJobNotesAndAssetsFragment() {
        ((MainActivity) getActivity()).goToJobNotesAndAssetsFragment(jobData, this);
    }

    private void goToJobCustomFieldFragment() {
        ((MainActivity) getActivity()).goToJobCustomFieldsFragment(jobData, this);
    }

    private void gotoJobInvoicePartPaymentFragment() {
        // Reached from getInvoicePayments once the first invoice is part-paid.
        JobInvoicePaymentPartPaidFragment partPaidFragment = JobInvoicePaymentPartPaidFragment.newInstance(jobData);
        getFragmentManager().beginTransaction()
                .addToBackStack("payment_partpaid")
                .add(((ViewGroup) getView().getParent()).getId(), partPaidFragment, "payment_partpaid")
                .commitAllowingStateLoss();
    }


    private void gotoJobInvoicePaymentSuccessFragment() {
        // Reached from getInvoicePayments once the first invoice is fully paid.
        JobInvoicePaymentSuccessFragment paymentSuccessFragment = JobInvoicePaymentSuccessFragment.newInstance(jobData);
        getFragmentManager().beginTransaction()
                .addToBackStack("payment_success")
                .add(((ViewGroup) getView().getParent()).getId(), paymentSuccessFragment, "payment_success")
                .commitAllowingStateLoss();
    }



    private void gotoAssetsListFragment() {
        // onClick only calls this after the assets request has filled jobAssets.
        AssetListFragment jobAssetsFragment = AssetListFragment.newInstance(jobData, jobAssets);
        getFragmentManager().beginTransaction()
                .addToBackStack("assets_list")
                .add(((ViewGroup) getView().getParent()).getId(), jobAssetsFragment, "assets_list")
                .commitAllowingStateLoss();
    }


    /**
     * Applies a status picked on the status screen. If that status stops the timer and a run is
     * active, doTimerClicked stops it first, which also posts or queues the logged time. The job
     * is then saved and the list screen notified; any exception is printed and the status view
     * still redraws.
     */
    @Override
    public void onJobStatusChanged(StatusData status) {
        jobData.setStatus(status);
        if(status.isStopJobTimer() && timerStatus == TIMER_STATUS_RUNNING){
            doTimerClicked();
        }

        try {
            WorkforceApp.getDBHelper().getJobDao().update(jobData);
            refreshListener.refresh(jobData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateStatus();
    }

    /**
     * Saves the new priority, notifies the list screen through refreshListener, and redraws the
     * priority line even if the save or the notification throws.
     */
    @Override
    public void onJobPriorityChanged(String priority) {
        jobData.setPriority(priority);

        try {
            WorkforceApp.getDBHelper().getJobDao().update(jobData);
            refreshListener.refresh(jobData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updatePriority();
    }

    /**
     * Routes each tap to its child screen or action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                getFragmentManager().popBackStack();
                break;
            case R.id.btnStatus:
                // When an invoice exists the status badge shows invoice state, so a tap goes to
                // the cost and invoice flow, and only with viewing_invoices; otherwise the tap
                // does nothing.
                if (jobData.hasInvoice()) {
                    if (hasPermission("viewing_invoices")) {
                        onCostTimeClick();
                    }
                } else {
                    goToStatusFragment();
                }
                break;
            case R.id.btnPriority:
                goToPriorityFragment();
                break;
            case R.id.btnAddress:
                // A job without a site, or whose site has an empty id, shows the plain address
                // screen; otherwise the site detail screen opens.
                if(jobData.getSite() == null || TextUtils.isEmpty(jobData.getSite().getId())){
                    goToAddressFragment(false);
                }else{
                    gotoSiteAddress(false);
                }
                break;
            case R.id.btnTimesheet:
                gotoTimesheetFragment();
                break;
            case R.id.btnCustomerDetails:
                goToAddressFragment(hasPermission("viewing_contacts_full"));
                break;
            case R.id.btnCostTime:
                onCostTimeClick();
                break;
            case R.id.btnEdit:
                // Editing is ignored until the job is known. The fetched assets are attached to
                // the job so the edit screen receives them.
                if (jobData == null) break;
                jobData.setAssets(jobAssets);

                ((MainActivity) getActivity()).goToAddEditJobFragment(jobData, this);
                break;
            case R.id.btnTimer:
                doTimerClicked();
                break;

            case R.id.btnNotesAndAssets:
                goToJobNotesAndAssetsFragment();
                break;
            case R.id.layoutCustomField:
                goToJobCustomFieldFragment();
                break;
            case R.id.btnAssets:
                // Ignored until the assets request has succeeded.
                if (jobAssets == null) break;

                gotoAssetsListFragment();
                break;
            case R.id.btnForms:
                gotoJobForms();
                break;
        }
    }

    /**
     * Chooses the money screen: a paid or part-paid invoice first loads its payments, an unpaid
     * invoice opens its detail, and a job without an invoice opens cost and time.
     */
    private void onCostTimeClick() {
        if (jobData.hasInvoice() && (jobData.getFirstInvoice().isPaid() || jobData.getFirstInvoice().isPartPaid())) {
            getInvoicePayments();
        } else if (jobData.hasInvoice()) {
            gotoJobInvoiceFragment();
        } else {
            gotoJobCostTimeFragment();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only while a run is active.
        return timerStatus == TIMER_STATUS_RUNNING;
    }

    /**
     * Integer hours and remaining minutes. Example: 125.0 minutes gives "2hr 5min".
     */
    private String getLoggedTimeString() {
        return String.format("%dhr %dmin", (int) (timerLoggedMins / 60), (int) timerLoggedMins % 60);
    }

    /**
     * Toggles the run. Starting posts the ticker, stores the start time and schedules the
     * notification job. Stopping must call stopJobTimer before resetJob, because stopJobTimer
     * counts the running minutes from the stored start time and records timerEndedAt;
     * updateJobTimer then posts that interval, and only afterwards does resetJob clear the stored
     * start.
     */
    private void doTimerClicked() {
        if (timerStatus == TIMER_STATUS_NONE || timerStatus == TIMER_STATUS_PAUSED) {
            timerStatus = TIMER_STATUS_RUNNING;
            startJobTimer();
            startJob(jobData);
            btnBack.setVisibility(View.INVISIBLE);
            // Start hides edit with INVISIBLE, while updateUIs uses GONE in the same state.
            btnEdit.setVisibility(View.INVISIBLE);
        } else if (timerStatus == TIMER_STATUS_RUNNING) {
            timerStatus = TIMER_STATUS_PAUSED;
            stopJobTimer();
            updateJobTimer();
            resetJob();
            btnBack.setVisibility(View.VISIBLE);
            // Edit returns only for users allowed to edit jobs, matching the rule in initView.
            if(hasPermission("editing_jobs"))
                btnEdit.setVisibility(View.VISIBLE);
        }
        updateTimerButton();
    }

    /**
     * Handler created without arguments, so it runs the ticker on the looper of the thread that
     * builds the fragment.
     */
    private Handler t_handler=new Handler();
    /**
     * Keeps startJobTimer from posting a second copy of the ticker; stopJobTimer clears it.
     */
    private boolean tPosted = false;
    private boolean isTimerRunning=false;
    /**
     * Ticks once a minute, adding a minute and redrawing the button. It reposts itself only while
     * a start time is stored. Once the stored value reads -1 (for example after resetJob), it
     * stops and redraws everything from the saved totals instead.
     */
    private Runnable t_runnable=new Runnable()
    {
        public void run()
        {
            timerLoggedMins = timerLoggedMins + 1;
            updateTimerButton();

            if(getJobStartedTime()!=-1){
                t_handler.postDelayed(t_runnable,60*1000);
            }
            else{
                updateUIs();
            }

        }
    };

    /**
     * The first tick comes a full minute after posting, so the display only moves after the first
     * whole minute.
     */
    private void startJobTimer() {
        if(!tPosted){
            t_handler.postDelayed(t_runnable,60*1000 /*every minute*/ );
            tPosted = true;
        }
    }

    /**
     * Cancels the ticker and replaces the incremented count with the exact total from
     * getTotalLoggedTime, which still includes the current run while its start time is stored.
     */
    private void stopJobTimer() {
        if(jobData==null)   return;

        t_handler.removeCallbacks(t_runnable);
        tPosted = false;
        timerLoggedMins=getTotalLoggedTime(jobData);
        timerEndedAt = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Sends the job id and the stored location to the start-time endpoint, logging the response.
     * Any exception raised while building or sending, such as no stored location, shows an alert
     * instead.
     */
    private void startJobTimerRequest() {
        try {
            Location currentLocation = AppPreference.getCurrentLocation(getActivity());
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("JobId", jobData.getId());
            jsonParams.put("Latitude", currentLocation.getLatitude());
            jsonParams.put("Longitude", currentLocation.getLongitude());

            RestClientUtils.post(getActivity(),getString(R.string.PATH_START_JOB_TIME), jsonParams, true,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Job Time Update Response:" + response.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code1:" + statusCode + ", response:" + responseString);
                }
            });
        } catch (Exception e) {
            showAlertDialog("Unable to start job timer");
        }
    }

    /**
     * Posts the finished interval, or queues it for later upload. Nothing is sent unless the
     * recomputed total exceeds the job's saved logged time and the run lasted at least 60 seconds.
     */
    private void updateJobTimer() {
        // Example: a start at 10:00:00 and an end at 10:02:30 differ by 150000 ms, giving 150 s,
        // which is sent. A 45-second run is below 60 and returns early.
        long timeInSec=(timerEndedAt-timerStartedAt)/1000;
        if(timerLoggedMins<=jobData.getLoggedTime() || timeInSec<60)    return;

        // Both dates are sent in UTC with a US-locale pattern, so the device's time zone and
        // language do not change the payload.
        SimpleDateFormat formatter = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        JSONObject jsonParams = new JSONObject();
        try {
            Location currentLocation = AppPreference.getCurrentLocation(getActivity());
            jsonParams.put("JobId", jobData.getId());
            jsonParams.put("StartDate", formatter.format(new Date(timerStartedAt)));
            jsonParams.put("EndDate", formatter.format(new Date(timerEndedAt)));
            jsonParams.put("TimeInSeconds", timeInSec);
            jsonParams.put("Latitude", currentLocation.getLatitude());
            jsonParams.put("Longitude", currentLocation.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Entity id 5 marks queued logged time
        final OfflineQueueData data = new OfflineQueueData.Builder()
                .foreignId(jobData.getId())
                .entityId(5)
                .extra(jsonParams.toString())
                .build();

        // Offline, the interval goes straight into the queue and the upload service is started;
        // getTotalLoggedTime keeps counting queued entries meanwhile.
        if(!Utils.isConnected(getActivity())){
            OfflineQueueData.addLoggedTimeToQueue(data);
            UploadQueuedDataServices.startService(getActivity());
            return;
        }
        try {
            RestClientUtils.post(getActivity(),getString(R.string.PATH_UPDATE_JOB_TIME), jsonParams, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Job Time Update Response:" + response.toString());
                    // After a successful post, the saved logged time takes the recomputed total,
                    // so later stops compare against it.
                    jobData.setLoggedTime((int) timerLoggedMins);
                    JobData.updateIfExists(jobData);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                    // A JSON error response queues the interval for a later upload.
                    OfflineQueueData.addLoggedTimeToQueue(data);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code1:" + statusCode + ", response:" + responseString);
                    if(isActivityActive()){
                        // A string failure with status 200 means the server accepted the post but
                        // sent a body that is not JSON, so it counts as saved. Other codes queue
                        // the interval, but only while the host activity is active.
                        if(statusCode==200){
                            jobData.setLoggedTime((int) timerLoggedMins);
                            JobData.updateIfExists(jobData);
                        }
                        else{
                            OfflineQueueData.addLoggedTimeToQueue(data);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Takes the job back from an editing screen. It is cast to JobData, saved, passed on to the
     * list screen through refreshListener, then every section is redrawn.
     */
    @Override
    public void refresh(JobAndQuote jobQuote) {
        jobData = (JobData) jobQuote;

        //update job
        try {
            WorkforceApp.getDBHelper().getJobDao().update(jobData);
            refreshListener.refresh(jobData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateUIs();
    }

    /**
     * Public entry used by other screens to replace the job and redraw only the forms row, parsing
     * each form JSON string as getJobDetails does.
     */
    public void refreshForms(JobData jobData){
        this.jobData = jobData;
        jobForms = new ArrayList<>();
        if(jobData.getForms().size()!=0){
            for(String strFormData : jobData.getForms()){
                FormData formData = new GsonBuilder().create().fromJson(strFormData, new TypeToken<FormData>() {}.getType());
                jobForms.add(formData);
            }
        }
        updateForms();
    }
    /**
     * Listener told about each saved job change; the status, priority and refresh paths call it
     * without checking for null.
     */
    public void setRefreshListener(RefreshJob refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Total minutes for the job, from three parts: the current run from the stored start time,
     * each queued logged-time entry, and the saved logged time.
     */
    private long getTotalLoggedTime(JobData jobData) {
        long logTime = 0;

        //Current Running time
        long startedTime = getJobStartedTime();
        if (startedTime != -1) {
            long endTime = Calendar.getInstance().getTimeInMillis();
            // Example: a run started 25 minutes ago adds 25. A queued entry of 150 seconds adds 2,
            // because integer division drops the remainder. With 30 minutes already saved the
            // total is 57.
            logTime += (int) TimeUnit.MILLISECONDS.toMinutes(endTime - startedTime);
        }


        //Queued Time
        List<OfflineQueueData> offlineQueueDataList = OfflineQueueData.getByJobAndEntity(jobData.getId(), 5);

        if (offlineQueueDataList != null) {
            for (OfflineQueueData queueData : offlineQueueDataList) {
                if(queueData!=null){
                    try {
                        // Entity id 5 is the same id updateJobTimer uses when queueing. An entry
                        // whose JSON cannot be read is printed and skipped, without stopping the
                        // sum.
                        logTime += Math.abs(new JSONObject(queueData.getExtra()).getInt("TimeInSeconds") / 60);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //Previous Logged Time
        logTime += jobData.getLoggedTime();
        return logTime;
    }

    /**
     * A returned value of -1 is treated throughout as no stored run.
     */
    private long getJobStartedTime() {
        return AppPreference.getJobStartedTime(getActivity());
    }

    /**
     * Clears the stored run, so the ticker and getTotalLoggedTime stop counting it.
     */
    private void resetJob() {
        AppPreference.resetJobTimer(getActivity());
        isTimerRunning=false;
    }

    /**
     * Stores the start time and the started job in preferences, so the run survives this fragment.
     * It then schedules the timer notification job.
     */
    private void startJob(JobData job) {
        isTimerRunning=true;

        timerStartedAt = Calendar.getInstance().getTimeInMillis();
        AppPreference.setJobStartedTime(getActivity(), (timerStartedAt));
        AppPreference.setStartedJob(getActivity(),job);
        TimerNotificationJob.schedule();
    }

    /**
     * Takes the job back after custom fields were edited and redraws every section; this path does
     * not save the job.
     */
    @Override
    public void onFieldEdited(JobData jobData) {
        this.jobData = jobData;
        updateUIs();
    }

    /**
     * Lets the host turn pull-to-refresh on or off and always stops any running spinner.
     */
    public void updateSwipeLayout(boolean isEnable) {
        swipeRefreshLayout.setEnabled(isEnable);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Loads the job's payments with a progress dialog, saves them in one database transaction, and
     * then opens the paid or part-paid screen based on the first invoice.
     */
    private void getInvoicePayments() {
        progressDialog = showProgressDialog(progressDialog, getStringRes(R.string.please_wait));
        progressDialog.show();

        try {
            JSONObject params = new JSONObject();
            params.put("payment_for_guid", jobData.getId());
            params.put("payment_for", "job");

            RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_GET_JOB_PAYMENTS), params, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(this.getClass().getName(), "Status services:" + response.toString());
                    dismissProgressDialog(progressDialog);
                    ArrayList<PaymentData> paymentDataList = PaymentData.buildDataListFromJSONArray(response);
                    Dao<PaymentData, String> paymentDataDao = WorkforceApp.getDBHelper().getPaymentDataDao();
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    // Each payment is linked to the job and created or updated by id inside one
                    // transaction. setTransactionSuccessful is reached only if every row was
                    // written, so a failure rolls all of them back.
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < paymentDataList.size(); i++) {
                            PaymentData paymentData = paymentDataList.get(i);
                            paymentData.setJob(jobData);
                            if (!paymentDataDao.idExists(paymentDataList.get(i).getId()))
                                paymentDataDao.createIfNotExists(paymentData);
                            else
                                paymentDataDao.update(paymentData);
                        }
                        db.setTransactionSuccessful();
                        // The job takes the new payment list only when the transaction succeeded;
                        // the job is saved either way.
                        jobData.setPayments(paymentDataList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    JobData.saveJob(jobData);
                    // A fully paid first invoice shows the success screen; any other state here
                    // shows the part-paid screen.
                    if(jobData.getFirstInvoice().isPaid()){
                        gotoJobInvoicePaymentSuccessFragment();
                    }else{
                        gotoJobInvoicePartPaymentFragment();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + errorResponse);
                    dismissProgressDialog(progressDialog);
                    // A JSON error shows the generic server error, while a string error shows the
                    // raw response text.
                    showAlertDialog(getStringRes(R.string.error_msg_server_error));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                    dismissProgressDialog(progressDialog);
                    showAlertDialog(responseString);
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onAllJobsFilter(boolean isShowAllJobs) {

    }

    /**
     * Refetches this job, then forwards the refresh to the registered list listener when one is
     * set.
     */
    @Override
    public void refreshDataList() {
        getJobDetails();
        if (refreshDataList != null) {
            refreshDataList.refreshDataList();
        }
    }

    public void setRefreshDataList(RefreshDataList refreshDataList) {
        this.refreshDataList = refreshDataList;
    }

    /**
     * Picks the default tax rate. It loads rates from the database when none are cached, starts
     * with the first rate, and switches to the one whose id matches the stored preference. An
     * empty table makes get(0) throw, which is caught and printed, leaving the previous default in
     * place.
     */
    private void updateTaxRate() {
        try {
            if (taxRateDataList == null || taxRateDataList.isEmpty()) {
                taxRateDataList = WorkforceApp.getDBHelper().getTaxRateDao().queryForAll();
            }
            // set default tax rate
            defaultTaxRate = taxRateDataList.get(0);
            TaxRateData defaultTaxRateData = AppPreference.getDefaultTaxRate(getActivity());
            for (int i = 0; i < taxRateDataList.size(); i++) {
                if (defaultTaxRateData != null && defaultTaxRateData.getId().equals(taxRateDataList.get(i).getId())) {
                    defaultTaxRate = taxRateDataList.get(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the account codes when none are cached and takes the first as the default. An empty
     * table throws, which is printed and logged to Crashlytics.
     */
    private void updateAccountCode (){
        try {
            if(accountCodeDataList ==null || accountCodeDataList.isEmpty()) {
                accountCodeDataList = WorkforceApp.getDBHelper().getAccountCodeDao().queryForAll();

            }
            // set default Account Code
            defaultAccountCode = accountCodeDataList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }



    /**
     * Replaces the local field-worker cache with the server list, then redraws the avatar strip.
     */
    private void loadFieldWorker() {
        progressDialog = showProgressDialog(progressDialog, "Please wait..");
        progressDialog.show();
        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_FIELD_WORKER), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(getClass().getName(), "Feild Worker response:" + response.toString());
                    Dao<FieldWorkerData, String> fieldWorkerDao = WorkforceApp.getDBHelper().getFieldWorkerDao();
                    try {
                        // All cached workers are deleted before the new list is stored, so workers
                        // missing from the response do not linger.
                        fieldWorkerDao.deleteBuilder().delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    List<FieldWorkerData> fieldWorkerDataList = FieldWorkerData.createFromJsonArray(response);
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < fieldWorkerDataList.size(); i++) {
                            if (!fieldWorkerDao.idExists(fieldWorkerDataList.get(i).getId()))
                                fieldWorkerDao.createIfNotExists(fieldWorkerDataList.get(i));
                            else
                                fieldWorkerDao.update(fieldWorkerDataList.get(i));
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    if (getActivity() != null) {
                        dismissProgressDialog(progressDialog);
                    }
                    // Redraws only when workers arrived. With an empty response updateFieldWorker
                    // would find an empty table and call this method again, starting a request
                    // loop.
                    if (!fieldWorkerDataList.isEmpty()) {
                        updateFieldWorker();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (isActivityActive()) {
                        swipeRefreshLayout.setRefreshing(false);
                        dismissProgressDialog(progressDialog);
                    }
                    // A 401 on either failure path logs the user out through the host
                    // BaseActivity.
                    if (statusCode == 401) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).doLogout();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                    if (isActivityActive()) {
                        swipeRefreshLayout.setRefreshing(false);
                        dismissProgressDialog(progressDialog);
                    }
                    if (statusCode == 401) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).doLogout();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    /**
     * Keeps the ids of the workers marked selected, replaces the job's field-worker list with
     * them, redraws the avatar strip and tells the list listener. The job itself is not saved
     * here.
     */
    @Override
    public void onFieldWorkerFilter(SerializedList<FieldWorkerData> fieldWorkerDataList) {
        SerializedList<String> selectedFieldWorkerList = new SerializedList<>();
        for (FieldWorkerData fieldWorkerData : fieldWorkerDataList) {
            if (fieldWorkerData.isSelected()) {
                selectedFieldWorkerList.add(fieldWorkerData.getId());
            }
        }
        jobData.setFieldworkers(selectedFieldWorkerList);
        updateFieldWorker();
        if (refreshDataList != null) {
            refreshDataList.refreshDataList();
        }
    }

}
