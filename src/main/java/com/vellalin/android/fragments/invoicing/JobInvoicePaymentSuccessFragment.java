/*
 * Shows the outcome of a payment from the job passed in, then refreshes that job from the server.
 * getJobDetails fetches the job, saves it and refreshes a fragment tagged "job_detail" if one is
 * shown. Only then does it call getInvoicePayments, which posts for the job's payments, writes
 * them to the local database in one transaction, attaches them to the job and saves it again. Each
 * step starts only from the previous step's success callback, and the jobData field is replaced
 * along the way. If the view still exists and the first invoice is part paid, the back stack is
 * unwound to the job detail and the part-paid screen is shown there.
 */
package com.vellalin.android.fragments.invoicing;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.fragments.BaseFragment;
import com.vellalin.android.fragments.JobDetailFragment;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.ItemData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.PaymentData;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.RestClientUtils;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobInvoicePaymentSuccessFragment extends BaseFragment implements View.OnClickListener {
    protected RelativeLayout btnBack;
    protected TextView txtTitle;
    protected RelativeLayout layoutMainHeader;
    protected TextView txtJobName;
    protected TextView txtJobId;
    protected TextView txtCustomerName;
    protected TextView txtAmount;
    protected TextView txtPaid;
    protected TextView txtDate;
    protected TextView txtMethod;

    private JobData jobData;
    /**
     * Same payment-date pattern as the part-paid screen, so dates read alike on both.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat(GlobalConstant.JOB_INVOICE_PAYMENT_DATE_FORMAT);


    public static JobInvoicePaymentSuccessFragment newInstance(JobData jobData){
        Bundle args = new Bundle();
        args.putSerializable("job_data", jobData);
        JobInvoicePaymentSuccessFragment fragment = new JobInvoicePaymentSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_job_invoice_payment_success, null);
        jobData = (JobData)getArguments().getSerializable("job_data");
        initView(mainView);
        updateUI();
        // Runs after updateUI, so the screen first shows the job passed in. The refreshed job is
        // stored and passed on, but updateUI is not called again, so these views keep the original
        // values.
        getJobDetails();

        return mainView;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnBack){
            goBack();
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
        txtJobName                      = view.findViewById(R.id.txtJobName);
        // Bound to the txtInvoiceID view, but updateUI fills it with the job's reference number.
        txtJobId                        = view.findViewById(R.id.txtInvoiceID);
        txtCustomerName                 = view.findViewById(R.id.txtCustomerName);
        txtAmount                       = view.findViewById(R.id.txtAmount);
        txtPaid                         = view.findViewById(R.id.txtPaid);
        txtDate                         = view.findViewById(R.id.txtDate);
        txtMethod                       = view.findViewById(R.id.txtMethod);

        applyTheme();
    }

    private void applyTheme(){
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0));
    }

    private void updateUI(){
        txtJobName.setText(jobData.getName());
        txtJobId.setText(jobData.getReferenceNo());
        if (jobData.getCustomer() != null)
            txtCustomerName.setText(jobData.getCustomer().getName());
        // Same summary as the part-paid screen: the current time and "Cash" when there are no
        // payments; otherwise the sum of all amounts, with the date and type of the last payment
        // in the list.
        Calendar paymentDate = Calendar.getInstance();
        String method = "Cash";
        double paid = 0;
        ArrayList<PaymentData> paymentDatas = jobData.getPayments();
        for(int i = 0; i < paymentDatas.size(); i++){
            PaymentData paymentData  = paymentDatas.get(i);
            paid += paymentData.getPaymentAmount();
            if(i == paymentDatas.size() - 1){
                paymentDate = paymentData.getPaymentDateCalendar();
                method =  paymentData.getPaymentType();
            }
        }
        txtAmount.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()),
                jobData.getFirstInvoice().getTotalCost()));
        txtPaid.setText(String.format(Locale.getDefault(), "%s%.2f", AppPreference.getDefaultCurrency(getActivity()),
                paid));
        txtDate.setText(formatter.format(paymentDate.getTime()));
        txtMethod.setText(method);

    }

    /* *************************************************************
     *                        getJobDetails
     *  Get job from server
     *  **************************************************************/
    private void getJobDetails(){
        // Exceptions thrown while building or sending the request are caught and dropped, so no
        // request goes out and nothing is logged.
        try{
            // The job id is appended straight onto the detail path string.
            String url = getString(R.string.PATH_JOB_DETAIL) + jobData.getId();
            RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                    try{
                        // The field is replaced by the parsed job and then by the instance saveJob
                        // returns, so later steps work on the stored copy.
                        jobData = new JobData(result);
                        jobData = JobData.saveJob(jobData);
                        // instanceof also covers a null result when no fragment carries the
                        // "job_detail" tag. The job detail is refreshed only while the activity is
                        // active.
                        Fragment fragment = getFragmentManager().findFragmentByTag("job_detail");
                        if (isActivityActive() && fragment instanceof JobDetailFragment) {
                            JobDetailFragment jobDetailFrag = (JobDetailFragment) fragment;
                            jobDetailFrag.refresh(jobData);
                        }

                        // Payments are fetched only after the job is stored, so they attach to the
                        // refreshed job. An exception earlier in this block skips the fetch and is
                        // only printed.
                        getInvoicePayments();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failure ends the chain with a log line; neither the job nor its payments
                    // are updated.
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                }
            });
        }catch (Exception e){

        }
    }

    private void getInvoicePayments(){
        try {
            JSONObject params = new JSONObject();
            // The request body names the job by id and sets payment_for to "job".
            params.put("payment_for_guid", jobData.getId());
            params.put("payment_for", "job");
            String url = getString(R.string.PATH_POST_GET_JOB_PAYMENTS);
            RestClientUtils.post(getActivity(), url, params, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray array) {
                    Log.i(getClass().getName(), "Status services:" + array.toString());
                    ArrayList<PaymentData> paymentDatas = PaymentData.buildDataListFromJSONArray(array);
                    Dao<PaymentData, String> paymentDao = WorkforceApp.getDBHelper().getPaymentDataDao();
                    SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
                    // All upserts share one transaction. If any write throws,
                    // setTransactionSuccessful is skipped, endTransaction rolls back every write,
                    // and the job's in-memory payments stay as they were.
                    db.beginTransaction();
                    try {
                        for (int i = 0; i < paymentDatas.size(); i++) {
                            PaymentData paymentData = paymentDatas.get(i);
                            paymentData.setJob(jobData);
                            // Creates the payment when its id is not yet stored and otherwise
                            // updates the stored row, so repeated fetches do not duplicate rows.
                            if (!paymentDao.idExists(paymentDatas.get(i).getId())) {
                                paymentDao.createIfNotExists(paymentData);
                            } else {
                                paymentDao.update(paymentData);
                            }
                        }
                        db.setTransactionSuccessful();
                        // Replaces the job's payment list with the server's list, reached only
                        // after every write succeeded.
                        jobData.setPayments(paymentDatas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }

                    // The job is saved whether or not the payment writes committed. Unlike in
                    // getJobDetails, the instance saveJob returns is not kept.
                    JobData.saveJob(jobData);

                    // Only a part-paid invoice moves on to the next screen, and only while this
                    // screen is still shown. Any other invoice stays on this one.
                    if(getView() != null && jobData.getFirstInvoice().isPartPaid()){
                        // part paid
                        gotoJobInvoicePartPaymentFragment();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Failures are only logged; the screen stays as it is.
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                }
            });
        }catch (Exception e){
            // Exceptions from building the params or sending the request go to Crashlytics instead
            // of propagating.
            Crashlytics.logException(e);
        }
    }

    private void gotoJobInvoicePartPaymentFragment(){
        // Flags of 0 pop every entry above "job_detail" but keep that entry itself. The pop is
        // queued rather than run at once, so getView() below still returns this fragment's view
        // when the container id is read.
        getFragmentManager().popBackStack("job_detail", 0);
        // The part-paid screen is then added above the job detail under the back-stack entry
        // "payment_partpaid".
        JobInvoicePaymentPartPaidFragment paymentPartPaidFragment = JobInvoicePaymentPartPaidFragment.newInstance(jobData);
        getFragmentManager()
                .beginTransaction()
                .addToBackStack("payment_partpaid")
                .add(((ViewGroup) getView().getParent()).getId(), paymentPartPaidFragment, "payment_partpaid")
                .commitAllowingStateLoss();
    }
}
