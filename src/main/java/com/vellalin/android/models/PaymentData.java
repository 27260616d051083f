/*
 * Holds a payment record in an ORMLite table keyed by a server-supplied string id and linked to a
 * JobData row through a foreign field. Objects are built from server JSON that uses one of two key
 * spellings. fromPascalCase reads keys such as Id and Amount, and fromUnderscoreCase reads keys
 * such as guid and payment_amount. The JSON constructors run one of these parsers into a temporary
 * object and then copy its fields into this one. Parsers set only keys that are present and
 * non-null, so other fields keep their defaults of null, 0.0 or false. savePaymentData writes a
 * record as an insert or an update inside one transaction, and getPaymentDateCalendar turns the
 * stored date string into a Calendar.
 */
package com.vellalin.android.models;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.globals.GlobalConstant;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "payment_data")
public class PaymentData implements Serializable {

    /**
     * The primary key is not generated, so it must be set, normally from the JSON id, before the
     * record is saved.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;

    @DatabaseField(dataType = DataType.STRING)
    private String paymentForId;

    @DatabaseField(dataType = DataType.STRING)
    private String paymentFor;

    @DatabaseField(dataType = DataType.DOUBLE)
    private double paymentAmount;

    @DatabaseField(dataType = DataType.STRING)
    private String paymentType;

    @DatabaseField(dataType = DataType.STRING)
    private String paymentNotes;

    @DatabaseField(dataType = DataType.STRING)
    private String paymentDate;

    @DatabaseField(dataType = DataType.STRING)
    private String paymentStatus;

    @DatabaseField(dataType = DataType.STRING)
    private String paymentReference;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean integrationToUpdate;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean integrationFromProject;

    @DatabaseField(dataType = DataType.STRING)
    private String integrationId;

    /**
     * Neither JSON parser fills accountId, accountCode or qbIntegrationId, so objects built from
     * JSON leave them null.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String accountId;

    @DatabaseField(dataType = DataType.STRING)
    private String accountCode;

    @DatabaseField(dataType = DataType.STRING)
    private String qbIntegrationId;

    /**
     * As a foreign field, the row stores a reference to the job rather than the whole JobData; no
     * JSON constructor sets it, so it stays null until setJob is called.
     */
    @DatabaseField(foreign = true)
    private JobData job;

    public PaymentData() {
    }

    public PaymentData(JSONObject jData) {
        copy(this, fromPascalCase(jData));
    }

    /**
     * underScoreCase picks fromUnderscoreCase when true and fromPascalCase when false.
     */
    public PaymentData(JSONObject jData, boolean underScoreCase) {
        copy(this, underScoreCase ? fromUnderscoreCase(jData) : fromPascalCase(jData));
    }

    /**
     * Copies every persisted field, job included, by plain assignment, so target and source end up
     * sharing the same JobData object.
     */
    private static void copy(PaymentData target, PaymentData source) {
        target.id = (source.id);
        target.paymentForId = (source.paymentForId);
        target.paymentFor = (source.paymentFor);
        target.paymentAmount = (source.paymentAmount);
        target.paymentType = (source.paymentType);
        target.paymentNotes = (source.paymentNotes);
        target.paymentDate = (source.paymentDate);
        target.paymentStatus = (source.paymentStatus);
        target.paymentReference = (source.paymentReference);
        target.integrationToUpdate = (source.integrationToUpdate);
        target.integrationFromProject = (source.integrationFromProject);
        target.integrationId = (source.integrationId);
        target.accountId = (source.accountId);
        target.accountCode = (source.accountCode);
        target.qbIntegrationId = (source.qbIntegrationId);
        target.job = source.job;
    }

