/*
 * Summarises a job whose invoice is partly paid: invoice total, sum paid, outstanding balance, and
 * the date and type of the last recorded payment. All figures come from the job passed in the
 * arguments, which onCreateView reads once before the views are looked up and filled. The
 * take-payment button stacks the method-selection screen for the same job on top of this one.
 */
package com.vellalin.android.fragments.invoicing;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.fragments.BaseFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.PaymentData;
import com.vellalin.android.preferences.AppPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class JobInvoicePaymentPartPaidFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout btnBack;
    private TextView txtTitle;
    private RelativeLayout layoutMainHeader;
    private TextView txtJobName;
    private TextView txtInvoiceID;
    private TextView txtCustomerName;
    private TextView txtAmount;
    private TextView txtPaid;
    private TextView txtDate;
    private TextView txtMethod;
    private RelativeLayout btnTakePayment;
    private TextView txtOutStandingPayment;
    private TextView txtTitleOutStanding;

    private JobData jobData;
    /**
     * Uses the payment-date pattern, a different constant from the invoice date format used by the
     * method-selection screen.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat(GlobalConstant.JOB_INVOICE_PAYMENT_DATE_FORMAT);

    public static JobInvoicePaymentPartPaidFragment newInstance(JobData jobData){
        Bundle args = new Bundle();
        args.putSerializable("job_data", jobData);
        JobInvoicePaymentPartPaidFragment fragment = new JobInvoicePaymentPartPaidFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_job_invoice_payment_part_paid, null);
        // Read with the same "job_data" key that newInstance stores it under.
        jobData = (JobData)getArguments().getSerializable("job_data");
        // initView runs first, since updateUI fills the views it looks up.
        initView(mainView);
        updateUI();

        return mainView;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnBack){
            goBack();
        }else if(view.getId() == R.id.btnTakePayment){
            gotoTakePaymentFragment();
        }
    }

    private void initView(View view){
        // Interface View Initialization
        layoutMainHeader 	            = (RelativeLayout)view.findViewById(R.id.layoutMainHeader);
        btnBack 				        = (RelativeLayout)view.findViewById(R.id.btnBack);
        txtTitle				        = (TextView)view.findViewById(R.id.txtTitle);
        txtJobName 			            = (TextView)view.findViewById(R.id.txtJobName);
        txtInvoiceID 			        = (TextView)view.findViewById(R.id.txtInvoiceID);
        txtCustomerName			        = (TextView)view.findViewById(R.id.txtCustomerName);
        txtAmount				        = (TextView)view.findViewById(R.id.txtAmount);
        txtPaid					        = (TextView)view.findViewById(R.id.txtPaid);
        txtDate 				        = (TextView)view.findViewById(R.id.txtDate);
        txtMethod 				        = (TextView)view.findViewById(R.id.txtMethod);
        txtOutStandingPayment           = (TextView)view.findViewById(R.id.txtOutStandingPayment);
        txtTitleOutStanding             = (TextView)view.findViewById(R.id.txtTitleOutStanding);
        btnTakePayment 			        = (RelativeLayout)view.findViewById(R.id.btnTakePayment);

        btnBack.setOnClickListener(this);
        btnTakePayment.setOnClickListener(this);

        // Theming runs only after every view it touches has been assigned.
        applyTheme();
    }

    private void applyTheme(){
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0));
        applyThemeOnTextColors(txtJobName, txtOutStandingPayment, txtTitleOutStanding);
        // The button's background is swapped for a state drawable that the base class builds from
        // this resource.
        Drawable drawable = createThemePrimaryStateDrawable(R.drawable.btn_orange_round_h);
        btnTakePayment.setBackground(drawable);
    }

    private void updateUI(){
        txtJobName.setText(jobData.getName());
        txtInvoiceID.setText(jobData.getReferenceNo());
        if (jobData.getCustomer() != null)
            txtCustomerName.setText(jobData.getCustomer().getName());
        // Defaults used when the job has no payments: the current time and "Cash".
        Calendar paymentDate = Calendar.getInstance();
        String method = "Cash";
        double totalPaid = 0;
        ArrayList<PaymentData> paymentDatas = jobData.getPayments();
        // Sums every payment and takes the date and type from the last one in list order; for
        // example, payments of 40 then 60 give 100 paid, with the date and type of the 60 payment.
        for(int i = 0; i < paymentDatas.size(); i++){
            PaymentData paymentData  = paymentDatas.get(i);
            totalPaid += paymentData.getPaymentAmount();
            if(i == paymentDatas.size() - 1){
                paymentDate = paymentData.getPaymentDateCalendar();
                method =  paymentData.getPaymentType();
            }
        }
        txtAmount.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()),
                jobData.getFirstInvoice().getTotalCost()));
        txtPaid.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()),
                totalPaid));
        // Outstanding is the first invoice's total minus the paid sum with no clamp: a total of
        // 250 with 100 paid shows 150.00, and payments above the total give a negative figure.
        txtOutStandingPayment.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()),
                jobData.getFirstInvoice().getTotalCost() - totalPaid));
        txtDate.setText(formatter.format(paymentDate.getTime()));
        txtMethod.setText(method);
    }

    /**
     * Stacks the method-selection screen for the same job over this one in the parent container
     * under the back-stack entry "take_payment", so Back returns here.
     */
    private void gotoTakePaymentFragment(){
        JobInvoicePaymentMethodFragment paymentMethodFragment = JobInvoicePaymentMethodFragment.newInstance(jobData);
        getFragmentManager()
                .beginTransaction()
                .addToBackStack("take_payment")
                .add(((ViewGroup) getView().getParent()).getId(), paymentMethodFragment, "take_payment")
                .commitAllowingStateLoss();
    }
}
