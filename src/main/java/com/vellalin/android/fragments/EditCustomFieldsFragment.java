/*
 * Shows a list of custom fields in rows whose editor depends on each field's type (free text, text
 * with a suffix, dropdown, date, time, or date plus time) and writes each edit straight into that
 * field's data object. The field list arrives through fragment arguments, and a copy of each field
 * keyed by id is kept so that leaving can detect edits and, if the user agrees, undo them. Done
 * first checks that every required field has a value. Without quote data, Done hands the adapter's
 * list to a listener and returns; with quote data, it posts the whole quote, including its custom
 * fields and costs, to the server and returns only after the request succeeds.
 */
package com.vellalin.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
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
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.OnEditCustomFieldsListener;
import com.vellalin.android.models.CostData;
import com.vellalin.android.models.CustomFieldData;
import com.vellalin.android.models.QuoteData;
import com.vellalin.android.utils.RestClientUtils;
import com.vellalin.android.utils.SimpleTextWatcher;
import com.vellalin.android.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs its arguments set through one of the newInstance methods, because onViewCreated reads the
 * field list from them without checking for a missing bundle.
 */
public class EditCustomFieldsFragment extends BaseFragment implements View.OnClickListener {
    ListView fieldsList;
    private ArrayList<CustomFieldData> customFieldDatas;
    private CustomFieldAdapter customFieldAdapter;
    private CustomFieldData customField;
    private OnEditCustomFieldsListener onEditCustomFieldsListener;
    private EditText tempEditText;
    private CustomProgressDialog progressDialog;
    /**
     * isLoading is true only while a quote edit request is in flight; it stops a second tap on
     * Done from sending a duplicate request.
     */
    private boolean isEditable, isLoading;
    /**
     * Snapshot of each field's starting state keyed by field id, used to detect and revert edits.
     * Two fields with the same id share one entry, and the later one wins. It is cleared after a
     * successful save so that isFieldsChanged then reports no changes.
     */
    private HashMap<String, CustomFieldData> originalFieldsData = new HashMap<>();
    private QuoteData quoteData;

    public static EditCustomFieldsFragment newInstance(ArrayList<CustomFieldData> data) {
        return EditCustomFieldsFragment.newInstance(data, true);
    }

    /**
     * The editable flag only controls whether rows accept input; Done still validates and returns
     * the list either way.
     */
    public static EditCustomFieldsFragment newInstance(ArrayList<CustomFieldData> data, boolean editable) {
        Bundle args = new Bundle();
        args.putSerializable("field_datas", data);
        args.putBoolean("is_editable", editable);

        EditCustomFieldsFragment fragment = new EditCustomFieldsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * No editable flag is stored here, so onViewCreated falls back to its default of true and
     * these fields can be edited.
     */
    public static EditCustomFieldsFragment newInstance(ArrayList<CustomFieldData> data, QuoteData quoteData) {
        Bundle args = new Bundle();
        args.putSerializable("field_datas", data);
        args.putSerializable("quote_data", quoteData);

        EditCustomFieldsFragment fragment = new EditCustomFieldsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_job_edit_custom_fields, null);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each field is copied into originalFieldsData before the adapter is built, so the
        // snapshot holds the values as they were passed in.
        customFieldDatas = (ArrayList<CustomFieldData>) getArguments().getSerializable("field_datas");
        isEditable = getArguments().getBoolean("is_editable", true);
        for (CustomFieldData data : customFieldDatas) {
            originalFieldsData.put(data.getId(), new CustomFieldData(data));
        }
        quoteData = (QuoteData) getArguments().getSerializable("quote_data");

        initViews(view);
        updateUIs();
    }

