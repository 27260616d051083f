/*
 * Shows the user's jobs, events and quotes in a list with pinned day headers, filtered by status,
 * by search text and, for holders of the mobile_job_manager permission, by field worker. Start-up
 * fills the status filter from the local ORMLite tables and starts a jobs load, then fetches job
 * statuses and field workers over REST, rewriting their tables inside SQLite transactions before
 * re-filtering or reloading the jobs. Jobs come from a GET with the page in the path or, for
 * managers, from a POST whose JSON body carries page, statuses and workers. Page 0 replaces
 * jobsList and the adapter; a pull at the top fetches the next lower page and one at the bottom
 * the next higher page, and those are merged in front of or behind the existing rows.
 * jobsRequestNo, pageNo, previousNo and todayListIndex are shared between the network callbacks
 * and JobListAdapter, and slide-in banners report updating, success, slow or missing connection
 * and the last update time.
 */
package com.vellalin.android.fragments;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.adapters.FieldWorkerHorizontalAdapter;
import com.vellalin.android.decorator.OverlapDecoration;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.listeners.GCMArrivedListener;
import com.vellalin.android.listeners.OnBackPressedListener;
import com.vellalin.android.listeners.PageSelectedListener;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.FieldWorkerData;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SerializedList;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.pinnedlistview.PinnedSectionListView;
import com.vellalin.android.widget.swipyrefresh.SwipyRefreshLayout;
import com.vellalin.android.widget.swipyrefresh.SwipyRefreshLayoutDirection;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for its own controls and as the callback target for page, push and
 * back-press events, for detail screens that refresh one job or the whole list, and for the
 * field-worker filter panel.
 */