    /**
     * Despite the name, the keys Status, UpdateIntegration, IsIntegrationFromProject and
     * IntegrationId are still read in PascalCase here. Any exception, such as a non-numeric
     * payment_amount, ends parsing at that key. The partly filled object is still returned, with
     * later fields left at their defaults.
     */
    private static PaymentData fromUnderscoreCase(JSONObject jData) {
        PaymentData targetData = new PaymentData();
        try {
            if (jData.has("guid") && !jData.isNull("guid"))
                targetData.setId(jData.getString("guid"));
            if (jData.has("payment_for_guid") && !jData.isNull("payment_for_guid"))
                targetData.setPaymentForId(jData.getString("payment_for_guid"));
            if (jData.has("payment_for") && !jData.isNull("payment_for"))
                targetData.setPaymentFor(jData.getString("payment_for"));
            if (jData.has("payment_amount") && !jData.isNull("payment_amount"))
                targetData.setPaymentAmount(jData.getDouble("payment_amount"));
            if (jData.has("payment_type") && !jData.isNull("payment_type"))
                targetData.setPaymentType(jData.getString("payment_type"));
            if (jData.has("payment_notes") && !jData.isNull("payment_notes"))
                targetData.setPaymentNotes(jData.getString("payment_notes"));
            if (jData.has("payment_date") && !jData.isNull("payment_date"))
                targetData.setPaymentDate(jData.getString("payment_date"));
            if (jData.has("Status") && !jData.isNull("Status"))
                targetData.setPaymentStatus(jData.getString("Status"));
            if (jData.has("payment_reference") && !jData.isNull("payment_reference"))
                targetData.setPaymentReference(jData.getString("payment_reference"));
            if (jData.has("UpdateIntegration") && !jData.isNull("UpdateIntegration"))
                targetData.setIntegrationToUpdate(jData.getBoolean("UpdateIntegration"));
            if (jData.has("IsIntegrationFromProject") && !jData.isNull("IsIntegrationFromProject"))
                targetData.setIntegrationFromProject(jData.getBoolean("IsIntegrationFromProject"));
            if (jData.has("IntegrationId") && !jData.isNull("IntegrationId"))
                targetData.setIntegrationId(jData.getString("IntegrationId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetData;
    }


    /**
     * Uses the same null and missing-key rules and the same partial result on error as
     * fromUnderscoreCase.
     */
    public static PaymentData fromPascalCase(JSONObject jData) {
        PaymentData targetData = new PaymentData();
        try {
            if (jData.has("Id") && !jData.isNull("Id"))
                targetData.setId(jData.getString("Id"));
            if (jData.has("PaymentForId") && !jData.isNull("PaymentForId"))
                targetData.setPaymentForId(jData.getString("PaymentForId"));
            if (jData.has("PaymentFor") && !jData.isNull("PaymentFor"))
                targetData.setPaymentFor(jData.getString("PaymentFor"));
            if (jData.has("Amount") && !jData.isNull("Amount"))
                targetData.setPaymentAmount(jData.getDouble("Amount"));
            if (jData.has("Type") && !jData.isNull("Type"))
                targetData.setPaymentType(jData.getString("Type"));
            if (jData.has("Notes") && !jData.isNull("Notes"))
                targetData.setPaymentNotes(jData.getString("Notes"));
            if (jData.has("Date") && !jData.isNull("Date"))
                targetData.setPaymentDate(jData.getString("Date"));
            if (jData.has("Status") && !jData.isNull("Status"))
                targetData.setPaymentStatus(jData.getString("Status"));
            if (jData.has("Reference") && !jData.isNull("Reference"))
                targetData.setPaymentReference(jData.getString("Reference"));
            if (jData.has("UpdateIntegration") && !jData.isNull("UpdateIntegration"))
                targetData.setIntegrationToUpdate(jData.getBoolean("UpdateIntegration"));
            if (jData.has("IsIntegrationFromProject") && !jData.isNull("IsIntegrationFromProject"))
                targetData.setIntegrationFromProject(jData.getBoolean("IsIntegrationFromProject"));
            if (jData.has("IntegrationId") && !jData.isNull("IntegrationId"))
                targetData.setIntegrationId(jData.getString("IntegrationId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetData;
    }

    /**
     * Parses each element with fromPascalCase. If an element is not a JSON object, the loop stops
     * there and the list holds only the items before it. For example, [obj, "x", obj] yields one
     * payment.
     */
    public static ArrayList<PaymentData> buildDataListFromJSONArray(JSONArray result) {
        ArrayList<PaymentData> dataList = new ArrayList<>();
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject jData = result.getJSONObject(i);
                dataList.add(fromPascalCase(jData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataList;
    }


    /**
     * Runs the existence check and the write in one SQLite transaction, so they are committed
     * together. Any exception skips setTransactionSuccessful, so endTransaction rolls the work
     * back, and the error is only printed.
     */
    public static void savePaymentData(PaymentData data) {
        Dao<PaymentData, String> paymentDataDao = WorkforceApp.getDBHelper().getPaymentDataDao();
        SQLiteDatabase db = WorkforceApp.getDBHelper().getDatabase();
        db.beginTransaction();
        try {
            // A new id is inserted; an existing id is updated, which overwrites every column with
            // this object's values, including nulls and defaults.
            if (!paymentDataDao.idExists(data.getId()))
                paymentDataDao.createIfNotExists(data);
            else
                paymentDataDao.update(data);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public JobData getJob() {
        return job;
    }

    public void setJob(JobData job) {
        this.job = job;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentForId() {
        return paymentForId;
    }

    public void setPaymentForId(String paymentForId) {
        this.paymentForId = paymentForId;
    }

    public String getPaymentFor() {
        return paymentFor;
    }

    public void setPaymentFor(String paymentFor) {
        this.paymentFor = paymentFor;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentNotes() {
        return paymentNotes;
    }

    public void setPaymentNotes(String paymentNotes) {
        this.paymentNotes = paymentNotes;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public boolean isIntegrationToUpdate() {
        return integrationToUpdate;
    }

    public void setIntegrationToUpdate(boolean integrationToUpdate) {
        this.integrationToUpdate = integrationToUpdate;
    }

    public boolean isIntegrationFromProject() {
        return integrationFromProject;
    }

    public void setIntegrationFromProject(boolean integrationFromProject) {
        this.integrationFromProject = integrationFromProject;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getQbIntegrationId() {
        return qbIntegrationId;
    }

    public void setQbIntegrationId(String qbIntegrationId) {
        this.qbIntegrationId = qbIntegrationId;
    }

    /**
     * Parses the date with GlobalConstant.UTC_DATE_TIME_FORMAT, and no time zone is set on the
     * formatter. If the date is null or fails to parse, the error is printed and the Calendar
     * still holds the current time.
     */
    public Calendar getPaymentDateCalendar() {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat serverDateFormat = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT);
            calendar.setTime(serverDateFormat.parse(getPaymentDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
