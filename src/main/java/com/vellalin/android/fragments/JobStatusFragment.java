/*
 * Shows a job's statuses as a tappable list and either applies the chosen status to the job or
 * hands it back to a listener. onCreateView reads the arguments, sets up the back button and
 * permission map, then loads the statuses on an io thread, sorts them by order number and inflates
 * one row per status on the main thread. A tap on an enabled row goes through requestUpdateStatus,
 * which may block or confirm a move to the complete status. setJobStatus then moves the check mark
 * and either caches and posts the change or calls the listener and goes back. The returnStatus
 * flag, fixed in onCreateView, decides which of these two modes every later step uses.
 */
package com.vellalin.android.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.OnJobInfoChangeListener;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.models.StatusData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JobStatusFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key whose true value puts the fragment in pick-only mode, where no job is read and
     * the chosen status goes to the listener instead of the server.
     */
    public static final String KEY_SELECT_STATUS = "key_status_status";

    private JobData jobData;
    private CustomProgressDialog progressDialog;
    private RelativeLayout btnBack;
    private LinearLayout layoutStatus;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by the loaded, sorted list; rows are inflated in this order and each row's tag
     * holds its element.
     */
    private List<StatusData> statusList = new ArrayList<>();
    private LayoutInflater inflater;
    private OnJobInfoChangeListener mListener;
    /**
     * Keyed "status-" plus a status custom id; a row is clickable only when its key is present and
     * maps to true, and rows with no key keep their default text colour and stay inert.
     */
    private HashMap<String, Boolean> permissions;
    /**
     * True only when the fragment was created with KEY_SELECT_STATUS set to true; jobData stays
     * null in that case.
     */
    private boolean returnStatus;
    /**
     * Set only by the confirm dialog's "Stop timer now" button, then copied onto the status passed
     * to the listener.
     */
    private boolean stopTimer = false;
    /**
     * Only its custom id is used, compared case-insensitively against the tapped status.
     */
    private StatusData completeStatusData;


    /**
     * Normal mode: onCreateView reads the job back from "job_data" because KEY_SELECT_STATUS is
     * then absent and defaults to false.
     */
    public static JobStatusFragment newInstance(JobData jobData) {
        JobStatusFragment fragment = new JobStatusFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("job_data", jobData);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * onCreateView reads only KEY_SELECT_STATUS from these arguments, so a true value under that
     * key selects pick-only mode.
     */
    public static JobStatusFragment newInstance(String key, boolean val) {
        JobStatusFragment fragment = new JobStatusFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(key, val);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * In pick-only mode setJobStatus calls this listener without a null check, so it must be set
     * before a row is tapped there; the update path checks for null.
     */
    public void setJobInfoChangeListener(OnJobInfoChangeListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_status, container, false);
        // Kept so populateJobStatusViews can inflate rows later, when the asynchronous load
        // delivers its result.
        this.inflater = inflater;

        returnStatus = getArguments().getBoolean(KEY_SELECT_STATUS, false);
        completeStatusData = StatusData.getStatusComplete();
        if (!returnStatus) {
            jobData = (JobData) getArguments().getSerializable("job_data");
        }

        // initView must run before getJobStatus because the load callback adds rows to
        // layoutStatus, and getPermissions sets the map synchronously so it is ready before any
        // row is built.
        initView(view);
        getPermissions();
        getJobStatus();

        return view;
    }

    private void initView(View view) {
        btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        layoutStatus = view.findViewById(R.id.layoutStatus);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        applyTheme();
    }

    private void applyTheme() {
        // The back icon is taken as the first child of the back container.
        ImageView imgBack = (ImageView) btnBack.getChildAt(0);
        applyThemeColorFiltersOnImage(imgBack);
    }

    private void getPermissions() {
        permissions = getPermissionSettings();
    }

    private void getJobStatus() {
        // defer runs the lookup on the io scheduler at subscription time; any exception from
        // getting the user or the statuses is caught and yields an empty list, so the screen shows
        // no rows instead of taking the error branch.
        Observable.defer(() -> {
            try {
                return Observable.just(StatusData.getAllJobStatus(WorkforceApp.getInstance()
                        .getUser(false).getCompanyId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Observable.just(new ArrayList<StatusData>());
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statusList -> {
                    //order by order number
                    Collections.sort(statusList, (data1, data2) ->
                            data1.getOrderNumber() - data2.getOrderNumber());
                    // The comparator subtracts order numbers, e.g. orders 3 and 1 give 2, so the
                    // status with order 1 comes first.
                    this.statusList = statusList;
                    // The list is stored even when the activity is gone, but rows are only built
                    // while it is active.
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        populateJobStatusViews();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                        showToast(getString(R.string.error_bad_thing), Toast.LENGTH_SHORT);
                    }
                });

    }

    private void populateJobStatusViews() {
        for (int i = 0; i < statusList.size(); i++) {
            String currentStatus = statusList.get(i).getName();
            // Every call appends one row per status to layoutStatus; rows are inflated without a
            // parent and get their layout params when added.
            View view = inflater.inflate(R.layout.view_status_list_item, null);

            ImageView imgStatusCircle = (ImageView) view.findViewById(R.id.imgStatusCircle);
            TextView txtStatusName = (TextView) view.findViewById(R.id.txtStatusName);
            ImageView imgCheckedIcon = (ImageView) view.findViewById(R.id.imgCheck);

            GradientDrawable backgroundDrawable = (GradientDrawable) imgStatusCircle.getBackground();
            // A non-empty colour string is parsed by Color.parseColor, which accepts forms such as
            // "#RRGGBB" and throws on text it cannot parse; an empty one falls back to
            // gray_color6.
            if (!TextUtils.isEmpty(statusList.get(i).getColor())) {
                backgroundDrawable.setColor(Color.parseColor(statusList.get(i).getColor()));
            } else {
                backgroundDrawable.setColor(getColorRes(R.color.gray_color6));
            }

            txtStatusName.setText(currentStatus);

            // mark the job's current status unless only a status is being picked
            if (!returnStatus) {
                // The job's current status is matched by status name, not by custom id.
                imgCheckedIcon.setVisibility(jobData.isStatusOf(currentStatus) ? View.VISIBLE : View.INVISIBLE);
            } else {
                imgCheckedIcon.setVisibility(View.INVISIBLE);
            }


            View btnStatus = view.findViewById(R.id.btnStatusItem);
            // The tag carries the StatusData so onClick, requestUpdateStatus and setJobStatus can
            // recover it from the clicked view.
            btnStatus.setTag(statusList.get(i));

            // For a custom id "abc" the key is "status-abc"; true gives dark text and a click
            // listener, false gives light gray text and no listener.
            if (permissions != null && permissions.containsKey("status-" + statusList.get(i).getCustomId())) {
                if (permissions.get("status-" + statusList.get(i).getCustomId())) {
                    txtStatusName.setTextColor(getColorRes(R.color.gray_color1));
                    btnStatus.setOnClickListener(this);
                } else {
                    txtStatusName.setTextColor(getColorRes(R.color.gray_color4));
                }
            }

            layoutStatus.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // All status rows share the btnStatusItem id, so the row is told apart by its tag, not by
        // its id.
        switch (v.getId()) {
            case R.id.btnBack:
                getFragmentManager().popBackStack();
                break;

            case R.id.btnStatusItem:
                requestUpdateStatus(v);
                break;
        }
    }

    /**
     * Clears the check on every row, then shows it on the tapped one; v is the btnStatusItem view,
     * so imgCheck has to sit inside it in the row layout.
     */
    private void setJobStatus(View v) {
        for (int i = 0; i < layoutStatus.getChildCount(); i++) {
            // Each child of layoutStatus is one inflated row, so this reaches every row's check
            // icon.
            ImageView imgCheck = layoutStatus.getChildAt(i).findViewById(R.id.imgCheck);
            imgCheck.setVisibility(View.INVISIBLE);
        }

        ImageView imgCheck = (ImageView) v.findViewById(R.id.imgCheck);
        imgCheck.setVisibility(View.VISIBLE);


        StatusData statusData = (StatusData) v.getTag();
        if (!returnStatus) {
            updateJobStatus(statusData);
        } else {
            // Pick-only mode: nothing is cached or sent; the listener receives the status and the
            // fragment leaves.
            mListener.onJobStatusChanged(statusData);
            goBack();
        }
    }

    /**
     * Reached after a server success, after a 200 reported through the string failure callback, or
     * at once when offline because the status is already cached; it attaches the stop-timer
     * choice, notifies the listener, pops the back stack and shows a toast.
     */
    private void updateSuccessfulProcess(StatusData statusData) {
        statusData.setStopJobTimer(stopTimer);
        if (mListener != null) mListener.onJobStatusChanged(statusData);
        getFragmentManager().popBackStack();
        showToast(getString(R.string.toast_msg_job_status_updated_successfully), Toast.LENGTH_SHORT);
    }

    /**
     * Checks in order: completing with an empty required field shows an alert; completing in
     * normal mode while MainActivity reports a running timer asks for confirmation; anything else
     * proceeds. The host activity must be a MainActivity for the cast.
     */
    private void requestUpdateStatus(View statusView) {
        StatusData statusData = (StatusData) statusView.getTag();
        if (statusData.getCustomId().equalsIgnoreCase(completeStatusData.getCustomId()) &&
                !isMandatoryFieldsFilled()) {
            showAlertDialog(R.string.alert_custom_fields_fill_mandatory);
        } else if (((MainActivity) getActivity()).isTimerRunning()
                && !returnStatus && statusData.getCustomId().equalsIgnoreCase(completeStatusData.getCustomId())) {
            //show confirmation
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                    R.style.AlertDialogCustom);
            builder.setMessage("Job timer is still running, please stop the timer to continue.");
            builder.setTitle(getStringRes(R.string.app_name));
            // Only this button proceeds, after flagging the timer to stop; the negative button
            // just dismisses, leaving the status unchanged.
            builder.setPositiveButton("Stop timer now", (dialog, which) -> {
                stopTimer = true;
                setJobStatus(statusView);
            });
            builder.setNegativeButton(getStringRes(R.string.btn_label_ok),
                    (dialog, which) -> dialog.dismiss());
            final AlertDialog dialog = builder.create();
            // Button colours are applied in onShow because the dialog's buttons are reachable
            // through getButton only once it has been shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog1) {
                    Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    CompanyThemeHelper.getInstance().applyOnTextColor(btnPositive, btnNegative);

                    dialog.show();
                }
            });

            dialog.show();
        } else {
            setJobStatus(statusView);
        }

    }

    /**
     * True when there is no job or no custom fields, as in pick-only mode; false at the first
     * required field whose value is empty.
     */
    private boolean isMandatoryFieldsFilled() {
        if (jobData != null && jobData.getCustomFieldData() != null) {
            for (CustomFieldData customFieldData : jobData.getCustomFieldData()) {
                if (customFieldData.isRequired() && TextUtils.isEmpty(customFieldData.getValue())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Logs an analytics event, builds a body with the job guid and status guid, caches the status
     * locally first so the change survives without a connection, then posts it when online or
     * reports success straight away when offline.
     */
    private void updateJobStatus(final StatusData statusData) {
        Analytics.with(getActivity()).track("Update job status", new Properties().putValue("Status", statusData.getName()));
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("guid", jobData.getId());
            jsonObject.put("status_guid", statusData.getCustomId());

            // Before processing request 1st update local db
            JobData.cacheStatus(jobData, statusData.getCustomId());

            if (Utils.isConnected(getActivity())) {
                progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
                RestClientUtils.post(getActivity(), getString(R.string.PATH_UPDATE_JOB_STATUS), jsonObject, true,
                        new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                // Runs before the activity check, so the queue entry is removed
                                // even if the screen has gone.
                                OfflineQueueData.removeFromQueue(jobData.getId(), jobData.getId(), 1);
                                Log.i(getClass().getName(), "Job Status Update Response:" + response.toString());
                                if (isActivityActive()) {
                                    dismissProgressDialog(progressDialog);

                                    try {
                                        // Any exception from notifying the listener or popping the
                                        // back stack is caught and printed.
                                        updateSuccessfulProcess(statusData);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject data) {
                                // The JSON failure path shows an error alert for the status code
                                // and leaves the offline queue untouched.
                                Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + data);
                                if (isActivityActive()) {
                                    dismissProgressDialog(progressDialog);
                                    showErrorAlert(getActivity(), statusCode);
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                                Log.e(getClass().getName(), "Failed, code1:" + statusCode + ", response:" + res);
                                if (isActivityActive()) {
                                    dismissProgressDialog(progressDialog);
                                    if (statusCode == 200) {
                                        updateSuccessfulProcess(statusData);
                                        OfflineQueueData.removeFromQueue(jobData.getId(), jobData.getId(), 1);
                                    } else {
                                        OfflineQueueData.removeFromQueue(jobData.getId(), jobData.getId(), 1);
                                        showAlertDialog(res.replace("\"", ""));
                                    }

                                }
                            }

                        });
            } else {
                // Offline: the status was already cached above, so the update is treated as
                // successful without a request.
                updateSuccessfulProcess(statusData);
            }

        } catch (Exception e) {

        }
    }

}