public class JobsFragment extends BaseFragment implements PageSelectedListener, GCMArrivedListener,
        View.OnClickListener, OnBackPressedListener, RefreshJob, RefreshDataList,
        FieldWorkerFilterFragment.OnFieldWorkerFilterListener {

    public static final String LOG_TAG = JobsFragment.class.getSimpleName();

    /**
     * Jobs listview and it's adapter
     */
    private PinnedSectionListView lstView;
    /**
     * Rebuilt from scratch by each initializeAdapter call; replies for pages after the first
     * extend this instance through addJobs, and refresh() patches single rows in it.
     */
    private JobListAdapter jobListAdapter;

    /**
     * Milliseconds for each banner slide in or out.
     */
    private static final long DURATION_SLIDE_ANIMATION = 500;
    LinearLayout layoutUpdatingJobsStatus;
    TextView txtUpdatingJobsStatus;

    /**
     * Network offline ui control.
     */
    LinearLayout layoutNetworkOffline;
    TextView txtNetworkOffline;
    Handler timerHandler = new Handler();
    int count = 0;
    /**
     * List position of today's day header, or -1 while no scheduled grouping has run. The adapter
     * constructor resets it, generateDataset sets it (0 when no header is today), addJobs shifts
     * it when rows are prepended, and initializeAdapter, doSelectTodayDateInList and getView read
     * it to scroll to and colour today's header. The non-scheduled tab leaves it at -1.
     */
    private int todayListIndex = -1;

    /**
     * Job update message in background fetching.
     */
    LinearLayout layoutUpdateTimeStatus;
    TextView txtUpdateTimeStatus;

    private TextView tabScheduledJobs;
    private TextView tabNonScheduledJobs;
    /**
     * Tab counts kept as text and written into the tab titles as "Title (count)" once both have
     * been fetched; see getScheduleJobsTotal.
     */
    private String totalScheduleJobs;
    private String totalUnScheduleJobs;


    /**
     * Pull to refresh
     */
    private SwipyRefreshLayout swipeRefreshLayout;

    /**
     * Status view ui control.
     */
    private EditText edtSearch;
    private RelativeLayout layoutStatusSelect;
    private LinearLayout layoutStatus;
    private LinearLayout layoutFilteredStatus;
    private TextView txtJobStatusAll;

    private RelativeLayout btnAddJob;
    private RecyclerView rvFieldWorker;
    private RecyclerView rvFieldWorkerWithStatus;
    private FrameLayout layoutWorkerStatusSelect;
    private TextView txtShowOnlyMyJobs;
    private TextView txtShowingForAll;
    private LinearLayout layoutFieldWorker;

    /**
     * True from the moment loadJobs sends a request until its accepted reply or failure;
     * initializeAdapter stops the pull-to-refresh spinner only when this is false or the device is
     * offline.
     */
    boolean isLoading = false;
    /**
     * Raised while a status or field-worker request is in flight; while it is set, opening the
     * status panel leaves the check marks as they are instead of re-syncing them with
     * filterStatusName.
     */
    boolean isLoadingStatuses = false;

    /**
     * Makes loadJobs call doSelectTodayDateInList on the first accepted page-0 reply only.
     */
    private boolean loadedFirstTime = false;
    /**
     * TAB_TYPE_SCHEDULED or TAB_TYPE_NON_SCHEDULED; picks the jobs URL, the Scheduled flag of the
     * POST body and whether JobListAdapter groups rows by day.
     */
    private int selectedTab;
    private static final int TAB_TYPE_SCHEDULED = 111;
    private static final int TAB_TYPE_NON_SCHEDULED = 112;

    /**
     * The job detail last opened from this fragment, kept so onNetworkUpdated can pass
     * connectivity changes on to it.
     */
    private JobDetailFragment jobDetailFragment;
    /**
     * One dialog field shared by the status, quote-status and field-worker loaders; each passes
     * the current value to showProgressDialog and stores what comes back, and the failure handlers
     * and the worker and quote-status success handlers dismiss it.
     */
    private CustomProgressDialog progressDialog;

    private LinearLayout layoutJobStatusSelect;

    private LayoutInflater inflater;

    /**
     * Paging state for the jobs api. jobsRequestNo numbers the jobs requests; a reply to any but
     * the latest is dropped.
     */
    private int jobsRequestNo = 0;
    /**
     * Starts as the inflated footer row but is replaced in initView by its inner layoutFooter
     * view; that inner view is shown when the filtered list or jobsList is empty and hidden
     * otherwise.
     */
    private View footerView = null;
    /**
     * Page of the request being made. 0 is the first page; pulls at the top walk previousPage down
     * to -1, -2 and so on, pulls at the bottom walk nextPage up to 1, 2. Managers send it in the
     * POST body; everyone else gets it appended to the URL.
     */
    private int pageNo = 0;

    /**
     * Furthest page reached in each direction since resetPages, so repeated pulls continue outward
     * from there.
     */
    private int previousPage = 0, nextPage = 0;

    /**
     * Every job, event and quote loaded for the current tab, unfiltered by status or search text;
     * the adapter is built from a filtered copy, and the detail screens look jobs up here by id.
     */
    private List<JobData> jobsList = new ArrayList<>();

    /**
     * Statuses ticked in the status panel and confirmed with Done. filterStatusName holds the same
     * statuses' lower-cased names, which job rows are matched against; filterStatus supplies
     * colours for the summary dots and custom ids for the POST body.
     */
    private List<StatusData> filterStatus = new ArrayList<>();
    private List<String> filterStatusName = new ArrayList<>();
    /**
     * Every job status stored for the user's company, sorted by order number; empty while the
     * statuses table has none, in which case the built-in status names from resources fill the
     * filter instead.
     */
    private List<StatusData> statusList = new SerializedList<>();
    private View layoutSearchHeader;
    private View layoutMainHeader;


    /**
     * Status Animation
     */
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    private boolean isShowingLoadingStatus = false;
    private boolean isShowingUpdateStatus = false;
    /**
     * Permission name to granted flag, read once in onCreateView.
     */
    private HashMap<String, Boolean> permissions;
    public static JobsFragment newInstance() {
        JobsFragment fragment = new JobsFragment();
        return fragment;
    }

    /**
     * Order matters here: permissions must be read before initView, and initTabs must set
     * selectedTab before loadStatuses(false) fires the first jobs request. loadFieldWorkerList
     * runs before loadStatuses so the first POST body already carries the stored workers, and 100
     * ms later a running job timer may reopen its job.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.fragment_jobs, container, false);
        this.inflater = inflater;
        permissions = getPermissionSettings();
        initView(view);
        initTabs();
        initPermissions();
        updateSelectedFiltersView();

        // createTable sits inside defer so it runs on the io scheduler at subscription time rather
        // than on the main thread while the chain is built; a failure is reported by toast on the
        // main thread.
        Observable.defer(() -> {
            WorkforceApp.getDBHelper().createTable(OfflineQueueData.class);
            return Observable.just(true);

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
        }, throwable -> {
            throwable.printStackTrace();
            Toast.makeText(getActivity(), "Error creating ache table", Toast.LENGTH_SHORT).show();
        });
        loadFieldWorkerList();
        loadStatuses(false);
        checkIfTimerIsRunning(100);
        applyTheme(view);
        return view;
    }

    /**
     * Each header button is a RelativeLayout whose first child is its icon or label, so
     * getChildAt(0) is what gets tinted; reordering those children in the layout breaks the casts.
     */
    private void applyTheme(View view) {
        RelativeLayout layoutSearchContent = (RelativeLayout) view.findViewById(R.id.btnSearch);
        ImageView btnSearch = (ImageView) layoutSearchContent.getChildAt(0);
        RelativeLayout layoutBackContent = (RelativeLayout) view.findViewById(R.id.btnBack);
        ImageView btnBack = (ImageView) layoutBackContent.getChildAt(0);
        RelativeLayout layoutTodayContent = (RelativeLayout) view.findViewById(R.id.btnToday);
        TextView btnToday = (TextView) layoutTodayContent.getChildAt(0);
        RelativeLayout layoutRefreshContent = (RelativeLayout) view.findViewById(R.id.btnRefresh);
        ImageView btnRefresh = (ImageView) layoutRefreshContent.getChildAt(0);
        applyThemeOnTextColors(btnToday);
        ImageView btnAddJob = (ImageView) this.btnAddJob.getChildAt(0);
        applyThemeColorFiltersOnImage(btnAddJob,btnRefresh,btnBack, btnSearch);
        applyThemeBackgroundColor(layoutUpdatingJobsStatus);
        applyThemeOnEditTexts(edtSearch);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    Subscription subscription;

    @Override
    public void onStop() {

        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onStop();
    }

    private void initView(View view) {

        layoutMainHeader = view.findViewById(R.id.layoutMainHeader);
        layoutSearchHeader = view.findViewById(R.id.layoutSearchHeader);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        // Every edit rebuilds the adapter from jobsList with the new search text; no request is
        // made, so searching covers only jobs already loaded.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                initializeAdapter();
            }
        });
        /**
         * Status view ui controls.
         */
        layoutStatusSelect = (RelativeLayout) view.findViewById(R.id.layoutStatusSelect);
        layoutStatus = (LinearLayout) view.findViewById(R.id.layoutStatus);
        layoutFilteredStatus = (LinearLayout) view.findViewById(R.id.layoutFilteredStatus);
        txtJobStatusAll = (TextView) view.findViewById(R.id.txtJobStatusAll);

        /**
         * Network offline message ui controls.
         */
        layoutNetworkOffline = (LinearLayout) view.findViewById(R.id.layoutNetworkOffline);
        txtNetworkOffline = (TextView) view.findViewById(R.id.txtNetworkOffline);

        /**
         * Network status for showing the successful or error data in jobs updating.
         */
        layoutUpdatingJobsStatus = (LinearLayout) view.findViewById(R.id.layoutNetworkStatus);
        txtUpdatingJobsStatus = (TextView) view.findViewById(R.id.txtNetworkStatus);

        /**
         * Job update message in background fetching.
         */
        layoutUpdateTimeStatus = (LinearLayout) view.findViewById(R.id.layoutJobUpdateStatus);
        txtUpdateTimeStatus = (TextView) view.findViewById(R.id.txtJobUpdateStatus);

        tabScheduledJobs = (TextView) view.findViewById(R.id.tabScheduledJobs);
        tabNonScheduledJobs = (TextView) view.findViewById(R.id.tabNonScheduleJobs);

        swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(getThemeColor());

        btnAddJob = (RelativeLayout) view.findViewById(R.id.btnAddJob);
        rvFieldWorker = (RecyclerView) view.findViewById(R.id.rv_field_workers);
        rvFieldWorkerWithStatus = (RecyclerView) view.findViewById(R.id.rv_field_workers_with_status);
        layoutJobStatusSelect = (LinearLayout) view.findViewById(R.id.layoutJobStatusSelect);
        layoutWorkerStatusSelect = (FrameLayout) view.findViewById(R.id.layoutWorkerStatusSelect);
        txtShowOnlyMyJobs = (TextView) view.findViewById(R.id.txtOnlyMyJobs);
        txtShowingForAll = (TextView) view.findViewById(R.id.txtShowingForAll);
        layoutFieldWorker = (LinearLayout) view.findViewById(R.id.layout_field_workers);

        /**
         * Jobs listview
         */
        lstView = (PinnedSectionListView) view.findViewById(R.id.listView);
        // Inflated with a null parent and added before any adapter is set; afterwards footerView
        // points at the inner layoutFooter, so hiding it leaves the footer row itself in the list.
        footerView = inflater.inflate(R.layout.view_job_list_footer, null);
        lstView.addFooterView(footerView);
        footerView = footerView.findViewById(R.id.layoutFooter);
        footerView.setVisibility(View.GONE);

        /**
         * Show shadow disable
         */
        lstView.setShadowVisible(false);
        /**
         * Register event click listener
         */
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnShowStatus).setOnClickListener(this);
        view.findViewById(R.id.btnToday).setOnClickListener(this);
        view.findViewById(R.id.btnSearch).setOnClickListener(this);
        view.findViewById(R.id.btnRefresh).setOnClickListener(this);
        view.findViewById(R.id.btnDone).setOnClickListener(this);
        view.findViewById(R.id.btnAddJob).setOnClickListener(this);
        view.findViewById(R.id.tabScheduledJobs).setOnClickListener(this);
        view.findViewById(R.id.tabNonScheduleJobs).setOnClickListener(this);
        view.findViewById(R.id.layout_field_workers).setOnClickListener(this);

        /**
         * Set pull to refresh
         */
        swipeRefreshLayout
                .setOnRefreshListener(direction -> {

                    // A pull at the top asks for the page before the earliest one loaded, a pull
                    // at the bottom for the page after the latest. From a reset state a top pull
                    // requests page -1 and a bottom pull page 1; loadJobs then prepends or appends
                    // by comparing pageNo with previousNo.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        pageNo = --previousPage;
                    } else {
                        pageNo = ++nextPage;
                    }
                    loadJobs();
                });
        // Does nothing when connected; otherwise slides in the offline banner at once.
        showOfflineMessage();

        rvFieldWorker.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvFieldWorker.addItemDecoration(new OverlapDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_35), getResources().getDimensionPixelSize(R.dimen.dimen_35)));
        rvFieldWorker.setNestedScrollingEnabled(false);
        rvFieldWorkerWithStatus.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvFieldWorkerWithStatus.addItemDecoration(new OverlapDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_25), getResources().getDimensionPixelSize(R.dimen.dimen_25)));


        // The add button shows only when the map holds adding_jobs set to true; a missing key
        // hides it.
        if (permissions.containsKey("adding_jobs") && permissions.get("adding_jobs")) {
            btnAddJob.setVisibility(View.VISIBLE);
        } else {
            btnAddJob.setVisibility(View.GONE);
        }
    }

    /**
     * Without mobile_job_manager the worker row keeps the visibility it has in the layout.
     */
    private void initPermissions() {
        if (hasPermission(permissions, "mobile_job_manager")) {
            layoutFieldWorker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs before any load so selectedTab is set when the first URL and POST body are built.
     */
    private void initTabs() {
        selectedTab = TAB_TYPE_SCHEDULED;
        tabScheduledJobs.setBackgroundResource(R.drawable.bg_tab_filled_left_corners_round);
        tabScheduledJobs.setTextColor(getColorRes(R.color.white));
        tabNonScheduledJobs.setBackgroundResource(R.drawable.bg_tab_right_corners_round);
        tabNonScheduledJobs.setTextColor(getColorRes(R.color.gray_color2_5));
    }

    /**
     * With isShowProgress false (start-up) it first fills the status filter from the local table
     * and starts a cached jobs load, so the list does not wait for this request; with true (a row
     * whose status is null) it shows the progress dialog and waits instead. On success the job
     * statuses are rewritten, the filter rebuilt, and the field-worker fetch is chained after it.
     */
    private void loadStatuses(boolean isShowProgress) {
        if (isShowProgress) {
            progressDialog = showProgressDialog(progressDialog, "Please wait..");
            progressDialog.show();
        } else {
            loadDefaultStatus();
            loadDataFromNetwork(true);
        }
        isLoadingStatuses = true;
        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_JOB_STATUS), null, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Dao<StatusData, String> stausDataDao = WorkforceApp.getDBHelper().getStatusDataDao();
                    try {
                        DeleteBuilder<StatusData, String> deleteBuilder = stausDataDao.deleteBuilder();
                        // Removes job statuses only; quote statuses share the table and are told
                        // apart by the isQuoteStatus flag, and loadQuoteStatuses rewrites that
                        // other half.
                        deleteBuilder.where().eq("isQuoteStatus", false);
                        deleteBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    ArrayList<StatusData> statuses = StatusData.buildDataListFromJSONArray(response);
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    // All inserts and updates run in one transaction: setTransactionSuccessful is
                    // reached only if the whole loop completes, so an exception part way makes
                    // endTransaction roll every row of the loop back.
                    db.beginTransaction();
                    try {
                        try {
                            for (int i = 0; i < statuses.size(); i++) {
                                // Rows are keyed by custom id here, and each is stamped with the
                                // logged-in user's company id, which loadDefaultStatus filters on.
                                if (!stausDataDao.idExists(statuses.get(i).getCustomId())) {
                                    StatusData data = statuses.get(i);
                                    data.setCompanyId(WorkforceApp.getInstance().getUser(false).getCompanyId());
                                    stausDataDao.createIfNotExists(data);
                                } else {
                                    StatusData data = statuses.get(i);
                                    data.setCompanyId(WorkforceApp.getInstance().getUser(false).getCompanyId());
                                    stausDataDao.update(data);
                                }
                            }

                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        db.endTransaction();
                    }

                    // The reply can arrive after the fragment has been detached; the UI work below
                    // runs only while an activity is attached.
                    if (getActivity() != null) {
                        loadDefaultStatus();
                        isLoadingStatuses = false;

                        try {
                            // An empty worker table means the header has nothing to show yet, so
                            // loadFieldWorker blocks with the progress dialog; with stored workers
                            // it refreshes in the background. A failed query is treated as empty.
                            boolean isEmpty = WorkforceApp.getDBHelper().getFieldWorkerDao().queryForAll().isEmpty();
                            loadFieldWorker(isEmpty);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            loadFieldWorker(true);
                        }
                        updateSelectedFiltersView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    showUpdatingError();
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    isLoadingStatuses = false;
                    if (isActivityActive()) {
                        swipeRefreshLayout.setRefreshing(false);

                        dismissProgressDialog(progressDialog);
                    }
                    // A 401 makes the activity log out; other codes only swap the banner to the
                    // slow-connection text and, while the activity is active, stop the spinner and
                    // dismiss the dialog.
                    if (statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    showUpdatingError();
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                    isLoadingStatuses = false;
                    if (isActivityActive()) {
                        swipeRefreshLayout.setRefreshing(false);
                        dismissProgressDialog(progressDialog);
                    }
                    if (statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Mirrors loadStatuses for field workers. The false branch refreshes the header from the table
     * and starts another cached jobs load before the request goes out. The reply replaces the
     * worker table, then either re-filters the jobs already held or, if there are none, loads
     * them.
     */
    private void loadFieldWorker(boolean isShowProgress) {
        if (isShowProgress) {
            progressDialog = showProgressDialog(progressDialog, "Please wait..");
            if (progressDialog != null)
                progressDialog.show();
        } else {
            loadFieldWorkerList();
            loadDataFromNetwork(true);
        }
        isLoadingStatuses = true;
        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_FIELD_WORKER), null, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Dao<FieldWorkerData, String> fieldWorkerDao = WorkforceApp.getDBHelper().getFieldWorkerDao();
                    try {
                        // Unlike statuses, every worker row is deleted, so workers the server no
                        // longer returns disappear.
                        fieldWorkerDao.deleteBuilder().delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    List<FieldWorkerData> fieldWorkerDatas = FieldWorkerData.createFromJsonArray(response);
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    db.beginTransaction();
                    try {
                        try {
                            for (int i = 0; i < fieldWorkerDatas.size(); i++) {
                                if (!fieldWorkerDao.idExists(fieldWorkerDatas.get(i).getId())) {
                                    fieldWorkerDao.createIfNotExists(fieldWorkerDatas.get(i));
                                } else {
                                    fieldWorkerDao.update(fieldWorkerDatas.get(i));
                                }
                            }
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        db.endTransaction();
                    }

                    if (getActivity() != null) {
                        loadFieldWorkerList();
                        isLoadingStatuses = false;
                        // Jobs already held only need re-filtering against the refreshed workers;
                        // an empty list means no jobs reply has been applied yet, so a request is
                        // made.
                        if (jobsList != null && !jobsList.isEmpty()) {
                            initializeAdapter();
                        } else {
                            loadJobs();
                        }
                        dismissProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    showUpdatingError();
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    isLoadingStatuses = false;
                    if (isActivityActive()) {
                        swipeRefreshLayout.setRefreshing(false);

                        dismissProgressDialog(progressDialog);
                    }
                    if (statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    showUpdatingError();
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                    isLoadingStatuses = false;
                    if (isActivityActive()) {
                        swipeRefreshLayout.setRefreshing(false);
                        dismissProgressDialog(progressDialog);
                    }
                    if (statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * In this class it is called only when a quote row has no status. Quote statuses are flagged
     * with setQuoteStatus(true) and keyed by id rather than custom id before being written, and
     * StatusData.loadStatusDatas runs once the transaction is marked successful, before it ends.
     */
    private void loadQuoteStatuses(boolean isShowProgress) {
        if (isShowProgress) {
            progressDialog = showProgressDialog(progressDialog, "Please wait..");
        }
        isLoadingStatuses = true;
        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_QUOTE_STATUSES), null, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Dao<StatusData, String> stausDataDao = WorkforceApp.getDBHelper().getStatusDataDao();
                    try {
                        DeleteBuilder<StatusData, String> deleteBuilder = stausDataDao.deleteBuilder();
                        // Deletes quote statuses only, the counterpart of the delete in
                        // loadStatuses.
                        deleteBuilder.where().eq("isQuoteStatus", true);
                        deleteBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    ArrayList<StatusData> statuses = StatusData.buildDataListFromJSONArray(response);
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    db.beginTransaction();
                    try {
                        try {
                            for (int i = 0; i < statuses.size(); i++) {
                                statuses.get(i).setQuoteStatus(true);
                                if (!stausDataDao.idExists(statuses.get(i).getId())) {
                                    StatusData data = statuses.get(i);
                                    data.setCompanyId(WorkforceApp.getInstance().getUser(false).getCompanyId());
                                    stausDataDao.createIfNotExists(data);
                                } else {
                                    StatusData data = statuses.get(i);
                                    data.setCompanyId(WorkforceApp.getInstance().getUser(false).getCompanyId());
                                    stausDataDao.update(data);
                                }
                            }

                            db.setTransactionSuccessful();
                            StatusData.loadStatusDatas();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        db.endTransaction();
                    }
                    // Cleared before the attachment check, so a detached fragment does not leave
                    // the flag set.
                    isLoadingStatuses = false;
                    if (getActivity() != null) {
                        if (jobsList != null && !jobsList.isEmpty()) {
                            initializeAdapter();
                        } else {
                            loadJobs();
                        }
                        dismissProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    isLoadingStatuses = false;
                    if (isActivityActive()) {
                        swipeRefreshLayout.setRefreshing(false);
                        dismissProgressDialog(progressDialog);
                    }
                    if (statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                    isLoadingStatuses = false;
                    if (isActivityActive()) {
                        swipeRefreshLayout.setRefreshing(false);
                        dismissProgressDialog(progressDialog);
                    }
                    if (statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    /**
     * Starts a load of pageNo. Offline, the spinner stops, pulling is disabled and page 0 is
     * redrawn from the local job cache with the last-update banner; online, pulling is enabled,
     * page 0 shows the updating banner and the cache, then loadJobs sends the request. With
     * isPreloadFromCache false a non-empty cache empties the list instead, which updateTab relies
     * on so the old tab's rows are not shown while the new tab loads.
     */
    public void loadDataFromNetwork(boolean isPreloadFromCache) {
        // A reply still on its way from an earlier request is dropped.
        jobsRequestNo++;
        if (!Utils.isConnected(getActivity())) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);

            if (pageNo == 0) {
                try {
                    List<JobData> jobs = JobData.getAllJobs();
                    if (jobs != null && jobs.size() > 0) {
                        jobsList.clear();
                        if (isPreloadFromCache) {
                            jobsList.addAll(jobs);
                        }
                        initializeAdapter();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                showUpdateTimeMessage();
            }
        } else {
            swipeRefreshLayout.setEnabled(true);
            if (pageNo == 0) {
                showUpdatingJobMessage();
                try {
                    List<JobData> jobs = JobData.getAllJobs();
                    if (jobs != null && jobs.size() > 0) {
                        jobsList.clear();
                        if (isPreloadFromCache) {
                            jobsList.addAll(jobs);
                        }
                        initializeAdapter();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
            loadJobs();
        }
    }

    /**
     * Builds the jobs URL for the current tab and role, numbers the request and sends it. Replies
     * for page 0 replace the list; replies for other pages extend the adapter on the side the pull
     * came from.
     */
    void loadJobs() {
        try {
            // An earlier request still running is not cancelled: loopj's cancel aborts on another
            // thread, so a reply already read still lands, and an abort racing the end of a reply
            // can leave a shut-down connection in the pool for the next request. Instead each
            // reply checks requestNo, so only the latest one can change the page or tab.
            String url;

            // Non-scheduled and scheduled jobs use different paths with the page appended, and a
            // holder of adding_quotes gets the V1 scheduled path. mobile_job_manager overrides all
            // of them with the staff path, which carries no page and goes out as a POST with the
            // body from getFilteredObject.
            if (selectedTab == TAB_TYPE_NON_SCHEDULED) {
                url = getStringRes(R.string.PATH_GET_UNSCHEDULED_JOBS) + pageNo;
            } else {
                url = getStringRes(R.string.PATH_STAFF_JOBS_NEW) + pageNo;
                if (hasPermission("adding_quotes")) {
                    url = getStringRes(R.string.PATH_STAFF_JOBS_V1) + pageNo;
                }
            }
            if (hasPermission("mobile_job_manager")) {
                url = getStringRes(R.string.PATH_STAFF_JOBS);
            }

            isLoading = true;
            // Worked case: if a tab switch starts request 5 while request 4 is still running,
            // request 4's handlers see 4 != 5 and return without touching jobsList, pageNo or
            // previousNo.
            final int requestNo = ++jobsRequestNo;
            // POST is chosen by finding the staff path inside the URL, which the manager branch
            // above sets.
            if (url.contains(getStringRes(R.string.PATH_STAFF_JOBS))) {
                final String finalUrl = url;
                RestClientUtils.post(getActivity(), url, getFilteredObject(), true, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The fragment may have been detached while the request was running, or a
                        // later request may have replaced this one. Nothing is touched in that
                        // case.
                        if (getActivity() == null || requestNo != jobsRequestNo) {
                            return;
                        }
                        // The time is stored before parsing, so a reply whose body then fails to
                        // apply still counts as the last update.
                        AppPreference.setLastJobUpdatedTime(getActivity(), System.currentTimeMillis());
                        showUpdatingSuccessMessage();
                        isLoading = false;
                        try {
                            JobData.clearJobData();
                            ArrayList<JobData> jobsPage = JobData.buildDataListFromJSONArray(response.getJSONArray("jobs"));
                            ((MainActivity) getActivity()).addJobs(jobsPage, pageNo == 0 || (selectedTab == TAB_TYPE_NON_SCHEDULED && (pageNo + 1) == 1));
                            // The second clause holds only when pageNo is 0, so this branch is
                            // taken exactly for page 0 on either tab, and MainActivity.addJobs
                            // receives the same test. It refreshes the tab counts, replaces
                            // jobsList and rebuilds the adapter; other pages are merged in place.
                            if (pageNo == 0 || (selectedTab == TAB_TYPE_NON_SCHEDULED && (pageNo + 1) == 1)) {
                                getScheduleJobsTotal();
                                jobsList.clear();
                                jobsList.addAll(jobsPage);
                                initializeAdapter();
                                if (!loadedFirstTime) {
                                    loadedFirstTime = true;
                                    doSelectTodayDateInList();
                                }
                                if (jobsList.size() > 0) {
                                    // Cached from a copy on the io scheduler, so the main thread
                                    // can keep changing jobsList while the rows are saved;
                                    // cacheJobs turns save errors into false, which the success
                                    // handler ignores.
                                    List<JobData> jobsToCache = new ArrayList<>(jobsList);
                                    Observable.defer(() -> {
                                        return Observable.just(cacheJobs(jobsToCache));
                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                                        Log.e(LOG_TAG, "Chache jobs successful");
                                    }, throwable -> {
                                        throwable.printStackTrace();
                                        Toast.makeText(getActivity(), "Error creating ache table", Toast.LENGTH_SHORT).show();
                                    });
                                }
                            } else {
                                jobsList.addAll(jobsPage);
                                // A page at or below the previous one came from a pull at the top
                                // and goes before the existing rows (-1); a higher page goes after
                                // them (1). From previousNo 0, page -1 prepends and page 1
                                // appends.
                                jobListAdapter.addJobs(jobsPage, previousNo >= pageNo ? -1 : 1);
                            }
                            if (jobsList.isEmpty()) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                            // Recorded only for accepted replies, so the next comparison is
                            // against the last page actually shown.
                            previousNo = pageNo;
                        } catch (Exception e) {
                            // A reply without a jobs array, or any exception while applying it,
                            // lands here; isLoading is already false, so only the banner and
                            // spinner need resetting.
                            e.printStackTrace();
                            showUpdatingError();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A failure of a superseded request is ignored so it cannot show an error
                        // for a load that is still running.
                        if (requestNo != jobsRequestNo) {
                            return;
                        }
                        showUpdatingError();
                        Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse + " url:" + finalUrl);
                        isLoading = false;
                        if (isActivityActive()) {
                            swipeRefreshLayout.setRefreshing(false);
                            showErrorAlert(getActivity(), statusCode);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (requestNo != jobsRequestNo) {
                            return;
                        }
                        showUpdatingError();
                        Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                        isLoading = false;
                        if (isActivityActive()) {
                            swipeRefreshLayout.setRefreshing(false);
                            showErrorAlert(getActivity(), statusCode);
                        }
                    }
                });
            } else {
                // Same handling as the POST branch, except that page-0 rows are cached on the
                // calling thread rather than on the io scheduler.
                RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (getActivity() == null || requestNo != jobsRequestNo) {
                            return;
                        }
                        AppPreference.setLastJobUpdatedTime(getActivity(), System.currentTimeMillis());
                        showUpdatingSuccessMessage();
                        isLoading = false;
                        try {
                            JobData.clearJobData();
                            ArrayList<JobData> jobsPage = JobData.buildDataListFromJSONArray(response.getJSONArray("jobs"));
                            ((MainActivity) getActivity()).addJobs(jobsPage, pageNo == 0 || (selectedTab == TAB_TYPE_NON_SCHEDULED && (pageNo + 1) == 1));
                            if (pageNo == 0 || (selectedTab == TAB_TYPE_NON_SCHEDULED && (pageNo + 1) == 1)) {
                                getScheduleJobsTotal();
                                jobsList.clear();
                                jobsList.addAll(jobsPage);
                                initializeAdapter();
                                if (!loadedFirstTime) {
                                    loadedFirstTime = true;
                                    doSelectTodayDateInList();
                                }
                                if (jobsList.size() > 0) {
                                    // Saved synchronously, with the result of cacheJobs ignored.
                                    cacheJobs(jobsList);
                                }
                            } else {
                                jobsList.addAll(jobsPage);
                                jobListAdapter.addJobs(jobsPage, previousNo >= pageNo ? -1 : 1);
                            }
                            if (jobsList.isEmpty()) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                            previousNo = pageNo;
                        } catch (Exception e) {
                            e.printStackTrace();
                            showUpdatingError();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (requestNo != jobsRequestNo) {
                            return;
                        }
                        showUpdatingError();
                        Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                        isLoading = false;
                        if (isActivityActive()) {
                            swipeRefreshLayout.setRefreshing(false);
                            showErrorAlert(getActivity(), statusCode);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (requestNo != jobsRequestNo) {
                            return;
                        }
                        showUpdatingError();
                        Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                        isLoading = false;
                        if (isActivityActive()) {
                            swipeRefreshLayout.setRefreshing(false);
                            showErrorAlert(getActivity(), statusCode);
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Reached if building the URL or starting the request throws; the flag is cleared so
            // initializeAdapter can stop the spinner again.
            isLoading = false;
            showUpdatingError();
        }
    }

    /**
     * Splits message into 1000-character slices and stores each as a Crashlytics key named after
     * the slice number and page, on a background AsyncTask. A 3000-character message for page 2
     * gives keys "Jobs 0page 2", "Jobs 1page 2" and "Jobs 2page 2"; an exception on one slice is
     * swallowed and the rest continue.
     */
    public void logJobsData(String message, int page) {
        try {
            new AsyncTask<String, String, Void>() {

                @Override
                protected Void doInBackground(String... params) {

                    String message = params[0];
                    int maxLength = 1000;
                    int length = message.length() / maxLength;
                    for (int i = 0; i < length; i++) {
                        try {
                            Crashlytics.setString("Jobs " + i + "page " + page, message.substring(i * maxLength, (i + 1) * maxLength));
                        } catch (Exception e) {
                        }
                    }

                    return null;
                }
            }.execute(message);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns false instead of throwing, so an Rx chain calling it completes normally whether or
     * not the save worked.
     */
    private boolean cacheJobs(List<JobData> jobsList) {
        try {
            JobData.saveJobs(jobsList);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Initialize jobs adapter.
     */
    private void initializeAdapter() {
        // Rebuilds the list rows from jobsList with the current filters. Managers' statuses are
        // filtered by the server through the POST body, so only other users filter by status here.
        boolean isStatusEnable = !hasPermission("mobile_job_manager");
        lstView.setFastScrollEnabled(false);
        String searchText = edtSearch.getText().toString();
        List<JobData> newList = new ArrayList<>();
        for (int i = 0; i < jobsList.size(); i++) {
            JobData data = jobsList.get(i);
            // A row without a resolved status stops the whole rebuild: a job triggers the
            // job-status fetch and a quote the quote-status fetch, both with the progress dialog,
            // and their success chains end by calling this method again. An event with no status
            // also stops the rebuild but fetches nothing.
            if (data.getStatus() == null) {
                if (data.isTypeJob()) {
                    loadStatuses(true);
                    Crashlytics.log(data.getId());
                    Crashlytics.log(StatusData.STATUS_DATA.toString());
                } else if (data.isTypeQuote()) {
                    loadQuoteStatuses(true);
                }
                return;
            }
            boolean isStatusContains = true;
            if (isStatusEnable) {
                isStatusContains = filterStatusName.contains(data.getStatus().getName().toLowerCase());

                // An empty selection counts as every status.
                if (filterStatusName == null || filterStatusName.isEmpty()) {
                    isStatusContains = true;
                }
            }
            boolean isNameContains = (searchText.equals("") || data.isSearchContains(searchText));
            // Events and quotes pass whatever their status and search text; only jobs are
            // filtered.
            if ((isStatusContains && isNameContains) || !data.isTypeJob()) {
                newList.add(data);
            }
        }
        getActivity().runOnUiThread(() -> {

            if (newList.size() <= 0) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }

        });

        // The adapter constructor does the day grouping and writes todayListIndex, so it runs on
        // the main thread, like setAdapter and notify.
        Observable.defer(() -> {
            jobListAdapter = new JobListAdapter(getActivity(), inflater, newList);
            return Observable.just(jobListAdapter);
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(adapter -> {
            lstView.setAdapter(adapter);
            // On page 0 the list scrolls to one row above today's header so the row before it
            // stays in view: with todayListIndex 5 the selection is 4, with 0 it stays 0. Posting
            // lets the selection apply after the list has taken the new adapter.
            if (pageNo == 0) {
                lstView.post(() -> lstView.setSelection(todayListIndex > 0 ? todayListIndex - 1 : todayListIndex));
            }
            adapter.notifyDataSetChanged();
            // The spinner is left running while online with a jobs request still pending, so a
            // cache preload does not stop it early.
            if (!Utils.isOnline(getActivity()) || !isLoading) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Update select job status ui.
     */
    private void updateSelectedFiltersView() {
        // When every status is selected only the All label shows; otherwise one dot per selected
        // status, filled with its colour or grey when it has none. Color.parseColor throws on a
        // malformed colour string.
        if (isStatusAllSelected()) {
            txtJobStatusAll.setVisibility(View.VISIBLE);
            layoutFilteredStatus.removeAllViews();
            layoutFilteredStatus.setVisibility(View.GONE);
        } else {
            txtJobStatusAll.setVisibility(View.GONE);
            layoutFilteredStatus.setVisibility(View.VISIBLE);
            layoutFilteredStatus.removeAllViews();
            for (int i = 0; i < filterStatus.size(); i++) {
                View imgStatusCircle = new View(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.job_status_circle_size), getResources().getDimensionPixelSize(R.dimen.job_status_circle_size));
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_8);
                imgStatusCircle.setLayoutParams(layoutParams);
                imgStatusCircle.setBackgroundResource(R.drawable.bg_job_status_circle);
                GradientDrawable drawable = (GradientDrawable) imgStatusCircle.getBackground();
                if (!TextUtils.isEmpty(filterStatus.get(i).getColor())) {
                    drawable.setColor(Color.parseColor(filterStatus.get(i).getColor()));
                } else {
                    drawable.setColor(getColorRes(R.color.gray_color6));
                }
                layoutFilteredStatus.addView(imgStatusCircle);
            }
        }
    }

    /**
     * Restyles the tabs and, when online, reloads from page 0 with the spinner shown and the cache
     * not preloaded. Offline, the tab still switches but the old rows stay and the
     * internet-required banner shows.
     */
    private void updateTab(int selectedTab) {
        this.selectedTab = selectedTab;
        if (selectedTab == TAB_TYPE_NON_SCHEDULED) {

            tabNonScheduledJobs.setBackgroundResource(R.drawable.bg_tab_filled_right_corners_round);
            tabNonScheduledJobs.setTextColor(getColorRes(R.color.white));
            tabScheduledJobs.setBackgroundResource(R.drawable.bg_tab_left_corners_round);
            tabScheduledJobs.setTextColor(getColorRes(R.color.gray_color2_5));

        } else {
            tabScheduledJobs.setBackgroundResource(R.drawable.bg_tab_filled_left_corners_round);
            tabScheduledJobs.setTextColor(getColorRes(R.color.white));
            tabNonScheduledJobs.setBackgroundResource(R.drawable.bg_tab_right_corners_round);
            tabNonScheduledJobs.setTextColor(getColorRes(R.color.gray_color2_5));

        }
        if (Utils.isConnected(getActivity())) {
            resetPages();
            swipeRefreshLayout.setRefreshing(true);
            loadDataFromNetwork(false);
        } else {
            showUpdateOfflineError();
        }
    }

    /**
     * Check whether all status selected or not.
     *
     * @return boolean
     */
    private boolean isStatusAllSelected() {
        // Compares counts only, so any selection the size of statusList counts as all.
        if (statusList != null && statusList.size() > 0) {
            return filterStatus.size() == statusList.size();
        }
        return filterStatus.size() == 8;
    }

    /**
     * Prefers the company's stored statuses, sorted by order number, and hands them to
     * loadCustomStatus. With none stored it builds the panel from the jobs_status_ary names,
     * colouring each from Utils.getJobStatusColor, and selects every one.
     */
    void loadDefaultStatus() {
        List<StatusData> statusDataList = StatusData.getAllJobStatus(WorkforceApp.getInstance().getUser(false).getCompanyId());
        // Order numbers are compared by subtraction: 3 against 7 gives -4, so 3 sorts first.
        Collections.sort(statusDataList, (lhs, rhs) -> lhs.getOrderNumber() - rhs.getOrderNumber());
        if (statusDataList.size() > 0) {
            if (statusList != null && !statusList.isEmpty()) {
                statusList.clear();
            }
            statusList.addAll(statusDataList);
            loadCustomStatus();
            return;
        }
        layoutStatus.removeAllViews();
        filterStatus.clear();
        filterStatusName.clear();
        String[] statusNameAry = getResources().getStringArray(R.array.jobs_status_ary);
        // Add default status
        for (int i = 0; i < statusNameAry.length; i++) {
            StatusData data = new StatusData();
            data.setName(statusNameAry[i]);
            // Masks off the alpha byte and formats the rest as six hex digits, so 0xFF3366CC
            // becomes "#3366CC"; updateSelectedFiltersView parses that string back with
            // Color.parseColor.
            data.setColor(String.format("#%06X", (0xFFFFFF & Utils.getJobStatusColor(getActivity(), statusNameAry[i]))));
            View view = inflater.inflate(R.layout.view_status_list_item, null);
            ImageView imgStatusCircle = (ImageView) view.findViewById(R.id.imgStatusCircle);
            TextView txtStatusName = (TextView) view.findViewById(R.id.txtStatusName);
            ImageView imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            GradientDrawable drawable = (GradientDrawable) imgStatusCircle.getBackground();
            drawable.setColor(Utils.getJobStatusColor(getActivity(), statusNameAry[i]));
            txtStatusName.setText(statusNameAry[i]);
            // The row's StatusData rides on its check icon as a tag, where the panel code reads it
            // back, and the icon's visibility is the pending selection.
            imgCheck.setTag(data);
            imgCheck.setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnStatusItem).setOnClickListener(this);
            layoutStatus.addView(view);

            filterStatus.add(data);
            filterStatusName.add(data.getName().toLowerCase());
        }
        updateSelectedFiltersView();
    }

    /**
     * Rebuilds the panel rows from statusList and selects every status, replacing any earlier
     * selection; it does not call updateSelectedFiltersView itself.
     */
    private void loadCustomStatus() {
        List<StatusData> statusDataList = statusList;
        layoutStatus.removeAllViews();
        filterStatus.clear();
        filterStatusName.clear();
        for (int i = 0; i < statusDataList.size(); i++) {
            View view = inflater.inflate(R.layout.view_status_list_item, null);
            ImageView imgStatusCircle = (ImageView) view.findViewById(R.id.imgStatusCircle);
            TextView txtStatusName = (TextView) view.findViewById(R.id.txtStatusName);
            ImageView imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            GradientDrawable drawable = (GradientDrawable) imgStatusCircle.getBackground();
            if (!TextUtils.isEmpty(statusDataList.get(i).getColor())) {
                drawable.setColor(Color.parseColor(statusDataList.get(i).getColor()));
            } else {
                drawable.setColor(getColorRes(R.color.gray_color6));
            }
            txtStatusName.setText(statusDataList.get(i).getName());
            imgCheck.setTag(statusDataList.get(i));
            imgCheck.setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnStatusItem).setOnClickListener(this);
            layoutStatus.addView(view);
            filterStatus.add(statusDataList.get(i));
            filterStatusName.add(statusDataList.get(i).getName().toLowerCase());
        }
    }

    /**
     * Every known field worker, read from the table once and afterwards replaced by the list the
     * filter panel hands back through onFieldWorkerFilter, with each worker's isSelected flag.
     */
    private SerializedList<FieldWorkerData> selectedFieldWorkers = new SerializedList<>();
    /**
     * Workers shown in the header and sent as FieldWorkers in the manager's POST body; rebuilt by
     * loadFieldWorkerList.
     */
    private SerializedList<FieldWorkerData> filteredFieldWorkers = new SerializedList<>();
    /**
     * False restricts the header and the request to the logged-in user's own worker entry.
     */
    private boolean showAllFieldWorkerJobs = true;

    /**
     * Builds filteredFieldWorkers from selectedFieldWorkers and refreshes both header rows and the
     * filter panel. The table is read only when no workers are held, so selections from the panel
     * survive later calls.
     */
    private void loadFieldWorkerList() {
        try {
            {
                if (selectedFieldWorkers == null || selectedFieldWorkers.isEmpty()) {
                    selectedFieldWorkers = new SerializedList<>(WorkforceApp.getDBHelper().getFieldWorkerDao().queryForAll());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (selectedFieldWorkers == null)
                selectedFieldWorkers = new SerializedList<>();
        }
        filteredFieldWorkers = new SerializedList<>();
        if (!showAllFieldWorkerJobs) {
            for (FieldWorkerData fieldWorkerData : selectedFieldWorkers) {
                // Matches the user id against worker ids ignoring case; with no match the list
                // stays empty.
                if (WorkforceApp.getInstance().getUser(false).getUserId().equalsIgnoreCase(fieldWorkerData.getId()))
                    filteredFieldWorkers.add(fieldWorkerData);
            }
            txtShowOnlyMyJobs.setVisibility(View.VISIBLE);
            txtShowingForAll.setVisibility(View.GONE);
        } else {
            txtShowOnlyMyJobs.setVisibility(View.GONE);

            for (FieldWorkerData fieldWorkerData : selectedFieldWorkers) {
                if (fieldWorkerData.isSelected())
                    filteredFieldWorkers.add(fieldWorkerData);
            }
            // With no ticked worker the avatar row under the status bar is hidden and
            // txtShowingForAll shows instead.
            if (filteredFieldWorkers.isEmpty()) {
                txtShowingForAll.setVisibility(View.VISIBLE);
                rvFieldWorkerWithStatus.setVisibility(View.GONE);
            } else {
                txtShowingForAll.setVisibility(View.GONE);
                rvFieldWorkerWithStatus.setVisibility(View.VISIBLE);
            }
        }
        // Tapping the header avatars opens the worker panel; tapping the avatars in the status row
        // toggles the status panel.
        rvFieldWorker.setAdapter(new FieldWorkerHorizontalAdapter(filteredFieldWorkers, view -> layoutWorkerStatusSelect.setVisibility(View.VISIBLE)));
        rvFieldWorkerWithStatus.setAdapter(new FieldWorkerHorizontalAdapter(filteredFieldWorkers, view -> showJobAndWorkerStatusList()));
        // The filter fragment is recreated only while its panel is hidden, so an open panel is not
        // swapped out under the user. commitNowAllowingStateLoss puts it in place synchronously
        // and tolerates a call after state has been saved, as can happen from a network reply.
        if (layoutWorkerStatusSelect.getVisibility() != View.VISIBLE) {
            getChildFragmentManager().beginTransaction().replace(R.id.layoutWorkerStatusSelect, FieldWorkerFilterFragment.newInstance(selectedFieldWorkers, showAllFieldWorkerJobs)).commitNowAllowingStateLoss();
        }
    }

    /**
     * Show/hide status list.
     *
     * @return false if the field worker panel was closed instead
     */
    private boolean showJobAndWorkerStatusList() {
        // An open worker panel takes priority: it is closed and nothing else happens.
        if (layoutWorkerStatusSelect.getVisibility() == View.VISIBLE) {
            layoutWorkerStatusSelect.setVisibility(View.GONE);
            return false;
        }
        boolean isVisible = layoutStatusSelect.getVisibility() ==  View.VISIBLE;

        // On opening, the check marks are reset to the confirmed filter, so toggles left
        // unconfirmed last time are dropped; this is skipped while status or worker requests are
        // running.
        if (!isVisible && !isLoadingStatuses) {
            for (int i = 0; i < layoutStatus.getChildCount(); i++) {
                View v = layoutStatus.getChildAt(i);
                StatusData data = (StatusData) v.findViewById(R.id.imgCheck).getTag();
                if (filterStatusName.contains(data.getName().toLowerCase())) {
                    v.findViewById(R.id.imgCheck).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.imgCheck).setVisibility(View.INVISIBLE);
                }
            }
        }
        // Scales vertically from 0 to 1 when opening and from 1 to 0 when closing. The visibility
        // change waits the same 300 ms so a closing panel stays drawn for its animation, and a
        // closed panel ends INVISIBLE, not GONE.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, isVisible ? 1 : 0, !isVisible ? 1 : 0);
        scaleAnimation.setDuration(300L);
        layoutStatusSelect.startAnimation(scaleAnimation);
        final boolean tempIsVisible = isVisible;
        layoutStatusSelect.postDelayed(() -> layoutStatusSelect.setVisibility(tempIsVisible ? View.INVISIBLE : View.VISIBLE), 300L);
        return true;
    }

    /**
     * Do filter jobs.
     */
    private void doneFilterByStatus() {
        // Reads the ticked rows into the confirmed filter.
        filterStatus.clear();
        filterStatusName.clear();
        for (int i = 0; i < layoutStatus.getChildCount(); i++) {
            View v = layoutStatus.getChildAt(i);
            StatusData data = (StatusData) v.findViewById(R.id.imgCheck).getTag();
            if (v.findViewById(R.id.imgCheck).getVisibility() == View.VISIBLE) {
                filterStatus.add(data);
                filterStatusName.add(data.getName().toLowerCase());
            }
        }
        updateSelectedFiltersView();
        // False when Done closed the worker panel rather than toggling the status panel.
        boolean isSideBarVisible = showJobAndWorkerStatusList();
        loadFieldWorkerList();
        // Managers' filters are applied by the server, so the list is emptied and reloaded from
        // page 0, but only when the status panel was the one toggled; other users re-filter
        // locally.
        if (hasPermission("mobile_job_manager")) {
            if (isSideBarVisible) {
                if (jobListAdapter != null) {
                    jobListAdapter.dataList.clear();
                    jobListAdapter.notifyDataSetChanged();
                }
                jobsList.clear();
                pageNo = 0;
                loadDataFromNetwork(true);
            }
        } else {
            initializeAdapter();
        }
    }

    /**
     * Reverse filter jobs status
     */
    private void setJobStatusSelected(View view) {
        // The check icon's visibility is the pending selection; Done turns it into the filter.
        ImageView imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
        imgCheck.setVisibility(imgCheck.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Switch searching mode.
     *
     * @param isSearchMode is search mode
     */
    private void showSearchMode(boolean isSearchMode) {
        if (isSearchMode) {
            layoutMainHeader.setVisibility(View.GONE);
            layoutSearchHeader.setVisibility(View.VISIBLE);
            edtSearch.requestFocus();
            Utils.showKeyboard(getActivity(), true, edtSearch);
        } else {
            layoutMainHeader.setVisibility(View.VISIBLE);
            layoutSearchHeader.setVisibility(View.GONE);
            // Clearing the text fires the search watcher, which rebuilds the list unfiltered.
            edtSearch.setText("");
            Utils.showKeyboard(getActivity(), false, edtSearch);
        }
    }

    /**
     * Finds the job by id ignoring case, the last match winning, and adds the detail over the list
     * with a back-stack entry so back returns here; no match does nothing. This fragment is
     * registered for single-job and whole-list refreshes from the detail.
     */
    private void goToJobDetail(String jobId) {
        JobData outdata = null;
        for (int i = 0; i < jobsList.size(); i++) {
            if (jobsList.get(i).getId().equalsIgnoreCase(jobId)) {
                outdata = jobsList.get(i);
            }
        }
        if (outdata != null) {
            jobDetailFragment = JobDetailFragment.newInstance(JobData.getJobByObject(outdata), false);
            jobDetailFragment.setRefreshListener(this);
            jobDetailFragment.setRefreshDataList(this);
            getFragmentManager().beginTransaction().addToBackStack("job_detail").add(R.id.fragmentTabJobs, jobDetailFragment, "job_detail").commit();
        }
    }

    /**
     * Passing null opens the form for a new job.
     */
    public void gotoAddEditJobFragment(JobData jobData) {
        ((MainActivity) getActivity()).goToAddEditJobFragment(jobData,this);
    }

    /**
     * Same lookup as goToJobDetail; the event detail gets no refresh listeners.
     */
    private void goToEventDetail(String jobId) {

        JobData outdata = null;
        for (int i = 0; i < jobsList.size(); i++) {
            if (jobsList.get(i).getId().equalsIgnoreCase(jobId)) {
                outdata = jobsList.get(i);
            }
        }

        if (outdata != null) {
            EventDetailsFragment frag = EventDetailsFragment.newInstance(JobData.getJobByObject(outdata));
            getFragmentManager().beginTransaction().addToBackStack("event_detail").add(R.id.fragmentTabJobs, frag, "event_detail").commit();
        }
    }

    /**
     * Same lookup as goToJobDetail; the quote detail receives this fragment when it is created.
     */
    private void goToQuoteDetail(String jobId) {
        JobData outdata = null;
        for (int i = 0; i < jobsList.size(); i++) {
            if (jobsList.get(i).getId().equalsIgnoreCase(jobId)) {
                outdata = jobsList.get(i);
            }
        }
        if (outdata != null) {
            QuoteDetailFragment frag = QuoteDetailFragment.newInstance(JobData.getJobByObject(outdata), this);
            getFragmentManager().beginTransaction().addToBackStack("quote_details").add(R.id.fragmentTabJobs, frag, "quote_details").commit();
        }
    }

    /**
     * Select today date in list.
     */
    private void doSelectTodayDateInList() {
        // Selects today's header row itself, unlike the page-0 scroll in initializeAdapter, which
        // lands one row above it.
        lstView.setSelection(todayListIndex);
    }

    /**
     * Refresh jobs
     */
    private void refreshJobs() {
        // Reloads from page 0 with the cache preloaded; offline, only the internet-required banner
        // shows.
        if (Utils.isConnected(getActivity())) {
            resetPages();
            loadDataFromNetwork(true);
            showUpdatingJobMessage();
        } else {
            showUpdateOfflineError();
        }
    }

    /**
     * Dispatches the controls registered in initView and the status rows of the status panel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddJob:
                gotoAddEditJobFragment(null);
                break;
            case R.id.btnRefresh:
                refreshJobs();
                break;
            case R.id.btnBack:
                showSearchMode(false);
                break;
            case R.id.btnSearch:
                showSearchMode(true);
                break;
            // Every status row shares this id, so one case serves all of them, acting on the row
            // passed in.
            case R.id.btnStatusItem:
                setJobStatusSelected(view);
                break;
            case R.id.btnShowStatus:
                showJobAndWorkerStatusList();
                break;
            case R.id.btnDone:
                doneFilterByStatus();
                break;
            case R.id.tabScheduledJobs:
                updateTab(TAB_TYPE_SCHEDULED);
                break;
            case R.id.tabNonScheduleJobs:
                updateTab(TAB_TYPE_NON_SCHEDULED);
                break;
            case R.id.btnToday:
                doSelectTodayDateInList();
                break;
            // The worker panel opens only for managers.
            case R.id.layout_field_workers:
                if (hasPermission(permissions, "mobile_job_manager")) {
                    layoutWorkerStatusSelect.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onPageSelected() {
    }

    /**
     * Consumes back only to close an open status panel; with only the worker panel open, back
     * passes through.
     */
    @Override
    public boolean onBackPressed() {
        if (layoutStatusSelect.getVisibility() ==  View.VISIBLE) {
            showJobAndWorkerStatusList();
            return true;
        }
        return false;
    }

    /**
     * A push message reloads from page 0, showing cached rows while the request runs.
     */
    @Override
    public void onGCMArrived() {
        resetPages();
        loadDataFromNetwork(true);
    }

    /**
     * previousNo is reset too, so the next non-zero page is compared against page 0.
     */
    private void resetPages() {
        pageNo = 0;
        previousPage = 0;
        nextPage = 0;
        previousNo = 0;
    }

    /**
     * Called by a detail screen after it changed one job; the row is patched in place without a
     * reload.
     */
    @Override
    public void refresh(JobAndQuote data) {
        if (jobListAdapter != null) {
            jobListAdapter.updateJob((JobData) data);
        }
    }

    /**
     * Page of the last accepted reply; loadJobs compares pageNo with it to choose prepend or
     * append.
     */
    private int previousNo = 0;

    /**
     * After TIME_TO_CHECK milliseconds, reads the job timer kept in preferences. With no start
     * time (-1) or no stored job the timer entries are reset; a start 23 hours back opens the
     * job's detail (second argument true), while one 25 hours back leaves everything as stored.
     * commitAllowingStateLoss lets the transaction through even if state was saved during the
     * delay.
     */
    public void checkIfTimerIsRunning(int TIME_TO_CHECK) {
        new Handler().postDelayed(() -> {
            long startTime = AppPreference.getJobStartedTime(getActivity());
            JobData startedJob = AppPreference.getStartedJob(getActivity());
            if (startTime == -1 || startedJob == null) {
                AppPreference.resetJobTimer(getActivity());
            } else {
                // Reopen the running job only if it was started within the last 24 hours
                if ((startTime + 86400000L) >= Calendar.getInstance().getTimeInMillis()) {
                    jobDetailFragment = JobDetailFragment.newInstance(AppPreference.getStartedJob(getActivity()), true);
                    jobDetailFragment.setRefreshListener(JobsFragment.this);
                    getFragmentManager().beginTransaction().addToBackStack("job_detail").add(R.id.fragmentTabJobs, jobDetailFragment, "job_detail").commitAllowingStateLoss();
                }
            }
        }, TIME_TO_CHECK);
    }

    /**
     * Alternates a banner between text1 and text2 with no end condition: the fade-out waits 3 s
     * then takes 1 s down to 10% opacity, its end swaps the text and starts a 1 s fade-in, whose
     * end starts the fade-out again, a 5 s cycle. Both animations are fields reused by every call,
     * and each call replaces their listeners, so the last caller's view and texts are the ones
     * animated.
     */
    private void startTextAnimation(final TextView textView, final String text1, final String text2) {

        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
            fadeInAnimation.setDuration(1000);
        }
        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1.0f, 0.1f);
            fadeOutAnimation.setDuration(1000);
            fadeOutAnimation.setStartOffset(3000);
        }

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.startAnimation(fadeOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                String text = textView.getText().toString().equals(text1) ? text2 : text1;
                textView.setText(text);
                textView.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Starting with the fade-out keeps the first text up for 3 s before it changes.
        textView.startAnimation(fadeOutAnimation);
    }

    void showOfflineMessage() {
        if (Utils.isConnected(getActivity())) {
            return;
        }
        // Visibility is set when the slide starts, so the banner appears as it moves in.
        ViewAnimator.animate(layoutNetworkOffline).duration(DURATION_SLIDE_ANIMATION).slideTop().onStart(() -> layoutNetworkOffline.setVisibility(View.VISIBLE)).start();
        startTextAnimation(txtNetworkOffline, getStringRes(R.string.jobs_fragment_no_internet), getStringRes(R.string.jobs_fragment_use_when_offline));
    }

    /**
     * Skipped unless shown; slides the banner 300 px up, then sets it GONE when the animation
     * stops.
     */
    void hideOfflineMessage() {
        if (layoutNetworkOffline.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewAnimator.animate(layoutNetworkOffline).duration(DURATION_SLIDE_ANIMATION).translationY(-300).onStop(() -> layoutNetworkOffline.setVisibility(View.GONE)).start();
    }

    /**
     * Skipped while the status banner is already up; otherwise slides it in with the
     * internet-required text and starts a second animation that slides it 300 px up and hides it
     * after 5 s.
     */
    private void showUpdateOfflineError() {
        if (this.layoutUpdatingJobsStatus.getVisibility() == View.VISIBLE) {
            return;
        }
        txtUpdatingJobsStatus.setText(getStringRes(R.string.jobs_fragment_internet_required));
        ViewAnimator.animate(layoutUpdatingJobsStatus).duration(DURATION_SLIDE_ANIMATION).slideTop().onStart(() -> layoutUpdatingJobsStatus.setVisibility(View.VISIBLE)).start();
        ViewAnimator.animate(layoutUpdatingJobsStatus).duration(DURATION_SLIDE_ANIMATION).translationY(-300).startDelay(5000L).onStop(() -> layoutUpdatingJobsStatus.setVisibility(View.GONE)).start();
    }

    /**
     * Slides the banner in with the updating text and leaves it up; showUpdatingSuccessMessage or
     * showUpdatingError later replaces the text and takes it away.
     */
    private void showUpdatingJobMessage() {
        if (layoutUpdatingJobsStatus.getVisibility() == View.VISIBLE) {
            return;
        }
        txtUpdatingJobsStatus.setText(getStringRes(R.string.jobs_fragment_updating_jobs));
        ViewAnimator.animate(layoutUpdatingJobsStatus).duration(DURATION_SLIDE_ANIMATION).slideTop().onStart(() -> layoutUpdatingJobsStatus.setVisibility(View.VISIBLE)).start();
    }

    /**
     * Acts only on a visible banner, so a load that never showed it shows nothing on success; the
     * success text stays 5 s before the banner slides off.
     */
    private void showUpdatingSuccessMessage() {
        if (layoutUpdatingJobsStatus.getVisibility() != View.VISIBLE) {
            return;
        }
        txtUpdatingJobsStatus.setText(getStringRes(R.string.jobs_fragment_updated_success));
        ViewAnimator.animate(layoutUpdatingJobsStatus).duration(DURATION_SLIDE_ANIMATION).translationY(-300).startDelay(5000L).onStop(() -> layoutUpdatingJobsStatus.setVisibility(View.GONE)).start();
    }

    /**
     * Same as the success message but with the slow-connection text; the job, status and worker
     * failure paths go through it.
     */
    private void showUpdatingError() {
        if (layoutUpdatingJobsStatus.getVisibility() != View.VISIBLE) {
            return;
        }
        txtUpdatingJobsStatus.setText(getStringRes(R.string.jobs_fragment_slow_internet));
        ViewAnimator.animate(layoutUpdatingJobsStatus).duration(DURATION_SLIDE_ANIMATION).translationY(-300).startDelay(5000L).onStop(() -> layoutUpdatingJobsStatus.setVisibility(View.GONE)).start();
    }

    /**
     * Slides a bottom banner in with the stored last-update time as AppPreference returns it, then
     * slides it 300 px down and hides it after 5 s; skipped while already visible.
     */
    private void showUpdateTimeMessage() {
        if (layoutUpdateTimeStatus.getVisibility() == View.VISIBLE) {
            return;
        }
        txtUpdateTimeStatus.setText("Last updated " + AppPreference.getLastJobUpdatedTime(getActivity()));
        ViewAnimator.animate(layoutUpdateTimeStatus).duration(DURATION_SLIDE_ANIMATION).slideBottom().onStart(() -> layoutUpdateTimeStatus.setVisibility(View.VISIBLE)).start();
        ViewAnimator.animate(layoutUpdateTimeStatus).duration(DURATION_SLIDE_ANIMATION).translationY(300).startDelay(5000L).onStop(() -> layoutUpdateTimeStatus.setVisibility(View.GONE)).start();
    }

    private void hideUpdateTimeMessage() {
        if (layoutUpdateTimeStatus.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewAnimator.animate(layoutUpdateTimeStatus).duration(DURATION_SLIDE_ANIMATION).translationY(300).onStop(() -> layoutUpdateTimeStatus.setVisibility(View.GONE)).start();
    }

    /**
     * Called by a detail screen that changed the list as a whole; runs the same reload as the
     * refresh button.
     */
    @Override
    public void refreshDataList() {
        refreshJobs();
    }

    /**
     * Feeds PinnedSectionListView with Items built from a filtered job list: on the scheduled tab
     * a header per day followed by that day's rows, on the other tab a flat list of rows, and in
     * both a trailing DUMMY row when anything is listed. It reads the fragment's selectedTab,
     * permissions and selectedFieldWorkers and writes todayListIndex.
     */
    class JobListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        private static final int CLONE_MAX_LIMIT = 31;
        private Context mContext;
        private List<Item> dataList = null;
        private LayoutInflater mInflater = null;

        /**
         * Resets todayListIndex before grouping so generateDataset recomputes it for the new list;
         * the non-scheduled tab leaves it at -1.
         */
        public JobListAdapter(Context context, LayoutInflater inflater, List<JobData> newList) {
            todayListIndex = -1;
            this.mContext = context;
            this.mInflater = inflater;
            dataList = new ArrayList<>();
            if (selectedTab == TAB_TYPE_SCHEDULED) {
                dataList = generateDataset(newList);
            } else {
                dataList = generateJobs(newList);
            }

            // The DUMMY row stays last: addJobs inserts new rows before it, and getView draws it
            // as empty space with only the INVISIBLE lastView taking room.
            if (dataList.size() > 0) {
                dataList.add(new Item(Item.DUMMY, "", new JobData()));
            }
        }


        /**
         * One ITEM per job in the given order with no headers, so the non-scheduled tab has
         * nothing to pin.
         */
        private List<Item> generateJobs(List<JobData> d) {
            List<Item> itemList = new ArrayList<>();
            for (JobData jobData : d) {
                itemList.add(new Item(Item.ITEM, "", jobData));
            }
            return itemList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Item getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Three types, matching Item.ITEM, SECTION and DUMMY, which getItemViewType returns as the
         * row type.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * One layout serves every row type and recycled views keep whatever the previous row set,
         * so each branch sets the visibility of the content, section and lastView parts itself.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.view_jobs_list_row_item, null);
            }
            Item item = getItem(position);
            if (item.type == Item.DUMMY) {
                view.findViewById(R.id.lastView).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.layoutJobContent).setVisibility(View.GONE);
                view.findViewById(R.id.layoutSection).setVisibility(View.GONE);
            } else if (item.type == Item.SECTION) {
                view.findViewById(R.id.layoutSection).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layoutJobContent).setVisibility(View.GONE);
                TextView txtSectionTitle = (TextView) view.findViewById(R.id.txtSectionTitle);
                // Today's header takes the theme colour, every other header grey.
                if (position == todayListIndex) {
                    txtSectionTitle.setTextColor(getThemeColor());
                } else {
                    txtSectionTitle.setTextColor(mContext.getResources().getColor(R.color.gray_color2));
                }
                txtSectionTitle.setText(item.sectionTitle);
                // The first header has no spacer above it; later headers keep an INVISIBLE spacer
                // that still takes room.
                if (position == 0) {
                    view.findViewById(R.id.lastView).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.lastView).setVisibility(View.INVISIBLE);
                }
            } else {
                view.findViewById(R.id.lastView).setVisibility(View.GONE);
                view.findViewById(R.id.layoutJobContent).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layoutSection).setVisibility(View.GONE);

                if (item.jobData.isTypeEvent()) {
                    updateEventViews(view, item);
                } else if (item.jobData.isTypeQuote()) {
                    updateQuoteViews(view, item);
                } else {
                    updateJobViews(view, item);
                }
            }
            return view;
        }

        /**
         * Events show title, description and times but no customer, status or reference. On the
         * scheduled tab the scheduleType values come from generateDataset: 4 one-day (start and
         * end), 1 first day (start), 2 middle day or all-day flag (all-day label), 3 last day
         * (ends label and end time).
         */
        private void updateEventViews(View view, Item item) {
            TextView txtJobStartTime = (TextView) view.findViewById(R.id.txtJobStartTime);
            TextView txtJobEndTime = (TextView) view.findViewById(R.id.txtJobEndTime);
            TextView txtEventDescription = (TextView) view.findViewById(R.id.txtEventDescription);
            TextView txtJobTitle = (TextView) view.findViewById(R.id.txtJobTitle);
            view.findViewById(R.id.txtCustomerName).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.imgStatusCircle).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.txtJobStatus).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.layoutEventDetails).setVisibility(View.VISIBLE);
            txtJobStartTime.setVisibility(View.GONE);
            txtJobEndTime.setVisibility(View.GONE);
            if (item.jobData.getScheduleType() == 2 || item.jobData.getAllDay()) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(mContext.getResources().getString(R.string.job_list_all_day));
            } else if (item.jobData.getScheduleType() == 1) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(item.jobData.getScheduledStartTimeString());
            } else if (item.jobData.getScheduleType() == 4) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(item.jobData.getScheduledStartTimeString());
                txtJobEndTime.setVisibility(View.VISIBLE);
                txtJobEndTime.setText(item.jobData.getScheduledEndTimeString());
            } else if (item.jobData.getScheduleType() == 3) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(mContext.getResources().getString(R.string.job_list_item_ends));
                txtJobEndTime.setVisibility(View.VISIBLE);
                txtJobEndTime.setText(item.jobData.getScheduledEndTimeString());
            }
            txtJobTitle.setText(item.jobData.getName());
            txtJobTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // A non-empty hex colour tints the title and fills the row background with that colour
            // after Utils.applyAlphaToColor with 38.
            if (!item.jobData.getHexaColor().isEmpty()) {
                int color = Color.parseColor(item.jobData.getHexaColor());
                txtJobTitle.setTextColor(color);
                view.findViewById(R.id.layoutJobContent).setBackgroundColor(Utils.applyAlphaToColor(color, 38));
            }
            txtEventDescription.setText(item.jobData.getDescripcion());
            view.findViewById(R.id.layoutJobContentParent).setTag(item.jobData.getId());
            view.findViewById(R.id.layoutJobContentParent).setOnClickListener(v -> goToEventDetail(v.getTag().toString()));
            view.findViewById(R.id.txtJobReference).setVisibility(View.GONE);

            RecyclerView rvStaff = (RecyclerView) view.findViewById(R.id.rv_field_workers);
            rvStaff.setVisibility(hasPermission(permissions, "mobile_job_manager") ? View.VISIBLE : View.GONE);
            // Events list no workers; the adapter is cleared so a recycled row does not show a
            // previous job's avatars.
            rvStaff.setAdapter(null);
        }

        /**
         * Fills a job row: times by schedule type as for events, urgent styling, customer,
         * reference and site text each shown only with its permission, the status dot and name,
         * and worker avatars for managers. Each field is set or hidden on every call because rows
         * are recycled.
         */
        private void updateJobViews(View view, Item item) {
            view.findViewById(R.id.layoutEventDetails).setVisibility(View.GONE);
            TextView txtJobStartTime = (TextView) view.findViewById(R.id.txtJobStartTime);
            TextView txtJobEndTime = (TextView) view.findViewById(R.id.txtJobEndTime);
            TextView txtJobTitle = (TextView) view.findViewById(R.id.txtJobTitle);
            TextView txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
            TextView txtJobReference = (TextView) view.findViewById(R.id.txtJobReference);
            TextView txtCustomerSiteAndAddress = (TextView) view.findViewById(R.id.txtCustomerSiteAndAddress);
            RecyclerView rv_field_workers = (RecyclerView) view.findViewById(R.id.rv_field_workers);
            ImageView imgStatusCircle = (ImageView) view.findViewById(R.id.imgStatusCircle);
            imgStatusCircle.setBackgroundResource(R.drawable.bg_job_status_circle);
            TextView txtJobStatus = (TextView) view.findViewById(R.id.txtJobStatus);

            txtCustomerName.setVisibility(View.VISIBLE);
            imgStatusCircle.setVisibility(View.VISIBLE);
            txtJobStatus.setVisibility(View.VISIBLE);
            txtJobStartTime.setVisibility(View.GONE);
            txtJobEndTime.setVisibility(View.GONE);
            if (item.jobData.getScheduleType() == 2 || item.jobData.getAllDay()) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(mContext.getResources().getString(R.string.job_list_all_day));
            } else if (item.jobData.getScheduleType() == 1) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(item.jobData.getScheduledStartTimeString());
            } else if (item.jobData.getScheduleType() == 4) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(item.jobData.getScheduledStartTimeString());
                txtJobEndTime.setVisibility(View.VISIBLE);
                txtJobEndTime.setText(item.jobData.getScheduledEndTimeString());
            } else if (item.jobData.getScheduleType() == 3) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(mContext.getResources().getString(R.string.job_list_item_ends));
                txtJobEndTime.setVisibility(View.VISIBLE);
                txtJobEndTime.setText(item.jobData.getScheduledEndTimeString());
            }
            // Empty start or end strings hide the matching time even when the schedule type would
            // show it.
            if (item.jobData.getScheduledStartTime().isEmpty()) {
                txtJobStartTime.setVisibility(View.GONE);
            }
            if (item.jobData.getScheduledEndTime().isEmpty()) {
                txtJobEndTime.setVisibility(View.GONE);
            }
            // On the non-scheduled tab a job with neither time drops the whole time block and
            // shows a divider in its place.
            if (item.jobData.getScheduledEndTime().isEmpty() && item.jobData.getScheduledStartTime().isEmpty() && selectedTab == TAB_TYPE_NON_SCHEDULED) {
                view.findViewById(R.id.layoutScheduleTimes).setVisibility(View.GONE);
                view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.layoutScheduleTimes).setVisibility(View.VISIBLE);
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            txtJobTitle.setText(item.jobData.getName());
            if (item.jobData.isUrgent()) {
                txtJobTitle.setTextColor(mContext.getResources().getColor(R.color.red_color1));
                txtJobTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_urgent_triangle, 0);
            } else {
                txtJobTitle.setTextColor(mContext.getResources().getColor(R.color.gray_color1));
                txtJobTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (hasPermission(permissions, "show_customer_name")) {
                if (item.jobData.getCustomer() != null)
                    txtCustomerName.setText(item.jobData.getCustomer().getName());
                txtCustomerName.setVisibility(View.VISIBLE);
            } else {
                txtCustomerName.setVisibility(View.GONE);
            }
            if (hasPermission(permissions, "show_job_number")) {
                if (!TextUtils.isEmpty(item.jobData.getReferenceNo())) {
                    txtJobReference.setText(item.jobData.getReferenceNo());
                    txtJobReference.setVisibility(View.VISIBLE);
                } else {
                    txtJobReference.setVisibility(View.GONE);
                }
            } else {
                txtJobReference.setVisibility(View.GONE);
            }
            // Built from the site name and address parts, each permission adding its part: street
            // "A", empty street2, city "B" and postal code "C" give "A B, C", and with site name
            // "S" also allowed the line reads "S, A B, C". Nothing allowed, or every part empty,
            // hides the line.
            String siteAndAddress = "";
            if (hasPermission(permissions, "show_site_name")) {
                siteAndAddress = item.jobData.getLocationName();
            }
            if (hasPermission(permissions, "show_site_address")) {
                siteAndAddress = !TextUtils.isEmpty(siteAndAddress) ? siteAndAddress + ", " : siteAndAddress;
                String address = "";
                if (!TextUtils.isEmpty(item.jobData.getStreet())) {
                    address += item.jobData.getStreet();
                }
                if (!TextUtils.isEmpty(item.jobData.getStreet2())) {
                    address += !TextUtils.isEmpty(address) ? " " + item.jobData.getStreet2() : item.jobData.getStreet2();
                }
                if (!TextUtils.isEmpty(item.jobData.getCity())) {
                    address += !TextUtils.isEmpty(address) ? " " + item.jobData.getCity() : item.jobData.getCity();
                }
                if (!TextUtils.isEmpty(item.jobData.getPostalCode())) {
                    address += !TextUtils.isEmpty(address) ? ", " + item.jobData.getPostalCode() : item.jobData.getPostalCode();
                }
                siteAndAddress+=address;
            }
            if (!TextUtils.isEmpty(siteAndAddress)) {
                txtCustomerSiteAndAddress.setVisibility(View.VISIBLE);
                txtCustomerSiteAndAddress.setText(siteAndAddress);
            } else {
                txtCustomerSiteAndAddress.setVisibility(View.GONE);
            }

            GradientDrawable drawable = (GradientDrawable) imgStatusCircle.getBackground();
            if (item.jobData.getStatus() == null) {
                Crashlytics.setString(String.valueOf(item.jobData.getId()), StatusData.STATUS_DATA.get(item.jobData.getId()));
            }
            if (!TextUtils.isEmpty(item.jobData.getStatus().getColor())) {
                drawable.setColor(Color.parseColor(item.jobData.getStatus().getColor()));
            } else {
                drawable.setColor(getColorRes(R.color.gray_color6));
            }
            txtJobStatus.setText(item.jobData.getStatus().getName());
            rv_field_workers.setVisibility(hasPermission(permissions, "mobile_job_manager") ? View.VISIBLE : View.GONE);
            FieldWorkerHorizontalAdapter adapter = (FieldWorkerHorizontalAdapter) rv_field_workers.getTag(R.id.field_workers);
            if (adapter == null || (adapter != null && adapter.getItemCount() != item.jobData.getFieldworkers().size())) {
                List<FieldWorkerData> filteredFieldWorkers = new ArrayList<>();
                // Avatars are the known workers whose ids appear in the job's fieldworker id list,
                // in the order of selectedFieldWorkers; ids with no known worker are left out. The
                // third adapter argument is true when exactly one worker matched.
                for (FieldWorkerData fieldWorkerData : selectedFieldWorkers) {
                    if (item.jobData.getFieldworkers().contains(fieldWorkerData.getId()))
                        filteredFieldWorkers.add(fieldWorkerData);
                }
                adapter = new FieldWorkerHorizontalAdapter(filteredFieldWorkers, null, filteredFieldWorkers.size() == 1);
                view.setTag(R.id.field_workers, adapter);
                rv_field_workers.setLayoutManager(new FlexboxLayoutManager(getActivity(), 0));
                // The overlap decoration is added once per RecyclerView and only when more than
                // one avatar shows, so recycled rows do not stack decorations.
                if (rv_field_workers.getItemDecorationCount() == 0 && filteredFieldWorkers.size() > 1)
                    rv_field_workers.addItemDecoration(new OverlapDecoration(Utils.dpToPx(30), Utils.dpToPx(30), filteredFieldWorkers.size() == 1));
            }
            rv_field_workers.setAdapter(adapter);
            // Taps on the avatar strip open the job too; the id is read from the row at touch
            // time, and returning false leaves the touch to the RecyclerView.
            rv_field_workers.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    goToJobDetail(view.findViewById(R.id.layoutJobContentParent).getTag().toString());
                }
                return false;
            });

            // Reset on every job row because event and quote rows tint this background and rows
            // are recycled.
            view.findViewById(R.id.layoutJobContent).setBackgroundColor(getColorRes(R.color.timesheet_item_background));
            view.findViewById(R.id.layoutJobContentParent).setTag(item.jobData.getId());
            view.findViewById(R.id.layoutJobContentParent).setOnClickListener(v -> goToJobDetail(v.getTag().toString()));
        }

        /**
         * Quote rows show schedule times as events do but without the all-day flag check, a tinted
         * quote icon for the status, and the customer name in the description line; the customer,
         * reference and address lines are hidden at the end.
         */
        private void updateQuoteViews(View view, Item item) {
            TextView txtJobStartTime = (TextView) view.findViewById(R.id.txtJobStartTime);
            TextView txtJobEndTime = (TextView) view.findViewById(R.id.txtJobEndTime);
            TextView txtEventDescription = (TextView) view.findViewById(R.id.txtEventDescription);
            TextView txtJobTitle = (TextView) view.findViewById(R.id.txtJobTitle);
            ImageView imgStatus = (ImageView) view.findViewById(R.id.imgStatusCircle);
            TextView txtStatus = (TextView) view.findViewById(R.id.txtJobStatus);
            RecyclerView rvStaff = (RecyclerView) view.findViewById(R.id.rv_field_workers);
            view.findViewById(R.id.txtCustomerName).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.layoutEventDetails).setVisibility(View.VISIBLE);
            txtJobStartTime.setVisibility(View.GONE);
            txtJobEndTime.setVisibility(View.GONE);

            if (item.jobData.getScheduleType() == 1) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(item.jobData.getScheduledStartTimeString());
            } else if (item.jobData.getScheduleType() == 2) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(mContext.getResources().getString(R.string.job_list_all_day));
            } else if (item.jobData.getScheduleType() == 4) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(item.jobData.getScheduledStartTimeString());
                txtJobEndTime.setVisibility(View.VISIBLE);
                txtJobEndTime.setText(item.jobData.getScheduledEndTimeString());
            } else if (item.jobData.getScheduleType() == 3) {
                txtJobStartTime.setVisibility(View.VISIBLE);
                txtJobStartTime.setText(mContext.getResources().getString(R.string.job_list_item_ends));
                txtJobEndTime.setVisibility(View.VISIBLE);
                txtJobEndTime.setText(item.jobData.getScheduledEndTimeString());
            }

            imgStatus.setVisibility(View.VISIBLE);
            try {
                // mutate gives this row its own drawable, so the colour filter does not tint the
                // icon in other rows; a missing or malformed status colour throws here, and the
                // exception is printed and the tint skipped.
                Drawable mDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_quote_status).mutate();
                mDrawable.setColorFilter(Color.parseColor(item.jobData.getStatus().getColor()), PorterDuff.Mode.SRC_ATOP);
                imgStatus.setBackground(mDrawable);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }


            txtStatus.setText(item.jobData.getStatus().getName());
            txtJobTitle.setText(item.jobData.getName());
            txtJobTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if (!item.jobData.getHexaColor().isEmpty()) {
                int color = Color.parseColor(item.jobData.getHexaColor());
                txtJobTitle.setTextColor(color);
                view.findViewById(R.id.layoutJobContent).setBackgroundColor(Utils.applyAlphaToColor(color, 38));
            }
            if (item.jobData.getCustomer() != null) {
                txtEventDescription.setText(item.jobData.getCustomer().getName());
            }
            view.findViewById(R.id.layoutJobContentParent).setTag(item.jobData.getId());
            view.findViewById(R.id.layoutJobContentParent).setOnClickListener(v -> goToQuoteDetail(v.getTag().toString()));
            rvStaff.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvStaff.setVisibility(hasPermission(permissions, "mobile_job_manager") ? View.VISIBLE : View.GONE);
            FieldWorkerHorizontalAdapter adapter = (FieldWorkerHorizontalAdapter) rvStaff.getTag(R.id.field_workers);
            if (adapter == null || (adapter != null && adapter.getItemCount() != item.jobData.getFieldworkers().size())) {
                List<FieldWorkerData> filteredFieldWorkers = new ArrayList<>();
                for (FieldWorkerData fieldWorkerData : selectedFieldWorkers) {
                    if (item.jobData.getFieldworkers().contains(fieldWorkerData.getId()))
                        filteredFieldWorkers.add(fieldWorkerData);
                }
                adapter = new FieldWorkerHorizontalAdapter(filteredFieldWorkers, null, filteredFieldWorkers.size() == 1);
                view.setTag(R.id.field_workers, adapter);
                rvStaff.setLayoutManager(new FlexboxLayoutManager(getActivity(), 0));
                if (rvStaff.getItemDecorationCount() == 0 && filteredFieldWorkers.size() > 1)
                    rvStaff.addItemDecoration(new OverlapDecoration(Utils.dpToPx(30), Utils.dpToPx(30), filteredFieldWorkers.size() == 1));
            }
            rvStaff.setAdapter(adapter);
            rvStaff.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    goToQuoteDetail(view.findViewById(R.id.layoutJobContentParent).getTag().toString());
                }
                return false;
            });

            view.findViewById(R.id.txtCustomerName).setVisibility(View.GONE);
            view.findViewById(R.id.txtJobReference).setVisibility(View.GONE);
            view.findViewById(R.id.txtCustomerSiteAndAddress).setVisibility(View.GONE);
        }

        /**
         * Expands every job into one copy per calendar day it spans, sorts the copies by time,
         * groups them into day sections and inserts a section for today when the list skips it.
         * Each copy's scheduleType tells getView which times to print.
         */
        public List<Item> generateDataset(List<JobData> d) {
            List<Item> itemList = new ArrayList<>();
            List<JobData> outList = new ArrayList<>();
            List<String> list = new ArrayList<>();
            Map<String, Integer> test = new HashMap<>();
            Calendar today = Calendar.getInstance();
            String currentCalDayString = formatter.format(today.getTime());
            for (int k = 0; k < d.size(); k++) {
                List<JobData> localList = new ArrayList<>();
                JobData data = d.get(k);
                Calendar cal = (Calendar) data.getScheduledStartTimeCalendar().clone();
                Calendar endCal = (Calendar) data.getScheduledEndTimeCalendar().clone();
                // The walk runs to the last second of the end day, so a job ending at 14:00 still
                // gets a copy for that day. A job whose start falls after its end day gets no
                // copies and is not listed.
                endCal.set(Calendar.HOUR_OF_DAY, 23);
                endCal.set(Calendar.MINUTE, 59);
                endCal.set(Calendar.SECOND, 59);
                int i = 0;
                while (cal.getTimeInMillis() < endCal.getTimeInMillis()) {
                    JobData d2 = new JobData(data);
                    // The first day gets type 1, later days type 2, each stamped with its day at
                    // the start time: start 10:00 Monday, end 14:00 Wednesday gives copies at
                    // Monday 10:00, Tuesday 10:00 and Wednesday 10:00.
                    if (i == 0) {
                        d2.setScheduleType(1);
                    } else {
                        d2.setScheduleType(2);
                    }
                    d2.setCalForList(cal.getTimeInMillis());
                    localList.add(d2);
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                    i++;
                }
                // Finishing the example, the Wednesday copy becomes type 3 and its list time moves
                // to 14:00; a job within one day is a single type 4 copy timed at its end.
                if (i == 1) {
                    localList.get(0).setScheduleType(4);
                } else if (i > 1) {
                    localList.get(i - 1).setScheduleType(3);
                }
                if (i == 1) {
                    localList.get(0).setCalForList(data.getScheduledEndTimeCalendar().getTimeInMillis());
                } else if (i > 1) {
                    localList.get(i - 1).setCalForList(data.getScheduledEndTimeCalendar().getTimeInMillis());
                }
                outList.addAll(localList);
            }
            // Ascending list time, so copies of one day sit together, which the section filling
            // below relies on.
            Collections.sort(outList, (lhs, rhs) -> {
                long lhsTimeMills = lhs.getCalForList().getTimeInMillis();
                long rhsTimeMills = rhs.getCalForList().getTimeInMillis();
                return (lhsTimeMills < rhsTimeMills) ? -1 : ((lhsTimeMills == rhsTimeMills) ? 0 : 1);
            });
            int todaySectionIndex = -1;
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < outList.size(); i++) {
                JobData data = outList.get(i);
                String calDayString = data.getCalForListTimeString();
                // list collects each distinct day string once, in time order.
                if (!list.contains(calDayString)) {
                    list.add(calDayString);
                    if (todayListIndex == -1) {
                        if (currentCalDayString.equals(calDayString)) {
                            todaySectionIndex = list.size();
                        } else if (todaySectionIndex < 0 && calendar.getTimeInMillis() < data.getCalForList().getTimeInMillis()) {
                            list.add(list.size() - 1, formatter.format(calendar.getTime()));
                            todaySectionIndex = list.size();
                        }
                    }
                }
            }
            // If every day is before today, today's section is appended at the end; an empty list
            // gets none.
            if (todaySectionIndex < 0 && list.size() > 0 && todayListIndex < 0) {
                list.add(currentCalDayString);
            }
            // Row counts per day: every section starts at 0, an inserted today included, and each
            // copy adds one under its getJobListDateString key.
            for (int i = 0; i < list.size(); i++) {
                test.put(list.get(i), 0);
            }
            for (int i = 0; i < outList.size(); i++) {
                JobData data = outList.get(i);
                int count = test.get(data.getJobListDateString());
                test.put(data.getJobListDateString(), count + 1);
            }
            int sectionCount = list.size();
            prepareSections(sectionCount);
            int sectionPosition = 0, listPosition = 0, dataIndex = 0;
            // Emits each header followed by that section's count of rows taken from outList in
            // sequence, numbering section and list positions as it goes: days Mon (2 rows), Tue
            // (0), Wed (1) give Mon 0, rows 1-2, Tue 3, Wed 4, row 5.
            for (char i = 0; i < sectionCount; i++) {
                // Add section header
                Item section = new Item(Item.SECTION, list.get(i), null);
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                onSectionAdded(section, sectionPosition);
                itemList.add(section);
                // The first header titled with today's date fixes todayListIndex; in the example
                // above, with today Tuesday, it is 3.
                if (currentCalDayString.equals(section.sectionTitle) && todayListIndex == -1) {
                    todayListIndex = section.listPosition;
                }

                for (int j = 0; j < test.get(list.get(i)); j++) {
                    Item item = new Item(Item.ITEM, "", outList.get(dataIndex + j));
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    itemList.add(item);
                }
                sectionPosition++;
                dataIndex += test.get(list.get(i));
            }
            // Falls back to the top of the list when no header is today.
            if (todayListIndex < 0) {
                todayListIndex = 0;
            }
            return itemList;
        }

        /**
         * Empty hooks called while sections are built, for a subclass to override.
         */
        protected void prepareSections(int sectionsNumber) {
        }

        protected void onSectionAdded(Item section, int sectionPosition) {
        }

        /**
         * Only section headers (type 1) stay pinned at the top while scrolling.
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            if (viewType == 1)
                return true;
            else
                return false;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        /**
         * Formats today's date for comparison with section titles, which come from JobData's own
         * day strings.
         */
        SimpleDateFormat formatter = new SimpleDateFormat(GlobalConstant.JOB_SECTION_DATE_FORMAT);

        /**
         * Merges a later page into the current rows without rebuilding the adapter. index below 0
         * means the page came from a pull at the top and goes in front; otherwise it goes after
         * the existing rows, before the DUMMY. A job with no status stops the merge and triggers
         * the status fetch, as in initializeAdapter.
         */
        public void addJobs(List<JobData> jobs, int index) {
            String searchText = edtSearch.getText().toString();
            List<JobData> newList = new ArrayList<>();
            for (int i = 0; i < jobs.size(); i++) {
                JobData data = jobs.get(i);
                if (data.getStatus() == null) {
                    if (data.isTypeJob()) {
                        loadStatuses(true);
                        Crashlytics.log(data.getId());
                        Crashlytics.log(StatusData.STATUS_DATA.toString());
                    } else if (data.isTypeQuote()) {
                        loadQuoteStatuses(true);
                    }
                    return;
                }
                // Filters as initializeAdapter does, but applies the status test for every role.
                boolean isStatusContains = filterStatusName.contains(data.getStatus().getName().toLowerCase());
                if (filterStatusName == null || filterStatusName.isEmpty()) {
                    isStatusContains = true;
                }
                boolean isNameContains = (searchText.equals("") || data.isSearchContains(searchText));
                if ((isStatusContains && isNameContains) || !data.isTypeJob()) {
                    newList.add(data);
                }
            }
            getActivity().runOnUiThread(() -> {

                if (newList.size() <= 0) {
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            });
            // Grouping a page with generateDataset while todayListIndex is already set adds no
            // today section and leaves todayListIndex unchanged.
            List<Item> list;
            if (selectedTab == TAB_TYPE_SCHEDULED) {
                list = generateDataset(newList);
            } else {
                list = generateJobs(newList);
            }
            if (index < 0) {
                // A day already heading the list keeps its header; the new rows of that day go
                // under it instead of under a second header.
                int lastNewSection = lastSectionIndex(list);
                List<Item> sameDayRows = new ArrayList<>();
                if (lastNewSection >= 0 && !dataList.isEmpty() && dataList.get(0).type == Item.SECTION
                        && dataList.get(0).sectionTitle.equals(list.get(lastNewSection).sectionTitle)) {
                    sameDayRows = new ArrayList<>(list.subList(lastNewSection + 1, list.size()));
                    list = new ArrayList<>(list.subList(0, lastNewSection));
                    dataList.addAll(1, sameDayRows);
                }
                // Today's header moves down by everything placed above it. Rows [Wed, x, Thu
                // (today, 2), y, DUMMY] and page [Tue, p, Wed, q, r]: q and r go under the
                // existing Wed, the page shrinks to [Tue, p], and todayListIndex becomes 2 + 2 + 2
                // = 6, where Thu now sits. Merged rows count only when today's header is below the
                // first one.
                todayListIndex += list.size() + (todayListIndex > 0 ? sameDayRows.size() : 0);
                for (int i = list.size() - 1; i >= 0; i--) {
                    dataList.add(0, list.get(i));
                }
            } else {
                // A page that starts on the day the current rows end on loses its duplicate
                // header, so its rows continue under the existing one.
                int lastSection = lastSectionIndex(dataList);
                if (lastSection >= 0 && !list.isEmpty() && list.get(0).type == Item.SECTION
                        && dataList.get(lastSection).sectionTitle.equals(list.get(0).sectionTitle)) {
                    list.remove(0);
                }
                // Each item goes just before the last row, the DUMMY, which keeps it at the end.
                for (int i = 0; i < list.size(); i++) {
                    if (dataList.size() > 0) {
                        dataList.add(dataList.size() - 1, list.get(i));
                    } else {
                        dataList.add(0, list.get(i));
                    }
                }
            }
            notifyDataSetChanged();
            // The spinner stops here for page merges, since initializeAdapter does not run for
            // them.
            swipeRefreshLayout.setRefreshing(false);
        }

        /**
         * Index of the last header, or -1 for a list with none, such as the flat non-scheduled
         * list.
         */
        private int lastSectionIndex(List<Item> items) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).type == Item.SECTION) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Replaces the first row holding a job with the given id, giving the new data that row's
         * per-day scheduleType so its times print as before; for a job split over several days
         * only that first copy changes.
         */
        public void updateJob(JobData updatedData) {
            for (Item item : dataList) {
                if (item.jobData != null && item.jobData.getId().equals(updatedData.getId())) {
                    updatedData.setScheduleType(item.jobData.getScheduleType());
                    item.jobData = updatedData;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One list row: a day header (SECTION, with sectionTitle and no job), a job copy (ITEM) or the
     * trailing spacer (DUMMY). type doubles as the view type, so the constants must stay between 0
     * and getViewTypeCount() - 1.
     */
    static class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;
        public static final int DUMMY = 2;

        /**
         * Header index and absolute list index, filled in by generateDataset.
         */
        public int sectionPosition;
        public int listPosition;
        public int type;
        public String sectionTitle;
        public JobData jobData;

        public Item(int type, String text, JobData data) {
            this.type = type;
            this.sectionTitle = text;
            this.jobData = data;
        }
    }

    /**
     * Copies the worker list handed back by the filter panel; it reaches the header and the
     * request body on the next loadFieldWorkerList, which Done triggers.
     */
    @Override
    public void onFieldWorkerFilter(SerializedList<FieldWorkerData> filteredFieldWorkers) {
        if (selectedFieldWorkers != null)
            this.selectedFieldWorkers = new SerializedList<>(filteredFieldWorkers);
    }

    /**
     * Also takes effect on the next loadFieldWorkerList.
     */
    @Override
    public void onAllJobsFilter(boolean showAll) {
        this.showAllFieldWorkerJobs = showAll;
    }

    /**
     * Request body for the manager's POST: tab as Scheduled, pageNo, 15 jobs a page, the custom
     * ids of the selected statuses when their count differs from statusList's (3 of 10 ticked
     * sends those 3), and FieldWorkers holding the filtered worker ids for managers or the user's
     * own id otherwise. A JSON error leaves whatever keys were already put.
     */
    private JSONObject getFilteredObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Scheduled", (selectedTab == TAB_TYPE_SCHEDULED));
            jsonObject.put("Page", pageNo);
            jsonObject.put("PageSize", 15);

            if (filterStatus.size() != statusList.size()) {
                JSONArray jsonArray = new JSONArray();

                for (StatusData data : filterStatus) {
                    jsonArray.put(data.getCustomId());
                }
                jsonObject.put("Statuses", jsonArray);
            }
            JSONArray jsonArray = new JSONArray();
            if (hasPermission("mobile_job_manager")) {
                for (FieldWorkerData data : filteredFieldWorkers) {
                    jsonArray.put(data.getId());
                }
            } else {
                jsonArray.put(WorkforceApp.getInstance().getUser(false).getUserId());
            }
            jsonObject.put("FieldWorkers", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObject;
    }

    /**
     * Fetches the scheduled total, then chains to the unscheduled one, so the tab titles are
     * written once with both values. Managers ask the staff endpoint for one job of page 0 and
     * read total_jobs; others call a totals URL whose success handler only logs, while its string
     * failure handler stores responseString as the total and continues the chain.
     */
    private void getScheduleJobsTotal() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Scheduled", true);
            jsonObject.put("Page", 0);
            jsonObject.put("PageSize", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (hasPermission("mobile_job_manager")) {
            RestClientUtils.post(getActivity(), getStringRes(R.string.PATH_STAFF_JOBS), jsonObject, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        totalScheduleJobs = String.valueOf(response.getInt("total_jobs"));
                        getUnScheduleJobsTotal();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });

        } else {
            RestClientUtils.get(getActivity(), getStringRes(R.string.PATH_GET_TOTAL_SCHEDULE_JOBS), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(getClass().getName(), "TOTAL SCHEDULED JOBS Response:" + response.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                    totalScheduleJobs = responseString;
                    getUnScheduleJobsTotal();
                }
            });
        }
    }

    /**
     * Second half of the chain: managers read total_jobs and write both tab titles; others write
     * them from the string failure handler.
     */
    private void getUnScheduleJobsTotal() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Scheduled", false);
            jsonObject.put("Page", 0);
            jsonObject.put("PageSize", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (hasPermission("mobile_job_manager")) {
            RestClientUtils.post(getActivity(), getStringRes(R.string.PATH_STAFF_JOBS), jsonObject, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        totalUnScheduleJobs = String.valueOf(response.getInt("total_jobs"));
                        tabScheduledJobs.setText(String.format("%s (%s)", getStringRes(R.string.job_scheduled), totalScheduleJobs));
                        tabNonScheduledJobs.setText(String.format("%s (%s)", getStringRes(R.string.job_non_scheduled), totalUnScheduleJobs));
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });

        } else {
            RestClientUtils.get(getActivity(), getStringRes(R.string.PATH_GET_TOTAL_UNSCHEDULE_JOBS), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(getClass().getName(), "TOTAL SCHEDULED JOBS Response:" + response.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);
                    totalUnScheduleJobs = responseString;
                    tabScheduledJobs.setText(String.format("%s (%s)", getStringRes(R.string.job_scheduled), totalScheduleJobs));
                    tabNonScheduledJobs.setText(String.format("%s (%s)", getStringRes(R.string.job_non_scheduled), totalUnScheduleJobs));
                }
            });
        }
    }

    /**
     * Ignores the first call, so the connectivity state at start-up does not animate banners.
     * Later calls show the offline and last-update banners or hide the offline one, allow pulling
     * only while connected, stop the spinner and pass the state to the job detail last opened;
     * exceptions from those steps are swallowed.
     */
    public void onNetworkUpdated() {
        if (!isFirst) {
            boolean isConnected = Utils.isConnected(getActivity());
            if (!isConnected) {
                showOfflineMessage();
                showUpdateTimeMessage();
            } else {
                hideOfflineMessage();
            }
            try {
                swipeRefreshLayout.setEnabled(isConnected);
                swipeRefreshLayout.setRefreshing(false);
                if (jobDetailFragment != null) {
                    jobDetailFragment.updateSwipeLayout(isConnected);
                }
            } catch (Exception ignored) {
            }
        }
        isFirst = false;
    }

    /**
     * True until onNetworkUpdated has run once.
     */
    private boolean isFirst = true;
}
