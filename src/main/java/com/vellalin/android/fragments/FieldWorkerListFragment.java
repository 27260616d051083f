/*
 * Lets the user pick the field workers assigned to a job or quote, then either hands the choice
 * back or saves it to the server. The arguments carry the full worker list, the job or quote, and
 * a flag that chooses between those two outcomes. initViews marks each worker already assigned as
 * selected. On Done, onDoneClick compares the selection with the original assignment and leaves if
 * nothing changed. Otherwise it either calls the listener set through
 * setOnFieldWorkerFilterListener, or shows a confirmation dialog and posts the selection in
 * updateManagers, which calls that listener on success. The selected flags in the shared
 * fieldWorkers list are the selection itself.
 */
package com.vellalin.android.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.activities.BaseActivity;
import com.vellalin.android.adapters.FieldWorkerListAdapter;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.models.FieldWorkerData;
import com.vellalin.android.models.JobAndQuote;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SerializedList;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldWorkerListFragment extends BaseFragment
        implements FieldWorkerFilterFragment.OnFieldWorkerFilterListener {

    /**
     * Argument keys, written by the newInstance methods and read in onCreate.
     */
    private static final String KEY_JOB_DATA = "key_job_data";
    private static final String KEY_FIELD_WORKERS = "key_field_workers";
    private static final String KEY_RETURN_DATA = "key_return_data";

    // from bundle
    private SerializedList<FieldWorkerData> fieldWorkers;
    /**
     * The job or quote being edited; its getFieldworkers() ids are the assignment that the
     * selection starts from and is compared against.
     */
    private JobAndQuote data;
    /**
     * When true, Done returns the selection through the listener without contacting the server.
     */
    private boolean returnData;

    // callbacks
    private FieldWorkerFilterFragment.OnFieldWorkerFilterListener onFieldWorkerFilterListener;

    @BindView(R.id.txtCustomerName)
    TextView txtCustomerName;

    @BindView(R.id.rv_field_workers)
    RecyclerView rvFieldWorkers;

    /**
     * Defaults to saving on Done rather than returning the selection.
     */
    public static FieldWorkerListFragment newInstance(
            SerializedList<FieldWorkerData> fieldWorkers, JobData jobData) {
        return newInstance(fieldWorkers, jobData, false);
    }

    public static FieldWorkerListFragment newInstance(
            SerializedList<FieldWorkerData> fieldWorkers, JobData jobData, boolean returnData) {

        Bundle args = new Bundle();
        args.putSerializable(KEY_JOB_DATA, jobData);
        args.putSerializable(KEY_FIELD_WORKERS, fieldWorkers);
        // Stored as a boxed Boolean through putSerializable; onCreate reads it back with
        // getBoolean.
        args.putSerializable(KEY_RETURN_DATA, returnData);

        FieldWorkerListFragment fragment = new FieldWorkerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Quote variant. returnData is fixed at false, so a changed quote selection always goes
     * through the confirmation dialog and the post.
     */
    public static FieldWorkerListFragment newInstance(
            SerializedList<FieldWorkerData> fieldWorkers, QuoteData quoteData) {

        Bundle args = new Bundle();
        args.putSerializable(KEY_JOB_DATA, quoteData);
        args.putSerializable(KEY_FIELD_WORKERS, fieldWorkers);
        args.putSerializable(KEY_RETURN_DATA, false);


        FieldWorkerListFragment fragment = new FieldWorkerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fieldWorkers = (SerializedList<FieldWorkerData>) getArguments().getSerializable(KEY_FIELD_WORKERS);
        // Job and quote arguments are both read back through the JobAndQuote type, which later
        // code uses for getId and getFieldworkers.
        data = (JobAndQuote) getArguments().getSerializable(KEY_JOB_DATA);
        returnData = getArguments().getBoolean(KEY_RETURN_DATA);
    }

    /**
     * Inflates with a null root and keeps the Unbinder for onDestroyView.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // view
        View contentView = inflater.from(getActivity())
                .inflate(R.layout.fragment_field_worker_list, null);

        // bind
        unbinder = ButterKnife.bind(this, contentView);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews() {

        // rv
        rvFieldWorkers.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFieldWorkers.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Each worker's flag is set or cleared from the job's ids, so stale flags are overwritten.
        // For example, assigned ids [a, c] with workers a, b, c select a and c and clear b.
        for (FieldWorkerData fieldWorker : fieldWorkers) {
            fieldWorker.setSelected(data.getFieldworkers().contains(fieldWorker.getId()));
        }
        // Passing this fragment as the adapter's listener lets the adapter call
        // onFieldWorkerFilter, which replaces the list that onDoneClick and updateManagers read.
        rvFieldWorkers.setAdapter(new FieldWorkerListAdapter(fieldWorkers, this));
    }

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    /**
     * Both buttons share this handler; the view id decides the action.
     */
    @OnClick({R.id.btnBack, R.id.btnDone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnDone:
                onDoneClick();
                break;
        }
    }

    /**
     * Reads the selection from the selected flags in fieldWorkers, so it sees whichever list
     * onFieldWorkerFilter last stored.
     */
    private void onDoneClick() {

        // collect the selected field workers
        List<String> managers = new ArrayList<>();
        for(FieldWorkerData fieldWorker : fieldWorkers) {
            if(fieldWorker.isSelected()) {
                managers.add(fieldWorker.getId());
            }
        }

        // check if anything has changed
        boolean hasChanged = managers.size() != data.getFieldworkers().size();
        if(!hasChanged) {
            for(String managerId : data.getFieldworkers()) {
                if(!managers.contains(managerId)) {
                    hasChanged = true;
                    break;
                }
            }
        }

        // nothing changed, just leave
        if(!hasChanged) {
            goBack();
            return;
        }

        // either pass the selection back, or confirm and submit it to the server
        if (returnData) {
            // The whole list is passed, not only the selected ids; the receiver reads the
            // selection from the flags.
            onFieldWorkerFilterListener.onFieldWorkerFilter(fieldWorkers);
            goBack();
        } else {
            // Nothing is sent until the user confirms. Cancel has no listener, so it only closes
            // the dialog and the edited selection stays on screen.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                    .setTitle(getResources().getString(R.string.field_staff_title_dialog))
                    .setMessage(getResources().getString(R.string.field_staff_dialog_message))
                    .setPositiveButton(getResources().getString(R.string.btn_label_ok), (dialog, which) -> updateManagers())
                    .setNegativeButton(getResources().getString(R.string.btn_label_cancel), null)
                    .create();
            // getButton returns the buttons only once the dialog is showing, so the company text
            // color is applied in the show listener rather than right after create.
            alertDialog.setOnShowListener(dialog -> {
                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                CompanyThemeHelper.getInstance().applyOnTextColor(positiveButton, negativeButton);
                alertDialog.show();

            });
            alertDialog.show();
        }

    }

    /**
     * Replaces the list that onDoneClick and updateManagers read.
     */
    @Override
    public void onFieldWorkerFilter(SerializedList<FieldWorkerData> fieldWorkers) {
        this.fieldWorkers = fieldWorkers;
    }

    @Override
    public void onAllJobsFilter(boolean show) {
        // not used here
    }

    /**
     * Sets the only receiver of the result. Both the returnData path and a successful save call
     * it, so it must be set before Done can reach either.
     */
    public void setOnFieldWorkerFilterListener(
            FieldWorkerFilterFragment.OnFieldWorkerFilterListener onFieldWorkerFilterListener) {
        this.onFieldWorkerFilterListener = onFieldWorkerFilterListener;
    }

    /*
     * Server api
     */
    private CustomProgressDialog progressDialog;

    /**
     * Runs only from the positive button of the confirmation dialog in onDoneClick.
     */
    private void updateManagers() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Id", data.getId());
            // Type is 1 when the item is a JobData and 2 otherwise, which is a quote given the
            // newInstance methods.
            jsonObject.put("Type", data instanceof JobData ? 1 : 2);

            // Built from the selected flags in the same way as the list that onDoneClick compared.
            JSONArray managers = new JSONArray();
            for(FieldWorkerData fieldWorker : fieldWorkers) {
                if(fieldWorker.isSelected()) {
                    managers.put(fieldWorker.getId());
                }
            }
            jsonObject.put("FieldWorkers", managers);
            jsonObject.put("UpdateScheduleTime", false);
            jsonObject.put("UpdateFieldworkers", true);
        } catch (JSONException e) {
            // A JSONException is only logged, so the request below still goes out with whatever
            // keys were added before it.
            e.printStackTrace();
        }

        // The dialog is dismissed in the response callbacks, and only while the activity is active.
        progressDialog = showProgressDialog(progressDialog, "Please wait..");
        progressDialog.show();

        // An exception thrown while starting the request is sent to Crashlytics rather than
        // propagated.
        try {

            // make the post request
            RestClientUtils.post(getActivity(), getString(R.string.PATH_POST_FIELD_MANAGER), jsonObject, true, new JsonHttpResponseHandler() {


                // JsonHttpResponseHandler calls this overload when a successful body parses as a
                // JSON array.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // A JSON array body means the update went through, as with a 200 non-JSON body.
                    Log.i(getClass().getName(), "Feild Worker response:" + response.toString());
                    // The dismiss is skipped once the activity is inactive, but the listener call
                    // and goBack below run in both cases.
                    if(isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                    onFieldWorkerFilterListener.onFieldWorkerFilter(fieldWorkers);
                    goBack();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + errorResponse);
                    if(isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                    // getActivity() returns null once the fragment is detached, so the logout is
                    // skipped in that case.
                    if(statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                    Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + response);
                    if(isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                    // a 200 with a non-JSON body means the update went through
                    if(statusCode == 200) {
                        onFieldWorkerFilterListener.onFieldWorkerFilter(fieldWorkers);
                        goBack();
                    }
                    if(statusCode == 401 && getActivity() != null) {
                        ((BaseActivity) getActivity()).doLogout();
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
