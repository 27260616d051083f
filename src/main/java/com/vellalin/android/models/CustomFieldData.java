/*
 * Model for a custom field that belongs to a job, customer, quote or job template, stored through
 * ORMLite and exchanged with the server as JSON. Server data comes in through the JSONObject
 * constructor or buildDataListFromJSONArray, and toJson produces the outgoing form. Date-typed
 * fields keep two copies of their date: value in display form and dateTimeValue in
 * UTC_DATE_TIME_FORMAT form. formatLocalDates fills value from dateTimeValue after loading, and
 * formatRemoteDates, which toJson calls first, fills dateTimeValue from value. The cacheField
 * overloads save the owning job or customer and queue an offline sync entry with entity id 6 on an
 * IO thread.
 */
package com.vellalin.android.models;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.globals.GlobalConstant;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomFieldData implements Serializable {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_TEXT_SUFFIX = "textsuffix";
    public static final String TYPE_DROPDOWN = "dropdown";
    public static final String TYPE_DATE_TIME = "datetime";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_TIME = "time";
    /**
     * Values meant for belongsTo; the field's default of 11 equals IS_JOB_FIELD.
     */
    public static final int IS_JOB_FIELD = 11;
    public static final int IS_CONTACT_FIELD = 12;

    /**
     * Primary key of the table. It is only set through setStrId, which joins two parts with a
     * slash, so two fields built from the same pair share one key.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String strId;

    @DatabaseField(dataType = DataType.STRING)
    private String fieldId; //custom_field_guid

    @DatabaseField(dataType = DataType.STRING)
    private String id;

    @DatabaseField(dataType = DataType.STRING)
    private String name = "";

    @DatabaseField(dataType = DataType.STRING)
    private String type = "";

    @DatabaseField(dataType = DataType.STRING)
    private String value = "";

    /**
     * Holds the date in UTC_DATE_TIME_FORMAT form for date, time and datetime fields, while value
     * holds the display form; the two date-format methods below convert between them.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String dateTimeValue = "";

    /**
     * Raw string from the "Values" JSON key, kept unparsed.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String options = "";

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isRequired = false;

    /**
     * The query in getCompanyCustomFields names this column by the field name, so renaming this
     * field or is_quote_field breaks those queries.
     */
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean is_company_field = false;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean is_quote_field = false;

    @DatabaseField(dataType = DataType.INTEGER)
    private int belongsTo = 11; //11 = job

    /**
     * Foreign references: ORMLite stores only the referenced object's id column here.
     */
    @DatabaseField(foreign = true)
    private JobData job;

    @DatabaseField(foreign = true)
    private CustomerData customerData;

    @DatabaseField(foreign = true)
    private QuoteData quoteDat;

    @DatabaseField(foreign = true)
    private JobTemplateData jobTemplateData;

    public CustomFieldData() {

    }

    /**
     * Copies only the field id, id, name, options, type and value; dateTimeValue, isRequired, both
     * flags, belongsTo, strId and all foreign references keep their defaults.
     */
    public CustomFieldData(CustomFieldData model) {
        setFieldId(model.getFieldId());
        setId(model.getId());
        setName(model.getName());
        setOptions(model.getOptions());
        setType(model.getType());
        setValue(model.getValue());

    }

    /**
     * Each key is read only when present and non-null, so a missing key leaves the default (empty
     * string or false). Both date keys are accepted, and when both are present DateTimeValue wins
     * because it is read second. Any exception, such as an IsRequired that is not a boolean, ends
     * parsing at that key and leaves the later fields at their defaults, but the object is still
     * built.
     */
    public CustomFieldData(JSONObject object) {


        try {
            if (object.has("Custom_field_Guid") && !object.isNull("Custom_field_Guid")) {
                setFieldId(object.getString("Custom_field_Guid"));
            }

            if (object.has("guid") && !object.isNull("guid")) {
                setId(object.getString("guid"));
            }

            if (object.has("Name") && !object.isNull("Name")) {
                setName(object.getString("Name"));
            }

            if (object.has("Type") && !object.isNull("Type")) {
                setType(object.getString("Type"));
            }

            if (object.has("Value") && !object.isNull("Value")) {
                setValue(object.getString("Value"));
            }

            if (object.has("date_time_value") && !object.isNull("date_time_value")) {
                setDateTimeValue(object.getString("date_time_value"));
            }

            if (object.has("DateTimeValue") && !object.isNull("DateTimeValue")) {
                setDateTimeValue(object.getString("DateTimeValue"));
            }

            if (object.has("Values") && !object.isNull("Values")) {
                setOptions(object.getString("Values"));
            }

            if (object.has("IsRequired") && !object.isNull("IsRequired")) {
                setRequired(object.getBoolean("IsRequired"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSONException at any index, such as an element that is not an object, ends the loop and
     * returns the fields parsed up to that point.
     */
    public static List<CustomFieldData> buildDataListFromJSONArray(JSONArray jsonArray) {

        List<CustomFieldData> result = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                CustomFieldData customFieldData = new CustomFieldData(object);
                result.add(customFieldData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void cacheField(JobData job) {
        // defer runs this body only when subscribed, which happens right below on the IO
        // scheduler; the result is ignored and errors are only printed.
        Observable.defer(() -> {

            // Save to be able load detail data offline
            Dao<JobData, String> jobDao = WorkforceApp.getDBHelper().getJobDao();
            JobData jobData;
            try {
                // The job is saved only when no row with its id exists, so an existing stored job
                // is not overwritten here.
                jobData = jobDao.queryForId(job.getId());
                if (jobData == null) {
                    JobData.saveJob(job);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Queue the fields to be synced later, once per job: an entry with entity id 6 that is
            // already queued for this job stays the only one.
            Dao<OfflineQueueData, String> daoQueue = WorkforceApp.getDBHelper().getOfflineQueueDao();
            OfflineQueueData queueInfo = new OfflineQueueData();
            queueInfo.setEntityId(6);
            queueInfo.setForeignId(job.getId());
            try {
                // Check-then-create: the entry is made only when the lookup finds none, which
                // keeps one queue entry per job.
                if (OfflineQueueData.getByJobAndEntity(job.getId(), 6) == null) {
                    daoQueue.createIfNotExists(queueInfo);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return Observable.error(e);
            }

            return Observable.just(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {

                }, Throwable::printStackTrace);

    }

    public static void cacheField(CustomerData customerData) {
        Observable.defer(() -> {

            // Save to be able load detail data offline
            WorkforceApp.getDBHelper().getCustomerDataDao();
            // Unlike the job overload, the customer is saved every time, with no lookup first.
            CustomerData.saveCustomer(customerData);

            // Queue the fields to be synced later, once per customer: an entry with entity id 6
            // that is already queued for this customer stays the only one.
            Dao<OfflineQueueData, String> daoQueue = WorkforceApp.getDBHelper().getOfflineQueueDao();
            OfflineQueueData queueInfo = new OfflineQueueData();
            queueInfo.setForeignId(customerData.getId());
            queueInfo.setEntityId(6);
            queueInfo.setForeignId(customerData.getId());
            try {
                if (OfflineQueueData.getByJobAndEntity(customerData.getId(), 6) == null) {
                    daoQueue.createIfNotExists(queueInfo);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return Observable.error(e);
            }

            return Observable.just(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {

                }, Throwable::printStackTrace);

    }

    /**
     * Returns an empty list when no rows match but null on a SQLException, so callers must handle
     * both.
     */
    public static List<CustomFieldData> getCompanyCustomFields() {

        try {
            return WorkforceApp.getDBHelper().getCustomFieldDao().queryForEq("is_company_field", true);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<CustomFieldData> getQuoteCustomFields() {

        try {
            return WorkforceApp.getDBHelper().getCustomFieldDao().queryForEq("is_quote_field", true);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Changes the given list's items in place and returns the same list; a null argument yields a
     * new empty list.
     */
    public static List<CustomFieldData> formatLocalDates(List<CustomFieldData> customFieldDatas) {

        if (customFieldDatas == null) {
            return new ArrayList<>();
        }

        for (CustomFieldData field : customFieldDatas) {

            if (!field.isTypeDateTime())
                continue;

            // Fields with an empty dateTimeValue are left alone, so their value is kept as is.
            if (TextUtils.isEmpty(field.getDateTimeValue())) {
                continue;
            }

            // The three type constants differ, so at most one of these branches runs for a field.
            if (field.getType().equals(CustomFieldData.TYPE_TIME)) {
                String fmt = GlobalConstant.JOBS_CUSTOM_FIELD_TIME_FORMAT;
                // An unparsable dateTimeValue makes formatDateTime return "", so value becomes
                // empty.
                String date = formatDateTime(field.getDateTimeValue(), GlobalConstant.UTC_DATE_TIME_FORMAT, fmt);
                field.setValue(date);
            }

            if (field.getType().equals(CustomFieldData.TYPE_DATE_TIME)) {
                String fmt = GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT;
                String date = formatDateTime(field.getDateTimeValue(), GlobalConstant.UTC_DATE_TIME_FORMAT, fmt);
                field.setValue(date);
            }

            if (field.getType().equals(CustomFieldData.TYPE_DATE)) {
                String fmt = GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT;
                String date = formatDateTime(field.getDateTimeValue(), GlobalConstant.UTC_DATE_TIME_FORMAT, fmt);
                field.setValue(date);
            }

        }

        return customFieldDatas;
    }

    /**
     * Parses dateIn with fmtIn and re-formats it with fmtOut. Locale.US fixes month and day names
     * regardless of device language. On a ParseException it returns "" instead of throwing.
     */
    private static String formatDateTime(String dateIn, String fmtIn, String fmtOut) {


        // New formatters are built on each call because SimpleDateFormat instances are not safe to
        // share across threads, and cacheField work runs on IO threads.
        SimpleDateFormat fmtInput = new SimpleDateFormat(fmtIn, Locale.US);
        SimpleDateFormat fmtOutput = new SimpleDateFormat(fmtOut, Locale.US);

        String timeString;
        try {
            Date dateTime = fmtInput.parse(dateIn);
            timeString = fmtOutput.format(dateTime);
        } catch (ParseException e) {
            timeString = "";
            e.printStackTrace();
        }

        return timeString;
    }

    /**
     * Opposite direction of formatLocalDates: rebuilds dateTimeValue from the display value.
     * Non-date types and an empty value return early, leaving any earlier dateTimeValue untouched.
     */
    public void formatRemoteDates() {

        if (!isTypeDateTime())
            return;

        if (TextUtils.isEmpty(getValue())) {
            return;
        }

        if (getType().equals(CustomFieldData.TYPE_TIME)) {
            //Sat, 01 Jan 2000 - 16:56
            String dateIn = "Sat, 01 Jan 2000 - " + getValue();
            String fmtIn = GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT;
            String fmtOut = GlobalConstant.UTC_DATE_TIME_FORMAT;
            String dateOut = formatDateTime(dateIn, fmtIn, fmtOut);

            // A value that does not match the expected format sets dateTimeValue to "" instead of
            // keeping the old date.
            setDateTimeValue(dateOut);
        }

        if (getType().equals(CustomFieldData.TYPE_DATE_TIME)) {
            String dateIn = getValue();
            String fmtIn = GlobalConstant.JOBS_CUSTOM_FIELD_DATE_TIME_FORMAT;
            String fmtOut = GlobalConstant.UTC_DATE_TIME_FORMAT;
            String dateOut = formatDateTime(dateIn, fmtIn, fmtOut);

            setDateTimeValue(dateOut);
        }

        if (getType().equals(CustomFieldData.TYPE_DATE)) {
            String dateIn = getValue();
            String fmtIn = GlobalConstant.JOBS_CUSTOM_FIELD_DATE_FORMAT;
            String fmtOut = GlobalConstant.UTC_DATE_TIME_FORMAT;
            String dateOut = formatDateTime(dateIn, fmtIn, fmtOut);

            setDateTimeValue(dateOut);
        }

    }

    public String getDateTimeValue() {
        return dateTimeValue;
    }

    public void setDateTimeValue(String dateTimeValue) {
        this.dateTimeValue = dateTimeValue;
    }

    public boolean isIs_quote_field() {
        return is_quote_field;
    }

    /**
     * The setter names differ from the getter isIs_quote_field, and is_company_field has no
     * getter; the flag is only read through the database query.
     */
    public void setIsQuoteField(boolean is_quote_field) {
        this.is_quote_field = is_quote_field;
    }

    public void setIsCompanyField(boolean is_company_field) {
        this.is_company_field = is_company_field;
    }

    public String getStrId() {
        return strId;
    }

    /**
     * Builds the primary key as strId + "/" + val; for example "a1" and "b2" give "a1/b2".
     */
    public void setStrId(String strId, String val) {
        this.strId = strId + "/" + val;
    }

    public JobData getJob() {
        return job;
    }

    public void setJob(JobData job) {
        this.job = job;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * Calls equals on type, so a null type set through setType would throw here and in the other
     * type checks; the default "" simply matches none.
     */
    public boolean isTypeDateTime() {

        return type.equals(TYPE_DATE) || type.equals(TYPE_TIME) || type.equals(TYPE_DATE_TIME);
    }

    public boolean isTypeText() {

        return type.equals(TYPE_TEXT);
    }

    public boolean isTypeTextSuffix() {

        return type.equals(TYPE_TEXT_SUFFIX);
    }

    public boolean isTypeDropDown() {

        return type.equals(TYPE_DROPDOWN);
    }

    /**
     * Calls formatRemoteDates first, so it changes this object's dateTimeValue as a side effect.
     * The outgoing keys are lowercase while the constructor reads capitalised ones. With org.json,
     * putting a null value removes the key, so a null id or field id is left out. Any exception is
     * swallowed and the partly filled object is returned.
     */
    public JSONObject toJson() {
        formatRemoteDates();
        JSONObject object = new JSONObject();
        try {
            object.put("custom_field_guid", getFieldId());
            object.put("name", getName());
            object.put("guid", getId());
            object.put("value", getValue());
            object.put("date_time_value", getDateTimeValue());
        } catch (Exception e) {
        }
        return object;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }

    public void setCustomerData(CustomerData customerData) {
        this.customerData = customerData;
    }

    public int getBelongsTo() {
        return belongsTo;
    }

    /**
     * Not set by the JSON constructor or the copy constructor, so it stays 11 unless set here.
     */
    public void setBelongsTo(int belongsTo) {
        this.belongsTo = belongsTo;
    }

    public JobTemplateData getJobTemplateData() {
        return jobTemplateData;
    }

    public void setJobTemplateData(JobTemplateData jobTemplateData) {
        this.jobTemplateData = jobTemplateData;
    }

    public QuoteData getQuoteDat() {
        return quoteDat;
    }

    public void setQuoteDat(QuoteData quoteDat) {
        this.quoteDat = quoteDat;
    }
}
