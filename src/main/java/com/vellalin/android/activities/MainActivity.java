package com.vellalin.android.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.dialogs.AddFileDialog;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.fragments.AddEditContactFragment;
import com.vellalin.android.fragments.AddEditJobFragment;
import com.vellalin.android.fragments.AddEditQuoteFragment;
import com.vellalin.android.fragments.ConnectCalendarFragment;
import com.vellalin.android.fragments.ContactsFragment;
import com.vellalin.android.fragments.CustomerNotesAndAssetsFragment;
import com.vellalin.android.fragments.JobAddressFragment;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.fragments.JobEditCustomFieldFragment;
import com.vellalin.android.fragments.JobMapFragment;
import com.vellalin.android.fragments.JobsFragment;
import com.vellalin.android.fragments.JobNotesAndAssetsFragment;
import com.vellalin.android.fragments.QuoteDetailFragment;
import com.vellalin.android.fragments.SignaturePadFragment;
import com.vellalin.android.fragments.TabJobsFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.ConvertOrSendQuoteListener;
import com.vellalin.android.listeners.FragmentLifecycleListener;
import com.vellalin.android.listeners.GCMArrivedListener;
import com.vellalin.android.listeners.OnBackPressedListener;
import com.vellalin.android.listeners.OnDocumentAddedListener;
import com.vellalin.android.listeners.OnJobCustomFieldEditListener;
import com.vellalin.android.listeners.OnPhotoAddedListener;
import com.vellalin.android.listeners.OnSignatureCompleteListener;
import com.vellalin.android.listeners.PageSelectedListener;
import com.vellalin.android.listeners.RefreshContacts;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.models.CustomerData;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.MapData;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.models.SiteData;
import com.vellalin.android.models.UserData;
import com.vellalin.android.mvvm.timesheet.TimesheetNavigationFragment;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.receiver.NetworkChangeReceiver;
import com.vellalin.android.utils.FileLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The main screen: the signed-in user's header over the tabs. Each tab has a container in
 * R.id.tabContent holding its root fragment, and the screens opened from a tab stack up on it.
 */
