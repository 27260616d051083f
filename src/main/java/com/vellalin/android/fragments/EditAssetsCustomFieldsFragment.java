/*
 * Shows an asset's custom fields as an editable list and uploads the answers as one JSON array.
 * onViewCreated reads the arguments, keeps a separate copy of each field keyed by id, and builds
 * the adapter; each row, by field type, writes the user's answer straight onto its
 * AssetsCustomField item. Back compares the live answers with the copies and offers to restore
 * them. Done checks required fields and then posts the list; success notifies the listener, clears
 * the copies and leaves, and failure reformats dates and shows an error. The listener must be set
 * before a save succeeds, since both success paths call it.
 */
package com.vellalin.android.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.vellalin.android.R;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.models.AssetsCustomField;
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
import org.json.JSONObject;

public class EditAssetsCustomFieldsFragment extends BaseFragment implements View.OnClickListener {
    private ArrayList<AssetsCustomField> customFieldDatas;
    private AssetsCustomFieldAdapter customFieldAdapter;
    ListView fieldsList;
    private CustomFieldData customField;
    private OnEditAssetCustomFieldsListener onEditCustomFieldsListener;
    private boolean isEditable;
    private int assetId;
    /**
     * True from just before the POST until one of its callbacks runs, so a second Done tap
     * meanwhile does nothing.
     */
    private boolean isLoading;
    private CustomProgressDialog progressDialog;
    private EditText tempEditText;
    private QuoteData quoteData;
    /**
     * Copies of the fields as they were on entry, keyed by field id. Back and the discard dialog
     * compare against these. A successful save clears the map, so isFieldsChanged then reports no
     * change. With duplicate ids, the later field's copy wins.
     */
    private HashMap<String, AssetsCustomField> originalFieldsData =
            new HashMap<>();

