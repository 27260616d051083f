/*
 * Shows one contact's quotes as a tab of a parent pager fragment. When the view is created it
 * starts two independent requests: one for the customer record that fills the header, and one for
 * the customer's quotes that fills a RecyclerView adapter. Each quote's status is looked up in a
 * locally stored status table. On the first unknown status of a fetch, loadQuoteStatuses downloads
 * the quote statuses, rewrites the stored ones, and rebuilds the list from the kept quoteData
 * field. The isLoading and quoteStatusesReloaded flags and the shared progressDialog tie these
 * asynchronous callbacks together.
 */
package com.vellalin.android.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.listeners.ConvertOrSendQuoteListener;
import com.vellalin.android.listeners.OnContactSelectListener;
import com.vellalin.android.listeners.RefreshDataList;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.models.CustomerData;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;
import com.vellalin.android.widget.swipyrefresh.SwipyRefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is handed to MainActivity navigation calls as a callback. A detail screen
 * can then push back a single edited quote through refresh, or ask for a full refetch through
 * refreshDataList.
 */
public class ContactQuotesFragment extends BaseFragment implements View.OnClickListener, RefreshJob, RefreshDataList, OnContactSelectListener, ConvertOrSendQuoteListener {

    /**
     * Page indices understood by ContactsJobPagerFragment.setPage. A tab click compares them
     * against tabType so that the current page is not requested again.
     */
    public static final int TAB_OPEN_JOBS = 0;
    public static final int TAB_COMPLETED_JOBS = 1;
    public static final int TAB_QUOTES = 2;
    private RelativeLayout layoutMainHeader, btnBack, btnAddQuotes;
    private TextView txtTitle, txtCustomerName, txtLocationName, txtAddress1, txtAddress2;
    private TextView tabOpenedJobs, tabCompletedJobs, tabQuotes, txtNoQuotes;
    private RecyclerView rvQuotes;
    private LinearLayout layoutContactDetails;
    private SwipyRefreshLayout swipyRefreshLayout;
    /**
     * True while a quote request is in flight. getQuotes returns early while it is set, so swipe
     * refreshes and refreshDataList never stack requests. Every outcome path resets it.
     */
    private boolean isLoading;
    /**
     * Reset by each successful quote fetch and set before the one status reload that fetch may
     * trigger. This keeps updateQuotes from looping between reloading statuses and rebuilding.
     */
    private boolean quoteStatusesReloaded;
    private ContactData contactData;
    /**
     * A single shared instance, so that remove finds exactly the object add inserted. Item does
     * not override equals, so the list lookup is by identity.
     */
    private Item loaderItem = new Item(true);
    /**
     * Shared by the customer request and the status reload. loadQuoteStatuses passes the current
     * dialog into showProgressDialog before showing it.
     */
    private CustomProgressDialog progressDialog;
    private int tabType = TAB_QUOTES;
    /**
     * The last parsed quote list. loadQuoteStatuses rebuilds from it after refreshing statuses,
     * without asking the server again.
     */
    private ArrayList<QuoteData> quoteData;
    private QuoteItemAdapter quotesItemAdapter;
    /**
     * Stays null until the customer request succeeds, and stays null when the device is offline.
     */
    private CustomerData customerData;

    /**
     * The values go into the argument bundle under "contact_data" and "tab_type", and onCreateView
     * reads them back. This is why the fragment must be created through this factory rather than
     * the bare constructor.
     */
    public static ContactQuotesFragment newInstance(ContactData contactData, int type) {
        Bundle args = new Bundle();
        args.putSerializable("contact_data", contactData);
        args.putInt("tab_type", type);

        ContactQuotesFragment fragment = new ContactQuotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contactData = (ContactData) getArguments().getSerializable("contact_data");
        tabType = getArguments().getInt("tab_type");
        return inflater.inflate(R.layout.fragment_contact_jobs, null);
    }

