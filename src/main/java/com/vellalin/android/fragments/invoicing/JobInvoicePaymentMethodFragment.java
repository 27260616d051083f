/*
 * Shows a summary of a job's first invoice and offers payment methods, each opening the
 * process-payment screen with a fixed method label. The job arrives in the fragment arguments.
 * onCreateView reads it, picks the first invoice and loads permission settings, then looks up the
 * views and fills them, in that order. When the invoice is part paid, an outstanding balance is
 * shown. The card section appears only when card payments are permitted.
 */
package com.vellalin.android.fragments.invoicing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.fragments.BaseFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.InvoiceData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.PaymentData;
import com.vellalin.android.preferences.AppPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class JobInvoicePaymentMethodFragment extends BaseFragment implements View.OnClickListener {
    protected RelativeLayout btnBack;
    protected TextView txtTitle;
    protected RelativeLayout layoutMainHeader;
    protected TextView txtCustomerName;
    protected TextView txtInvoiceReference;
    protected TextView txtInvoiceDate;
    protected TextView txtDueDate;
    protected TextView txtInvoiceNumber;
    protected TextView txtTotal;
    protected LinearLayout btnCashPayment;
    protected LinearLayout btnChequePayment;
    protected LinearLayout btnCardPayment;

    private JobData jobData;
    private InvoiceData invoiceData;
    /**
     * With no locale given, SimpleDateFormat uses the device default locale; the same instance
     * formats both the invoice date and the due date.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat(GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT);
    private LinearLayout layoutTextOutstandingPayment;
    private TextView txtOutStandingPayment;

    private LinearLayout layoutCard;

    /**
     * Starts empty and is replaced in onCreateView; updateUI unboxes its "stripePayments" entry,
     * so the map from getPermissionSettings() has to contain that key.
     */
    private Map<String, Boolean> permission = new HashMap<>();


    /**
     * The job travels as a Serializable under "job_data", the same key onCreateView reads back.
     */
    public static JobInvoicePaymentMethodFragment newInstance(JobData jobData){
        Bundle args = new Bundle();
        args.putSerializable("job_data", jobData);
        JobInvoicePaymentMethodFragment fragment = new JobInvoicePaymentMethodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_job_invoice_payment_method, null);
        jobData = (JobData)getArguments().getSerializable("job_data");
        // Only the first invoice is shown, and its total is also the base for the outstanding
        // amount in updateUI.
        invoiceData = jobData.getFirstInvoice();
        // Loaded before updateUI, which reads the card permission from it.
        permission = getPermissionSettings();
        // initView must run before updateUI, since updateUI writes into the views that initView
        // looks up.
        initView(mainView);
        updateUI();
        return mainView;
    }

    @Override
    public void onClick(View view) {
        // Each payment option passes a fixed label to the next screen: "Cash", "Cheque", "Card" or
        // "External Card". Clicks from any other view do nothing.
        if(view.getId() == R.id.btnBack){
            goBack();
        }else if(view.getId() == R.id.btnCashPayment){
            gotoProcessPaymentFragment("Cash");
        }else if(view.getId() == R.id.btnChequePayment){
            gotoProcessPaymentFragment("Cheque");
        }else if(view.getId() == R.id.btnCardPayment){
            gotoProcessPaymentFragment("Card");
        }
        else if(view.getId() == R.id.btnExternalCardPayment){
            gotoProcessPaymentFragment("External Card");
        }
    }

    /* *************************************************************
    *                               initView
    *  Initialize the views on the layout
    *   - Params
    *       + view: Current root view
    *  **************************************************************/
    private void initView(View view){
        // Interface View Initialization
        btnBack 				        = (RelativeLayout)view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        txtTitle 				        = (TextView)view.findViewById(R.id.txtTitle);
        layoutMainHeader 	            = (RelativeLayout)view.findViewById(R.id.layoutMainHeader);
        txtCustomerName                 = view.findViewById(R.id.txtCustomerName);
        txtInvoiceReference             = view.findViewById(R.id.txtInvoiceReference);
        txtInvoiceDate                  = view.findViewById(R.id.txtInvoiceDate);
        txtDueDate                      = view.findViewById(R.id.txtDueDate);
        txtInvoiceNumber                = view.findViewById(R.id.txtInvoiceNumber);
        txtTotal                        = view.findViewById(R.id.txtTotal);

        btnCashPayment = view.findViewById(R.id.btnCashPayment);
        btnCashPayment.setOnClickListener(this);
        btnChequePayment = view.findViewById(R.id.btnChequePayment);
        btnChequePayment.setOnClickListener(this);
        btnCardPayment = view.findViewById(R.id.btnCardPayment);
        btnCardPayment.setOnClickListener(this);
        view.findViewById(R.id.btnExternalCardPayment).setOnClickListener(this);
        layoutTextOutstandingPayment = view.findViewById(R.id.layoutTextOutstandingPayment);
        layoutCard = view.findViewById(R.id.layoutCard);

        txtOutStandingPayment = view.findViewById(R.id.txtOutStandingPayment);

        // Runs after btnBack is assigned, because it tints that layout's first child, which must
        // be an ImageView for the cast to succeed.
        applyTheme();
    }

    private void applyTheme(){
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0));
    }

    private void updateUI(){
        if(jobData.getCustomer() != null){
            txtCustomerName.setText(jobData.getCustomer().getName());
        }
        txtInvoiceReference.setText(invoiceData.getReference());
        txtInvoiceDate.setText(formatter.format(invoiceData.getInvoiceDateCalendar().getTime()));
        txtDueDate.setText(formatter.format(invoiceData.getExpiryDateCalendar().getTime()));
        txtInvoiceNumber.setText(invoiceData.getInvoiceNumber());
        // The currency symbol from preferences is prefixed to the total at two decimals in the
        // default locale; for example, "$" and 120.5 give "$120.50", or "$120,50" where the locale
        // uses a decimal comma.
        txtTotal.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()),
                invoiceData.getTotalCost()));
        if(invoiceData.isPartPaid()){
            layoutTextOutstandingPayment.setVisibility(View.VISIBLE);
            // Outstanding is the first invoice's total minus the sum of every payment on the job;
            // for example, a total of 200 with payments of 50 and 30 shows 120.00.
            double totalPaid = 0;
            ArrayList<PaymentData> paymentDatas = jobData.getPayments();
            for(int i = 0; i < paymentDatas.size(); i++){
                PaymentData paymentData  = paymentDatas.get(i);
                totalPaid += paymentData.getPaymentAmount();
            }
            txtOutStandingPayment.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()),
                    jobData.getFirstInvoice().getTotalCost() - totalPaid));
        }else{
            layoutTextOutstandingPayment.setVisibility(View.INVISIBLE);
        }

        // The card section is shown only when "stripePayments" is true. GONE frees its space,
        // while the outstanding row above uses INVISIBLE and keeps its space.
        if (permission.get("stripePayments")) {
            layoutCard.setVisibility(View.VISIBLE);
        } else {
            layoutCard.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the process-payment screen into this fragment's parent container rather than replacing
     * this screen, so this one stays beneath it and the "process_payment" entry returns here on
     * Back. getView() must still be non-null when this runs.
     */
    private void gotoProcessPaymentFragment(String method){
        JobInvoiceProcessPaymentFragment processPaymentFragment = JobInvoiceProcessPaymentFragment.newInstance(jobData, method);
        getFragmentManager()
                .beginTransaction()
                .addToBackStack("process_payment")
                .add(((ViewGroup) getView().getParent()).getId(), processPaymentFragment, "process_payment")
                .commitAllowingStateLoss();
    }
}
