/*
 * Shows one contact's jobs as a paged, pull-to-refresh list, with a header filled from a separate
 * customer request. The contact and tab type arrive as fragment arguments. onViewCreated starts
 * the customer fetch and the first jobs page in parallel. Scrolling near the end appends a loader
 * row, advances currentPage and fetches the next page, while a pull refresh resets to page 0,
 * whose results replace the list. The isLoading flag lets only one jobs request run at a time. Tab
 * clicks are forwarded to the enclosing ContactsJobPagerFragment, and job screens call back
 * through refresh and refreshDataList to update the list.
 */
package com.vellalin.android.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.listeners.OnContactSelectListener;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.models.CustomerData;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.JobData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.EndlessScrollListener;
import com.vellalin.android.widget.swipyrefresh.SwipyRefreshLayout;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactJobsFragment extends BaseFragment implements View.OnClickListener, RefreshJob, RefreshDataList, OnContactSelectListener {

    /**
     * Tab indexes, used both as the tab_type argument and as the page number handed to the parent
     * pager's setPage.
     */
    public static final int TAB_OPEN_JOBS = 0;
    public static final int TAB_COMPLETED_JOBS = 1;
    public static final int TAB_QUOTES = 2;

    private TextView txtCustomerName, txtLocationName, txtAddress1, txtAddress2,
            tabOpenedJobs, tabCompletedJobs, tabQuotes;
    private RecyclerView rvJobs;
    private TextView txtNoJobs, txtTitle;
    private RelativeLayout layoutMainHeader, btnBack, btnAddJob;
    private LinearLayout layoutContactDetails;
    private SwipyRefreshLayout swipyRefreshLayout;
    private ContactData contactData;

    /**
     * Stays -1 until onCreateView reads the tab_type argument, so initTabs and getJobs must run
     * after that.
     */
    private int tabType = -1;

    /**
     * True while a jobs request is in flight. getJobs and onLoadMore both check it, and every
     * callback and the catch block clear it, so a failed request never leaves paging blocked.
     */
    private boolean isLoading;
    /**
     * Zero-based page number of the last jobs request; page 0 is treated as a refresh that clears
     * the list when its response arrives.
     */
    private int currentPage = 0;
    /**
     * One shared sentinel row. The same instance is added and removed, and Item does not override
     * equals, so remove finds it by identity.
     */
    private Item loaderItem = new Item(true);
    private EndlessScrollListener endlessScrollListener;
    private JobsItemAdapter jobsItemAdapter;
    private CustomerData customerData;
    private CustomProgressDialog progressDialog;

    /**
     * Packs the contact (as a Serializable) and the tab index into the arguments bundle, which the
     * framework restores if the fragment is re-created.
     */
    public static ContactJobsFragment newInstance(ContactData contactData, int tabType) {

        Bundle args = new Bundle();
        args.putSerializable("contact_data", contactData);
        args.putInt("tab_type", tabType);
        ContactJobsFragment fragment = new ContactJobsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments is expected to be non-null here because instances are built through
        // newInstance.
        contactData = (ContactData) getArguments().getSerializable("contact_data");
        tabType = getArguments().getInt("tab_type");
        return inflater.inflate(R.layout.fragment_contact_jobs, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutMainHeader = (RelativeLayout) view.findViewById(R.id.layoutMainHeader);
        btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        btnAddJob = (RelativeLayout) view.findViewById(R.id.btnAddJob);
        txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
        txtLocationName = (TextView) view.findViewById(R.id.txtLocationName);
        txtAddress1 = (TextView) view.findViewById(R.id.txtAddress1);
        txtAddress2 = (TextView) view.findViewById(R.id.txtAddress2);
        tabOpenedJobs = (TextView) view.findViewById(R.id.tabOpenedJobs);
        tabCompletedJobs = (TextView) view.findViewById(R.id.tabCompletedJobs);
        tabQuotes = (TextView) view.findViewById(R.id.tabQuotes);
        rvJobs = (RecyclerView) view.findViewById(R.id.rvJobs);
        txtNoJobs = (TextView) view.findViewById(R.id.txtNoJobs);
        swipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        layoutContactDetails = (LinearLayout) view.findViewById(R.id.layoutContactDetails);

        btnBack.setOnClickListener(this);
        btnAddJob.setOnClickListener(this);
        tabOpenedJobs.setOnClickListener(this);
        tabQuotes.setOnClickListener(this);
        tabCompletedJobs.setOnClickListener(this);
        layoutContactDetails.setOnClickListener(this);

        // Needs the tab views found above and tabType read in onCreateView.
        initTabs();
        // The customer request runs alongside the jobs request. The header fields stay empty until
        // it succeeds and updateCustomerData fills them.
        getCustomerData(contactData.getId());

        LinearLayoutManager linearLayoutManger = new LinearLayoutManager(getActivity());
        rvJobs.setLayoutManager(linearLayoutManger);
        rvJobs.setItemAnimator(new DefaultItemAnimator());
        jobsItemAdapter = new JobsItemAdapter();
        rvJobs.setAdapter(jobsItemAdapter);
        // Fires when the list scrolls near its end. It shows the loader row first, then bumps the
        // page, so the spinner is visible while the next page loads.
        endlessScrollListener = new EndlessScrollListener(linearLayoutManger) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Without this check, repeated scroll events during a request would add more
                // loader rows and advance currentPage past pages never fetched.
                if (!isLoading) {
                    showLoader(true);
                    currentPage++;
                    getJobs(currentPage);
                }
            }
        };

        rvJobs.addOnScrollListener(endlessScrollListener);
        // Resetting to page 0 makes onSuccess clear the adapter list before appending, so the
        // refreshed jobs replace the old ones instead of duplicating them.
        swipyRefreshLayout.setOnRefreshListener(direction -> {
            currentPage = 0;
            getJobs(currentPage);
        });

        // Posted to the view's message queue so the refresh spinner is switched on after the
        // current setup finishes rather than in the middle of onViewCreated.
        swipyRefreshLayout.post(() -> swipyRefreshLayout.setRefreshing(true));

        // Initial load of page 0. It is guarded by isLoading like every other request.
        getJobs(currentPage);

        // The add-job button is visible only when the adding_jobs permission setting is true.
        if ((Boolean)getPermissionSettings().get("adding_jobs")) {
            btnAddJob.setVisibility(View.VISIBLE);
        } else {
            btnAddJob.setVisibility(View.GONE);
        }

        applyTheme();
    }

    private void applyTheme() {
        // Child 0 of each button layout is taken to be its icon ImageView.
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0), (ImageView) btnAddJob.getChildAt(0));
        applyThemeOnTextColors(txtNoJobs);
    }

    /**
     * Runs only after the customer request succeeds, so customerData is non-null here. The
     * location line is made INVISIBLE, keeping its space. City "Leeds" with post code "LS1"
     * renders as "Leeds LS1".
     */
    private void updateCustomerData() {

        txtCustomerName.setText(customerData.getName());
        txtLocationName.setVisibility(View.INVISIBLE);
        txtAddress1.setText(customerData.getAddressLine());
        txtAddress2.setText(String.format("%s %s", customerData.getCity(), customerData.getPostCode()));

    }

    /**
     * Styles the selected tab as filled with white text and the other as unselected. The quotes
     * tab is always given the unselected style here, and for TAB_QUOTES neither branch runs, so
     * the first two tabs keep their layout styling.
     */
    private void initTabs() {

        if (tabType == TAB_COMPLETED_JOBS) {
            tabCompletedJobs.setBackgroundResource(R.drawable.bg_tab_filled);
            tabCompletedJobs.setTextColor(getColorRes(R.color.white));
            tabOpenedJobs.setBackgroundResource(R.drawable.bg_tab_left_corners_round);
            tabOpenedJobs.setTextColor(getColorRes(R.color.gray_color2_5));

        } else if (tabType == TAB_OPEN_JOBS) {
            tabOpenedJobs.setBackgroundResource(R.drawable.bg_tab_filled_left_corners_round);
            tabOpenedJobs.setTextColor(getColorRes(R.color.white));
            tabCompletedJobs.setBackgroundResource(R.drawable.bg_tab);
            tabCompletedJobs.setTextColor(getColorRes(R.color.gray_color2_5));
        }
        tabQuotes.setTextColor(getColorRes(R.color.gray_color2_5));
        tabQuotes.setBackgroundResource(R.drawable.bg_tab_right_corners_round);

    }

    @Override
    public void onClick(View view) {
        // Tab clicks ask the parent pager to switch pages, skipping the tab already shown. The
        // casts require this fragment to be hosted inside ContactsJobPagerFragment and
        // MainActivity.
        switch (view.getId()) {
            case R.id.btnBack:
                ((BaseFragment) getParentFragment()).goBack();
                break;
            case R.id.tabOpenedJobs:
                if (tabType != TAB_OPEN_JOBS) {
                    ((ContactsJobPagerFragment) getParentFragment()).setPage(TAB_OPEN_JOBS);
                }
                break;
            case R.id.tabCompletedJobs:
                if (tabType != TAB_COMPLETED_JOBS) {
                    ((ContactsJobPagerFragment) getParentFragment()).setPage(TAB_COMPLETED_JOBS);
                }
                break;
            case R.id.tabQuotes:
                if (tabType != TAB_QUOTES) {
                    ((ContactsJobPagerFragment) getParentFragment()).setPage(TAB_QUOTES);
                }
                break;
            // Passes this fragment along with the contact so the add/edit screen holds a reference
            // back to it.
            case R.id.btnAddJob:
                ((MainActivity)getActivity()).goToAddEditJobFragment(contactData, this);
                break;
            // customerData is null until the customer request has succeeded.
            case R.id.layoutContactDetails:
                ((MainActivity) getActivity()).goToAddressFragment(customerData);
                break;
        }

    }

    /**
     * Appends or removes the shared loader row, always at the end of the list, with a single-item
     * notification so only that row animates.
     */
    private void showLoader(boolean loader) {
        if (loader) {
            jobsItemAdapter.add(loaderItem);
        } else {
            jobsItemAdapter.remove(loaderItem);
        }
    }

    /**
     * Builds the request path as base/contactId/page, e.g. contact id "42" and page 2 give
     * "<base>/42/2". TAB_OPEN_JOBS selects the open-jobs base path, and every other tab type
     * selects the completed-jobs one.
     */
    private void getJobs(int page) {
        if (isLoading) return;

        isLoading = true;
        try {
            RestClientUtils.get(getActivity(),
                    String.format("%s/%s/%s",
                            getString(tabType == ContactJobsFragment.TAB_OPEN_JOBS ? R.string.PATH_GET_OPENED_CUSTOMERS_JOB : R.string.PATH_GET_COMPLETED_CUSTOMERS_JOB),
                            contactData.getId(),
                            page),
                    null, true, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Contacts response:" + response);
                            swipyRefreshLayout.setRefreshing(false);
                            // The flag is cleared and the loader row removed before the results
                            // are appended, so the new jobs follow the existing ones and no loader
                            // sits between them. Page 0 (a refresh) replaces what is listed.
                            isLoading = false;
                            showLoader(false);
                            if (page == 0) jobsItemAdapter.itemsList.clear();

                            try {
                                // The response must contain a "jobs" array. On a JSONException the
                                // trace is printed and the list keeps whatever was left after the
                                // clear above.
                                ArrayList<JobData> arrayListJobs = JobData.buildDataListFromJSONArray(response.getJSONArray("jobs"));
                                updateJobs(arrayListJobs);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                            // The flag is cleared even when the activity is gone, so later
                            // requests are not blocked. The loader, alert and spinner are only
                            // touched while the activity is active.
                            isLoading = false;
                            if (isActivityActive()) {
                                showLoader(false);
                                showErrorAlert(getActivity(), statusCode);
                                swipyRefreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                            // Same handling as the JSON failure callback, for responses that
                            // arrive as a plain string.
                            isLoading = false;
                            if (isActivityActive()) {
                                showLoader(false);
                                showErrorAlert(getActivity(), statusCode);
                                swipyRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
        } catch (Exception e) {
            // Logged to Crashlytics, and the flag is cleared so a later scroll or refresh can
            // start a new request.
            Crashlytics.logException(e);
            isLoading = false;
        }
    }

    /**
     * Skipped entirely when offline, without showing a dialog. The progress dialog is kept in a
     * field so whichever callback runs can dismiss it.
     */
    private void getCustomerData(String customerId) {
        if (!Utils.isConnected(getActivity())) return;

        try {
            progressDialog = showProgressDialog(null,
                    getString(R.string.please_wait));
            // Concatenated with no separator, so any slash between path and id must already be
            // part of the PATH_CUSTOMERS string.
            String path = getString(R.string.PATH_CUSTOMERS) + customerId;
            RestClientUtils.get(getActivity(), path, null,
                    true, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            dismissProgressDialog(progressDialog);
                            Log.i(getClass().getName(), "CustomerResponse Response:" + response.toString());
                            try {
                                // CustomerData is built from the whole response object. Any
                                // exception here is only printed, leaving the header fields as
                                // they were.
                                customerData = new CustomerData(response);
                                updateCustomerData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                            // The dialog is dismissed only while the activity is active.
                            if (isActivityActive()) {
                                dismissProgressDialog(progressDialog);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                            if (isActivityActive()) {
                                dismissProgressDialog(progressDialog);
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Wraps each job in a non-loader Item and appends them in response order after any rows
     * already listed.
     */
    private void updateJobs(ArrayList<JobData> arrayListJobs) {
        List<ContactJobsFragment.Item> items = new ArrayList<ContactJobsFragment.Item>();
        for (JobData currentJob : arrayListJobs) {
            items.add(new ContactJobsFragment.Item(currentJob));
        }

        jobsItemAdapter.addItems(items);
    }

    /**
     * itemsList mixes job rows and the loader sentinel. There is one view type, because the row
     * layout holds both the job content and a progress bar that binding toggles.
     */
    public class JobsItemAdapter extends RecyclerView.Adapter<JobsItemAdapter.ViewHolder> {

        private List<ContactJobsFragment.Item> itemsList = new ArrayList<>();

        /**
         * The empty label is decided after appending. For example, a refresh that returns zero
         * jobs clears the list, calls addItems with nothing, and shows txtNoJobs. The loader row
         * is removed before this, so it never counts as an item.
         */
        public void addItems(List<ContactJobsFragment.Item> items) {
            this.itemsList.addAll(items);
            notifyDataSetChanged();
            if (itemsList.isEmpty()) {
                txtNoJobs.setVisibility(View.VISIBLE);
            } else {
                txtNoJobs.setVisibility(View.GONE);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout layoutJobContentParent;
            private LinearLayout layoutJobContent;
            private TextView txtJobTitle;
            private LinearLayout layoutJobDetails;
            private TextView txtCustomerName;
            private ImageView imgStatusCircle;
            private TextView txtJobStatus;
            private LinearLayout layoutEventDetails;
            private TextView txtEventDescription;
            private ProgressBar progressBar;

            public ViewHolder(View itemView) {
                super(itemView);

                layoutJobContentParent = (RelativeLayout) itemView.findViewById(R.id.layoutJobContentParent);
                layoutJobContent = (LinearLayout) itemView.findViewById(R.id.layoutJobContent);
                txtJobTitle = (TextView) itemView.findViewById(R.id.txtJobTitle);
                layoutJobDetails = (LinearLayout) itemView.findViewById(R.id.layoutJobDetails);
                txtCustomerName = (TextView) itemView.findViewById(R.id.txtCustomerName);
                imgStatusCircle = (ImageView) itemView.findViewById(R.id.imgStatusCircle);
                txtJobStatus = (TextView) itemView.findViewById(R.id.txtJobStatus);
                layoutEventDetails = (LinearLayout) itemView.findViewById(R.id.layoutEventDetails);
                txtEventDescription = (TextView) itemView.findViewById(R.id.txtEventDescription);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            }
        }

        @Override
        public JobsItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new JobsItemAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_customer_jobs_list_row_item, null));
        }

        @Override
        public void onBindViewHolder(JobsItemAdapter.ViewHolder holder, int position) {

            // Both branches set both visibilities because holders are recycled between loader and
            // job rows.
            if (itemsList.get(position).isLoader) {
                holder.layoutJobContent.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.layoutJobContent.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);

                JobData jobData = itemsList.get(position).jobData;
                holder.txtJobTitle.setText(jobData.getName());
                // Urgent jobs get red text and a trailing triangle icon. The else branch resets
                // both, since a recycled holder may have been urgent.
                if (jobData.isUrgent()) {
                    holder.txtJobTitle.setTextColor(getResources().getColor(R.color.red_color1));
                    holder.txtJobTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_urgent_triangle, 0);
                } else {
                    holder.txtJobTitle.setTextColor(getResources().getColor(R.color.gray_color1));
                    holder.txtJobTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if (jobData.getCustomer() != null) {
                    holder.txtCustomerName.setText(jobData.getCustomer().getName());
                }

                // The status circle's background is cast to GradientDrawable and recoloured from
                // the status colour string via Color.parseColor (e.g. "#FF0000"). An empty colour
                // falls back to gray_color6.
                GradientDrawable drawable = (GradientDrawable) holder.imgStatusCircle.getBackground();

                if (!TextUtils.isEmpty(jobData.getStatus().getColor())) {
                    drawable.setColor(Color.parseColor(jobData.getStatus().getColor()));
                } else {
                    drawable.setColor(getColorRes(R.color.gray_color6));
                }
                holder.txtJobStatus.setText(jobData.getStatus().getName());

                // Opens the job detail with this fragment, which implements RefreshJob, so the
                // detail screen can push back an updated job through refresh.
                holder.layoutJobContent.setOnClickListener(v -> {
                    ((MainActivity) getActivity()).goToJobDetail(jobData, ContactJobsFragment.this);
                });

            }
        }

        @Override
        public int getItemCount() {
            return itemsList.size();
        }

        /**
         * Appends to the end and notifies the single inserted position, size minus one.
         */
        public void add(ContactJobsFragment.Item item) {
            this.itemsList.add(item);
            notifyItemInserted(itemsList.size() - 1);
        }

        /**
         * The index is looked up before removing, because after removal it cannot be found. If the
         * item is absent, indexOf gives -1, remove returns false and nothing is notified.
         */
        public void remove(ContactJobsFragment.Item item) {
            int position = this.itemsList.indexOf(item);
            if (this.itemsList.remove(item)) notifyItemRemoved(position);
        }

        /**
         * Matches rows by job id, skipping the loader row whose jobData is null. The incoming job
         * is given the old row's schedule type before it replaces that row, and only the first
         * match is updated. The whole list is notified even when no id matched.
         */
        public void updateJob(JobData jobData) {
            for (ContactJobsFragment.Item currentItem : itemsList) {
                if (currentItem.jobData != null) {
                    if (currentItem.jobData.getId().equals(jobData.getId())) {
                        jobData.setScheduleType(currentItem.jobData.getScheduleType());
                        currentItem.jobData = jobData;
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Receives an updated job from a job screen and casts it to JobData. The adapter is null until
     * onViewCreated has run, so earlier calls are ignored.
     */
    @Override
    public void refresh(JobAndQuote jobAndQuote) {
        if (jobsItemAdapter != null) {
            jobsItemAdapter.updateJob((JobData) jobAndQuote);
        }
    }

    /**
     * A list row: either the loader sentinel (isLoader true, jobData null) or a job row (isLoader
     * false).
     */
    static class Item {
        boolean isLoader = false;
        JobData jobData;

        public Item(JobData jobData) {
            this.jobData = jobData;
        }

        public Item(boolean isLoader) {
            this.isLoader = isLoader;
        }
    }

    /**
     * Same reload as a pull refresh, but the spinner is switched on explicitly because no swipe
     * started it.
     */
    @Override
    public void refreshDataList() {
        swipyRefreshLayout.setRefreshing(true);
        currentPage = 0;
        getJobs(currentPage);
    }

    /**
     * Opens add/edit job for this fragment's own contactData, as btnAddJob does, and does not use
     * the contact passed in.
     */
    @Override
    public void onContactSelect(ContactData contactData) {
        ((MainActivity) getActivity()).goToAddEditJobFragment(this.contactData, this);
    }
}
