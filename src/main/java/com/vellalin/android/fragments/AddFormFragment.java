/*
 * Lets the user choose how many copies of each company form to add and passes the expanded list to
 * a listener. onCreateView binds the views, puts an empty adapter on the list and starts a GET
 * request, and on success the "forms" array of the response becomes a new adapter. Tapping a row's
 * name raises that form's count and tapping its count lowers it. The counts are kept on the
 * CompanyForm objects of the current adapter, which Done reads and expands before calling the
 * listener and leaving. A 401 on load logs the user out.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.models.forms.CompanyForm;
import com.vellalin.android.utils.RestClientUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFormFragment extends BaseFragment {

    /**
     * Set in onCreateView and released in onDestroyView, after which rvForms is null.
     */
    Unbinder unbinder;

    @BindView(R.id.rv_forms)
    RecyclerView rvForms;


    private CustomProgressDialog progressDialog;
    private OnFormAddedListener onFormAddedListener;

    public static AddFormFragment newInstance() {
        Bundle args = new Bundle();
        AddFormFragment fragment = new AddFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_form, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        loadForms();
        return view;
    }

    private void initViews() {
        rvForms.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starting with an empty list means a Done tap before the load returns finds no forms and
        // only goes back.
        rvForms.setAdapter(new FormListAdapter(new ArrayList<>()));
    }

    private void updateForms(List<CompanyForm> companyForms) {
        // A fresh adapter is installed rather than the current one being updated, so counts picked
        // on earlier rows are not carried over.
        rvForms.setAdapter(new FormListAdapter(companyForms));
    }

    private void loadForms() {
        // The dialog is shown before the request, and each handler dismisses it only while the
        // activity is active.
        progressDialog = showProgressDialog(progressDialog, "Please wait..");
        progressDialog.show();
        try {
            RestClientUtils.get(getActivity(), getString(R.string.PATH_GET_COMPANY_FORM), null, true, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(getClass().getName(), "Company form response:" + response.toString());
                    if (isActivityActive()) {

                        dismissProgressDialog(progressDialog);
                    }
                    try {
                        List<CompanyForm> companyFormList = CompanyForm.buildFromArrayList(response.getJSONArray("forms"));
                        // rvForms is nulled by unbind, so a response that lands after the view is
                        // destroyed is parsed but not shown.
                        if (rvForms != null) {
                            updateForms(companyFormList);
                        }
                    } catch (JSONException e) {
                        // getJSONArray throws JSONException when the response has no "forms"
                        // array, and its message is shown as an alert.
                        showAlertDialog(e.getMessage());
                    }
                }

                @Override
                public void onFailure(int code, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(getClass().getName(), "Failed, code:" + code + ", response:" + errorResponse);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                    // Only a 401 leads to logout, through the hosting activity cast to
                    // BaseActivity; other codes are only logged.
                    if (code == 401) {
                        if (getActivity() != null) ((BaseActivity) getActivity()).doLogout();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(getClass().getName(), "Failed, code:" + statusCode + ", response:" + responseString);
                    if (isActivityActive()) {
                        dismissProgressDialog(progressDialog);
                    }
                    if (statusCode == 401) {
                        if (getActivity() != null) ((BaseActivity) getActivity()).doLogout();
                    }
                }
            });
        } catch (Exception e) {
            // An exception while starting the request is reported to Crashlytics and otherwise
            // ignored.
            Crashlytics.logException(e);
        }
    }

    private void uploadForms() {
        // The cast holds because initViews and updateForms only ever install a FormListAdapter.
        FormListAdapter formListAdapter = (FormListAdapter) rvForms.getAdapter();
        List<CompanyForm> forms = formListAdapter.getForms();
        if (forms != null && !forms.isEmpty()) {
            List<CompanyForm> companyFormList = new ArrayList<>();
            for (CompanyForm companyForm : forms) {
                // A count of 0 adds nothing, and txtCount, the view that lowers a count, is
                // invisible at 0, so it can't be tapped below 0.
                if (companyForm.getCount() == 0) {
                    continue;
                }

                // A count of 1 passes the same object through with its name unchanged.
                if (companyForm.getCount() == 1) {
                    companyFormList.add(companyForm);
                    continue;
                }


                // Larger counts give numbered copies: a count of 3 on "Survey" yields "Survey -
                // 1", "Survey - 2" and "Survey - 3".
                for (int i = 1; i <= companyForm.getCount(); i++) {
                    CompanyForm copy = new CompanyForm(companyForm);
                    copy.setName(copy.getName() + " - " + i);
                    companyFormList.add(copy);
                }

            }

            // The listener is called even when every count is 0, and then it gets an empty list.
            if (onFormAddedListener != null) onFormAddedListener.onFormAdded(companyFormList);
            // goBack runs after the listener, so the listener gets the new forms before this
            // screen is popped.
            goBack();
        } else {
            goBack();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.btnDone)
    public void onDoneClick() {
        uploadForms();
    }

    @OnClick(R.id.btnBack)
    public void onBackClick() {
        goBack();
    }

    /**
     * Must be set before Done is tapped; with no listener the expanded list is discarded.
     */
    public void setOnformAddedListener(OnFormAddedListener onformAddedListener) {
        onFormAddedListener = onformAddedListener;
    }

    public static class FormListAdapter extends RecyclerView.Adapter<FormListAdapter.ViewHolder> {

        /**
         * Held by reference: count changes write straight into these CompanyForm objects, which
         * uploadForms reads back.
         */
        List<CompanyForm> forms;

        FormListAdapter(List<CompanyForm> forms) {
            this.forms = forms;
        }

        public List<CompanyForm> getForms() {
            return forms;
        }

        public void updateForms(List<CompanyForm> forms) {
            // Copies the list but not the forms in it, then redraws every row.
            this.forms = new ArrayList<>(forms);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_add_form_row_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final CompanyForm form = forms.get(position);
            holder.txtFormName.setText(form.getName());

            // Listeners are set again on each bind and capture the form at that position, so a
            // recycled holder acts on the form it now shows.
            holder.txtFormName.setOnClickListener(view -> {
                form.setCount(form.getCount() + 1);
                updateCount(holder, form);
            });

            holder.txtCount.setOnClickListener(view -> {
                form.setCount(form.getCount() - 1);
                updateCount(holder, form);
            });

            updateCount(holder, form);
        }

        void updateCount(ViewHolder holder, CompanyForm companyForm) {
            // INVISIBLE rather than GONE keeps the view's space, and an invisible view takes no
            // taps, so a zero count can't be lowered.
            holder.txtCount.setVisibility(companyForm.getCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.txtCount.setText(String.valueOf(companyForm.getCount()));
        }

        @Override
        public int getItemCount() {
            return forms.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.txtFormName)
            TextView txtFormName;

            @BindView(R.id.txtCount)
            TextView txtCount;

            @BindView(R.id.layoutAddForm)
            LinearLayout layoutAddForm;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Receives the expanded forms from uploadForms, one entry per copy.
     */
    public interface OnFormAddedListener {
        void onFormAdded(List<CompanyForm> companyForm);
    }
}