    /**
     * Views and listeners are bound first. The adapter then exists before getQuotes runs, because
     * the quote callbacks write straight into quotesItemAdapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutMainHeader = view.findViewById(R.id.layoutMainHeader);
        btnBack = view.findViewById(R.id.btnBack);
        txtTitle = view.findViewById(R.id.txtTitle);
        btnAddQuotes = view.findViewById(R.id.btnAddJob);
        txtCustomerName = view.findViewById(R.id.txtCustomerName);
        txtLocationName = view.findViewById(R.id.txtLocationName);
        txtAddress1 = view.findViewById(R.id.txtAddress1);
        txtAddress2 = view.findViewById(R.id.txtAddress2);
        tabOpenedJobs = view.findViewById(R.id.tabOpenedJobs);
        tabCompletedJobs = view.findViewById(R.id.tabCompletedJobs);
        tabQuotes = view.findViewById(R.id.tabQuotes);
        rvQuotes = view.findViewById(R.id.rvJobs);
        txtNoQuotes = view.findViewById(R.id.txtNoJobs);
        swipyRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        layoutContactDetails = view.findViewById(R.id.layoutContactDetails);
        btnBack.setOnClickListener(this);
        btnAddQuotes.setOnClickListener(this);
        tabOpenedJobs.setOnClickListener(this);
        tabCompletedJobs.setOnClickListener(this);
        tabQuotes.setOnClickListener(this);
        layoutContactDetails.setOnClickListener(this);

        initTabs();

        // The customer and quote requests run side by side and may complete in either order.
        // Nothing in the quote path reads customerData.
        getCustomerData(contactData.getId());

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity());
        rvQuotes.setLayoutManager(linearLayoutManager);
        rvQuotes.setItemAnimator(new DefaultItemAnimator());
        quotesItemAdapter = new QuoteItemAdapter();
        rvQuotes.setAdapter(quotesItemAdapter);

        // A pull from either edge triggers the same full refetch; the direction argument is
        // ignored.
        swipyRefreshLayout.setOnRefreshListener(direction -> {
            getQuotes();
        });
        // Posted to the view's queue so the refresh indicator is turned on after the layout has
        // been attached.
        swipyRefreshLayout.post(() -> swipyRefreshLayout.setRefreshing(true));

        getQuotes();

        // The permission map entry is cast and unboxed directly. The add button shows only when
        // "adding_jobs" is true.
        if ((Boolean) getPermissionSettings().get("adding_jobs")) {
            btnAddQuotes.setVisibility(View.VISIBLE);
        } else {
            btnAddQuotes.setVisibility(View.GONE);
        }

        applyTheme();
    }

    private void applyTheme() {
        // The casts require the first child of both the back and add layouts to be an ImageView.
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0), (ImageView) btnAddQuotes.getChildAt(0));
        applyThemeOnTextColors(txtNoQuotes);
    }

    /**
     * The second address line joins city and post code with one space. For example, "Springfield"
     * and "12345" give "Springfield 12345". A null part is printed as "null" by String.format. The
     * location line uses INVISIBLE, so it keeps its space.
     */
    private void updateCustomerData() {
        txtCustomerName.setText(customerData.getName());
        txtLocationName.setVisibility(View.INVISIBLE);
        txtAddress1.setText(customerData.getAddressLine());
        txtAddress2.setText(String.format("%s %s", customerData.getCity(), customerData.getPostCode()));
    }

