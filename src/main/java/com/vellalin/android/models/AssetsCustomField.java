/*
 * Describes a configurable custom field of a given type, along with the answer a user gave for one
 * asset, filled by Gson. Date, time and datetime answers move between two string formats.
 * formatLocalDates turns server UTC strings into display formats for a list, and formatRemoteDates
 * turns a display-format answer back into the UTC format. toJson calls formatRemoteDates before
 * building the request body, so the object's answer is rewritten in place, and its value after
 * serialisation is the UTC form. Answers that cannot be parsed in either direction become an empty
 * string.
 */
package com.vellalin.android.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellalin.android.globals.GlobalConstant;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AssetsCustomField implements Serializable {


    /**
     * fieldType is compared against these values with equals, so matching is exact and
     * case-sensitive.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_TEXT_SUFFIX = "textsuffix";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_DATE_TIME = "datetime";
    public static final String TYPE_TIME = "time";
    public static final String TYPE_DROPDOWN = "dropdown";
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("company_id")
    @Expose
    private String companyId;
    @SerializedName("is_prefix")
    @Expose
    private Boolean isPrefix;
    @SerializedName("show_invoice")
    @Expose
    private Boolean showInvoice;
    @SerializedName("show_quote")
    @Expose
    private Boolean showQuote;
    @SerializedName("field_type")
    @Expose
    private String fieldType;
    @SerializedName("field_name")
    @Expose
    private String fieldName;
    @SerializedName("is_required")
    @Expose
    private Boolean isRequired;
    /**
     * Held as a plain Object, in whatever form Gson produced, and passed to toJson unchanged as
     * "AnswerForId".
     */
    @SerializedName("custom_for_id")
    @Expose
    private Object customForId;
    @SerializedName("show_sheet")
    @Expose
    private Boolean showSheet;
    @SerializedName("show_report")
    @Expose
    private Boolean showReport;
    @SerializedName("custom_for")
    @Expose
    private String customFor;
    @SerializedName("field_values")
    @Expose
    private String fieldValues;
    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("is_deleted")
    @Expose
    private Boolean isDeleted;
    /**
     * No-argument constructor used when creating an instance without copying one.
     */
    public AssetsCustomField() {

    }

    /**
     * Field-by-field copy. The strings and Booleans cannot be changed, but customForId is the same
     * object in both copies.
     */
    public AssetsCustomField(AssetsCustomField field) {
        this.id = field.id;
        this.companyId = field.companyId;
        this.isDeleted = field.isDeleted;
        this.isPrefix = field.isPrefix;
        this.showInvoice = field.showInvoice;
        this.showQuote = field.showQuote;
        this.fieldType = field.fieldType;
        this.fieldName = field.fieldName;
        this.isRequired = field.isRequired;
        this.customForId = field.customForId;
        this.showSheet = field.showSheet;
        this.showReport = field.showReport;
        this.customFor = field.customFor;
        this.fieldValues = field.fieldValues;
        this.answer = field.answer;
    }

    /**
     * A null list returns a new empty list. Otherwise the given list's items are changed in place
     * and the same list is returned.
     */
    public static List<AssetsCustomField> formatLocalDates(List<AssetsCustomField> customFields) {
        if (customFields == null) {
            return new ArrayList<>();
        }
        for (AssetsCustomField field : customFields) {

            // isTypeDateTime calls equals on fieldType, so each field here needs a non-null type.
            // Empty answers are skipped because parsing them would fail.
            if (field.isTypeDateTime() && !TextUtils.isEmpty(field.getAnswer())) {
                // The three checks are independent, but each type string matches only one of them,
                // so at most one conversion runs per field.
                if (field.getFieldType().equals(TYPE_TIME)) {
                    field.setAnswer(formatDateTime(field.getAnswer(), GlobalConstant.UTC_DATE_TIME_FORMAT, GlobalConstant.JOBS_CUSTOM_FIELD_TIME_FORMAT));

                }

                if (field.getFieldType().equals(TYPE_DATE_TIME)) {
                    field.setAnswer(formatDateTime(field.getAnswer(), GlobalConstant.UTC_DATE_TIME_FORMAT, GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT));
                }

                if (field.getFieldType().equals(TYPE_DATE)) {
                    field.setAnswer(formatDateTime(field.getAnswer(), GlobalConstant.UTC_DATE_TIME_FORMAT, GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT));

                }
            }
        }
        return customFields;
    }

    /**
     * Parses dateString with fromFormat and formats the Date with toFormat, both in Locale.US.
     */
    private static String formatDateTime(String dateString, String fromFormat, String toFormat) {
        // New formatter instances are made on each call, so no formatter state carries over
        // between calls.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromFormat, Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat(toFormat, Locale.US);
        // Stays empty if parsing fails, so a mismatched input replaces the answer with "".
        String outputDateStr = "";
        try {
            String inputDateStr = dateString;
            Date date = simpleDateFormat.parse(inputDateStr);
            outputDateStr = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return outputDateStr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public Boolean getPrefix() {
        return isPrefix;
    }

    public void setPrefix(Boolean prefix) {
        isPrefix = prefix;
    }

    public Boolean getShowInvoice() {
        return showInvoice;
    }

    public void setShowInvoice(Boolean showInvoice) {
        this.showInvoice = showInvoice;
    }

    public Boolean getShowQuote() {
        return showQuote;
    }

    public void setShowQuote(Boolean showQuote) {
        this.showQuote = showQuote;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Boolean getRequired() {
        return isRequired;
    }

    public void setRequired(Boolean required) {
        isRequired = required;
    }

    public Object getCustomForId() {
        return customForId;
    }

    public void setCustomForId(Object customForId) {
        this.customForId = customForId;
    }

    public Boolean getShowSheet() {
        return showSheet;
    }

    public void setShowSheet(Boolean showSheet) {
        this.showSheet = showSheet;
    }

    public Boolean getShowReport() {
        return showReport;
    }

    public void setShowReport(Boolean showReport) {
        this.showReport = showReport;
    }

    public String getCustomFor() {
        return customFor;
    }

    public void setCustomFor(String customFor) {
        this.customFor = customFor;
    }

    public String getFieldValues() {
        return fieldValues;
    }

    public void setFieldValues(String fieldValues) {
        this.fieldValues = fieldValues;
    }

    public String getAnswer() {
        // Never returns null: a null or empty answer becomes "".
        return TextUtils.isEmpty(answer) ? "" : answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * fieldType must not be null: equals is called on it, and a null type throws a
     * NullPointerException.
     */
    public boolean isTypeDateTime() {
        return fieldType.equals(TYPE_DATE) || fieldType.equals(TYPE_TIME) || fieldType.equals(TYPE_DATE_TIME);
    }

    public boolean isTypeText() {
        return fieldType.equals(TYPE_TEXT);
    }

    public boolean isTypeTextSuffix() {
        return fieldType.equals(TYPE_TEXT_SUFFIX);
    }

    public boolean isTypeDropDown() {
        return fieldType.equals(TYPE_DROPDOWN);
    }

    public void formatRemoteDates() {
        if (!isTypeDateTime()) {
            return;
        }
        if (TextUtils.isEmpty(getAnswer())) {
            return;
        }
        if (getFieldType().equals(TYPE_TIME)) {
            // A time answer has no date part, so the fixed date string is put in front to make the
            // whole string fit the date-time pattern. The UTC output therefore carries that fixed
            // date.
            setAnswer(formatDateTime("Sat, 01 Jan 2000 - " + getAnswer(), GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT, GlobalConstant.UTC_DATE_TIME_FORMAT));
        }

        if (getFieldType().equals(TYPE_DATE_TIME)) {
            setAnswer(formatDateTime(getAnswer(), GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT, GlobalConstant.UTC_DATE_TIME_FORMAT));
        }

        if (getFieldType().equals(TYPE_DATE)) {
            setAnswer(formatDateTime(getAnswer(), GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT, GlobalConstant.UTC_DATE_TIME_FORMAT));
        }
    }

    public JSONObject toJson(int assetId) {
        // Rewrites the answer field itself before it is read below, so calling toJson leaves the
        // object holding the remote format.
        formatRemoteDates();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CustomFieldId", getId());
            jsonObject.put("Answer", getAnswer());
            jsonObject.put("AnswerFor", getCustomFor());
            jsonObject.put("AnswerForId", getCustomForId());
            // The asset id comes from the caller and is not stored on this object.
            jsonObject.put("AssetId", assetId);

        } catch (Exception e) {

        }
        // Any exception is ignored, so the object returned holds only the keys put before the
        // failure.
        return jsonObject;
    }

}
