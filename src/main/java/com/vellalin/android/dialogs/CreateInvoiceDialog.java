/*
 * Turns a job's cost lines into an invoice on the server and can then e-mail it. showDialog hands
 * in the job and listener before showing, and init binds the views and reads the costs from the
 * job. A button click sets sendEmail and calls createInvoice, which posts the invoice and builds
 * an InvoiceData from the reply. It then either finishes at once or chains into sendEmail. Both
 * paths end in gotoInvoiceFragment, and the sendEmail flag, progressDialog and invoiceData fields
 * are shared across these asynchronous callbacks.
 */
package com.vellalin.android.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.OnJobCreateInvoiceListener;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.InvoiceData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateInvoiceDialog extends BaseDialogFragment implements View.OnClickListener {

    protected TextView txtDefaultEmail, txtPaymentTerms;
    protected EditText inputEmail;
    protected RelativeLayout btnCancel, btnCreate, btnCreateAndSend, btnCreateAndDontSend;
    private JobData jobData;
    /**
     * sendEmail is set by each click and read again later inside the create request's success
     * callback. isEmailEnabled starts true, and tapping the default address text flips it.
     */
    private boolean sendEmail = false, isEmailEnabled = true;
    private CustomProgressDialog progressDialog;
    /**
     * Set in the create success callback, then read by sendEmail and gotoInvoiceFragment.
     */
    public InvoiceData invoiceData;
    private ArrayList<CostData> costDataList;
    private OnJobCreateInvoiceListener onJobCreateInvoiceListener;

    /**
     * The setters run before show, so jobData is already set when onCreateView calls init, which
     * dereferences it straight away.
     */
    public static void showDialog(FragmentManager fragmentManager, JobData jobData, OnJobCreateInvoiceListener onJobCreateInvoiceListener) {
        CreateInvoiceDialog dialog = new CreateInvoiceDialog();
        dialog.setJobData(jobData);
        dialog.setOnJobCreateInvoiceListener(onJobCreateInvoiceListener);
        dialog.show(fragmentManager, "create_invoice_dialog");
    }

    public void setOnJobCreateInvoiceListener(OnJobCreateInvoiceListener onJobCreateInvoiceListener) {
        this.onJobCreateInvoiceListener = onJobCreateInvoiceListener;
    }

    public void setJobData(JobData jobData) {
        this.jobData = jobData;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_invoice, null);
        init(view);
        return view;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCreate) {
            sendEmail = false;
            createInvoice();
        } else if (v.getId() == R.id.btnCancel) {
            goBack();
        } else if (v.getId() == R.id.btnCreateAndSend) {
            sendEmail = true;
            createInvoice();
        } else if (v.getId() == R.id.txtDefaultEmail) {
            // Toggles whether the customer's default e-mail receives the invoice
            txtDefaultEmail.setTextColor(isEmailEnabled ? getColorRes(R.color.gray_color3) : CompanyThemeHelper.getInstance().getColor());
            isEmailEnabled = !isEmailEnabled;
        }
    }

    private void init(View view) {
        txtDefaultEmail = view.findViewById(R.id.txtDefaultEmail);
        inputEmail = view.findViewById(R.id.inputEmail);
        txtPaymentTerms = view.findViewById(R.id.txtPaymentTerms);
        btnCreate = view.findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCreateAndSend = view.findViewById(R.id.btnCreateAndSend);
        btnCancel.setOnClickListener(this);
        btnCreateAndSend.setOnClickListener(this);
        txtDefaultEmail.setOnClickListener(this);
        // The cast requires getCosts to return an ArrayList. This list is later iterated to build
        // the request body.
        costDataList = (ArrayList<CostData>) jobData.getCosts();


        // Quote characters are stripped from the stored payment terms before they are put into the
        // format string.
        txtPaymentTerms.setText(String.format(getStringRes(R.string.dialog_create_invoice_payment_terms),
                AppPreference.getDefaultPaymentTerms(getActivity()).replace("\"", "")));

        // Any exception here, such as a missing customer or an empty e-mail list, is swallowed,
        // and the text view keeps its layout default.
        try {
            txtDefaultEmail.setText(jobData.getCustomer().getEmail().get(0));
        } catch (Exception e) {
        }

        applyTheme();
    }

    private void applyTheme() {
        CompanyThemeHelper.getInstance().applyOnTextColor(txtDefaultEmail, ((TextView) btnCreate.getChildAt(0)));
        btnCreateAndSend.setBackground(CompanyThemeHelper.getInstance()
                .createPrimaryColorStateDrawable(getActivity(), ContextCompat.getDrawable(getActivity(), R.drawable.btn_gray_round_h)));
    }

    private void createInvoice() {
        if (sendEmail) {
            // Only runs when sending. A typed address that is present but not well formed is
            // rejected, while an empty field passes this check.
            if (!TextUtils.isEmpty(inputEmail.getText().toString().trim()) && !Patterns.EMAIL_ADDRESS.matcher(inputEmail.getText().toString().trim()).matches()) {
                showToast(getStringRes(R.string.error_invalid_email), Toast.LENGTH_SHORT);
                return;
            }

            // With the default address switched off and nothing typed, there would be no recipient
            // at all.
            if (!isEmailEnabled && TextUtils.isEmpty(inputEmail.getText().toString().trim())) {
                showToast(getStringRes(R.string.error_enter_atleast_one_email), Toast.LENGTH_SHORT);
                return;
            }
        }

        // The progress dialog stays up until a callback or the catch block below dismisses it.
        progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jobGuid", jobData.getId());

            if (jobData.getCustomer() != null && !TextUtils.isEmpty(jobData.getCustomer().getId())) {
                jsonObject.put("customerGuid", jobData.getCustomer().getId());
            }
            // Example output: 2024-03-05T14:07:09. The time is UTC with no zone suffix.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            String date = sdf.format(new Date());
            jsonObject.put("invoiceDate", date);
            if (jobData.getCustomer() != null) {
                jsonObject.put("invoiceReference", jobData.getCustomer().getAddressLine());
            }


            JSONArray costs = new JSONArray();
            // Totals are computed locally rather than read from the reply. For price 10, quantity
            // 3 and tax_rate 20, the subtotal adds 30 and the total adds 30 * 1.2 = 36.
            double totalPrice = 0.0;
            double subTotalCosts = 0.0;
            for (CostData costData : costDataList) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("guid", costData.getId());
                jsonObject1.put("name", costData.getName());
                jsonObject1.put("price", costData.getPrice());
                jsonObject1.put("quantity", costData.getQuantity());
                jsonObject1.put("tax_rate", costData.getTaxRate());
                costs.put(jsonObject1);
                subTotalCosts += costData.getPrice() * costData.getQuantity();
                totalPrice += costData.getPrice() * costData.getQuantity() * (costData.getTaxRate() / 100.0 + 1.0);

            }
            jsonObject.put("costs", costs);
            // Final copies are needed so the anonymous handler can capture these values.
            final double fTotalPrice = totalPrice;
            final double fSubTotalCosts = subTotalCosts;

            RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_CREATE_JOB_INVOICE), jsonObject, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int code, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Job CreateInvoice Response:" + response.toString());
                    InvoiceData invoiceData = new InvoiceData();

                    try {
                        // Each field is optional: a missing or null key leaves it unset. A
                        // JSONException skips the remaining reads, but the totals and the flow
                        // below still run.
                        if (response.has("guid") && !response.isNull("guid")) {
                            invoiceData.setId(response.getString("guid"));
                        }

                        if (response.has("InvoiceReference") && !response.isNull("InvoiceReference")) {
                            invoiceData.setReference(response.getString("InvoiceReference"));
                        }

                        if (response.has("InvoiceNum") && !response.isNull("InvoiceNum")) {
                            invoiceData.setInvoiceNumber(response.getString("InvoiceNum"));
                        }

                        if (response.has("InvoiceDate") && !response.isNull("InvoiceDate")) {
                            invoiceData.setAddedDate(response.getString("InvoiceDate"));
                        }

                        if (response.has("ExpireDate") && !response.isNull("ExpireDate")) {
                            invoiceData.setExpiredDate(response.getString("ExpireDate"));
                        }
                        // The status is set locally, whatever the server returned.
                        invoiceData.setStatus("Issued");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    invoiceData.setTotalCost(fTotalPrice);
                    invoiceData.setSubTotalCosts(fSubTotalCosts);

                    CreateInvoiceDialog.this.invoiceData = invoiceData;

                    // When sending, the progress dialog is kept open across the chained send
                    // request, which dismisses it later.
                    if (!sendEmail) {
                        dismissProgressDialog(progressDialog);
                        gotoInvoiceFragment();
                    } else {
                        sendEmail();
                    }
                }

                @Override
                public void onFailure(int code, Header[] headers, Throwable t, JSONObject error) {
                    Log.e(getClass().getName(), "Failed2, code:" + code + ", response:" + error);
                    // The dismiss and the error alert are only shown while the activity is still
                    // active.
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), code);
                    }
                }

                @Override
                public void onFailure(int code, Header[] headers, String error, Throwable t) {
                    Log.e(getClass().getName(), "Failed1, code:" + code + ", response:" + error);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), code);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the request only logs the error and dismisses the progress
            // dialog; no message is shown.
            e.printStackTrace();
            dismissProgressDialog(progressDialog);

        }
    }

    private void sendEmail() {
        JSONObject jsonObject = new JSONObject();
        try {
            List<String> emails = new ArrayList<>();
            if (!TextUtils.isEmpty(txtDefaultEmail.getText().toString().trim()) && isEmailEnabled)
                emails.add(txtDefaultEmail.getText().toString().trim());
            if (!TextUtils.isEmpty(inputEmail.getText().toString().trim()))
                emails.add(inputEmail.getText().toString().trim());

            jsonObject.put("guid", invoiceData.getId());
            jsonObject.put("emails", TextUtils.join(";", emails));

            // With no recipients the invoice already exists, so the flow finishes without a send
            // request.
            if (emails.isEmpty()) {
                dismissProgressDialog(progressDialog);
                gotoInvoiceFragment();
                return;
            }

            RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_SEND_INVOICE), jsonObject, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int code, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Job Send Invoice Response:" + response.toString());

                    dismissProgressDialog(progressDialog);
                    // The status changes from "Issued" to "sent" only after the send succeeds.
                    invoiceData.setStatus("sent");
                    gotoInvoiceFragment();


                }

                @Override
                public void onFailure(int code, Header[] headers, Throwable t, JSONObject error) {
                    Log.e(getClass().getName(), "Failed2, code:" + code + ", response:" + error);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), code);
                    }
                }

                @Override
                public void onFailure(int code, Header[] headers, String error, Throwable t) {
                    Log.e(getClass().getName(), "Failed1, code:" + code + ", response:" + error);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);

                        // A 200 with a non-JSON body still means the invoice was sent
                        if (code == 200) {
                            invoiceData.setStatus("sent");
                            gotoInvoiceFragment();
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Saves the invoice, links it to the job, appends it to the job's invoice list, and closes the
     * dialog before handing the updated job to the listener. It relies on getInvoices returning a
     * list and on the listener having been set.
     */
    private void gotoInvoiceFragment() {
        InvoiceData.saveInvoice(invoiceData);
        invoiceData.setJob(jobData);
        List<InvoiceData> list = jobData.getInvoices();
        list.add(invoiceData);
        jobData.setInvoices(list);
        goBack();
        onJobCreateInvoiceListener.onCreateInvoice(jobData);
    }


}
