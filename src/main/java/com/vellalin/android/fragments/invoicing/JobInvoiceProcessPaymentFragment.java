/*
 * Shows one job's first invoice and records a payment against it. onCreateView reads the job and
 * the payment method from the fragment arguments, binds the views and fills them in updateUI,
 * including the outstanding balance when the invoice is part paid. The process button either posts
 * the amount straight to an endpoint chosen by the method, or, for "card", first gets a Stripe
 * token from the card widget and then posts it. A successful response becomes a PaymentData that
 * is saved and appended to the job, the job is saved, and the success screen replaces this one.
 * All of these steps share the progressDialog field to show and hide the spinner.
 */
package com.vellalin.android.fragments.invoicing;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.fragments.BaseFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.InvoiceData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.PaymentData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class JobInvoiceProcessPaymentFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * jobData, invoiceData and paymentMethod are set in onCreateView before initView and updateUI
     * run, and every later method reads them without a null check.
     */
    private JobData jobData;
    private InvoiceData invoiceData;
    private String paymentMethod;

    /**
     * invoiceDateFormater renders the invoice and due dates, dateFormatter both displays the
     * payment date and parses it back, and utcFormatter turns that date into the string that is
     * sent.
     */
    private SimpleDateFormat invoiceDateFormater = new SimpleDateFormat(GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT);
    private SimpleDateFormat dateFormatter = new SimpleDateFormat(GlobalConstant.JOB_INVOICE_PROCESS_PAYMENT_DATE_FORMAT);
    private SimpleDateFormat utcFormatter = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT);

    /**
     * Reused across requests: showProgressDialog is given the current instance and returns the one
     * to keep, so each step assigns the result back here.
     */
    private CustomProgressDialog progressDialog;

    protected RelativeLayout btnBack;
    protected TextView txtTitle;
    protected RelativeLayout layoutMainHeader;
    protected TextView txtCustomerName;
    protected TextView txtInvoiceReference;
    protected TextView txtInvoiceDate;
    protected TextView txtDueDate;
    protected TextView txtInvoiceNumber;
    protected TextView txtTotal;
    protected TextView inputAmount;
    protected TextView txtDate;
    protected TextView txtPaymentMethod;
    protected RelativeLayout btnTakePayment;
    private LinearLayout layoutTextOutstandingPayment;
    private CardInputWidget cardInputWidget;
    /**
     * Set by the Stripe callback in fetchCardToken and read by doProcessCardPayment, which only
     * runs after that callback has stored it.
     */
    private Token token;

    private TextView txtOutStandingPayment;
    private TextView txtTitleOutStanding;



    /**
     * The keys "job_data" and "payment_method" must match the ones onCreateView reads. The method
     * string is read back with getString, which returns it because the stored value is a String.
     */
    public static JobInvoiceProcessPaymentFragment newInstance(JobData jobData, String paymentMethod) {

        Bundle args = new Bundle();
        args.putSerializable("job_data", jobData);
        args.putSerializable("payment_method", paymentMethod);

        JobInvoiceProcessPaymentFragment fragment = new JobInvoiceProcessPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_invoice_process_payment, null);
        jobData = (JobData) getArguments().getSerializable("job_data");
        // Every invoice field that is shown or sent comes from this first invoice of the job.
        invoiceData = jobData.getFirstInvoice();
        paymentMethod = getArguments().getString("payment_method");

        // This makes the payment date go out in UTC. For example, local midnight in a UTC+2 zone
        // is formatted as 22:00 on the previous day.
        utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // initView must run first because updateUI writes into the views it looks up.
        initView(view);

        updateUI();

        return view;
    }

    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date, and the chosen date comes back through onDateSet
        // because this fragment is passed as the listener.
        DatePickerDialog dpd = DatePickerDialog.newInstance(JobInvoiceProcessPaymentFragment.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setAccentColor(getThemeColor());
        dpd.show(requireActivity().getSupportFragmentManager(), "show_date_picker");
    }

    private void initView(View view) {
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        txtTitle = view.findViewById(R.id.txtTitle);
        layoutMainHeader = view.findViewById(R.id.layoutMainHeader);
        txtCustomerName = view.findViewById(R.id.txtCustomerName);
        txtInvoiceReference = view.findViewById(R.id.txtInvoiceReference);
        txtInvoiceDate = view.findViewById(R.id.txtInvoiceDate);
        txtDueDate = view.findViewById(R.id.txtDueDate);
        txtInvoiceNumber = view.findViewById(R.id.txtInvoiceNumber);
        txtTotal = view.findViewById(R.id.txtTotal);
        txtPaymentMethod = view.findViewById(R.id.txtPaymentMethod);
        inputAmount = view.findViewById(R.id.inputAmount);
        txtDate = view.findViewById(R.id.txtDate);
        txtDate.setOnClickListener(this);
        btnTakePayment = view.findViewById(R.id.btnProcessPayment);
        btnTakePayment.setOnClickListener(this);
        layoutTextOutstandingPayment = view.findViewById(R.id.layoutTextOutstandingPayment);
        txtOutStandingPayment = view.findViewById(R.id.txtOutStandingPayment);
        txtTitleOutStanding = view.findViewById(R.id.txtTitleOutStanding);
        cardInputWidget = view.findViewById(R.id.card_input_widget);
        applyTheme();
    }

    /**
     * Tints the back arrow, which is expected to be btnBack's first child and an ImageView, along
     * with the outstanding-payment texts and the process button background.
     */
    private void applyTheme()
    {
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0));
        applyThemeOnTextColors(txtOutStandingPayment,txtTitleOutStanding);
        btnTakePayment.setBackground(createThemePrimaryStateDrawable(R.drawable.btn_orange_round_h));
    }

    private void updateUI() {
        if (jobData.getCustomer() != null)
            txtCustomerName.setText(jobData.getCustomer().getName());

        txtInvoiceReference.setText(invoiceData.getReference());
        txtInvoiceDate.setText(invoiceDateFormater.format(invoiceData.getInvoiceDateCalendar().getTime()));
        txtDueDate.setText(invoiceDateFormater.format(invoiceData.getExpiryDateCalendar().getTime()));
        txtInvoiceNumber.setText(invoiceData.getInvoiceNumber());

        txtPaymentMethod.setText(paymentMethod);
        txtTitle.setText(String.format(getStringRes(R.string.job_invoice_process_payment_title), paymentMethod));
        // Shows the currency string followed by the total to two decimals. For example, "$" and
        // 120.5 give "$120.50".
        txtTotal.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()), invoiceData.getTotalCost()));

        Calendar today = Calendar.getInstance();
        // The date defaults to today. This text is parsed again with dateFormatter when posting,
        // so it must always be written in that formatter's pattern.
        txtDate.setText(dateFormatter.format(today.getTime()));

        // The outstanding amount subtracts every payment recorded on the job from the first
        // invoice's total. For example, a total of 200 with payments of 50 and 30 shows 120.00.
        if (invoiceData.isPartPaid()){
            layoutTextOutstandingPayment.setVisibility(View.VISIBLE);
            double paidAmount =0.0d;

            ArrayList<PaymentData> paymentDataList = jobData.getPayments();
            for (int i =0;i<paymentDataList.size();i++)
            {
                paidAmount+=paymentDataList.get(i).getPaymentAmount();
            }
            txtOutStandingPayment.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()), (jobData.getFirstInvoice().getTotalCost()-paidAmount)));
        }else {
            // INVISIBLE keeps the row's space in the layout, while the card widget below uses GONE
            // and collapses.
            layoutTextOutstandingPayment.setVisibility(View.INVISIBLE);
        }

        // The same case-insensitive "card" test in onClick sends the button through the token
        // route, so this widget is visible exactly when its card is read.
        if(paymentMethod.equalsIgnoreCase("card")){
            cardInputWidget.setVisibility(View.VISIBLE);
        } else {
            cardInputWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The Calendar starts from now, and only year, month and day are replaced. monthOfYear
        // uses the same zero-based scale as Calendar.MONTH, which showDatePicker also passes in.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        txtDate.setText(dateFormatter.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            goBack();
        } else if (v.getId() == R.id.txtDate) {
            showDatePicker();
        } else if (v.getId() == R.id.btnProcessPayment) {
            // The card route checks the card and the amount before any request is made. Every
            // other method goes straight to doProcessPayment.
            if(paymentMethod.equalsIgnoreCase("card")){
                fetchCardToken();
            } else {
                doProcessPayment();
            }
        }
    }

    private void doProcessPayment() {

        // Only emptiness is checked here. Non-numeric text makes parseDouble throw, and the catch
        // below then shows the generic error.
        if (TextUtils.isEmpty(inputAmount.getText().toString())) {
            Utils.showKeyboard(getActivity(), false, inputAmount);
            showAlertDialog("Enter amount");
            return;
        }

        // Once the spinner is shown, the success handler, both failure handlers and the catch
        // block all dismiss it.
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));

        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("payment_amount", Double.parseDouble(inputAmount.getText().toString()));
            jsonData.put("payment_reference", invoiceData.getReference());
            jsonData.put("payment_notes", paymentMethod);
            jsonData.put("payment_for_guid", invoiceData.getId());
            // The displayed text is parsed back into a Date and reformatted in UTC. A
            // ParseException here also ends in the catch block.
            jsonData.put("payment_date", utcFormatter.format(dateFormatter.parse(txtDate.getText().toString())));

            // Each payment method posts to its own endpoint; unknown methods count as external card
            String url = "";
            if (paymentMethod.equalsIgnoreCase("cash"))
                url = getStringRes(R.string.PATH_POST_INVOICE_PAYMENT_CASH);
            else if (paymentMethod.equalsIgnoreCase("cheque"))
                url = getStringRes(R.string.PATH_POST_INVOICE_PAYMENT_CHEQUE);
            else if (paymentMethod.equalsIgnoreCase("card"))
                url = getStringRes(R.string.PATH_POST_INVOICE_PAYMENT_CARD);
            else
                url = getStringRes(R.string.PATH_POST_INVOICE_PAYMENT_EXTERNAL_CARD);

            // The handlers run later, after the request completes. Until then the spinner is the
            // only feedback.
            RestClientUtils.post(getActivity(), url, jsonData, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(getClass().getName(), "onSuccess response:" + response.toString());

                    // The card path builds its PaymentData with the single-argument constructor
                    // instead.
                    PaymentData paymentData = new PaymentData(response, true);
                    paymentData.setJob(jobData);
                    PaymentData.savePaymentData(paymentData);

                    // The new payment is appended to the job's list and the whole job is saved, so
                    // the stored job and the jobData handed to the success screen both include it.
                    ArrayList<PaymentData> paymentDataList = jobData.getPayments();
                    paymentDataList.add(paymentData);
                    jobData.setPayments(paymentDataList);

                    JobData.saveJob(jobData);

                    dismissProgressDialog(progressDialog);

                    gotoPaymentSuccessFragment();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                    Log.e(getClass().getName(), "onFailure1 response:" + response);
                    dismissProgressDialog(progressDialog);
                    showAlertDialog("Unable to process payment.");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "onFailure2 response:" + responseString);
                    dismissProgressDialog(progressDialog);
                    showAlertDialog(responseString);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
            showAlertDialog("Unable to process payment.");
        }
    }

    private void fetchCardToken() {
        // CardInputWidget.getCard returns null while the entered card is incomplete or invalid, so
        // no token request is made then.
        Card card = cardInputWidget.getCard();
        if(card == null){
            showAlertDialog("Invalid Card Data");
        } else{
            // The amount is only checked once the card passes, and the same rules apply as in
            // doProcessPayment.
            if (TextUtils.isEmpty(inputAmount.getText().toString())) {
                Utils.showKeyboard(getActivity(), false, inputAmount);
                showAlertDialog("Enter amount");
                return;
            }
            progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
            Stripe stripe = new Stripe(getActivity(), "YOUR_STRIPE_PUBLISHABLE_KEY");
            // createToken works asynchronously. On success it dismisses this spinner, and
            // doProcessCardPayment then shows a new one.
            stripe.createToken(
                    card,
                    new TokenCallback() {
                        public void onSuccess(Token token) {
                            dismissProgressDialog(progressDialog);
                            JobInvoiceProcessPaymentFragment.this.token = token;
                            doProcessCardPayment();
                        }
                        public void onError(Exception error) {
                            dismissProgressDialog(progressDialog);
                            showAlertDialog("Unable to process card");
                            Crashlytics.logException(error);
                        }
                    });
        }
    }

    /**
     * Posts the token with PascalCase keys, adds the currency, and always targets the card
     * endpoint, whatever the method string.
     */
    private void doProcessCardPayment() {
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));

        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("PaymentAmount", Double.parseDouble(inputAmount.getText().toString()));
            jsonData.put("CardTokenId", token.getId());
            jsonData.put("Currency", AppPreference.getDefaultCurrency(getActivity()));
            jsonData.put("PaymentReference", invoiceData.getReference());
            jsonData.put("PaymentNotes", paymentMethod);
            jsonData.put("PaymentForId", invoiceData.getId());
            // The date goes through the same round trip from display format to UTC as in
            // doProcessPayment.
            jsonData.put("PaymentDate", utcFormatter.format(dateFormatter.parse(txtDate.getText().toString())));

            String url = getStringRes(R.string.PATH_POST_INVOICE_PAYMENT_CARD);

            RestClientUtils.post(getActivity(), url, jsonData, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(getClass().getName(), "onSuccess response:" + response.toString());

                    PaymentData paymentData = new PaymentData(response);
                    paymentData.setJob(jobData);
                    PaymentData.savePaymentData(paymentData);

                    ArrayList<PaymentData> paymentDataList = jobData.getPayments();
                    paymentDataList.add(paymentData);
                    jobData.setPayments(paymentDataList);

                    JobData.saveJob(jobData);

                    dismissProgressDialog(progressDialog);

                    gotoPaymentSuccessFragment();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                    Log.e(getClass().getName(), "onFailure1 response:" + response);
                    // The server's "Message" field is shown when the JSON body has one, and a
                    // generic message otherwise. The spinner is dismissed after the alert in both
                    // branches.
                    if(response != null && response.has("Message")) {
                        try {
                            showAlertDialog(response.getString("Message"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    else {
                        showAlertDialog("Unable to process payment.");
                    }
                    dismissProgressDialog(progressDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "onFailure2 response:" + responseString);
                    dismissProgressDialog(progressDialog);
                    showAlertDialog(responseString);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
            showAlertDialog("Unable to process payment.");
        }
    }

    private void gotoPaymentSuccessFragment() {
        // This pops every entry above the one named "job_detail", including this fragment, and
        // leaves job detail on top. The pop is queued rather than run at once, so this fragment's
        // view is still attached when the next statement reads its parent.
        getFragmentManager().popBackStack("job_detail", 0);

        JobInvoicePaymentSuccessFragment fragment = JobInvoicePaymentSuccessFragment.newInstance(jobData);

        // The success fragment is added into the container that holds this fragment's view.
        // commitAllowingStateLoss keeps the commit from throwing if the activity has already saved
        // its state before the network callback arrives.
        getFragmentManager().beginTransaction()
                .addToBackStack("payment_success")
                .add(((ViewGroup) getView().getParent()).getId(), fragment, "payment_success")
                .commitAllowingStateLoss();
    }
}