    /**
     * Always marks the list editable. The list and id are the only inputs onViewCreated needs
     * beyond that flag.
     */
    public static EditAssetsCustomFieldsFragment newInstance(ArrayList<AssetsCustomField> customFields, int assetId) {
        Bundle args = new Bundle();
        args.putSerializable("field_datas", customFields);
        args.putBoolean("is_editable", true);
        args.putInt("asset_id", assetId);
        EditAssetsCustomFieldsFragment fragment = new EditAssetsCustomFieldsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_edit_custom_fields, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the arguments exist and hold the list; a null list would throw in the loop
        // below.
        customFieldDatas = (ArrayList<AssetsCustomField>) getArguments().getSerializable("field_datas");
        isEditable = getArguments().getBoolean("is_editable", true);
        assetId = getArguments().getInt("asset_id");
        for (AssetsCustomField customField : customFieldDatas) {
            // Each copy is a new object, so later setAnswer calls on the live items leave the
            // snapshot as it was.
            originalFieldsData.put(customField.getId(), new AssetsCustomField(customField));
        }
        quoteData = (QuoteData) getArguments().getSerializable("quote_data");
        // initViews must run first, because updateUIs sets the adapter on the fieldsList it finds.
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

    /**
     * Expects the first child of each button layout to be an ImageView; any other view there fails
     * the cast.
     */
    private void applyTheme(View view) {
        RelativeLayout btnBack = view.findViewById(R.id.btnBack);
        RelativeLayout btnDone = view.findViewById(R.id.btnDone);
        applyThemeColorFiltersOnImage((ImageView) btnBack.getChildAt(0),
                (ImageView) btnDone.getChildAt(0));
    }

    /**
     * Creating the adapter also converts the items' dates to the displayed format, through its
     * constructor.
     */
    private void updateUIs() {
        customFieldAdapter = new AssetsCustomFieldAdapter(getActivity(), customFieldDatas, isEditable);
        fieldsList.setAdapter(customFieldAdapter);
    }

    public void setOnEditCustomFieldsListener(OnEditAssetCustomFieldsListener onEditCustomFieldsListener) {
        this.onEditCustomFieldsListener = onEditCustomFieldsListener;
    }

    public interface OnEditAssetCustomFieldsListener {
        void onEdit(List<AssetsCustomField> customFieldDatas);
    }

    /**
     * Stops at the first required field whose answer is null or empty. TextUtils.isEmpty treats
     * null as empty, while an answer of only spaces counts as filled.
     */
    private boolean requiredAreFilled() {
        for (AssetsCustomField data: customFieldDatas) {
            if (data.getRequired() && TextUtils.isEmpty(data.getAnswer())) {
                return false;
            }
        }
        return true;
    }

    private void alertToFillRequiredFields() {
        // The first "*" in this text sits at index 33, right after "fields" and the two newlines,
        // so the span covers indices 33 to 35, which is "* ".
        String errorMsgText = "Please fill all required fields" + "\n\n" + "* indicates required field",
                asterisk = "*";
        SpannableString spannableString = new SpannableString(errorMsgText);
        // Colour only the leading "* " of the hint line
        spannableString.setSpan(new ForegroundColorSpan(getThemeColor()), errorMsgText.indexOf(asterisk), errorMsgText.indexOf(asterisk) + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        showAlertDialog(spannableString);
    }

    @Override
    public void onClick(View view) {
        // Back leaves at once when nothing changed and otherwise asks first; Done uploads only
        // when every required field has an answer.
        int id = view.getId();
        if (id == R.id.btnBack) {
            if (!isFieldsChanged()) {
                goBack();
            } else {
                showQuitWithoutSavingDialog();
            }
        } else if (id == R.id.btnDone) {
            if (!requiredAreFilled()) {
                alertToFillRequiredFields();
            } else {
                editCustomFields();
            }
        }
    }

    /**
     * Yes puts each changed answer back from the snapshot before leaving, so the caller's objects
     * keep their entry values; No closes the dialog and stays in the editor.
     */
    private void showQuitWithoutSavingDialog() {
        String msg = getResources().getString(R.string.alert_custom_fields_updated_and_save);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.yes),
                        (dialog, which) -> {
                            for (AssetsCustomField customField: customFieldDatas) {
                                AssetsCustomField original = originalFieldsData.get(customField.getId());
                                // The comparison ignores case, so an edit from "Red" to "red" is
                                // neither detected nor restored. A field id missing from the
                                // snapshot makes original null here.
                                if (!original.getAnswer().equalsIgnoreCase(customField.getAnswer())) {
                                    customField.setAnswer(original.getAnswer());
                                }
                            }
                            goBack();
                        }
                ).setNegativeButton(getResources().getString(R.string.no), null)
                .create();
        // The dialog only has buttons once it is showing, so the company text colour is applied in
        // the show listener rather than right after create.
        alertDialog.setOnShowListener(dialog -> {
            Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            CompanyThemeHelper.getInstance().applyOnTextColor(btnPositive, btnNegative);
            alertDialog.show();
        });
        alertDialog.show();
    }

