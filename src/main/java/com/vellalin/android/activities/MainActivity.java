package com.vellalin.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.fragments.AddEditContactFragment;
import com.vellalin.android.fragments.AddEditJobFragment;
import com.vellalin.android.fragments.AddEditQuoteFragment;
import com.vellalin.android.fragments.ContactsFragment;
import com.vellalin.android.fragments.CustomerNotesAndAssetsFragment;
import com.vellalin.android.fragments.JobAddressFragment;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.fragments.JobEditCustomFieldFragment;
import com.vellalin.android.fragments.JobMapFragment;
import com.vellalin.android.fragments.JobNotesAndAssetsFragment;
import com.vellalin.android.fragments.QuoteDetailFragment;
import com.vellalin.android.fragments.SignaturePadFragment;
import com.vellalin.android.fragments.TabJobsFragment;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.ConvertOrSendQuoteListener;
import com.vellalin.android.listeners.FragmentLifecycleListener;
import com.vellalin.android.listeners.GCMArrivedListener;
import com.vellalin.android.listeners.OnJobCustomFieldEditListener;
import com.vellalin.android.listeners.OnSignatureCompleteListener;
import com.vellalin.android.listeners.OnBackPressedListener;
import com.vellalin.android.listeners.PageSelectedListener;
import com.vellalin.android.listeners.RefreshContacts;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.models.CustomerData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.MapData;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.models.SiteData;
import com.vellalin.android.models.UserData;
import com.vellalin.android.preferences.AppPreference;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The main screen: the signed-in user's header over the tabs. Each tab has a container in
 * R.id.tabContent holding its root fragment, and the screens opened from a tab stack up on it.
 */
public class MainActivity extends BaseActivity implements FragmentLifecycleListener {

    public static final int TAB_JOBS = 0;
    public static final int TAB_CONTACTS = 1;

    /**
     * By tab position: the tab's button and the container of its screens.
     */
    private static final int[] TAB_BUTTONS = {R.id.tabJobs, R.id.tabContacts};
    private static final int[] TAB_CONTAINERS = {R.id.tabJobsContainer, R.id.tabContactsContainer};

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
     * A push message ("gcm_arrived") makes the Jobs tab reload.
     */
    private boolean gcmRegistered;
    private final BroadcastReceiver gcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment tab = getTabFragment(TAB_JOBS);
            if (tab instanceof GCMArrivedListener) {
                ((GCMArrivedListener) tab).onGCMArrived();
            }
        }
    };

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
        registerReceiver(gcmReceiver, new IntentFilter("gcm_arrived"));
        gcmRegistered = true;
    }

    @Override
    protected void onDestroy() {
        if (gcmRegistered) {
            unregisterReceiver(gcmReceiver);
        }
        super.onDestroy();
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

    public void goToJobNotesAndAssetsFragment(QuoteData quoteData, RefreshJob refreshJob) {
        JobNotesAndAssetsFragment fragment = JobNotesAndAssetsFragment.newInstance(quoteData);
        fragment.setRefreshListener(refreshJob);
        addOnCurrentTab(fragment, "notes_assets");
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
}
