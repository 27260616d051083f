/*
 * Maps invoice JSON from the server into an ORMLite row in table invoice_data. It also builds
 * lists of invoices from a JSON array and inserts or updates a row by id. Dates stay as strings
 * and are parsed into Calendars only when asked for. Status strings are compared
 * case-insensitively to choose a display colour and label. The JSON constructor never sets the
 * linked job, so only setJob fills it.
 */
package com.vellalin.android.models;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.globals.GlobalConstant;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "invoice_data")
public class InvoiceData implements Serializable {
    /**
     * Every status check uses equalsIgnoreCase, so server casing does not matter; for example
     * "PAID" still counts as Paid.
     */
    public static final String STATUS_ISSUED = "Issued";
    public static final String STATUS_PAID ="Paid";
    public static final String STATUS_PART_PAID ="Part-Paid";
    public static final String STATUS_SENT ="sent";
    public static final String STATUS_OVERDUE ="overdue";

    /**
     * Primary key, taken from the JSON "guid"; saveInvoice uses it to choose between insert and
     * update.
     */
    @DatabaseField(id = true, dataType = DataType.STRING)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String reference = "";
    @DatabaseField(dataType = DataType.STRING)
    private String invoiceNumber = "";
    @DatabaseField(dataType = DataType.STRING)
    private String status = "";
    @DatabaseField(dataType = DataType.STRING)
    private String addedDate = "";
    @DatabaseField(dataType = DataType.STRING)
    private String expiredDate = "";
    @DatabaseField(dataType = DataType.DOUBLE)
    private double totalCost = 0;
    @DatabaseField(dataType = DataType.STRING)
    private String paymentStatus = "";
    @DatabaseField(dataType = DataType.DOUBLE)
    private double taxType = 0;
    @DatabaseField(dataType = DataType.DOUBLE)
    private double taxRate = 0;
    @DatabaseField(dataType = DataType.DOUBLE)
    private double subTotalCosts = 0;
    @DatabaseField(dataType = DataType.DOUBLE)
    private double totalTaxCosts = 0;
    @DatabaseField(dataType = DataType.STRING)
    private String paymentType = "";
    /**
     * Stored as the job's id. Without foreignAutoRefresh, ORMLite fills in only that id when the
     * invoice is read back. The JSON constructor leaves it null.
     */
    @DatabaseField(foreign = true)
    private JobData job;

    public InvoiceData() {
    }

