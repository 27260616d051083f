/*
 * Shows a job's header data and cost items with subtotal and total, and lets the user add or edit
 * items through InvoicingAddCostItemFragment and start an invoice. The job arrives in the
 * arguments; its costs are copied into costDataList, which feeds both the list adapter and the
 * totals. Each cost callback rebuilds the list, writes it back with jobData.setCosts() and calls
 * updateViews() to redraw. Creating an invoice first requires the job's status to be complete, and
 * a server call sets it when it is not. The visibility of the totals and of the invoice button
 * depends on the create_invoice argument and the hide_costs_show_items permission.
 */
package com.vellalin.android.fragments.invoicing;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CreateInvoiceDialog;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.fragments.BaseFragment;
import com.vellalin.android.fragments.JobInvoiceDetailFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.OnJobCostAddedUpdateListener;
import com.vellalin.android.listeners.OnJobCreateInvoiceListener;
import com.vellalin.android.listeners.RefreshJob;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class JobCostTimeInvoicingFragment extends BaseFragment implements View.OnClickListener,
        OnJobCostAddedUpdateListener, OnJobCreateInvoiceListener {

    /**
     * Read from the arguments in onCreateView(); cost changes are written back into it so that
     * refreshJob and goBack() pass on the edited job.
     */
    private JobData jobData;

    private LinearLayout layoutBtnCreateInvoice;

    private RecyclerView itemsList;
    private CostListAdapter costsListAdapter;
    private RelativeLayout layoutMainHeader, btnEdit;
    private TextView txtTitle, txtJobName, txtJobID, txtCustomerName, txtScheduledStartTime;
    private TextView txtSubTotal, txtTotal;
    private TextView btnTextEdit, btnTextCreateInvoice;

    /**
     * Toggled by the Edit button and read by the adapter on every bind to show edit icons and
     * enable row clicks.
     */
    boolean isEditable = false;
    private RelativeLayout btnBack;
    /**
     * Built without an explicit locale, so it formats with the device's default locale.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat(GlobalConstant.JOB_DETAIL_SCHEDULED_TIME_FORMAT);

    private CustomProgressDialog progressDialog;
    /**
     * The adapter reads this field directly on each bind and count, so replacing the list is
     * picked up once the adapter is notified.
     */
    private List<CostData> costDataList = new ArrayList<>();
    private LinearLayout layoutTotals;
    private RefreshJob refreshJob;
    private StatusData completeStatusData;

    /**
     * The field starts false, but onCreateView() reads the argument with a default of true, so a
     * fragment built by the first newInstance() allows invoicing.
     */
    private boolean canCreateInvoice = false;
    private boolean showPrice = false;

    /**
     * The callback is kept only in a field and not in the arguments bundle, which holds just the
     * job.
     */
    public static JobCostTimeInvoicingFragment newInstance(JobData jobData, RefreshJob refreshJob) {

        Bundle args = new Bundle();
        args.putSerializable("job_data", jobData);
        JobCostTimeInvoicingFragment fragment = new JobCostTimeInvoicingFragment();
        fragment.setRefreshJob(refreshJob);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This factory sets no refreshJob, so goBack() and status updates notify no one.
     */
    public static JobCostTimeInvoicingFragment newInstance(JobData jobData, boolean canCreateInvoice) {
        Bundle args = new Bundle();
        args.putSerializable("job_data", jobData);
        args.putBoolean("create_invoice", canCreateInvoice);

        JobCostTimeInvoicingFragment fragment = new JobCostTimeInvoicingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setRefreshJob(RefreshJob refreshJob) {
        this.refreshJob = refreshJob;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_cost_time_invoicing, null);
        jobData = (JobData) getArguments().getSerializable("job_data");
        // A missing create_invoice key means invoicing is allowed.
        canCreateInvoice = getArguments().getBoolean("create_invoice", true);

        initView(view);
        // Runs after initView(). The invoice button stays visible only when canCreateInvoice
        // also allows it.
        updatePermissions();
        // Has to follow updatePermissions(), because the adapter built here takes showPrice once,
        // in its constructor.
        updateViews();

        return view;
    }


    /**
     * Initialize UI
     *
     * @param view
     */
    private void initView(View view) {
        layoutMainHeader = (RelativeLayout) view.findViewById(R.id.layoutMainHeader);
        btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        btnEdit = (RelativeLayout) view.findViewById(R.id.btnEdit);
        txtJobName = (TextView) view.findViewById(R.id.txtJobName);
        txtJobID = (TextView) view.findViewById(R.id.txtJobID);
        txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
        txtScheduledStartTime = (TextView) view.findViewById(R.id.txtScheduledStartTime);
        itemsList = (RecyclerView) view.findViewById(R.id.itemsList);
        txtSubTotal = (TextView) view.findViewById(R.id.txtSubTotal);
        txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        btnTextEdit = (TextView) view.findViewById(R.id.btnTextEdit);
        btnTextCreateInvoice = (TextView) view.findViewById(R.id.btnTextCreateInvoice);
        layoutBtnCreateInvoice = (LinearLayout) view.findViewById(R.id.layoutBtnCreateInvoice);
        layoutTotals = (LinearLayout) view.findViewById(R.id.layoutTotals);

        // set Click listeners
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnEdit).setOnClickListener(this);
        view.findViewById(R.id.btnAddItem).setOnClickListener(this);
        view.findViewById(R.id.btnCreateInvoice).setOnClickListener(this);

        // Fetched once and used both to test the job's current status and as the status sent to
        // the server.
        completeStatusData = StatusData.getStatusComplete();

        // show create invoice button only if allowed
        if (canCreateInvoice) {
            layoutBtnCreateInvoice.setVisibility(View.VISIBLE);
        } else {
            layoutBtnCreateInvoice.setVisibility(View.GONE);
        }

        applyTheme(view);
    }

    /**
     * Apply theme on views
     *
     * @param view container view
     */
    private void applyTheme(View view) {
        RelativeLayout layoutBtnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        ViewGroup viewGroup = layoutBtnBack;
        // Assumes the back layout's first child is an ImageView and btnEdit's first child is a
        // TextView; any other child type makes these casts throw.
        ImageView viewImageBack = (ImageView) viewGroup.getChildAt(0);

        viewGroup = btnEdit;
        TextView viewTextEdit = (TextView) viewGroup.getChildAt(0);

        applyThemeColorFiltersOnImage(viewImageBack);
        applyThemeOnTextColors(viewTextEdit);

        view.findViewById(R.id.btnCreateInvoice)
                .setBackground(createThemePrimaryStateDrawable(R.drawable.btn_orange_round_h));
    }

    /**
     * Re-copies the costs from jobData and creates a new adapter on every call, so after each cost
     * callback the list shown matches jobData.getCosts().
     */
    private void updateViews() {

        if (canCreateInvoice) {
            txtTitle.setText(R.string.job_detail_cost_time_invoicing);
        } else {
            txtTitle.setText(R.string.job_add_cost_items);
        }
        txtJobID.setText(jobData.getReferenceNo());
        txtJobName.setText(jobData.getName());
        // With no customer, the customer name view keeps whatever text it already had.
        if (jobData.getCustomer() != null)
            txtCustomerName.setText(jobData.getCustomer().getName());
        // Expects a non-null scheduled start calendar on the job.
        txtScheduledStartTime.setText(formatter.format(jobData.getScheduledStartCalendar().getTime()));
        costDataList = new ArrayList<>(jobData.getCosts());

        costsListAdapter = new CostListAdapter(getActivity(), getActivity().getLayoutInflater(), showPrice);
        itemsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemsList.setNestedScrollingEnabled(false);
        itemsList.setAdapter(costsListAdapter);

        updateTotals();

    }

    /**
     * For each item, price × quantity is reduced by its discount percent for the subtotal, then
     * raised by its tax percent for the total. Example: price 10, quantity 3, discount 10 gives
     * 27.00 subtotal; with tax 20 the total is 32.40. An empty list shows 0.00 for both.
     */
    private void updateTotals() {
        double subTotal = 0, total = 0;
        for (int i = 0; i < costDataList.size(); i++) {
            CostData cost = costDataList.get(i);
            double costTotal = cost.getPrice() * cost.getQuantity() * (100.0 - cost.getDiscount()) / 100.0;
            subTotal = subTotal + costTotal;
            total = total + (costTotal * (1 + (cost.getTaxRate() / 100.0)));
        }
        // The default currency string is placed directly before the amount, with two decimals.
        txtTotal.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()), total));
        txtSubTotal.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()), subTotal));
    }

    private void updatePermissions() {
        HashMap<String, Boolean> settings = getPermissionSettings();
        // Prices show only when the setting exists and is false; a null map or a missing key hides
        // the prices and the invoice button.
        showPrice = settings != null
                && settings.containsKey("hide_costs_show_items")
                && !settings.get("hide_costs_show_items");
        if (showPrice) {
            // show UI elements
            layoutTotals.setVisibility(View.VISIBLE);
            layoutBtnCreateInvoice.setVisibility(canCreateInvoice ? View.VISIBLE : View.GONE);
        } else {
            // hide UI elements
            layoutTotals.setVisibility(View.GONE);
            layoutBtnCreateInvoice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddItem:
                goToAddItemFragment(null);
                break;

            case R.id.btnBack:
                goBack();
                break;

            case R.id.btnCreateInvoice:
                requestCreateInvoice();
                break;

            case R.id.btnEdit:
                editCostItems();
                break;
        }
    }

    @Override
    protected void goBack() {
        // Passes the job, including any cost changes, to the listener before leaving the screen.
        if (refreshJob != null)
            refreshJob.refresh(jobData);
        super.goBack();
    }

    private void editCostItems() {

        // Rebinding all rows applies the new mode to every row's edit icon and click listener.
        isEditable = !isEditable;
        btnTextEdit.setText(isEditable ? R.string.label_done : R.string.label_edit);

        costsListAdapter.notifyDataSetChanged();
        updateTotals();
    }

    /**
     * A null costData opens the form for a new item; a non-null one edits that item. The fragment
     * is added on top of this one in the same container and placed on the back stack, with this
     * fragment as the listener for the result.
     */
    void goToAddItemFragment(CostData costData) {

        InvoicingAddCostItemFragment invoicingAddItemFragment = InvoicingAddCostItemFragment.newInstance(jobData, costData, this);
        getFragmentManager()
                .beginTransaction()
                .addToBackStack("invoicing_add_item")
                .add(((ViewGroup) getView().getParent()).getId(), invoicingAddItemFragment, "invoicing_add_item")
                .commitAllowingStateLoss();
    }

    /**
     * Added over this fragment in the same parent container, on the back stack under the tag
     * invoice_detail.
     */
    void goToInvoiceDetailFragment(JobData jobData) {

        JobInvoiceDetailFragment jobInvoiceDetailFragment = JobInvoiceDetailFragment.newInstance(jobData, true);
        getFragmentManager()
                .beginTransaction()
                .addToBackStack("invoice_detail")
                .add(((ViewGroup) getView().getParent()).getId(), jobInvoiceDetailFragment, "invoice_detail")
                .commitAllowingStateLoss();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////// Cost Item List Adapter
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public class CostListAdapter extends RecyclerView.Adapter<CostListAdapter.ViewHolder> {

        private Context context;
        private LayoutInflater layoutInflater;
        private String defaultCurrency;
        private boolean showPrice;

        /**
         * showPrice is fixed for the adapter's lifetime; updateViews() builds a new adapter, so a
         * changed permission takes effect only there.
         */
        public CostListAdapter(Context context, LayoutInflater layoutInflater, boolean showPrice) {
            super();
            this.context = context;
            this.layoutInflater = layoutInflater;
            this.showPrice = showPrice;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(layoutInflater.inflate(R.layout.view_cost_list_row_item, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The currency is looked up on the first bind and reused for later rows.
            if (TextUtils.isEmpty(defaultCurrency))
                defaultCurrency = AppPreference.getDefaultCurrency(context);

            // set data on view
            final CostData costData = costDataList.get(position);
            holder.imageEdit.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            holder.txtCostName.setText(String.format(Locale.getDefault(), "%s (%d)", costData.getName(), costData.getQuantity()));
            if (showPrice) {
                // The row amount is price × quantity without discount or tax. Example: price 10
                // and quantity 3 show the currency followed by 30.00.
                holder.txtCostPrice.setText(String.format(Locale.getDefault(), "%s%.2f", defaultCurrency, (float) costData.getPrice() * costData.getQuantity()));
            } else {
                holder.txtCostPrice.setText("");
            }

            // The listener is cleared outside edit mode because holders are recycled and could
            // otherwise keep a handler from an earlier bind.
            if (isEditable) {
                holder.layoutCostItem.setOnClickListener(view -> {
                    goToAddItemFragment(costData);
                });
            } else {
                holder.layoutCostItem.setOnClickListener(null);
            }

        }

        @Override
        public int getItemCount() {
            return costDataList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            protected TextView txtCostName, txtCostPrice;
            protected ImageView imageEdit;
            protected LinearLayout layoutCostItem;

            ViewHolder(View view) {
                super(view);
                initView(view);
            }

            private void initView(View view) {
                txtCostName = (TextView) view.findViewById(R.id.txtCostName);
                txtCostPrice = (TextView) view.findViewById(R.id.txtCostPrice);
                imageEdit = (ImageView) view.findViewById(R.id.imageEdit);
                layoutCostItem = (LinearLayout) view.findViewById(R.id.layoutCostItem);
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////// Calling (Callback) Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * This methods is called from {@code InvoicingAddCostItemFragment}  after creating a new cost item.
     *
     * @param costData newly created CostData object.
     */
    @Override
    public void onCostAdded(CostData costData) {
        // updateViews() then copies the list again from jobData and replaces the adapter, so the
        // notify on the old adapter is followed by a full rebuild.
        costDataList.add(costData);
        costsListAdapter.notifyDataSetChanged();
        jobData.setCosts(costDataList);
        updateViews();
    }

    @Override
    public void onCostUpdated(CostData costData) {
        List<CostData> newList = new ArrayList<>();
        for (CostData cost :
                costDataList) {
            // Replaces the item whose id matches and keeps the order of the list. cost.getId() is
            // dereferenced directly here, while onCostDeleted() compares ids with Objects.equals.
            if (cost.getId().equals(costData.getId())) {
                newList.add(costData);
            } else {
                newList.add(cost);
            }
        }
        costDataList = new ArrayList<>(newList);
        jobData.setCosts(newList);
        costsListAdapter.notifyDataSetChanged();
        // Flips edit mode again. Item edits start only from rows clicked while isEditable is true,
        // so this usually returns the screen to normal mode.
        editCostItems();
        updateViews();
    }

    @Override
    public void onCostDeleted(CostData costData) {
        List<CostData> newList = new ArrayList<>();
        for (CostData cost :
                costDataList) {
            // Objects.equals also matches two null ids, so deleting an item with a null id removes
            // every item whose id is null.
            if (!Objects.equals(cost.getId(), costData.getId())) {
                newList.add(cost);
            }
        }
        costDataList = new ArrayList<>(newList);
        jobData.setCosts(newList);
        costsListAdapter.notifyDataSetChanged();
        updateViews();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////// Create Invoice
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * This method is called after creating an invoice from {@link CreateInvoiceDialog}
     *
     * @param jobData updated job data
     */
    @Override
    public void onCreateInvoice(JobData jobData) {
        // goBack() notifies refreshJob with this fragment's jobData; the listener is then told
        // again with the job passed in from the dialog.
        goBack();
        goToInvoiceDetailFragment(jobData);
        if (refreshJob != null)
            refreshJob.refresh(jobData);
    }


    /**
     * This method first checks the job status,
     * If job status is not {@code complete} then it ask user to mark it as complete first then show
     * {@link CreateInvoiceDialog} on successful completion, Otherwise it will directly show
     * {@link CreateInvoiceDialog} without asking user.
     */
    private void requestCreateInvoice() {

        // With no items there is nothing to invoice, so an alert is shown and no request is made.
        if (costDataList == null
                || costDataList.isEmpty()) {
            showAlertDialog(R.string.job_cost_time_invoicing_alert_no_cost);
            return;
        }

        // Compares custom status ids ignoring case, and needs the job to have a status.
        if (!jobData.getStatus().getCustomId().equalsIgnoreCase(completeStatusData.getCustomId())) {
            String status = completeStatusData != null
                    ? completeStatusData.getName()
                    : getStringRes(R.string.label_complete);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
            builder.setMessage(String.format(Locale.getDefault(), getStringRes(R.string.job_cost_time_invoicing_alert_complete_status), status));
            builder.setTitle(getStringRes(R.string.app_name));
            // Only the positive button starts the server update; the negative button just closes
            // the dialog and nothing changes.
            builder.setPositiveButton(String.format("Set to %s and continue", status), (dialog1, which) -> {
                updateJobStatus();
            });
            builder.setNegativeButton(getStringRes(R.string.btn_label_ok), (dialog1, which) -> {
                dialog1.dismiss();
            });
            AlertDialog dialog = builder.create();

            // The dialog's buttons can be fetched only once it is shown, so the theme colours are
            // applied in the show callback.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog1) {
                    Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    // apply theme to text colors and dialog button
                    CompanyThemeHelper.getInstance().applyOnTextColor(btnPositive, btnNegative);

                    dialog.show();
                }
            });

            dialog.show();

        } else {
            // The job is already complete, so the invoice dialog opens at once with this fragment
            // receiving onCreateInvoice().
            CreateInvoiceDialog.showDialog(getChildFragmentManager(), jobData, this);
        }
    }

    /**
     * Called from {@link #requestCreateInvoice()} once the user agrees to mark the job as
     * {@code complete}. Sends the status update to the server and, on success, shows
     * {@link CreateInvoiceDialog}.
     */
    private void updateJobStatus() {
        try {
            JSONObject params = new JSONObject();
            // The request names the job by its id and the target status by the custom id of the
            // complete status.
            params.put("guid", jobData.getId());
            params.put("status_guid", completeStatusData.getCustomId());

            // When offline, the server-error alert is shown and no request is sent.
            if (Utils.isConnected(getActivity())) {
                progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
                RestClientUtils.post(getActivity(), getString(R.string.PATH_UPDATE_JOB_STATUS), params, true, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i(getClass().getName(), "Job Status Update Response:" + response.toString());
                        // The response can arrive after the screen has closed; the check skips all
                        // UI work in that case.
                        if (isActivityActive()) {

                            dismissProgressDialog(progressDialog);

                            try {
                                // The status is changed locally only after the server accepts it,
                                // and the listener hears of it before the invoice dialog opens.
                                jobData.setStatus(completeStatusData);
                                if (refreshJob != null)
                                    refreshJob.refresh(jobData);

                                showToast(getString(R.string.toast_msg_job_status_updated_successfully), Toast.LENGTH_SHORT);
                                CreateInvoiceDialog.showDialog(getChildFragmentManager(), jobData, JobCostTimeInvoicingFragment.this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                        if (isActivityActive()) {
                            dismissProgressDialog(progressDialog);
                            showErrorAlert(getActivity(), statusCode);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e(getClass().getName(), "Failed, code1:" + statusCode + ", response:" + responseString);
                        if (isActivityActive()) {
                            dismissProgressDialog(progressDialog);
                            // A 200 status that reaches this handler is handled like success: the
                            // status is set, the listener is notified and the invoice dialog
                            // opens.
                            if (statusCode == 200) {
                                try {
                                    jobData.setStatus(completeStatusData);
                                    if (refreshJob != null)
                                        refreshJob.refresh(jobData);

                                    showToast(getString(R.string.toast_msg_job_status_updated_successfully), Toast.LENGTH_SHORT);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                CreateInvoiceDialog.showDialog(getChildFragmentManager(), jobData, JobCostTimeInvoicingFragment.this);
                            } else {
                                // Every status other than 200 shows the raw response text in an
                                // error alert.
                                if (statusCode == 400) {
                                    showAlertDialog(getActivity(), "Error", responseString);
                                } else {
                                    showAlertDialog(getActivity(), "Error", responseString);
                                }
                            }
                        }
                    }
                });
            } else {
                showAlertDialog(R.string.error_msg_server_error);
            }
        } catch (Exception e) {
            // Exceptions thrown while building the JSON parameters or starting the request end in
            // the same server-error alert.
            showAlertDialog(R.string.error_msg_server_error);
        }

    }
}