    private void initViews(View view) {
        fieldsList = view.findViewById(R.id.listFields);
        tempEditText = view.findViewById(R.id.tempEditText);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnDone).setOnClickListener(this);
        applyTheme(view);
    }

    private void applyTheme(View view) {
        applyThemeColorFiltersOnImage((ImageView) ((RelativeLayout) view.findViewById(R.id.btnBack)).getChildAt(0),
                (ImageView) ((RelativeLayout) view.findViewById(R.id.btnDone)).getChildAt(0));
    }

    private void updateUIs() {
        customFieldAdapter = new CustomFieldAdapter(getActivity(), customFieldDatas, isEditable);
        fieldsList.setAdapter(customFieldAdapter);
    }

    public void setOnEditCustomFieldsListener(OnEditCustomFieldsListener onEditCustomFieldsListener) {
        this.onEditCustomFieldsListener = onEditCustomFieldsListener;
    }

    private boolean requiredAreFilled() {
        boolean filled = true;

        for (CustomFieldData data : customFieldDatas) {
            // A required field counts as missing only when its value is the empty string; a value
            // of spaces passes. This relies on getValue never returning null.
            if (data.isRequired() && data.getValue().isEmpty()) {
                filled = false;
                break;
            }
        }

        return filled;
    }

    private void alertToFillRequiredFields() {
        String message = "Please fill all required fields" + "\n\n" +
                "* indicates required field";
        SpannableString annotation = new SpannableString(message);
        // The span covers "* " on the second line: the first sentence is 31 characters, the two
        // newlines take indices 31 and 32, so the asterisk is at 33 and the range 33 to 35 colours
        // it and the space after it. Any change to the message text moves these indices.
        annotation.setSpan(new ForegroundColorSpan(getThemeColor()), 33, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        showAlertDialog(annotation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                if (!isFieldsChanged()) {
                    goBack();
                } else {
                    showQuitWithoutSavingDialog();
                }
                break;

            case R.id.btnDone:
                // Validation runs before either save path, so neither the listener nor the server
                // sees a list in which a required field is empty.
                if (!requiredAreFilled()) {
                    // required fields are not filled, alert to fill them
                    alertToFillRequiredFields();
                } else {
                    if (quoteData == null) {
                        if (onEditCustomFieldsListener != null)
                            onEditCustomFieldsListener.onEdit(customFieldAdapter.getCustomFieldDatas());
                        goBack();
                    } else {
                        // With a quote, the listener is notified only from the request callbacks,
                        // after the server accepts the edit.
                        editQuote();
                    }
                }
                break;
        }
    }

    private void showQuitWithoutSavingDialog() {
        String msg = getResources().getString(R.string.alert_custom_fields_updated_and_save);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.yes),
                        (dialog1, which) -> {
                            // discard changes if any made to fields
                            for (CustomFieldData customFieldData : customFieldDatas) {
                                // Yes restores only values that differ from the snapshot, ignoring
                                // case, and acts on the fragment's list; No leaves the edits in
                                // place and only closes the dialog.
                                CustomFieldData originalField = originalFieldsData.get(customFieldData.getId());
                                if (!originalField.getValue().equalsIgnoreCase(customFieldData.getValue())) {
                                    customFieldData.setValue(originalField.getValue());
                                }
                            }
                            goBack();
                        })
                .setNegativeButton(getResources().getString(R.string.no), null)
                .create();

        dialog.setOnShowListener(dialog12 -> {
            Button button1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            CompanyThemeHelper.getInstance().applyOnTextColor(button1, button2);
            dialog.show();
        });
        dialog.show();
    }

    // Check if fields data is changed or not
    private boolean isFieldsChanged() {
        // Returns false straight away once a save has cleared the snapshot, so Back then leaves
        // without asking.
        if (originalFieldsData.isEmpty()) return false;

        boolean changed = false;

        for (CustomFieldData customFieldData : customFieldDatas) {
            CustomFieldData originalField = originalFieldsData.get(customFieldData.getId());
            // The comparison ignores case, so changing "abc" to "ABC" does not count as a change
            // and does not trigger the confirmation dialog.
            if (!originalField.getValue().equalsIgnoreCase(customFieldData.getValue())) {
                changed = true;
                break;
            }
        }

        return changed;
    }

    private void editQuote() {
        // Guards against a second request while one is running; isLoading is reset in each
        // callback below.
        if(isLoading) return;
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("name", quoteData.getName());
            jsonParam.put("status", quoteData.getStatus());
            jsonParam.put("customer_guid", quoteData.getCustomerGuid());
            jsonParam.put("description", quoteData.getDescripcion());

            // The fragment's custom field list is serialised through toJson together with every
            // cost of the quote, so the request sends the full quote and not only the fields.
            List<CustomFieldData> customFields = new ArrayList<>(customFieldDatas);
            JSONArray customFieldArray = new JSONArray();
            for (int i = 0; i < customFields.size(); i++) {
                CustomFieldData data = customFields.get(i);
                customFieldArray.put(data.toJson());
            }
            jsonParam.put("customs_fields", customFieldArray);

            List<CostData> costDataList = new ArrayList<>(quoteData.getCosts());
            JSONArray costsArray = new JSONArray();
            for (int i = 0; i < costDataList.size(); i++) {
                CostData costData = costDataList.get(i);
                costsArray.put(costData.toJson());
            }
            jsonParam.put("costs", costsArray);

            progressDialog = showProgressDialog(progressDialog, "Please wait...");
            // isLoading is set only after the JSON has been built, so a JSONException leaves it
            // false and no request is sent.
            isLoading = true;

            RestClientUtils.post(getActivity(),
                    getString(R.string.PATH_QUOTE_EDIT) + quoteData.getId(),
                    jsonParam, true, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(getClass().getName(), "Edit Status Response:" + response.toString());
                            isLoading = false;
                            dismissProgressDialog(progressDialog);
                            // onSuccess calls the listener without a null check, so this path
                            // needs setOnEditCustomFieldsListener to have been called.
                            onEditCustomFieldsListener.onEdit(customFieldDatas);
                            originalFieldsData.clear();
                            goBack();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                            Log.e(getClass().getName(), "Failed2, code:" + statusCode + ", response:" + response);
                            // The dialog is dismissed and the error shown only while the activity
                            // is still active, because both need a live activity.
                            if (isActivityActive()) {
                                dismissProgressDialog(progressDialog);
                                showErrorAlert(getActivity(), statusCode);
                            }
                            isLoading = false;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                            Log.e(getClass().getName(), "Failed1, code:" + statusCode + ", response:" + response);
                            isLoading = false;
                            dismissProgressDialog(progressDialog);
                            // A 201 status that arrives in the string failure callback is handled
                            // the same way as success: the listener is notified, the snapshot is
                            // cleared and the screen closes.
                            if (statusCode == 201) {
                                onEditCustomFieldsListener.onEdit(customFieldDatas);
                                originalFieldsData.clear();
                                goBack();
                            } else {
                                showErrorAlert(getActivity(), statusCode);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each field to a recycled row view. Edits are written into the field objects of this
     * adapter's own list, which shadows the fragment field of the same name.
     */
    private class CustomFieldAdapter extends BaseAdapter {
        private List<CustomFieldData> customFieldDatas; // local time zone custom field datas
        /**
         * Declared but not read or written by any of the shown methods; each row instead keeps its
         * active text watcher in the EditText's tag.
         */
        private HashMap<TextView, TextWatcher> textFieldWatchers = new HashMap<>();
        private HashMap<TextView, TextWatcher> textSuffixFieldWatchers = new HashMap<>();
        private boolean isEditable = false;
        private Context context;

        CustomFieldAdapter(Context context, List<CustomFieldData> datas, boolean isEditable) {
            this.context = context;
            this.customFieldDatas = CustomFieldData.formatLocalDates(datas);
            this.isEditable = isEditable;
        }

        public List<CustomFieldData> getCustomFieldDatas() {
            return customFieldDatas;
        }

        @Override
        public long getItemId(int position) {
            return 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_custom_field_list_row_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Disabling the row, the input and the value layouts stops taps and typing when the
            // fragment is read-only, since disabled views do not react to clicks.
            viewHolder.inputFieldValue.setEnabled(isEditable);
            viewHolder.layoutInputValue.setEnabled(isEditable);
            viewHolder.layoutDateTime.setEnabled(isEditable);
            viewHolder.itemView.setEnabled(isEditable);

            updateUIs(viewHolder, getItem(position), position);

            return convertView;
        }

        private void updateUIs(final ViewHolder holder, final CustomFieldData data, final int position) {
            // Rows are recycled, so every optional part is hidden first and then only the parts
            // for this field's type are shown again.
            holder.txtSuffix.setVisibility(View.GONE);
            holder.layoutDateTime.setVisibility(View.GONE);
            holder.layoutInputValue.setVisibility(View.GONE);

            // required fields
            if (data.isRequired()) {
                // The asterisk is coloured from the end of the name to the end of the label: for
                // the name "Size", the label "Size *" has length 6 and the span covers indices 4
                // to 6, which is " *".
                String fieldName = String.format("%s *", data.getName());
                SpannableString annotation = new SpannableString(fieldName);
                annotation.setSpan(new ForegroundColorSpan(getThemeColor()), data.getName().length(),
                        annotation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtFieldName.setText(annotation);
            } else {
                holder.txtFieldName.setText(data.getName());
            }

            // remove old watcher if any for the edit text
            if (holder.inputFieldValue.getTag() instanceof TextWatcher) {
                holder.inputFieldValue.removeTextChangedListener((TextWatcher) holder.inputFieldValue.getTag());
            }

            // A field matching none of these types keeps every value view hidden and shows only
            // its name.
            if (data.isTypeDateTime()) {  // date time field
                updateDateTime(holder, data, position);
            } else if (data.isTypeText()) { // textfield
                updateText(holder, data, position);
            } else if (data.isTypeTextSuffix()) { // textfield suffixed
                updateTextSuffix(holder, data, position);
            } else if (data.isTypeDropDown()) {  // drop down field
                updateDropdown(holder, data, position);
            }
        }

        private void updateDropdown(final ViewHolder holder, final CustomFieldData data, final int position) {
            holder.txtFieldValue.setVisibility(View.VISIBLE);
            holder.layoutDateTime.setVisibility(View.VISIBLE);
            holder.txtFieldValue.setHint("Select");
            // The hint "Select" shows while the value is empty.
            holder.txtFieldValue.setText(data.getValue().isEmpty() ? "" : data.getValue());

            holder.itemView.setOnClickListener(v -> {
                // Options come from one slash-separated string, so "Small/Medium/Large" gives a
                // three-item list. Picking an item updates both the label and the field's value.
                final String[] options = data.getOptions().split("/");
                // show alert dialog with options
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setItems(options, (dialog1, idx) -> {
                            holder.txtFieldValue.setText(options[idx]);
                            // update the field value
                            customFieldDatas.get(position).setValue(options[idx]);
                        })
                        .show();
            });
        }

        private void updateTextSuffix(final ViewHolder holder, final CustomFieldData data, final int position) {
            holder.inputFieldValue.setVisibility(View.VISIBLE);
            holder.txtSuffix.setVisibility(View.VISIBLE);
            holder.layoutInputValue.setVisibility(View.VISIBLE);
            holder.inputFieldValue.setText(data.getValue());
            // The field's options string is shown as the suffix text next to the input.
            holder.txtSuffix.setText(data.getOptions());

            holder.itemView.setOnClickListener(v -> {
                holder.inputFieldValue.requestFocus();
                // show soft keyboard
                Utils.showKeyboard(getActivity(), true, holder.inputFieldValue);
            });

            // listen for text changes, if the text is changed then update the custom field data
            TextWatcher watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    data.setValue(editable.toString());
                }
            };

            // The watcher is stored in the tag so the next bind of this recycled row can find and
            // remove it.
            holder.inputFieldValue.setTag(watcher);
            // The watcher is added after setText, so filling in the current value does not fire
            // it; only typing by the user does.
            holder.inputFieldValue.addTextChangedListener(watcher);

            // hide keyboard on done action
            holder.inputFieldValue.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.showKeyboard(getActivity(), false, holder.inputFieldValue);
                    holder.inputFieldValue.setCursorVisible(false); // make cursor invisible
                    handled = true;
                }

                return handled;
            });

            // The cursor, hidden on the Done action, comes back when the input is tapped again.
            holder.inputFieldValue.setOnClickListener(v -> holder.inputFieldValue.setCursorVisible(true));
        }

        private void updateText(final ViewHolder holder, final CustomFieldData data, final int position) {
            holder.inputFieldValue.setVisibility(View.VISIBLE);
            holder.inputFieldValue.setText(data.getValue());
            holder.layoutInputValue.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                holder.inputFieldValue.requestFocus();
                // show soft keyboard
                Utils.showKeyboard(getActivity(), true, holder.inputFieldValue);
            });

            // listen for text changes, if the text is changed then update the custom field data
            TextWatcher watcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    data.setValue(editable.toString());
                }
            };

            holder.inputFieldValue.setTag(watcher);
            holder.inputFieldValue.addTextChangedListener(watcher);

            // hide keyboard on done action
            holder.inputFieldValue.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.showKeyboard(getActivity(), false, holder.inputFieldValue);
                    holder.inputFieldValue.setCursorVisible(false); // make cursor invisible
                    handled = true;
                }

                return handled;
            });

            holder.inputFieldValue.setOnClickListener(v -> holder.inputFieldValue.setCursorVisible(true));
        }

        private void updateDateTime(final ViewHolder holder, final CustomFieldData data, final int position) {
            holder.txtFieldValue.setVisibility(View.VISIBLE);
            holder.layoutDateTime.setVisibility(View.VISIBLE);
            String hint = "Select Date, time";

            // The type is compared case-sensitively: "date" and "time" get their own pickers and
            // any other date-time type uses the combined picker.
            if (data.getType().equals("date")) {
                hint = "Select Date";
            } else if (data.getType().equals("time")) {
                hint = "Select Time";
            }

            holder.txtFieldValue.setHint(hint);
            holder.txtFieldValue.setText(data.getValue().isEmpty() ? "" : data.getValue());
            holder.itemView.setOnClickListener(v -> {
                if (data.getType().equals("date")) {
                    showDatePicker((view, year, month, dayOfMonth) -> {
                        // The picker's month is zero-based, so one is added and nothing is
                        // zero-padded: day 5 of month index 2 is stored as "5/3/" followed by the
                        // year.
                        holder.txtFieldValue.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        // update the field value
                        customFieldDatas.get(position).setValue(holder.txtFieldValue.getText().toString());
                    });
                } else if (data.getType().equals("time")) {
                    showTimePicker((view, hourOfDay, minute, second) -> {
                        // The calendar starts at the current moment; only the hour and minute are
                        // replaced, so the date and seconds come from now, and the picker's second
                        // argument is ignored.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);

                        holder.txtFieldValue.setText(formatDateTime(calendar.getTimeInMillis(),
                                GlobalConstant.JOBS_CUSTOM_FIELD_TIME_FORMAT));

                        // save changed time
                        data.setValue(holder.txtFieldValue.getText().toString());
                    });
                } else {
                    // show date & time picker
                    showDateTimePicker(holder.txtFieldValue, data);
                }
            });
        }

        /**
         * The picker opens on today's date and uses the company theme colour as its accent.
         */
        private void showDatePicker(DatePickerDialog.OnDateSetListener listener) {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = DatePickerDialog.newInstance(listener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.setAccentColor(getThemeColor());
            dialog.show(requireActivity().getSupportFragmentManager(), "show_date_picker");
        }

        private void showTimePicker(TimePickerDialog.OnTimeSetListener listener) {
            Calendar calendar = Calendar.getInstance();
            // The last argument turns on 24-hour mode, and the picker opens at the current time.
            TimePickerDialog dialog = TimePickerDialog.newInstance(
                    listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND), true);
            dialog.setAccentColor(getThemeColor());
            dialog.show(requireActivity().getSupportFragmentManager(), "show_time_picker");
        }

        private void showDateTimePicker(final TextView textView, final CustomFieldData data) {
            String previousDate = null, previousTime = null;
            if (!textView.getText().toString().isEmpty()) {
                String[] chunks = textView.getText().toString().split(" ");
                previousDate = chunks[0];
                previousTime = chunks[1];
            }
            // show date picker, then time picker then save date into txt field
            showDatePicker((view, year, month, dayOfMonth) -> {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                textView.setText(formatDateTime(c.getTimeInMillis(),
                        GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT));

                // save
                data.setValue(textView.getText().toString());

                // This reuses the same Calendar, so the date just picked stays and only the hour
                // and minute are replaced before the text is formatted and saved again.
                showTimePicker((view12, hourOfDay, minute, second) -> {
                    c.set(Calendar.MINUTE, minute);
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);

                    textView.setText(formatDateTime(c.getTimeInMillis(),
                            GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT));

                    // save
                    data.setValue(textView.getText().toString());
                });
            });
        }

        /**
         * Holds a row's child views so recycled rows skip repeated findViewById calls; getView
         * stores it in the row's tag.
         */
        class ViewHolder {
            TextView txtFieldName, txtFieldValue, txtSuffix;
            EditText inputFieldValue;
            LinearLayout layoutInputValue;
            RelativeLayout layoutDateTime;
            View itemView;

            ViewHolder(View itemView) {
                txtFieldName = itemView.findViewById(R.id.txtFieldName);
                txtFieldValue = itemView.findViewById(R.id.txtFieldValue);
                txtSuffix = itemView.findViewById(R.id.txtSuffix);
                inputFieldValue = itemView.findViewById(R.id.inputFieldValue);
                layoutInputValue = itemView.findViewById(R.id.layoutInputValue);
                layoutDateTime = itemView.findViewById(R.id.layoutDateTime);

                this.itemView = itemView;
            }
        }
    }
}
