/*
 * Shows a read-only summary of a job's first invoice: customer name, a location reference, invoice
 * and due dates, invoice number, one row per job cost, and the subtotal and total in the app's
 * default currency. The factory packs the job and an is-first flag into the arguments;
 * onCreateView unpacks them, and then initView binds the views and updateUIs fills them. The
 * is-first flag decides whether the header offers Back or Done. Take Payment stacks a
 * payment-method screen on top of this one.
 */
package com.vellalin.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellalin.android.R;
import com.vellalin.android.fragments.invoicing.JobInvoicePaymentMethodFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.InvoiceData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.preferences.AppPreference;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Both header buttons and Take Payment route through this class's onClick, so the view ids checked
 * there must match the ones bound in initView.
 */
public class JobInvoiceDetailFragment extends BaseFragment implements View.OnClickListener {
    protected RelativeLayout layoutMainHeader;
    protected TextView txtTitle;
    protected RelativeLayout btnDone;
    protected TextView txtCustomerName;
    protected TextView txtInvoiceReference;
    protected TextView txtInvoiceDate;
    protected TextView txtDueDate;
    protected TextView txtInvoiceNumber;
    protected RecyclerView listItems;
    protected TextView txtSubTotal;
    protected TextView txtTotal;
    protected TextView btnTextCreateInvoice;
    protected RelativeLayout btnTakePayment;
    protected RelativeLayout btnBack;

    private JobData jobData;
    private InvoiceData invoiceData;
    private boolean isFirst = false;
    /**
     * Invoice and due dates use the app-wide custom-field date pattern, so every date on this
     * screen matches how job fields are displayed.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat(GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT);
    private CostListAdapter costsListAdapter;
    private List<CostData> costDataList;

    public JobInvoiceDetailFragment() {

    }

    /**
     * The flag is stored as a Boolean and read back with getBoolean, so both calls must use the
     * key "is_first".
     */
    public static JobInvoiceDetailFragment newInstance(JobData jobData, boolean isFirst) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("job_data", jobData);
        arguments.putSerializable("is_first", isFirst);

        JobInvoiceDetailFragment fragment = new JobInvoiceDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        jobData = (JobData) getArguments().getSerializable("job_data");
        isFirst = getArguments().getBoolean("is_first");

        // Requires the job to carry at least one invoice, since element 0 is read with no size
        // check; when there are several, only the first in the collection's iteration order is
        // shown.
        invoiceData = (InvoiceData) jobData.getInvoices().toArray()[0];

        costDataList = jobData.getCosts();

        View view = inflater.inflate(R.layout.fragment_job_invoice_detail, null);
        initView(view);