    /**
     * Copies each key that is present and not JSON null; absent or null keys leave the field at
     * its default of empty string or 0. A JSONException, such as a non-numeric "total_costs", is
     * printed and stops parsing, so every later key keeps its default. For example, with
     * "total_costs": "abc", the fields from payment_status through payment_type stay empty or 0.
     */
    public InvoiceData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                setId(jsonObject.getString("guid"));
            }

            if (jsonObject.has("reference") && !jsonObject.isNull("reference")) {
                setReference(jsonObject.getString("reference"));
            }

            if (jsonObject.has("invoice_number") && !jsonObject.isNull("invoice_number")) {
                setInvoiceNumber(jsonObject.getString("invoice_number"));
            }

            if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                setStatus(jsonObject.getString("status"));
            }

            if (jsonObject.has("added_date") && !jsonObject.isNull("added_date")) {
                setAddedDate(jsonObject.getString("added_date"));
            }

            if (jsonObject.has("date_expire") && !jsonObject.isNull("date_expire")) {
                setExpiredDate(jsonObject.getString("date_expire"));
            }

            if (jsonObject.has("total_costs") && !jsonObject.isNull("total_costs")) {
                setTotalCost(jsonObject.getDouble("total_costs"));
            }

            if (jsonObject.has("payment_status") && !jsonObject.isNull("payment_status")) {
                setPaymentStatus(jsonObject.getString("payment_status"));
            }

            if (jsonObject.has("tax_type") && !jsonObject.isNull("tax_type")) {
                setTaxType(jsonObject.getDouble("tax_type"));
            }

            if (jsonObject.has("tax_rate") && !jsonObject.isNull("tax_rate")) {
                setTaxRate(jsonObject.getDouble("tax_rate"));
            }
            if (jsonObject.has("sub_total_costs") && !jsonObject.isNull("sub_total_costs")) {
                setSubTotalCosts(jsonObject.getDouble("sub_total_costs"));
            }

            if (jsonObject.has("total_tax_costs") && !jsonObject.isNull("total_tax_costs")) {
                setTotalTaxCosts(jsonObject.getDouble("total_tax_costs"));
            }

            if (jsonObject.has("payment_type") && !jsonObject.isNull("payment_type")) {
                setPaymentType(jsonObject.getString("payment_type"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one invoice per array element, in array order; an empty array gives an empty list. If
     * element i is not an object, the loop stops there and returns the invoices already built.
     */
    public static ArrayList<InvoiceData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<InvoiceData> entities = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                entities.add(new InvoiceData(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entities;
    }
    /**
     * Inserts when no row has this id and otherwise overwrites the stored row. SQL errors are
     * printed and not rethrown, so callers get no signal that the save failed.
     */
    public static void saveInvoice(InvoiceData entity) {
        Dao<InvoiceData, String> invoiceDataDao = WorkforceApp.getDBHelper().getInvoiceDataDao();
        try {
            if (!invoiceDataDao.idExists(entity.getId())) {
                invoiceDataDao.createIfNotExists(entity);
            } else {
                invoiceDataDao.update(entity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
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

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public double getTaxType() {
        return taxType;
    }

    public void setTaxType(double taxType) {
        this.taxType = taxType;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public double getSubTotalCosts() {
        return subTotalCosts;
    }

    public void setSubTotalCosts(double subTotalCosts) {
        this.subTotalCosts = subTotalCosts;
    }

    public double getTotalTaxCosts() {
        return totalTaxCosts;
    }

    public void setTotalTaxCosts(double totalTaxCosts) {
        this.totalTaxCosts = totalTaxCosts;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Parses addedDate with the UTC format constant, in the device's default time zone, because no
     * zone is set on the formatter. If parsing fails, for example on the empty default string, the
     * error is printed and the Calendar keeps the current time.
     */
    public Calendar getInvoiceDateCalendar() {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT);
            calendar.setTime(DATE_FORMAT.parse(getAddedDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return calendar;
    }

    /**
     * Parses expiredDate the same way as getInvoiceDateCalendar; an unparseable value also yields
     * the current time.
     */
    public Calendar getExpiryDateCalendar() {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT);
            calendar.setTime(DATE_FORMAT.parse(getExpiredDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Needs a non-null status. The field starts empty and the JSON constructor only sets non-null
     * strings, but setStatus(null) would make this throw.
     */
    public boolean isPaid() {
        return getStatus().equalsIgnoreCase(STATUS_PAID);
    }

    /**
     * Matches "Part-Paid" only and not "Paid", because equalsIgnoreCase compares whole strings.
     */
    public boolean isPartPaid() {
        return getStatus().equalsIgnoreCase(STATUS_PART_PAID);
    }

    /**
     * Checks issued, paid, part-paid and sent in that order. Every other value, including
     * "overdue" and the empty default, falls through to the last colour.
     */
    public String getStatusColor() {
        if(getStatus().equalsIgnoreCase(STATUS_ISSUED)) {
            return "#008AE6";
        } else if(getStatus().equalsIgnoreCase(STATUS_PAID)) {
            return "#42be5c";
        } else if(getStatus().equalsIgnoreCase(STATUS_PART_PAID)) {
            return "#f7931e";
        } else if(getStatus().equalsIgnoreCase(STATUS_SENT)) {
            return "#a5409f";
        } else {
            return "#ED1C24";
        }
    }

    /**
     * Checks statuses in the same order as getStatusColor, so a status's label and colour come
     * from matching branches. An unknown or empty status is labelled "Overdue".
     */
    public String getInvoiceStatus() {
        if(getStatus().equalsIgnoreCase(STATUS_ISSUED)) {
            return  "Invoice issued";
        } else if(getStatus().equalsIgnoreCase(STATUS_PAID)) {
            return  "Paid";
        } else if(getStatus().equalsIgnoreCase(STATUS_PART_PAID)) {
            return   "Invoice part paid";
        } else if(getStatus().equalsIgnoreCase(STATUS_SENT)) {
            return   "Invoice sent";
        } else {
            return   "Overdue";
        }
    }
}