    /**
     * An empty snapshot means either no fields were passed in or a save already succeeded; both
     * count as unchanged. Otherwise, the first answer that differs from its copy, ignoring case,
     * returns true.
     */
    private boolean isFieldsChanged() {
        if (originalFieldsData.isEmpty()) {
            return false;
        }
        for (AssetsCustomField customField : customFieldDatas) {
            AssetsCustomField original = originalFieldsData.get(customField.getId());
            if (!original.getAnswer().equalsIgnoreCase(customField.getAnswer())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns straight away while a request is in flight. Each field is serialized with the asset
     * id, and the "{id}" placeholder in the path becomes that id; for asset 42 it reads 42.
     */
    private void editCustomFields() {
        if (isLoading) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // The loop works on a separate list object, so the fragment's list itself is not iterated
        // during serialization.
        List<AssetsCustomField> editableCustomFieldDatas = new ArrayList<>(customFieldDatas);
        for (int i = 0; i < editableCustomFieldDatas.size(); i++) {
            AssetsCustomField customField = editableCustomFieldDatas.get(i);
            jsonArray.put(customField.toJson(assetId));
        }
        progressDialog = showProgressDialog(progressDialog, "Please wait...");
        isLoading = true;
        RestClientUtils.postJSONArray(getActivity(),
                getString(R.string.PATH_POST_ASSET_CUSTOM_FIELDS)
                        .replace("{id}", String.valueOf(assetId)),
                jsonArray, true, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(this.getClass().getName(), "Asset Custom Field Edit Status Response:" +
                        response.toString());
                // This path clears the loading flag, tells the listener, resets the snapshot and
                // navigates back, as the string-body callback below does for a 200 status.
                isLoading = false;
                dismissProgressDialog(progressDialog);
                onEditCustomFieldsListener.onEdit(customFieldDatas);
                originalFieldsData.clear();
                goBack();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(this.getClass().getName(), "Asset Custom Field Failed2, code:"
                        + statusCode + ", response:" + errorResponse);
                // toJson turned the dates to the server's pattern; they go back to the shown one,
                // so the screen and a second Done read them again.
                AssetsCustomField.formatLocalDates(customFieldDatas);
                if (isActivityActive()) {
                    dismissProgressDialog(progressDialog);
                    showErrorAlert(getActivity(), statusCode);
                }
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(this.getClass().getName(), "Asset Custom Field Failed1, code:"
                        + statusCode + ", response:" + responseString);
                isLoading = false;
                dismissProgressDialog(progressDialog);
                // A non-JSON body with status 200 still means the save succeeded
                if (statusCode == 200) {
                    onEditCustomFieldsListener.onEdit(customFieldDatas);
                    originalFieldsData.clear();
                    goBack();
                } else {
                    // Dates go back to the displayed format here too, as in the JSON failure path,
                    // before the error is shown.
                    AssetsCustomField.formatLocalDates(customFieldDatas);
                    showErrorAlert(getActivity(), statusCode);
                }
            }
        });
    }

    /**
     * Binds one row per field and routes each field type to its own widgets. Every edit is written
     * into the AssetsCustomField behind the row, and the fragment later reads those same objects
     * for its checks and upload.
     */
    private class AssetsCustomFieldAdapter extends BaseAdapter {
        private Context context;
        private List<AssetsCustomField> customFieldDatas;
        private HashMap<TextView, TextWatcher> textFieldWatchers = new HashMap<>();
        private HashMap<TextView, TextWatcher> textSuffixFieldWatchers = new HashMap<>();
        private boolean isEditable = false;

        AssetsCustomFieldAdapter(Context context, List<AssetsCustomField> customFieldDatas, boolean isEditable) {
            this.context = context;
            // Keeps the list returned by formatLocalDates, so rows show dates in the display
            // format and not the server's.
            this.customFieldDatas = AssetsCustomField.formatLocalDates(customFieldDatas);
            this.isEditable = isEditable;
        }

        public List<AssetsCustomField> getCustomFieldDatas() {
            return customFieldDatas;
        }

        @Override
        public int getCount() {
            return customFieldDatas.size();
        }

        @Override
        public AssetsCustomField getItem(int i) {
            return customFieldDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Recycles rows through the ViewHolder kept in the view tag. The enabled state and content
         * are reapplied on every bind, because a recycled row may have shown another field.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.view_custom_field_list_row_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.inputFieldValue.setEnabled(isEditable);
            viewHolder.layoutInputValue.setEnabled(isEditable);
            viewHolder.layoutDateTime.setEnabled(isEditable);
            view.setEnabled(isEditable);
            updateUIs(viewHolder, getItem(i), i);
            return view;
        }

        /**
         * Hides the type-specific widgets first so a recycled row shows none of its old layout. A
         * field that matches no type ends up showing only its name. For a required field named
         * "Serial" (length 6), the text is "Serial *" and the colour span covers indices 6 to 8,
         * which is " *".
         */
        private void updateUIs(ViewHolder holder, AssetsCustomField data, int position) {
            holder.txtSuffix.setVisibility(View.GONE);
            holder.layoutDateTime.setVisibility(View.GONE);
            holder.layoutInputValue.setVisibility(View.GONE);
            if (data.getRequired()) {
                SpannableString spannableString = new SpannableString(String.format("%s *", data.getFieldName()));
                spannableString.setSpan(new ForegroundColorSpan(getThemeColor()),
                        data.getFieldName().length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.txtFieldName.setText(spannableString);
            } else {
                holder.txtFieldName.setText(data.getFieldName());
            }
            // A recycled row's EditText still has the watcher of the field it showed before.
            // Without removing it, the setText in the next bind would write this field's answer
            // into that earlier field.
            if (holder.inputFieldValue.getTag() instanceof TextWatcher) {
                holder.inputFieldValue.removeTextChangedListener((TextWatcher) holder.inputFieldValue.getTag());
            }
            if (data.isTypeDateTime()) {
                updateDateTime(holder, data, position);
            } else if (data.isTypeText()) {
                updateText(holder, data, position);
            } else if (data.isTypeTextSuffix()) {
                updateTextSuffix(holder, data, position);
            } else if (data.isTypeDropDown()) {
                updateDropdown(holder, data, position);
            }
        }

        /**
         * Choices come from the field values split on "/": "Small/Medium/Large" gives three items.
         * Picking one updates both the label and the answer. The row's click listener is replaced
         * on every bind, so it always opens the list for the current position.
         */
        private void updateDropdown(ViewHolder holder, AssetsCustomField data, int position) {
            holder.txtFieldValue.setVisibility(View.VISIBLE);
            holder.layoutDateTime.setVisibility(View.VISIBLE);
            holder.txtFieldValue.setHint("Select");
            holder.txtFieldValue.setText(data.getAnswer());
            holder.itemView.setOnClickListener(v -> {
                String[] fieldValues = data.getFieldValues().split("/");
                new AlertDialog.Builder(context)
                        .setItems(fieldValues, (dialog, which) -> {
                            holder.txtFieldValue.setText(fieldValues[which]);
                            customFieldDatas.get(position).setAnswer(fieldValues[which]);
                        })
                        .show();
            });
        }

        /**
         * The suffix label shows the field values. Tapping anywhere on the row focuses the input
         * and opens the keyboard, and every keystroke is copied into the answer.
         */
        private void updateTextSuffix(ViewHolder holder, AssetsCustomField data, int position) {
            holder.inputFieldValue.setVisibility(View.VISIBLE);
            holder.txtSuffix.setVisibility(View.VISIBLE);
            holder.layoutInputValue.setVisibility(View.VISIBLE);
            holder.inputFieldValue.setText(data.getAnswer());
            holder.txtSuffix.setText(data.getFieldValues());
            holder.itemView.setOnClickListener(v -> {
                holder.inputFieldValue.requestFocus();
                Utils.showKeyboard(getActivity(), true, holder.inputFieldValue);
            });
            TextWatcher textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    data.setAnswer(editable.toString());
                }
            };
            // The watcher is stored in the tag so the next bind of this row can find it and remove
            // it.
            holder.inputFieldValue.setTag(textWatcher);
            holder.inputFieldValue.addTextChangedListener(textWatcher);
            // IME Done hides the keyboard and the cursor and consumes the event. Any other action
            // returns false, leaving it to the default handling.
            holder.inputFieldValue.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.showKeyboard(getActivity(), false, holder.inputFieldValue);
                    holder.inputFieldValue.setCursorVisible(false);
                } else {
                    return false;
                }
                return true;
            });
            // Tapping the input shows the cursor again after Done hid it.
            holder.inputFieldValue.setOnClickListener(v -> holder.inputFieldValue.setCursorVisible(true));
        }

        /**
         * Same behaviour as the suffix row without the suffix label: the watcher goes in the tag,
         * Done hides keyboard and cursor, and a tap restores the cursor.
         */
        private void updateText(ViewHolder holder, AssetsCustomField data, int position) {
            holder.inputFieldValue.setVisibility(View.VISIBLE);
            holder.inputFieldValue.setText(data.getAnswer());
            holder.layoutInputValue.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                holder.inputFieldValue.requestFocus();
                Utils.showKeyboard(getActivity(), true, holder.inputFieldValue);
            });
            TextWatcher textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    data.setAnswer(editable.toString());
                }
            };
            holder.inputFieldValue.setTag(textWatcher);
            holder.inputFieldValue.addTextChangedListener(textWatcher);
            holder.inputFieldValue.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.showKeyboard(getActivity(), false, holder.inputFieldValue);
                    holder.inputFieldValue.setCursorVisible(false);
                } else {
                    return false;
                }
                return true;
            });
            holder.inputFieldValue.setOnClickListener(v -> holder.inputFieldValue.setCursorVisible(true));
        }

        /**
         * The field type chooses the picker: "date" and "time" have their own, and any other type
         * gets the chained date-then-time picker. The hint follows the same choice.
         */
        private void updateDateTime(ViewHolder holder, AssetsCustomField data, int position) {
            holder.txtFieldValue.setVisibility(View.VISIBLE);
            holder.layoutDateTime.setVisibility(View.VISIBLE);
            String hint = data.getFieldType().equals("date") ?
                    "Select Date" : data.getFieldType().equals("time")
                    ? "Select Time" : "Select Date, time";
            holder.txtFieldValue.setHint(hint);
            holder.txtFieldValue.setText(data.getAnswer());
            holder.itemView.setOnClickListener(v -> {
                if (data.getFieldType().equals("date")) {
                    showDatePicker(((view1, year, monthOfYear, dayOfMonth) -> {
                        // The picker's month starts at zero, so day 5, monthOfYear 2, year Y is
                        // written as "5/3/Y".
                        holder.txtFieldValue.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        customFieldDatas.get(position).setAnswer(holder.txtFieldValue.getText().toString());
                    }));
                } else if (data.getFieldType().equals("time")) {
                    showTimePicker(((view1, hourOfDay, minute, second) -> {
                        // Starts from the current moment and replaces only hour and minute, so
                        // only the time part of the formatted result matters. The picker's seconds
                        // are not used.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        holder.txtFieldValue.setText(formatDateTime(calendar.getTimeInMillis(), GlobalConstant.JOBS_CUSTOM_FIELD_TIME_FORMAT));
                        data.setAnswer(holder.txtFieldValue.getText().toString());
                    }));
                } else {
                    showDateTimePicker(holder.txtFieldValue, data);
                }
            });
        }

        /**
         * Opens at today's date with the theme accent, shown through the activity's fragment
         * manager under a fixed tag.
         */
        private void showDatePicker(DatePickerDialog.OnDateSetListener dateSetListener) {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setAccentColor(getThemeColor());
            datePickerDialog.show(requireActivity().getSupportFragmentManager(),
                    "show_date_picker");
        }

        /**
         * Opens at the current hour, minute and second. The final true puts the picker in 24-hour
         * mode.
         */
        private void showTimePicker(TimePickerDialog.OnTimeSetListener timeSetListener) {
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(timeSetListener,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND),
                    true);
            timePickerDialog.setAccentColor(getThemeColor());
            timePickerDialog.show(requireActivity().getSupportFragmentManager(),
                    "show_time_picker");
        }

        /**
         * After a date is picked the answer is written at once, using the current time of day. The
         * time picker then sets hour and minute on the same Calendar and writes the answer again.
         * Cancelling the time picker leaves the date with the current clock time.
         */
        private void showDateTimePicker(TextView textView, AssetsCustomField data) {
            if (!textView.getText().toString().isEmpty()) {
                String[] splitS = textView.getText().toString().split(" ");
                String date = splitS[0];
                String time = splitS[1];
            }
            // Pick the date first, then chain into the time picker
            showDatePicker(((view1, year, monthOfYear, dayOfMonth) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                textView.setText(formatDateTime(calendar.getTimeInMillis(),
                        GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT));
                data.setAnswer(textView.getText().toString());
                showTimePicker(((view2, hourOfDay, minute, second) -> {
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    textView.setText(formatDateTime(calendar.getTimeInMillis(),
                            GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT));

                    data.setAnswer(textView.getText().toString());
                }));
            }));
        }

        /**
         * Looks up a row's views once per inflated row. itemView is the row root, which carries
         * the per-type click listeners.
         */
        class ViewHolder {
            TextView txtFieldName, txtFieldValue, txtSuffix;
            EditText inputFieldValue;
            LinearLayout layoutInputValue;
            RelativeLayout layoutDateTime;
            View itemView;
            ViewHolder(View view) {
                txtFieldName = view.findViewById(R.id.txtFieldName);
                txtFieldValue = view.findViewById(R.id.txtFieldValue);
                txtSuffix = view.findViewById(R.id.txtSuffix);
                inputFieldValue = view.findViewById(R.id.inputFieldValue);
                layoutInputValue = view.findViewById(R.id.layoutInputValue);
                layoutDateTime = view.findViewById(R.id.layoutDateTime);
                itemView = view;
            }
        }
    }
}