        updateUIs();

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            goBack();
        } else if (v.getId() == R.id.btnDone) {
            goBack();
        } else if (v.getId() == R.id.btnTakePayment) {

            gotoTakePaymentFragment();
        }
    }

    private void initView(View view) {
        btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        btnDone = (RelativeLayout) view.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        layoutMainHeader = (RelativeLayout) view.findViewById(R.id.layoutMainHeader);
        txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
        txtInvoiceReference = (TextView) view.findViewById(R.id.txtInvoiceReference);
        txtInvoiceDate = (TextView) view.findViewById(R.id.txtInvoiceDate);
        txtDueDate = (TextView) view.findViewById(R.id.txtDueDate);
        txtInvoiceNumber = (TextView) view.findViewById(R.id.txtInvoiceNumber);
        listItems = (RecyclerView) view.findViewById(R.id.list_items);
        txtSubTotal = (TextView) view.findViewById(R.id.txtSubTotal);
        txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        btnTextCreateInvoice = (TextView) view.findViewById(R.id.btnTextCreateInvoice);
        btnTakePayment = (RelativeLayout) view.findViewById(R.id.btnTakePayment);
        btnTakePayment.setOnClickListener(this);

        // A first-time view (is-first true) ends with Done instead of Back; both call goBack, so
        // only the header's look changes.
        if (isFirst) {
            btnBack.setVisibility(View.GONE);
            btnDone.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.GONE);
        }
        applyTheme(view);
    }

    private void applyTheme(View view) {
        // Assumes the first child of btnBack is an ImageView and the first child of btnDone is a
        // TextView; a different layout would throw ClassCastException here.
        ImageView btnBackIcon = (ImageView) ((RelativeLayout) view.findViewById(R.id.btnBack)).getChildAt(0);
        TextView btnDoneText = (TextView) ((RelativeLayout) view.findViewById(R.id.btnDone)).getChildAt(0);

        applyThemeColorFiltersOnImage(btnBackIcon);
        applyThemeOnTextColors(btnDoneText);

        // The Take Payment background is rebuilt from the theme's primary colour over the orange
        // rounded drawable, so it follows the theme rather than a fixed colour.
        btnTakePayment.setBackground(createThemePrimaryStateDrawable(R.drawable.btn_orange_round_h));
    }

    private void updateUIs() {
        if (jobData.getCustomer() != null) {
            txtCustomerName.setText(jobData.getCustomer().getName());
        }

        // The reference prefers the job's location name, then the customer's address line, and
        // otherwise stays empty, so the field is always cleared rather than left with stale text.
        String location = "";
        if (!TextUtils.isEmpty(jobData.getLocationName())) {
            location = jobData.getLocationName();
        } else if (jobData.getCustomer() != null && !TextUtils.isEmpty(jobData.getCustomer().getAddressLine())) {
            location = jobData.getCustomer().getAddressLine();
        }

        txtInvoiceReference.setText(location);
        txtInvoiceDate.setText(formatter.format(invoiceData.getInvoiceDateCalendar().getTime()));
        txtDueDate.setText(formatter.format(invoiceData.getExpiryDateCalendar().getTime()));
        txtInvoiceNumber.setText(invoiceData.getInvoiceNumber());
        // The currency symbol is prefixed with no space and the amount is given two decimals in
        // the device locale; for example "€" and 12.5 give "€12.50", or "€12,50" in a
        // comma-decimal locale.
        txtTotal.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()), invoiceData.getTotalCost()));
        txtSubTotal.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()), invoiceData.getSubTotalCosts()));

        costsListAdapter = new CostListAdapter(getActivity(), getActivity().getLayoutInflater(), jobData.getCosts());
        listItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off so the cost list scrolls with the rest of the page instead of on
        // its own.
        listItems.setNestedScrollingEnabled(false);
        listItems.setAdapter(costsListAdapter);

    }

    private void gotoTakePaymentFragment() {
        JobInvoicePaymentMethodFragment fragment = JobInvoicePaymentMethodFragment.newInstance(jobData);

        // The payment screen is added into the same container that holds this fragment's view
        // rather than replacing it, so this screen stays underneath and comes back when the
        // payment screen is popped.
        getFragmentManager()
                .beginTransaction()
                .addToBackStack("take_payment")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "take_payment")
                .commitAllowingStateLoss();
    }

    /**
     * An inner (non-static) adapter that renders each cost as a name with its quantity and a line
     * amount; it shows the list exactly as given, with no sorting or filtering.
     */
    public class CostListAdapter extends RecyclerView.Adapter<CostListAdapter.ViewHolder> {
        private Context context;
        private LayoutInflater layoutInflater;
        private List<CostData> costDataList;

        private String defaultCurrency;

        public CostListAdapter(Context context, LayoutInflater layoutInflater, List<CostData> costDataList) {
            this.context = context;
            this.layoutInflater = layoutInflater;
            this.costDataList = costDataList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = layoutInflater.inflate(R.layout.view_cost_list_row_item,
                    null);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The currency is read from preferences on the first bind and then cached for the
            // adapter's lifetime, so a currency change needs a new adapter.
            if (TextUtils.isEmpty(defaultCurrency)) {
                defaultCurrency = AppPreference.getDefaultCurrency(context);
            }
            CostData costData = costDataList.get(position);

            // The edit icon is hidden because rows on this screen are display-only.
            holder.imageEdit.setVisibility(View.GONE);
            // For example, a cost named "Paint" with quantity 3 shows "Paint (3)".
            holder.txtCostName.setText(String.format(Locale.getDefault(), "%s (%d)", costData.getName(), costData.getQuantity()));
            // The line amount is price times quantity in float; for example a price of 2.5 and a
            // quantity of 3 give "€7.50" with a "€" currency.
            holder.txtCostPrice.setText(String.format(Locale.getDefault(), "%s%.2f", defaultCurrency, ((float)costData.getPrice() * costData.getQuantity())));
        }

        @Override
        public int getItemCount() {
            return costDataList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            protected TextView txtCostName;
            protected TextView txtCostPrice;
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
}