public class MainActivity extends BaseActivity implements FragmentLifecycleListener,
        FileLoader.GetFileFromContent, AddFileDialog.AddFileListener {

    public static final int TAB_JOBS = 0;
    public static final int TAB_CONTACTS = 1;
    public static final int TAB_TIMESHEETS = 2;

    /**
     * By tab position: the tab's button and the container of its screens.
     */
    private static final int[] TAB_BUTTONS = {R.id.tabJobs, R.id.tabContacts, R.id.tabTimesheets};
    private static final int[] TAB_CONTAINERS = {R.id.tabJobsContainer, R.id.tabContactsContainer,
            R.id.tabTimesheetsContainer};

    /**
     * The tab root fragments that reported themselves attached, by position.
     */
    private final SparseArray<Fragment> tabFragments = new SparseArray<>();
    private int currentTab = -1;

    /**
     * The jobs of the pages the job list loaded last.
     */
    private final ArrayList<JobData> jobs = new ArrayList<>();

    /**
     * A push (FCMMessageHandler's "gcm_arrived") reloads the Jobs tab; registered while the screen
     * exists, null when onCreate signed out instead.
     */
    private BroadcastReceiver gcmArrivedReceiver;
    /**
     * Connectivity changes reach only receivers registered at run time: a returning network starts
     * the upload queue and the GPS job.
     */
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserData user = WorkforceApp.getInstance().getUser(false);
        if (user == null) {
            doLogout();
            return;
        }
        setContentView(R.layout.activity_main);
        CompanyThemeHelper theme = CompanyThemeHelper.getInstance();
        theme.updateStatusBarColor(this);
        theme.applyBackgroundColor(findViewById(R.id.layoutHeader));
        theme.applyLogo((ImageView) findViewById(R.id.imgCompanyLogo));
        ((TextView) findViewById(R.id.txtUserName)).setText(user.getFullName());
        ((TextView) findViewById(R.id.txtCompanyName)).setText(user.getCompanyName());
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            final int position = i;
            findViewById(TAB_BUTTONS[i]).setOnClickListener(v -> selectTab(position));
        }
        selectTab(TAB_JOBS);
        findViewById(R.id.btnCalendar).setOnClickListener(v ->
                addOnCurrentTab(ConnectCalendarFragment.newInstance(), ConnectCalendarFragment.class.getSimpleName()));
        updateCalendarState();
        gcmArrivedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Fragment jobsTab = getTabFragment(TAB_JOBS);
                if (jobsTab instanceof GCMArrivedListener) {
                    ((GCMArrivedListener) jobsTab).onGCMArrived();
                }
            }
        };
        registerReceiver(gcmArrivedReceiver, new IntentFilter("gcm_arrived"));
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(networkCheckReceiver, new IntentFilter("network_check"));
    }

    /**
     * NetworkChangeReceiver's "network_check": the job list shows or hides its offline banner.
     */
    private final BroadcastReceiver networkCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment jobsTab = getTabFragment(TAB_JOBS);
            if (jobsTab instanceof TabJobsFragment
                    && ((TabJobsFragment) jobsTab).getCurrFragment() instanceof JobsFragment) {
                ((JobsFragment) ((TabJobsFragment) jobsTab).getCurrFragment()).onNetworkUpdated();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (gcmArrivedReceiver != null) {
            unregisterReceiver(gcmArrivedReceiver);
            unregisterReceiver(networkChangeReceiver);
            unregisterReceiver(networkCheckReceiver);
        }
        super.onDestroy();
    }

    /**
     * The header's calendar button tells whether the user's calendar is synced (set by
     * ConnectCalendarFragment once its settings are saved).
     */
    public void updateCalendarState() {
        ((TextView) findViewById(R.id.btnCalendar)).setText(AppPreference.getIsNylasSynced(this)
                ? R.string.calendar_synced : R.string.calendar_connect);
    }

    /**
     * The root fragment of the tab at position, made when the tab is first shown.
     */
    private Fragment newTabFragment(int position) {
        switch (position) {
            case TAB_JOBS:
                return new TabJobsFragment();
            case TAB_CONTACTS:
                return ContactsFragment.newInstance(false);
            case TAB_TIMESHEETS:
                return TimesheetNavigationFragment.newInstanceForTimeSheets();
            default:
                return null;
        }
    }

    /**
     * Shows the tab at position, making its root fragment the first time.
     */
    public void selectTab(int position) {
        for (int i = 0; i < TAB_CONTAINERS.length; i++) {
            findViewById(TAB_CONTAINERS[i]).setVisibility(i == position ? View.VISIBLE : View.GONE);
            ((TextView) findViewById(TAB_BUTTONS[i])).setTextColor(i == position
                    ? CompanyThemeHelper.getInstance().getColor()
                    : ContextCompat.getColor(this, R.color.gray_color3));
        }
        currentTab = position;
        Fragment tab = getTabFragment(position);
        if (tab == null) {
            tab = newTabFragment(position);
            if (tab != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(TAB_CONTAINERS[position], tab, tabTag(position))
                        .commitNow();
            }
        } else if (tab instanceof PageSelectedListener) {
            ((PageSelectedListener) tab).onPageSelected();
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getTabFragment(int position) {
        Fragment tab = tabFragments.get(position);
        return tab != null ? tab : getSupportFragmentManager().findFragmentByTag(tabTag(position));
    }

    private static String tabTag(int position) {
        return "tab" + position;
    }

    /**
     * Puts a screen on top of the current tab, the way the screens open each other: in the tab
     * fragment's own stack of children when it keeps one, else over the tab in its container.
     * The back stack entry is named like the tag.
     */
    public void addOnCurrentTab(Fragment fragment, String tag) {
        Fragment tab = getTabFragment(currentTab);
        FragmentManager manager = getSupportFragmentManager();
        int container = TAB_CONTAINERS[currentTab];
        if (tab != null && tab.isAdded() && !tab.getChildFragmentManager().getFragments().isEmpty()) {
            View child = tab.getChildFragmentManager().getFragments().get(0).getView();
            if (child != null && child.getParent() instanceof ViewGroup) {
                manager = tab.getChildFragmentManager();
                container = ((ViewGroup) child.getParent()).getId();
            }
        }
        manager.beginTransaction()
                .addToBackStack(tag)
                .add(container, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Closes the screens opened on the current tab (the one that asked is among them) and shows
     * the job list.
     */
    public void selectJobsTab() {
        Fragment tab = getTabFragment(currentTab);
        if (tab instanceof TabJobsFragment) {
            ((TabJobsFragment) tab).backToJobList();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        selectTab(TAB_JOBS);
    }

    /**
     * Keeps the jobs the job list loaded: a first page replaces them, a further page adds to them.
     */
    public void addJobs(ArrayList<JobData> page, boolean firstPage) {
        if (firstPage) {
            jobs.clear();
        }
        jobs.addAll(page);
    }

    /**
     * A job's timer is running while a start time is stored for it.
     */
    public boolean isTimerRunning() {
        return AppPreference.getJobStartedTime(this) != -1;
    }

    /**
     * Adds a job (jobData null) or edits one.
     */
    public void goToAddEditJobFragment(JobData jobData, RefreshDataList refreshDataList) {
        AddEditJobFragment fragment = AddEditJobFragment.newInstance(jobData);
        fragment.setRefreshDataListListener(refreshDataList);
        addOnCurrentTab(fragment, "add_edit_job");
    }

    /**
     * Adds a job for the given customer.
     */
    public void goToAddEditJobFragment(ContactData contactData, RefreshDataList refreshDataList) {
        AddEditJobFragment fragment = AddEditJobFragment.newInstance(contactData);
        fragment.setRefreshDataListListener(refreshDataList);
        addOnCurrentTab(fragment, "add_edit_job");
    }

    public void goToJobDetail(JobData jobData, RefreshJob refreshJob) {
        JobDetailFragment fragment = JobDetailFragment.newInstance(jobData, false);
        fragment.setRefreshListener(refreshJob);
        if (refreshJob instanceof RefreshDataList) {
            fragment.setRefreshDataList((RefreshDataList) refreshJob);
        }
        addOnCurrentTab(fragment, "job_detail");
    }

    /**
     * Opens the job with the given id; onRefresh runs when the job changed there.
     */
    public void goToJobDetailsByJobId(String jobId, Function0<Unit> onRefresh) {
        JobDetailFragment fragment = JobDetailFragment.newInstance(jobId, false);
        fragment.setRefreshListener(jobAndQuote -> onRefresh.invoke());
        addOnCurrentTab(fragment, "job_detail");
    }

    public void goToJobCustomFieldsFragment(JobData jobData, OnJobCustomFieldEditListener listener) {
        JobEditCustomFieldFragment fragment = JobEditCustomFieldFragment.newInstance(jobData);
        fragment.setOnEditedListener(listener);
        addOnCurrentTab(fragment, "job_custom_fields");
    }

    public void goToEditCustomerFragment(CustomerData customerData, RefreshContacts refreshContacts) {
        addOnCurrentTab(AddEditContactFragment.newInstance(customerData, refreshContacts), "edit_customer");
    }

    /**
     * The customer's details.
     */
    public void goToAddressFragment(CustomerData customerData) {
        addOnCurrentTab(JobAddressFragment.newInstance(customerData.getId()), "customer_details");
    }

    public void goToSiteNotesAndAssetsFragment(CustomerData customer) {
        addOnCurrentTab(CustomerNotesAndAssetsFragment.newInstance(customer), "customer_notes_and_assets");
    }

    public void goToSiteNotesAndAssetsFragment(SiteData site) {
        addOnCurrentTab(CustomerNotesAndAssetsFragment.newInstance(site), "customer_notes_and_assets");
    }

    public void gotoQuoteDetails(QuoteData quote, RefreshDataList refreshDataList,
                                 ConvertOrSendQuoteListener convertOrSendQuoteListener) {
        QuoteDetailFragment fragment = QuoteDetailFragment.newInstance(quote);
        fragment.setRefreshDataList(refreshDataList);
        fragment.setConvertOrSendQuoteListener(convertOrSendQuoteListener);
        addOnCurrentTab(fragment, "quote_details");
    }

    /**
     * Adds a quote for the given customer.
     */
    public void gotoAddEditQuoteFragment(ContactData contactData, RefreshDataList refreshDataList) {
        AddEditQuoteFragment fragment = AddEditQuoteFragment.newInstance();
        fragment.setContact(contactData);
        fragment.setRefreshDataListListener(refreshDataList);
        addOnCurrentTab(fragment, "add_edit_quote");
    }

    public void goToAddEditQuoteFragment(QuoteData quoteData, RefreshDataList refreshDataList) {
        AddEditQuoteFragment fragment = AddEditQuoteFragment.newInstance(quoteData);
        fragment.setRefreshDataListListener(refreshDataList);
        addOnCurrentTab(fragment, "add_edit_quote");
    }

    /**
     * The job's site on the map, over the screen whose root view is given.
     */
    public void goToMapFragmentForSingleJobDetail(View view, JobData jobData) {
        MapData mapData = new MapData();
        mapData.setJobData(jobData);
        addOnCurrentTab(JobMapFragment.newInstance(mapData), "job_map");
    }

    /**
     * The signature screen for a form's signature field; the signature goes to the form being
     * filled in ("form_detail"), which hands it to the field.
     */
    public void goToSignaturePadForForm(String title) {
        SignaturePadFragment fragment = SignaturePadFragment.newInstance(title);
        Fragment form = findOnCurrentTab("form_detail");
        if (form instanceof OnSignatureCompleteListener) {
            fragment.setOnSignatureCompleteListener((OnSignatureCompleteListener) form);
        }
        addOnCurrentTab(fragment, "signature_pad_form");
    }

    /**
     * The screen with this tag among those opened on the current tab, or null.
     */
    private Fragment findOnCurrentTab(String tag) {
        Fragment tab = getTabFragment(currentTab);
        Fragment found = tab != null && tab.isAdded() ? tab.getChildFragmentManager().findFragmentByTag(tag) : null;
        return found != null ? found : getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onBackPressed() {
        Fragment tab = getTabFragment(currentTab);
        if (tab instanceof OnBackPressedListener && ((OnBackPressedListener) tab).onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onFragmentAttached(int positionInAdapter, Fragment fragment) {
        tabFragments.put(positionInAdapter, fragment);
    }

    @Override
    public void onFragmentResumed(int positionInAdapter) {
    }

    @Override
    public void onFragmentDetached(int positionInAdapter) {
        tabFragments.remove(positionInAdapter);
    }
    // ---- Notes, photos, signatures and documents: the screens that need an Activity, and their
    // results handed to the screen on top of the current tab that asked for them.

    private static final int REQUEST_CHOOSE_PHOTO = 2001;
    private static final int REQUEST_TAKE_PHOTO = 2002;
    private static final int REQUEST_PICK_FILE = 2003;
    private static final String KEY_CAMERA_PHOTO_PATH = "camera_photo_path";

    /** The most photos doChoosePhoto(int) hands on; 0 for any number. */
    private int photosMaxCount;
    private String cameraPhotoPath;
    private CustomProgressDialog fileProgressDialog;

    public void goToJobNotesAndAssetsFragment(JobData job, RefreshJob refreshJob) {
        JobNotesAndAssetsFragment fragment = JobNotesAndAssetsFragment.newInstance(job);
        fragment.setRefreshListener(refreshJob);
        addOnCurrentTab(fragment, "notes_assets");
    }

    public void goToJobNotesAndAssetsFragment(QuoteData quote, RefreshJob refreshJob) {
        JobNotesAndAssetsFragment fragment = JobNotesAndAssetsFragment.newInstance(quote);
        fragment.setRefreshListener(refreshJob);
        addOnCurrentTab(fragment, "notes_assets");
    }

    /** Opens the signature pad; the signature goes to the screen that asked. */
    public void goToSignaturePad(String title) {
        SignaturePadFragment fragment = SignaturePadFragment.newInstance(title);
        Fragment screen = topScreen();
        if (screen instanceof OnSignatureCompleteListener) {
            fragment.setOnSignatureCompleteListener((OnSignatureCompleteListener) screen);
        }
        addOnCurrentTab(fragment, "signature_pad");
    }

    /** Picks photos from the gallery; their paths go to the screen's onPhotosSelected. */
    public void doChoosePhoto() {
        doChoosePhoto(0);
    }

    public void doChoosePhoto(int maxCount) {
        photosMaxCount = maxCount;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount != 1);
        startForResult(Intent.createChooser(intent, getString(R.string.choose_from_gallery)), REQUEST_CHOOSE_PHOTO);
    }

    /** Takes a photo with the camera into a new file; its path goes to the screen's onPhotosSelected. */
    public void doTakePhoto() {
        File photo = new File(GlobalConstant.getCameraTempFilePath());
        photo.getParentFile().mkdirs();
        cameraPhotoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName(), photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /** Picks a file; once copied and named (AddFileDialog) it goes to the screen's onDocumentSelected. */
    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(intent, REQUEST_PICK_FILE);
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_no_application_found, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAMERA_PHOTO_PATH, cameraPhotoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPhotoPath = savedInstanceState.getString(KEY_CAMERA_PHOTO_PATH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Fragment screen = topScreen();
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (screen instanceof OnPhotoAddedListener && cameraPhotoPath != null
                        && new File(cameraPhotoPath).length() > 0) {
                    ((OnPhotoAddedListener) screen).onPhotosSelected(
                            new ArrayList<>(Collections.singletonList(cameraPhotoPath)));
                }
                break;
            case REQUEST_CHOOSE_PHOTO:
                if (screen instanceof OnPhotoAddedListener && data != null) {
                    copyChosenPhotos(data, (OnPhotoAddedListener) screen);
                }
                break;
            case REQUEST_PICK_FILE:
                if (data != null && data.getData() != null) {
                    new FileLoader.DecodeUriTask(this).execute(data.getData());
                }
                break;
            case GalleryActivity.REQUEST_UPLOAD_IMAGES:
                if (screen instanceof OnPhotoAddedListener && data != null) {
                    ((OnPhotoAddedListener) screen).onPhotosAdded(
                            (ArrayList<DocumentData>) data.getSerializableExtra(GalleryActivity.IMAGE_DATA));
                }
                break;
        }
    }

    /** Copies the chosen photos into the app's photo folder, off the main thread, and hands their paths on. */
    private void copyChosenPhotos(Intent data, OnPhotoAddedListener listener) {
        final List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        final int count = photosMaxCount > 0 ? Math.min(photosMaxCount, uris.size()) : uris.size();
        new Thread(() -> {
            final ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                File photo = new File(GlobalConstant.getSystemPhotosPath(),
                        "workforce-" + System.currentTimeMillis() + "-" + i + ".jpg");
                photo.getParentFile().mkdirs();
                try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                     OutputStream out = new FileOutputStream(photo)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    paths.add(photo.getAbsolutePath());
                } catch (IOException e) {
                    throwException(e);
                }
            }
            runOnUiThread(() -> {
                if (!paths.isEmpty()) {
                    listener.onPhotosSelected(paths);
                }
            });
        }).start();
    }

    @Override
    public void onFileLoadingStart() {
        fileProgressDialog = showProgressDialog(fileProgressDialog, getString(R.string.please_wait));
    }

    @Override
    public void onFileLoadingEnd(File file) {
        dismissProgressDialog(fileProgressDialog);
        if (file != null && file.length() > 0) {
            AddFileDialog.showDialog(getSupportFragmentManager(), file, this);
        }
    }

    /** Called off the main thread when the picked file can't be read. */
    @Override
    public void onFileLoadingError() {
        runOnUiThread(() -> Toast.makeText(this, R.string.error_bad_thing, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onFileAdded(DocumentData document) {
        Fragment screen = topScreen();
        if (screen instanceof OnDocumentAddedListener) {
            ((OnDocumentAddedListener) screen).onDocumentSelected(document);
        }
    }

    /**
     * The screen on top of the current tab: the last one with a view in the stack that
     * addOnCurrentTab adds to.
     */
    private Fragment topScreen() {
        Fragment tab = getTabFragment(currentTab);
        boolean inTab = tab != null && tab.isAdded() && !tab.getChildFragmentManager().getFragments().isEmpty();
        List<Fragment> fragments = inTab ? tab.getChildFragmentManager().getFragments()
                : getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment.getView() != null && (inTab || fragment.getId() == TAB_CONTAINERS[currentTab])) {
                return fragment;
            }
        }
        return tab;
    }
}
