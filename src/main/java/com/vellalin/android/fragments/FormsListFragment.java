/*
 * Shows the forms attached to a job in a list and keeps each form's progress status in step with
 * form details stored locally. The job and its forms arrive as fragment arguments in onCreateView.
 * reloadFormsList replaces each form with its stored detail, derives a status from that detail's
 * section links, writes the forms back into the job, saves it and rebuilds the adapter through
 * initViews. getFormList fetches the form list from the server, then has getFormDetail fetch and
 * store each form's detail, which later reloads read. Tapping a row opens a form detail screen,
 * and back refreshes the job detail screen before leaving.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.vellalin.android.R;
import com.vellalin.android.adapters.FormListAdapter;
import com.vellalin.android.fragments.forms.FormDetailFragment;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.forms.FormData;
import com.vellalin.android.models.forms.db.TblFormDetail;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SerializedList;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormsListFragment extends BaseFragment implements FormListAdapter.IFormItemClickListener {
    @BindView(R.id.rv_forms)
    RecyclerView rvForms;

    @BindView(R.id.btnAddForm)
    RelativeLayout btnAddForm;
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it, so the bound view fields
     * are only usable between those two calls.
     */
    Unbinder unbinder;
    private JobData jobData;
    /**
     * Backing list of the adapter; reloadFormsList overwrites its entries in place, while
     * getFormList replaces the whole list.
     */
    private List<FormData> jobForms;

    public FormsListFragment() {
    }

    /**
     * Arguments are the only way the job and forms reach onCreateView, so the fragment has to be
     * built here; both are stored as Serializable under the keys onCreateView reads back.
     */
    public static FormsListFragment newInstance(JobData jobData, ArrayList<FormData> formList) {
        FormsListFragment fragment = new FormsListFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_job", jobData);
        args.putSerializable("key_forms", formList);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forms_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Throws if the fragment was created without newInstance, since getArguments is then null.
        this.jobData = (JobData) getArguments().getSerializable("key_job");

        // A null list is kept as it is, and reloadFormsList then does nothing.
        jobForms = (ArrayList<FormData>) getArguments().getSerializable("key_forms");

        this.initViews();
        return view;
    }

    /**
     * Forms without a stored detail, or whose stored detail does not parse, keep their current
     * data and status.
     */
    public void reloadFormsList() {
        if (jobForms!=null) {
            if (jobForms.size() != 0) {
                for (int i = 0; i < jobForms.size(); i++) {
                    if (jobForms.get(i) != null) {
                        // Details are looked up by the form's slug in the local table that
                        // getFormDetail fills.
                        TblFormDetail tblFormDetail = TblFormDetail.getFormDetailById(jobForms.get(i).getJobFormSlug());
                        if (tblFormDetail != null) {
                            FormData rawFormDetail = FormData.buildFromJsonObjectString(tblFormDetail.getDetail());
                            if (rawFormDetail != null) {
                                int completed = 0;
                                int sections = 0;
                                int inProgress = 0;

                                // Only links whose key starts with section- count. Each one counts
                                // once toward sections and at most once toward completed or
                                // inProgress, with values matched without regard to case.
                                for (Map.Entry<String, String> mapEntry : rawFormDetail.getLinks().entrySet()) {
                                    if (mapEntry.getKey().startsWith("section-")) {
                                        sections++;
                                        if (mapEntry.getValue().equalsIgnoreCase("completed")) {
                                            completed++;
                                        } else if (mapEntry.getValue().equalsIgnoreCase("inProgress")) {
                                            inProgress++;
                                        }
                                    }
                                }

                                // For example, two sections with one completed give inProgress,
                                // two completed give completed, and none of either give
                                // notStarted. A detail with no section links counts as completed,
                                // since 0 equals 0.
                                if (completed == sections) {
                                    rawFormDetail.setFormProgressStatus("completed");
                                } else {
                                    if (inProgress >= 1 || completed >= 1) {
                                        rawFormDetail.setFormProgressStatus("inProgress");
                                    } else {
                                        rawFormDetail.setFormProgressStatus("notStarted");
                                    }
                                }
                                // Setting by index keeps the row order, so adapter positions stay
                                // aligned with the list.
                                jobForms.set(i, rawFormDetail);
                            }
                        }
                    }
                }

                if (jobForms.size() != 0) {

                    // Each form, updated or not, is written back as its JSON string, which is the
                    // same string form that getFormList stores in the job.
                    SerializedList<String> jobFormsSerializedList = new SerializedList<String>();

                    for (FormData data : this.jobForms)
                        jobFormsSerializedList.add(FormData.buildJsonStringFromFormData(data));

                    if (jobFormsSerializedList.size() >= 1) {
                        this.jobData.setForms(jobFormsSerializedList);

                        // Persists the job with the updated form strings; the returned job is
                        // ignored here.
                        JobData.saveJob(this.jobData);

                        // Rebuilds the adapter over jobForms so the rows show the new statuses.
                        this.initViews();
                    }

                }
            }
        }
    }

    private void initViews() {
        this.rvForms.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter is made on each call, so the list redraws from scratch rather than through
        // item notifications.
        this.rvForms.setAdapter(new FormListAdapter(this, this.jobForms));
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and the back click listener; this must run once for each binding
        // made in onCreateView.
        this.unbinder.unbind();
    }

    @OnClick({R.id.btnBack})
    public void onBackClick() {
        // Before leaving, the job detail screen found by its tag gets the job as held here, so
        // status changes from reloadFormsList reach it.
        if (getFragmentManager() != null) {
            Fragment jobDetailFragment = getFragmentManager().findFragmentByTag("job_detail");
            if (jobDetailFragment instanceof JobDetailFragment) {
                ((JobDetailFragment) jobDetailFragment).refreshForms(this.jobData);
            }
        }
        goBack();
    }

    public void onFormItemClick(FormData formData, int itemPosition) {
        gotoFormDetail(formData);
    }

    private void gotoFormDetail(FormData item) {
        FormDetailFragment childFragment = FormDetailFragment.newInstance(this.jobData, item);
        // The detail screen is added into the same container as this list and put on the back
        // stack under form_detail, so back removes it and shows this list again.
        // commitAllowingStateLoss lets the commit run even after state was saved.
        getFragmentManager().beginTransaction().addToBackStack("form_detail").add(((ViewGroup) getView().getParent()).getId(), childFragment, "form_detail").commitAllowingStateLoss();
    }

    private void getFormList() {
        // Any exception while building the URL or starting the request is dropped, so nothing is
        // fetched and no alert is shown.
        try {
            String url = getString(R.string.PATH_GET_POST_COMPANY_FORM).replace("{{job_id}}", this.jobData.getId());
            RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(getClass().getName(), "Job Details Response:" + response.toString());

                    // Each array element is kept as its JSON string, which is how JobData stores
                    // forms; elements that fail to read are skipped after their trace is printed.
                    SerializedList<String> jobFormsSerializedList = new SerializedList<String>();

                    for (int i = 0; i < response.length(); i++)
                        try {
                            jobFormsSerializedList.add(response.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    jobData.setForms(jobFormsSerializedList);
                    // The job returned by saveJob replaces the field, so later saves and the back
                    // refresh use it.
                    jobData = JobData.saveJob(jobData);
                    jobForms = new ArrayList<>();

                    if (jobData.getForms().size() != 0) {
                        for (String jsonFormData : jobData.getForms()) {
                            // Each stored string is parsed back into FormData with Gson, giving a
                            // fresh list in server order.
                            Type type = new TypeToken<FormData>() {
                            }.getType();
                            FormData data = new GsonBuilder().create().fromJson(jsonFormData, type);
                            jobForms.add(data);
                        }
                    }

                    // Runs before the detail requests below are answered, so the statuses here
                    // come from details stored by earlier fetches.
                    reloadFormsList();

                    // Sends one request per form. Each answer is stored for the next
                    // reloadFormsList and does not refresh the list by itself.
                    for (FormData data : jobForms) {
                        getFormDetail(jobData, data);
                    }
                }

                // Both failure forms log and show the server body, or the error itself when no
                // JSON body came back.
                public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                    Log.e(getClass().getName(), "Job Details Failed, code:" + statusCode + ", response:" + response);
                    showAlertDialog(response);
                }

                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Job Details Failed, code:" + statusCode + ", response:" + errorResponse);
                    showAlertDialog(errorResponse != null ? errorResponse.toString() : String.valueOf(e));
                }
            });
        } catch (Exception e) {
        }
    }

    private void getFormDetail(JobData jobData, FormData formData) {
        try {
            // Both the job id and the form slug are substituted into the path template.
            String url = getString(R.string.PATH_GET_FORM_DETAIL).replace("{{job_id}}", jobData.getId()).replace("{{job_form_slug}}", formData.getJobFormSlug());
            RestClientUtils.get(getActivity(), url, null, true, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Job Form Detail Response:" + response.toString());

                    try {
                        // The stored detail is what reloadFormsList later reads by slug; a parse
                        // or save error is only printed.
                        FormData data = FormData.buildFromJsonObject(response);
                        TblFormDetail.saveForm(data);
                        Log.d("getFormDetail", data.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // JSON array failures go to the library's default handling, while the other two
                // failure forms only log.
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, error, errorResponse);
                }

                public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + response);
                }

                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + errorResponse);
                }
            });
        } catch (Exception e) {
        }
    }
}