    /**
     * The styling is fixed: the quotes tab is always drawn as the selected one and the other two
     * as unselected, whatever tabType holds.
     */
    private void initTabs() {
        tabOpenedJobs.setBackgroundResource(R.drawable.bg_tab_left_corners_round);
        tabOpenedJobs.setTextColor(getColorRes(R.color.gray_color2_5));

        tabCompletedJobs.setBackgroundResource(R.drawable.bg_tab);
        tabCompletedJobs.setTextColor(getColorRes(R.color.gray_color2_5));

        tabQuotes.setTextColor(getColorRes(R.color.white));
        tabQuotes.setBackgroundResource(R.drawable.bg_tab_filled_right_corners_round);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                ((BaseFragment) getParentFragment()).goBack();
                break;
            case R.id.btnAddJob:
                ((MainActivity) getActivity()).gotoAddEditQuoteFragment(contactData, this);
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
            case R.id.layoutContactDetails:
                ((MainActivity) getActivity()).goToAddressFragment(customerData);
                break;
        }
    }

    /**
     * Adds the placeholder row at the end or takes it out by identity. Only loaderItem is ever
     * passed.
     */
    private void showLoader(boolean isShow) {
        if (isShow) {
            quotesItemAdapter.add(loaderItem);
        } else {
            quotesItemAdapter.remove(loaderItem);
        }
    }

    /**
     * Posts an empty JSON body to the quote path with the contact id appended. For example, id
     * "42" is appended directly after the path resource text.
     */
    private void getQuotes() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        try {
            RestClientUtils.post(getActivity(), getStringRes(R.string.PATH_GET_CUSTOMER_QUOTE) + contactData.getId(), new JSONObject(), true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Contacts response:" + response);
                    // The spinner and the loading flag are cleared before parsing, so a
                    // JSONException still leaves the screen ready for another refresh.
                    swipyRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    try {
                        // addItems only appends, so the adapter is emptied here. Otherwise a
                        // refresh would duplicate rows.
                        quotesItemAdapter.clear();
                        quoteStatusesReloaded = false;
                        quoteData = QuoteData.buildDataListFromJSONArray(response.getJSONArray("quotes"));
                        updateQuotes(quoteData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                    // The flag is cleared before the activity check, so a failure while detached
                    // does not block later fetches.
                    isLoading = false;
                    if (isActivityActive()) {
                        showErrorAlert(getActivity(), statusCode);
                        swipyRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                    isLoading = false;
                    if (isActivityActive()) {
                        showErrorAlert(getActivity(), statusCode);
                        swipyRefreshLayout.setRefreshing(false);
                    }
                }

            });
        } catch (Exception ex) {
            // An exception thrown while building the request is reported and the flag is cleared,
            // since no callback will run.
            Crashlytics.logException(ex);
            isLoading = false;
        }
    }

    /**
     * When the device is offline this returns before any request, so the header stays empty and
     * customerData stays null.
     */
    private void getCustomerData(String id) {
        if (!Utils.isConnected(getActivity())) {
            return;
        }
        try {
            progressDialog = showProgressDialog(null, getString(R.string.please_wait));
            String url = getString(R.string.PATH_CUSTOMERS) + id;
            RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // The dialog is dismissed before parsing, so it closes even when the
                    // CustomerData constructor throws.
                    dismissProgressDialog(progressDialog);
                    Log.i(getClass().getName(), "CustomerResponse Response:" + response.toString());
                    try {
                        customerData = new CustomerData(response);
                        updateCustomerData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);

                    // The dialog is dismissed only while the activity is still active.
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
        } catch (Exception ex) {
        }
    }

    /**
     * Builds one row per quote whose status resolves, then appends the rows in a single addItems
     * call. An empty input still calls addItems, which shows the no-quotes label.
     */
    private void updateQuotes(ArrayList<QuoteData> quoteDatas) {
        List<ContactQuotesFragment.Item> newItemList = new ArrayList<>();
        for (QuoteData quoteData : quoteDatas) {
            StatusData statusData = StatusData.getStatusData(quoteData.getStatus());
            // The first unknown status of a fetch drops this whole pass, including the items built
            // so far, and hands off to loadQuoteStatuses, which rebuilds from the stored quoteData
            // field once the status table is refreshed. A status still unknown after that reload
            // leaves its quote out of the list.
            if (statusData == null) {
                if (!quoteStatusesReloaded) {
                    quoteStatusesReloaded = true;
                    // Unknown status: reload quote statuses, then rebuild the list
                    loadQuoteStatuses(true);
                    return;
                }
                continue;
            }
            // The resolved status is stored on the quote, so onBindViewHolder reads the colour
            // without looking it up again.
            quoteData.setStatusData(statusData);
            newItemList.add(new ContactQuotesFragment.Item(quoteData));
        }
        // When a pass returned early for a status reload, nothing was appended. The adapter
        // therefore stays empty from the clear in getQuotes until the rebuild.
        quotesItemAdapter.addItems(newItemList);
    }

    @Override
    public void refresh(JobAndQuote jobAndQuote) {
        if (quotesItemAdapter != null) {
            quotesItemAdapter.updateQuote((QuoteData) jobAndQuote);
        }
    }

    @Override
    public void refreshDataList() {
        // The spinner is turned on first. When a fetch is already running, getQuotes drops this
        // call and the running fetch clears the spinner.
        swipyRefreshLayout.setRefreshing(true);
        getQuotes();
    }

    @Override
    public void onContactSelect(ContactData contactData) {
        ((MainActivity) getActivity()).goToAddEditJobFragment(this.contactData, this);
    }

    @Override
    public void convertQuote() {

    }

    @Override
    public void sendQuote() {

    }

    /**
     * Holds quote rows and an optional loader row in one list. It is also passed as the listener
     * to the quote details screen, so converting a quote there moves the pager to open jobs.
     */
    public class QuoteItemAdapter extends RecyclerView.Adapter<QuoteItemAdapter.ViewHolder> implements ConvertOrSendQuoteListener {

        private List<ContactQuotesFragment.Item> itemsList = new ArrayList<>();
        /**
         * utcDateFormat parses each quote's stored add time and dateFormat renders it for display.
         * Both patterns come from GlobalConstant.
         */
        private SimpleDateFormat utcDateFormat = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT);
        private SimpleDateFormat dateFormat = new SimpleDateFormat(GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT);
        private String defaultCurrency;

        public QuoteItemAdapter() {
            // The currency prefix is read once here, so a later change appears only once a new
            // adapter is built.
            defaultCurrency = AppPreference.getDefaultCurrency(getActivity());
        }

        /**
         * Appends and redraws everything. The empty label depends on the whole list, so a loader
         * row alone counts as content.
         */
        public void addItems(List<ContactQuotesFragment.Item> newList) {
            itemsList.addAll(newList);
            this.notifyDataSetChanged();
            if (itemsList.isEmpty()) {
                txtNoQuotes.setVisibility(View.VISIBLE);
            } else {
                txtNoQuotes.setVisibility(View.GONE);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.view_customer_quote_list_row_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A loader row shows only the progress bar and skips all quote fields.
            if (itemsList.get(position).isLoader) {
                holder.layoutJobContent.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.layoutJobContent.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);

                final QuoteData quoteData = (QuoteData) itemsList.get(position).quoteData;
                holder.txtQuoteName.setText(quoteData.getName());
                try {
                    // On a parse failure the exception is printed and the date text is not set.
                    holder.txtDate.setText(dateFormat.format(utcDateFormat.parse(quoteData.getAddTime())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The prefix is followed by two decimals. For example, "$" and 12.5 give "$12.50",
                // while a locale using decimal commas gives "$12,50".
                holder.txtTotalPrice.setText(String.format(Locale.getDefault(), "%s%.2f", defaultCurrency, quoteData.getTotalCosts()));
                StatusData statusData = quoteData.getStatusData();
                Log.e("Status name", statusData.getName());
                holder.imgStatusCircle.setVisibility(View.VISIBLE);
                holder.imgStatusCircle.setImageResource(R.drawable.ic_quote_status);
                // Color.parseColor accepts strings such as "#FF0000" and throws
                // IllegalArgumentException on others. SRC_ATOP tints only the opaque pixels of the
                // status icon.
                holder.imgStatusCircle.setColorFilter(Color.parseColor(statusData.getColor()), PorterDuff.Mode.SRC_ATOP);

                holder.layoutJobContent.setOnClickListener(v -> {
                    ((MainActivity) getActivity()).gotoQuoteDetails(quoteData, ContactQuotesFragment.this, this);
                });
            }
        }

        @Override
        public int getItemCount() {
            return itemsList.size();
        }

        public void add(ContactQuotesFragment.Item item) {
            itemsList.add(item);
            notifyItemInserted(itemsList.size() - 1);
        }

        public void remove(ContactQuotesFragment.Item item) {
            // The position is read before removal, because it no longer exists afterwards. The
            // notification fires only when something was actually removed.
            int position = itemsList.indexOf(item);
            if (itemsList.remove(item)) notifyItemRemoved(position);
        }

        /**
         * Replaces only the first row whose quote id matches. The null check skips the loader row.
         * The full redraw runs even when no id matched.
         */
        public void updateQuote(QuoteData customerQuote) {
            for (ContactQuotesFragment.Item item : itemsList) {
                if (item.quoteData != null && item.quoteData.getId().equals(customerQuote.getId())) {
                    item.quoteData = customerQuote;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void convertQuote() {
            ((ContactsJobPagerFragment) getParentFragment()).setPage(TAB_OPEN_JOBS);
        }

        @Override
        public void sendQuote() {

        }

        public void clear() {
            if (itemsList != null) {
                itemsList.clear();
            }
            notifyDataSetChanged();
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout layoutJobContentParent;
            private LinearLayout layoutJobContent;
            private TextView txtQuoteName, txtDate, txtTotalPrice;
            private ImageView imgStatusCircle, imageArrow;
            private ProgressBar progressBar;

            public ViewHolder(View itemView) {
                super(itemView);
                layoutJobContentParent = itemView.findViewById(R.id.layoutJobContentParent);
                layoutJobContent = itemView.findViewById(R.id.layoutJobContent);
                imgStatusCircle = itemView.findViewById(R.id.imgStatusCircle);
                txtQuoteName = itemView.findViewById(R.id.txtQuoteName);
                txtDate = itemView.findViewById(R.id.txtDate);
                txtTotalPrice = itemView.findViewById(R.id.txtTotalPrice);
                imageArrow = itemView.findViewById(R.id.imageArrow);
                progressBar = itemView.findViewById(R.id.progressBar);
            }

        }

    }

    /**
     * A row is either the loader placeholder (isLoader true, quoteData null) or a quote. With no
     * equals override, list lookups compare by identity.
     */
    static class Item {
        boolean isLoader = false;
        QuoteData quoteData;

        public Item(QuoteData quoteData) {
            this.quoteData = quoteData;
        }

        public Item(boolean isLoader) {
            this.isLoader = isLoader;
        }
    }

    /**
     * The only caller passes true, so the dialog is always shown. The success path ends by
     * rebuilding the quote list.
     */
    private void loadQuoteStatuses(final boolean showProgress) {
        if (showProgress) {
            progressDialog = showProgressDialog(progressDialog, "Please wait..");
            progressDialog.show();
        }
        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_QUOTE_STATUSES), null, true, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(getClass().getName(), "Status response:" + response.toString());
                    Dao<StatusData, String> statusLookupDataDao = WorkforceApp.getDBHelper().getStatusDataDao();
                    try {
                        // Every stored row flagged isQuoteStatus is deleted before the download is
                        // written, so statuses the server no longer returns disappear. Rows not
                        // flagged stay.
                        DeleteBuilder<StatusData, String> deleteBuilder = statusLookupDataDao.deleteBuilder();
                        Where<StatusData, String> where = deleteBuilder.where();
                        where.eq("isQuoteStatus", true);
                        deleteBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    ArrayList<StatusData> statusDatas = StatusData.buildDataListFromJSONArray(response);
                    SQLiteDatabase sqLiteDatabase = WorkforceApp.getDBHelper().getDatabase();
                    // The writes share one transaction. A failed row write skips
                    // setTransactionSuccessful, so endTransaction rolls the writes back. The
                    // delete above runs before the transaction begins and is not part of it.
                    sqLiteDatabase.beginTransaction();
                    try {
                        try {
                            for (int i = 0; i < statusDatas.size(); i++) {
                                // The flag is set on every downloaded status, so the next reload's
                                // delete matches these rows.
                                statusDatas.get(i).setQuoteStatus(true);
                                // After the delete, an existing id can only belong to a row
                                // without the quote flag. Such a row is updated in place, which
                                // also sets its flag, instead of inserting a second row with the
                                // same id.
                                if (!statusLookupDataDao.idExists(statusDatas.get(i).getId())) {
                                    StatusData statusData = statusDatas.get(i);
                                    statusData.setCompanyId(WorkforceApp.getInstance().getUser(false).getCompanyId());
                                    statusLookupDataDao.createIfNotExists(statusData);
                                } else {
                                    StatusData statusData = statusDatas.get(i);
                                    statusData.setCompanyId(WorkforceApp.getInstance().getUser(false).getCompanyId());
                                    statusLookupDataDao.update(statusData);
                                }
                            }
                            sqLiteDatabase.setTransactionSuccessful();
                            // Runs only after every row was written, since an exception in the
                            // loop jumps past it.
                            StatusData.loadStatusDatas();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } finally {
                        sqLiteDatabase.endTransaction();
                    }
                    // Skipped once the fragment is detached. A kept non-empty list is rebuilt
                    // directly, with quoteStatusesReloaded still set, so unknown statuses are left
                    // out rather than reloaded again. Otherwise the quotes are fetched anew.
                    if (getActivity() != null) {
                        if (quoteData != null && !quoteData.isEmpty()) {
                            updateQuotes(quoteData);
                        } else {
                            getQuotes();
                        }
                        dismissProgressDialog(progressDialog);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);

                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }

                    // A 401 from the status request logs the user out, but only while an activity
                    // is attached.
                    if (statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                    if (statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }

            });
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
