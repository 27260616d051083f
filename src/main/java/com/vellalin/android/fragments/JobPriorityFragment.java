/*
 * Shows the three job priorities as a checkable list and hands the chosen one back through
 * OnJobInfoChangeListener. The mode is fixed at creation. Built with a JobData, the screen marks
 * that job's current priority and caches the new one; when a connection is found it posts the
 * change to the server before reporting. Built with the boolean flag, it only reports the tapped
 * priority and closes. onCreateView reads the arguments before building rows, and the listener
 * must be set before any priority is tapped.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.listeners.OnJobInfoChangeListener;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class JobPriorityFragment extends BaseFragment  implements View.OnClickListener
{

    /**
     * Bundle key for the mode flag; passing this key with true to the flag-based newInstance
     * switches the screen into plain selection mode.
     */
    public static final String KEY_SELECT_PRIORITY = "key_status_status";

    private RelativeLayout btnBack;

    private LinearLayout layoutPriority;

    private LayoutInflater inflater;

    private JobData jobData;

    private OnJobInfoChangeListener mListener;

    private CustomProgressDialog progressDialog;

    /**
     * True in selection mode: no JobData is loaded, no row starts checked, and a tap is reported
     * without any server call.
     */
    private boolean returnPriority = false;

    /**
     * Creates edit mode: no flag is stored, so onCreateView reads returnPriority as false and
     * loads the job from "job_data".
     */
    public static JobPriorityFragment newInstance(JobData jobData)
    {

        JobPriorityFragment fragment = new JobPriorityFragment();
        Bundle args = new Bundle();
        args.putSerializable("job_data", jobData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores b under key; onCreateView looks only at KEY_SELECT_PRIORITY, so that key with true
     * gives selection mode, where no JobData is read.
     */
    public static JobPriorityFragment newInstance(String key,boolean b)
    {

        JobPriorityFragment fragment = new JobPriorityFragment();
        Bundle args = new Bundle();
        args.putSerializable(key, b);
        fragment.setArguments(args);
        return fragment;
    }

    public void setJobInfoChangeListener(OnJobInfoChangeListener listener)
    {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_job_priority, container, false);
        this.inflater = inflater;
        // Read before initView and populateJobPriorityViews, since both the check marks and the
        // job lookup depend on the mode.
        returnPriority = getArguments().getBoolean(KEY_SELECT_PRIORITY,false);
        if(!returnPriority)
            jobData = (JobData) getArguments().getSerializable("job_data");
        initView(view);
        populateJobPriorityViews();
        return view;
    }


    private void initView(View view)
    {
        btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
        layoutPriority = (LinearLayout) view.findViewById(R.id.layoutPriority);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        applyTheme();
    }

    private void applyTheme()
    {
        ImageView imgBack = (ImageView) btnBack.getChildAt(0);

        applyThemeColorFiltersOnImage(imgBack);

    }

    private void populateJobPriorityViews()
    {
        // Rows follow these fixed labels in this order, and each label is also the row's tag, so
        // it is exactly the string sent to the server and to the listener.
        String[] priorities = new String[]{"Urgent","Normal","Low"};
        for (int index = 0;index<priorities.length;index++)
        {
            String priority = priorities[index];
            // Inflated without a parent, then attached to layoutPriority below.
            View view = inflater.inflate(R.layout.view_priority_list_item,null);
            ImageView imgUrgentTriangle = (ImageView) view.findViewById(R.id.imgUrgentTriangle);
            TextView txtPriorityName = (TextView) view.findViewById(R.id.txtPriorityName);
            ImageView imgCheck = (ImageView) view.findViewById(R.id.imgCheck);

            txtPriorityName.setText(priority);
            // In edit mode, only the label that JobData.isPriorityOf accepts for this job gets the
            // check mark.
            if(!returnPriority)
                imgCheck.setVisibility(jobData.isPriorityOf(priority)?View.VISIBLE:View.INVISIBLE);
            else
                imgCheck.setVisibility(View.INVISIBLE);
            // The tag carries the priority label so setJobPriority can read it back from the
            // clicked view.
            view.findViewById(R.id.btnPriorityItem).setTag(priority);
            view.findViewById(R.id.btnPriorityItem).setOnClickListener(this);
            layoutPriority.addView(view);

            // Only the first row, "Urgent", shows the triangle; the others use GONE so the icon
            // takes no space.
            if(index == 0)
                imgUrgentTriangle.setVisibility(View.VISIBLE);
            else
                imgUrgentTriangle.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the check mark to the tapped row before acting, so the choice stays visible while a
     * request runs. Every row's mark is hidden, then the tapped row's mark is shown, and the
     * priority is read from the row's tag.
     */
    private void setJobPriority(View view)
    {
        for(int index = 0;index<layoutPriority.getChildCount();index++)
        {
            View layoutView = layoutPriority.getChildAt(index);
            ((ImageView)(layoutView.findViewById(R.id.imgCheck))).setVisibility(View.INVISIBLE);
        }
        ((ImageView)view.findViewById(R.id.imgCheck)).setVisibility(View.VISIBLE);

        String priority = view.getTag().toString();
        if(!returnPriority)
            updateJobPriority(priority);
        else
        {
            mListener.onJobPriorityChanged(priority);
            goBack();
        }
    }

    /**
     * Shared finish for the online and offline paths: notifies the listener, pops this screen off
     * the back stack and shows the success toast.
     */
    private void updateSuccessfulProcess(String priority)
    {
        mListener.onJobPriorityChanged(priority);
        getFragmentManager().popBackStack();
        showToast(getString(R.string.toast_msg_job_priority_updated_successfully), Toast.LENGTH_SHORT);
    }

    /**
     * Builds the request body from the job's guid and the new priority. It caches the priority on
     * the job before checking the network, so the local value changes even when no request is
     * sent. Without a connection it finishes at once through the success path; with one it shows a
     * progress dialog and waits for the server.
     */
    private void updateJobPriority(final String priority)
    {
        try
        {
            final JSONObject data = new JSONObject();
            data.put("guid", jobData.getId());
            data.put("priority", priority);

            JobData.cachePriority(jobData, priority);
            if (Utils.isConnected(getActivity()))
            {
                progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
                RestClientUtils.post(getActivity(), getString(R.string.PATH_UPDATE_JOB_PRIORITY), data, true, new JsonHttpResponseHandler()
                {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        Log.i(this.getClass().getName(), "Job Priority Update Response:" + response.toString());
                        // Runs before the activity check, so the OfflineQueueData record is
                        // cleared even if the screen has already gone.
                        OfflineQueueData.removeFromQueue(jobData.getId(),jobData.getId(), 2);
                        // UI steps run only while the activity is active, since the answer can
                        // arrive after the user has left.
                        if (isActivityActive())
                        {
                            dismissProgressDialog(progressDialog);
                            try
                            {
                                updateSuccessfulProcess(priority);
                            }catch(Exception ex)
                            {
                                ex.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
                    {
                        Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);
                        if (isActivityActive())
                        {
                            dismissProgressDialog(progressDialog);
                            showErrorAlert(getActivity(), statusCode);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                    {
                        Log.e(getClass().getName(), "Failed, code1:" + statusCode + ", response:" + responseString);
                        if (isActivityActive())
                        {
                            dismissProgressDialog(progressDialog);
                            // This handler also receives answers whose body was not a JSON object;
                            // a 200 here is handled like a normal success, including clearing the
                            // queue record.
                            if(statusCode == 200)
                            {
                                OfflineQueueData.removeFromQueue(jobData.getId(),jobData.getId(), 2);
                                updateSuccessfulProcess(priority);
                            }
                            else
                                showErrorAlert(getActivity(), statusCode);
                        }
                    }
                });
            }
            else
            {
                try
                {
                    // Offline, the cached priority stands and the screen closes as if the update
                    // had succeeded.
                    updateSuccessfulProcess(priority);
                }catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex)
        {
        }
    }



    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnBack:
            {
                // Back pops the back stack directly, while the selection-mode tap leaves through
                // goBack.
                getFragmentManager().popBackStack();
            }
            break;
            case R.id.btnPriorityItem:
            {
                setJobPriority(view);
            }
            break;
        }
    }
}
