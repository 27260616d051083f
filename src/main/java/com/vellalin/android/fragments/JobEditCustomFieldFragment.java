/*
 * Lets the user edit a job's custom fields in a list and save them. onCreateView reads the JobData
 * from the arguments and keeps a copy of each field, keyed by id. A nested adapter builds one row
 * per field, chosen by type (date/time, text, text with suffix, dropdown), and writes each edit
 * straight into that field object. Done checks the required fields, caches the job locally, then
 * posts the fields when online or finishes at once when offline. Finishing stores each field in
 * the database, tells the listener and pops back, while Back compares values with the saved copies
 * and asks before discarding.
 */
package com.vellalin.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.OnJobCustomFieldEditListener;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.OfflineQueueData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SimpleTextWatcher;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobEditCustomFieldFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the job and onCreateView reads it back.
     */
    private final static String JOB_DATA = "job_data";
    ListView fieldsList;
    private JobData jobData;
    private List<CustomFieldData> fieldDatas;
    private CustomFieldData customField;
    private CustomProgressDialog progressDialog;
    /**
     * True only between a success reply that arrives while the activity is inactive and the next
     * onResume, which clears it.
     */
    private boolean finishOnResume;
    /**
     * Value snapshot of each field as the screen opened, keyed by field id, so fields sharing an
     * id keep only the last copy. goBack and the quit dialog compare against it, and the Yes
     * answer restores from it.
     */
    private HashMap<String, CustomFieldData> originalFieldsData = new HashMap<>();

    private OnJobCustomFieldEditListener onEditedListener;

    public static JobEditCustomFieldFragment newInstance(JobData jobData) {
        Bundle bundle = new Bundle();
        JobEditCustomFieldFragment fragment = new JobEditCustomFieldFragment();
        bundle.putSerializable(JOB_DATA, jobData);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_job_edit_custom_fields, null);

        // The job must have come through newInstance. Its fields list is what the adapter receives
        // in updateUIs and what the save reads.
        jobData = (JobData) getArguments().getSerializable(JOB_DATA);
        fieldDatas = jobData.getCustomFieldData();

        // Separate objects are stored, so setValue on the edited fields leaves these snapshot
        // values alone.
        for (CustomFieldData fieldData : fieldDatas) {
            originalFieldsData.put(fieldData.getId(), new CustomFieldData(fieldData));
        }

        initViews(root);
        updateUIs();

        return root;
    }

    private void initViews(View root) {
        fieldsList = root.findViewById(R.id.listFields);
        root.findViewById(R.id.btnBack).setOnClickListener(this);
        root.findViewById(R.id.btnDone).setOnClickListener(this);

        applyTheme(root);
    }

    /**
     * Assumes btnBack and btnDone are RelativeLayouts whose first child is the icon image; any
     * other layout makes these casts throw.
     */
    private void applyTheme(View root) {
        ImageView imgBack = (ImageView) ((RelativeLayout) root.findViewById(R.id.btnBack)).getChildAt(0);
        ImageView imgEdit = (ImageView) ((RelativeLayout) root.findViewById(R.id.btnDone)).getChildAt(0);
        applyThemeColorFiltersOnImage(imgBack, imgEdit);
    }

    private void updateUIs() {
        fieldsList.setAdapter(new CustomFieldAdapter(getActivity(), fieldDatas));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnDone:
                uploadCustomFields();
                break;
        }
    }

    /**
     * Overrides the base back handling so that the back button and any caller of goBack pass
     * through the unsaved-changes check. Code that must leave without asking calls super.goBack
     * instead, as updateSuccessful does.
     */
    @Override
    protected void goBack() {
        if (!isFieldsChanged()) {
            super.goBack();
        } else {
            showQuitWithoutSavingDialog();
        }
    }

    private void showQuitWithoutSavingDialog() {
        final String msg = getResources().getString(R.string.alert_custom_fields_updated_and_save);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),R.style.AlertDialogCustom)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.yes),
                        (dialog, which) -> {
                            // Yes discards the edits. Each field whose value differs from its
                            // snapshot gets the snapshot value back before leaving, so fieldDatas
                            // returns to its opening values. No just closes the dialog and editing
                            // goes on.
                            for (CustomFieldData fieldData : fieldDatas) {
                                CustomFieldData original = originalFieldsData.get(fieldData.getId());
                                if (!original.getValue().equalsIgnoreCase(fieldData.getValue())) {
                                    fieldData.setValue(original.getValue());
                                }
                            }
                            JobEditCustomFieldFragment.super.goBack();
                        })
                .setNegativeButton(getResources().getString(R.string.no), null)
                .create();

        // Button colors are themed in the show listener, once the dialog's buttons exist.
        alertDialog.setOnShowListener(dialog -> {
            Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            CompanyThemeHelper.getInstance().applyOnTextColor(btnPositive, btnNegative);

            alertDialog.show();
        });

        alertDialog.show();
    }

    /**
     * Returns false when there are no snapshots, as for a job without fields. Values are compared
     * ignoring case, so changing only the letter case ("abc" to "ABC") is not a change. The first
     * differing field ends the scan.
     */
    private boolean isFieldsChanged() {
        if (originalFieldsData.isEmpty()) return false;

        for (CustomFieldData fieldData : fieldDatas) {
            CustomFieldData original = originalFieldsData.get(fieldData.getId());
            if (!original.getValue().equalsIgnoreCase(fieldData.getValue())) {
                return true;
            }
        }

        return false;
    }

    public void setOnEditedListener(OnJobCustomFieldEditListener onEditedListener) {
        this.onEditedListener = onEditedListener;
    }

    /**
     * Only an empty string counts as unfilled, so a value made of spaces passes. Returns true when
     * there are no fields.
     */
    private boolean requiredAreFilled() {
        for (CustomFieldData fieldData : fieldDatas) {
            if (fieldData.isRequired() && fieldData.getValue().isEmpty()) {
                return false;
            }
        }

        return true;
    }

    private void alertToFillRequiredFields() {
        String message = "Please fill all required fields" + "\n\n" + "* indicates required field";
        // The first sentence is 31 characters and the two newlines take indexes 31 and 32, so the
        // span from 33 to 35 covers exactly the marker.
        SpannableString spannableString = new SpannableString(message);
        // highlight the "* " marker at the start of the second paragraph
        spannableString.setSpan(new ForegroundColorSpan(getThemeColor()), 33, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        showAlertDialog(spannableString);
    }

    /**
     * Runs from the Done button. Required fields are checked first. Then the request body
     * {job_guid, custom_fields} is built from every field's toJson, and CustomFieldData.cacheField
     * runs before any network call, on both the online and offline paths.
     */
    private void uploadCustomFields() {
        if (!requiredAreFilled()) {
            alertToFillRequiredFields();
            return;
        }

        JSONArray dataArray = new JSONArray();
        for (int i = 0; i < fieldDatas.size(); i++) {
            dataArray.put(fieldDatas.get(i).toJson());
        }

        JSONObject params = new JSONObject();
        try {
            params.put("job_guid", jobData.getId());
            params.put("custom_fields", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            CustomFieldData.cacheField(jobData);

            // Offline, the save finishes locally right away and no request is made. Online, this
            // job's OfflineQueueData entry is removed once the server accepts the update.
            if (Utils.isConnected(getActivity())) {
                // The returned dialog is kept in the field so the reply handlers, onResume and the
                // catch block can dismiss it.
                progressDialog = showProgressDialog(progressDialog, getString(R.string.please_wait));
                RestClientUtils.post(getActivity(), getString(R.string.PATH_UPDATE_CUSTOM_FIELDS), params, true, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i(getClass().getName(), "Job Update Fields Response:" + response.toString());
                        // The entry is dequeued before the activity check, so it is cleared even
                        // when the screen is stopped.
                        OfflineQueueData.removeFromQueue(jobData.getId(), "", 6);
                        // A stopped screen can't leave; onResume finishes the save.
                        if (!isActivityActive()) {
                            finishOnResume = true;
                            return;
                        }

                        dismissProgressDialog(progressDialog);
                        updateSuccessful();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + errorResponse);

                        // With the activity inactive, a failure is only logged and no alert is
                        // shown.
                        if (!isActivityActive()) return;

                        dismissProgressDialog(progressDialog);
                        showErrorAlert(getActivity(), statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + responseString);

                        if (!isActivityActive()) return;

                        // The HTTP library calls this variant when the body is not a JSON object.
                        // A 200 here still means the server took the update, so it finishes the
                        // same way as onSuccess.
                        if (statusCode == 200) {
                            dismissProgressDialog(progressDialog);
                            OfflineQueueData.removeFromQueue(jobData.getId(), "", 6);
                            updateSuccessful();
                        } else {
                            dismissProgressDialog(progressDialog);
                            showErrorAlert(getActivity(), statusCode);
                        }
                    }
                });
            } else {
                updateSuccessful();
            }

        } catch (Exception e) {
            // Any exception from caching or starting the request closes the progress dialog and
            // leaves the screen open without finishing.
            dismissProgressDialog(progressDialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first means a deferred success finishes the save only once.
        if (finishOnResume) {
            finishOnResume = false;
            dismissProgressDialog(progressDialog);
            updateSuccessful();
        }
    }

    /**
     * Each field is written to the local database on its own, so a failing write is logged and the
     * rest still go through. The listener then gets the job as JobData.getJobByObject returns it,
     * and super.goBack leaves without the unsaved-changes prompt. The listener must be set before
     * any save completes.
     */
    private void updateSuccessful() {
        for (int i = 0; i < fieldDatas.size(); i++) {
            try {
                WorkforceApp.getDBHelper().getCustomFieldDao().update(fieldDatas.get(i));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        onEditedListener.onFieldEdited(JobData.getJobByObject(jobData));
        super.goBack();
    }

    /**
     * Adapter over the list returned by CustomFieldData.formatLocalDates. Its rows write user
     * input back into those field objects through text watchers and picker callbacks.
     */
    private class CustomFieldAdapter extends BaseAdapter {
        private Context context;
        private List<CustomFieldData> customFieldDatas;

        private HashMap<TextView, TextWatcher> textFieldWatchers = new HashMap<>();
        private HashMap<TextView, TextWatcher> textSuffixFieldWatchers = new HashMap<>();

        CustomFieldAdapter(Context mContext, List<CustomFieldData> fieldDatas) {
            context = mContext;
            customFieldDatas = CustomFieldData.formatLocalDates(fieldDatas);
        }

        @Override
        public int getCount() {
            return customFieldDatas.size();
        }

        @Override
        public CustomFieldData getItem(int position) {
            return customFieldDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled. A new row is inflated only when convertView is null, and its
         * ViewHolder travels in the view's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View itemView;

            if (convertView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.view_custom_field_list_row_item, null);
                holder = new ViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder) itemView.getTag();
            }

            updateUIs(holder, getItem(position), position);

            return itemView;
        }

        private void updateUIs(ViewHolder holder, final CustomFieldData customFieldData,
                               final int position) {
            // A recycled row may still show the parts of another field type. The type-specific
            // parts are hidden first, and each update method shows only what it needs.
            holder.txtSuffix.setVisibility(View.GONE);
            holder.layoutDateTime.setVisibility(View.GONE);
            holder.layoutInputValue.setVisibility(View.GONE);

            if (customFieldData.isRequired()) {
                // The label becomes "Name *" and the span runs from the name's length to the end.
                // For "Depth" that is indexes 5 to 7, which colors " *".
                String requiredField = String.format("%s *", customFieldData.getName());
                SpannableString spannableString = new SpannableString(requiredField);
                spannableString.setSpan(
                        new ForegroundColorSpan(getThemeColor()),
                        customFieldData.getName().length(),
                        spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                holder.txtFieldName.setText(spannableString);
            } else {
                holder.txtFieldName.setText(customFieldData.getName());
            }


            // The active watcher is kept in the input's tag. Removing it before binding stops
            // typing in a recycled row from writing into the field that row showed before.
            if (holder.inputFieldValue.getTag() instanceof TextWatcher) {
                holder.inputFieldValue.removeTextChangedListener(((TextWatcher) holder.inputFieldValue.getTag()));
            }

            // A type that matches none of these leaves the row showing just its label.
            if (customFieldData.isTypeDateTime()) {
                updateDateTime(holder, customFieldData, position);
            } else if (customFieldData.isTypeText()) {
                updateText(holder, customFieldData, position);
            } else if (customFieldData.isTypeTextSuffix()) {
                updateTextSuffix(holder, customFieldData, position);
            } else if (customFieldData.isTypeDropDown()) {
                updateDropdown(holder, customFieldData, position);
            }
        }

        private void updateDropdown(ViewHolder holder, CustomFieldData fieldData, int position) {
            holder.txtFieldValue.setVisibility(View.VISIBLE);
            holder.layoutDateTime.setVisibility(View.VISIBLE);

            holder.txtFieldValue.setHint("Select");
            holder.txtFieldValue.setText(fieldData.getValue().isEmpty() ? "" : fieldData.getValue());

            holder.itemView.setOnClickListener(v -> {
                // The options are one string split on "/", so "Low/Medium/High" gives three
                // choices. The chosen one is shown and stored in the item at this row's position.
                String options[] = fieldData.getOptions().split("/");
                new AlertDialog.Builder(context)
                        .setItems(options, (dialog, which) -> {
                            holder.txtFieldValue.setText(options[which]);
                            customFieldDatas.get(position).setValue(options[which]);
                        }).show();
            });
        }

        private void updateTextSuffix(ViewHolder holder, CustomFieldData customFieldData, int position) {
            holder.inputFieldValue.setVisibility(View.VISIBLE);
            holder.txtSuffix.setVisibility(View.VISIBLE);
            holder.layoutInputValue.setVisibility(View.VISIBLE);
            holder.inputFieldValue.setText(customFieldData.getValue());
            // The options string is reused as the suffix text shown next to the input.
            holder.txtSuffix.setText(customFieldData.getOptions());

            // Tapping anywhere on the row focuses the input and opens the keyboard.
            holder.itemView.setOnClickListener(v -> {
                holder.inputFieldValue.requestFocus();
                Utils.showKeyboard(getActivity(), true, holder.inputFieldValue);
            });

            // Every text change updates the field's value, so it is current whenever the save
            // runs.
            TextWatcher watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    customFieldData.setValue(s.toString());
                }
            };
            holder.inputFieldValue.setTag(watcher);
            holder.inputFieldValue.addTextChangedListener(watcher);
            // Done hides the keyboard and the cursor and consumes the action. Other actions return
            // false and keep their default handling.
            holder.inputFieldValue.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.showKeyboard(getActivity(), false, holder.inputFieldValue);
                    holder.inputFieldValue.setCursorVisible(false);
                    return true;
                } else {
                    return false;
                }
            });

            // Tapping the input brings back the cursor that Done hid.
            holder.inputFieldValue.setOnClickListener(v -> {
                holder.inputFieldValue.setCursorVisible(true);
            });
        }

        /**
         * Same binding as updateTextSuffix, but without the suffix view.
         */
        private void updateText(ViewHolder holder, CustomFieldData customFieldData, int position) {
            holder.inputFieldValue.setVisibility(View.VISIBLE);
            holder.inputFieldValue.setText(customFieldData.getValue());
            holder.layoutInputValue.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(v -> {
                holder.inputFieldValue.requestFocus();
                Utils.showKeyboard(getActivity(), true, holder.inputFieldValue);
            });

            TextWatcher watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    customFieldData.setValue(s.toString());
                }
            };
            holder.inputFieldValue.setTag(watcher);
            holder.inputFieldValue.addTextChangedListener(watcher);
            holder.inputFieldValue.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.showKeyboard(getActivity(), false, holder.inputFieldValue);
                    holder.inputFieldValue.setCursorVisible(false);
                    return true;
                } else {
                    return false;
                }
            });

            holder.inputFieldValue.setOnClickListener(v -> {
                holder.inputFieldValue.setCursorVisible(true);
            });
        }

        private void updateDateTime(ViewHolder holder, CustomFieldData pCustomFieldData, int position) {
            holder.txtFieldValue.setVisibility(View.VISIBLE);
            holder.layoutDateTime.setVisibility(View.VISIBLE);

            // Type "date" gets a date hint, "time" a time hint, and any other type a combined
            // hint. The click handler below chooses its picker the same way.
            String datePickerHint = pCustomFieldData.getType().equals("date")
                    ? "Select Date"
                    :
                    pCustomFieldData.getType().equals("time") ? "Select Time" : "Select Date, time";
            holder.txtFieldValue.setHint(datePickerHint);
            holder.txtFieldValue.setText(pCustomFieldData.getValue().isEmpty() ? "" : pCustomFieldData.getValue());

            holder.itemView.setOnClickListener(v -> {
                if (pCustomFieldData.getType().equals("date")) {
                    showDatePicker((view, year1, monthOfYear, dayOfMonth) -> {
                        // The picker counts months from 0, so monthOfYear 2 is written as 3. The
                        // text is day/month/year without zero padding.
                        holder.txtFieldValue.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year1);
                        customFieldDatas.get(position).setValue(holder.txtFieldValue.getText().toString());
                    });
                } else if (pCustomFieldData.getType().equals("time")) {
                    showTimePicker((view, hourOfDay, minute, second) -> {
                        // Only hour and minute come from the picker. The calendar keeps today's
                        // date and the current seconds, and the picker's second value is not used.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);

                        holder.txtFieldValue.setText(formatDateTime(calendar.getTimeInMillis(), GlobalConstant.JOBS_CUSTOM_FIELD_TIME_FORMAT));
                        pCustomFieldData.setValue(holder.txtFieldValue.getText().toString());
                    });
                } else {
                    showDateTimePicker(holder.txtFieldValue,
                            pCustomFieldData
                    );
                }
            });
        }

        /**
         * Opens on today's date, tinted with the theme color. The chosen date comes back through
         * onDateSet.
         */
        private void showDatePicker(DatePickerDialog.OnDateSetListener onDateSet) {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    onDateSet,
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.setAccentColor(getThemeColor());
            datePickerDialog.show(requireActivity().getSupportFragmentManager(), "show_date_picker");
        }

        /**
         * Starts at the current time and uses the 24-hour clock when the device setting asks for
         * it.
         */
        private void showTimePicker(TimePickerDialog.OnTimeSetListener onTimeSet) {
            final Calendar c = Calendar.getInstance();
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                    onTimeSet,
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND),
                    DateFormat.is24HourFormat(context)
            );
            timePickerDialog.setAccentColor(getThemeColor());
            timePickerDialog.show(requireActivity().getSupportFragmentManager(), "show_time_picker");
        }

        private void showDateTimePicker(final TextView fieldValue, CustomFieldData pCustomFieldData) {
            String date = null;
            String time = null;
            if (!fieldValue.getText().toString().isEmpty()) {
                String[] dateTime = fieldValue.getText().toString().split(" ");
                date = dateTime[0];
                time = dateTime[1];
            }
            // pick the date first, then chain into the time picker
            showDatePicker((view, year1, monthOfYear, dayOfMonth1) -> {
                // The calendar starts at the current time, so after the date step it holds the
                // chosen date with the current time of day.
                final Calendar mcurrentTime = Calendar.getInstance();
                mcurrentTime.set(Calendar.YEAR, year1);
                mcurrentTime.set(Calendar.MONTH, monthOfYear);
                mcurrentTime.set(Calendar.DAY_OF_MONTH, dayOfMonth1);

                fieldValue.setText(
                        formatDateTime(mcurrentTime.getTimeInMillis(),
                                GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT)
                );
                // The value is stored after the date step alone. Closing the time picker without
                // choosing still leaves a full date-time, using the current time of day.
                pCustomFieldData.setValue(fieldValue.getText().toString());

                showTimePicker((view1, hourOfDay, minute, second) -> {
                    // Only hour and minute change and the chosen date stays; the text and the
                    // value are rewritten with the result.
                    mcurrentTime.set(Calendar.MINUTE, minute);
                    mcurrentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);

                    fieldValue.setText(formatDateTime(mcurrentTime.getTimeInMillis(),
                            GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT));
                    pCustomFieldData.setValue(fieldValue.getText().toString());
                });
            });
        }

        /**
         * Holds each row's child views, looked up once per inflated row. itemView is kept so the
         * update methods can set the row's click listener.
         */
        class ViewHolder {
            TextView txtFieldName, txtFieldValue;
            TextView txtSuffix;
            EditText inputFieldValue;
            LinearLayout layoutInputValue;
            RelativeLayout layoutDateTime;
            View itemView;

            ViewHolder(View item) {
                txtFieldName = item.findViewById(R.id.txtFieldName);
                txtFieldValue = item.findViewById(R.id.txtFieldValue);
                txtSuffix = item.findViewById(R.id.txtSuffix);
                inputFieldValue = item.findViewById(R.id.inputFieldValue);
                layoutInputValue = item.findViewById(R.id.layoutInputValue);
                layoutDateTime = item.findViewById(R.id.layoutDateTime);
                itemView = item;
            }
        }
    }
}
