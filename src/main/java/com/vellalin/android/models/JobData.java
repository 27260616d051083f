package com.vellalin.android.models;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.handlers.DBHelper;
import com.vellalin.android.utils.SerializedList;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job cached locally, keyed by the server "guid". The jobs list also carries quotes and events
 * as JobData rows, told apart by type. Notes, documents, custom fields, costs, invoices and
 * payments point back at the job through job_id.
 */
@DatabaseTable(tableName = "jobs")
public class JobData implements Serializable, JobAndQuote {

    private static final String TYPE_JOB = "job";
    private static final String TYPE_QUOTE = "quote";
    private static final String TYPE_EVENT = "event";
    private static final String PRIORITY_URGENT = "Urgent";

    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String type = TYPE_JOB;
    @DatabaseField(dataType = DataType.STRING)
    private String name = "";
    @DatabaseField(dataType = DataType.STRING)
    private String descripcion = "";
    @DatabaseField(dataType = DataType.STRING)
    private String referenceNo = "";
    /**
     * Colour of event and quote rows, "#RRGGBB"; "" when the row has none.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String hexaColor = "";
    /**
     * One of "Urgent", "Normal", "Low".
     */
    @DatabaseField(dataType = DataType.STRING)
    private String priority = "Normal";
    /**
     * The customId of the job's status. getStatus looks the StatusData up by it, so a job parsed
     * before the statuses were loaded finds its status once they are.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String statusId;
    private StatusData status;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean allDay = false;
    /**
     * Local times in GlobalConstant.UTC_DATE_TIME_FORMAT ("yyyy-MM-dd'T'HH:mm:ss"); "" when the
     * job is not scheduled.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String scheduledStartTime = "";
    @DatabaseField(dataType = DataType.STRING)
    private String scheduledEndTime = "";

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
    private CustomerData customer = null;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
    private SiteData site = null;

    @DatabaseField(dataType = DataType.STRING)
    private String locationName = "";
    @DatabaseField(dataType = DataType.STRING)
    private String street = "";
    @DatabaseField(dataType = DataType.STRING)
    private String street2 = "";
    @DatabaseField(dataType = DataType.STRING)
    private String city = "";
    @DatabaseField(dataType = DataType.STRING)
    private String state = "";
    @DatabaseField(dataType = DataType.STRING)
    private String postalCode = "";
    /**
     * Lat and lng are kept as the text given; getLatitude and getLongitude read them as numbers.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String lat = "";
    @DatabaseField(dataType = DataType.STRING)
    private String lng = "";

    /**
     * The contact phone, mobile and email hold comma-separated lists, e.g. "0101,0202".
     */
    @DatabaseField(dataType = DataType.STRING)
    private String contactTitle = "";
    @DatabaseField(dataType = DataType.STRING)
    private String contactFirstName = "";
    @DatabaseField(dataType = DataType.STRING)
    private String contactLastName = "";
    @DatabaseField(dataType = DataType.STRING)
    private String contactPhone = "";
    @DatabaseField(dataType = DataType.STRING)
    private String contactMobile = "";
    @DatabaseField(dataType = DataType.STRING)
    private String contactEmail = "";

    /**
     * Minutes already logged on the job.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int loggedTime = 0;

    /**
     * Each list is stored as one serialized value: field worker guids, and the job's forms as
     * FormData JSON strings.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SerializedList<String> fieldworkers = new SerializedList<>();
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SerializedList<String> forms = new SerializedList<>();

    /**
     * Eager collections are filled when the job is queried. When built from JSON they are plain
     * lists until saved and reloaded.
     */
    @ForeignCollectionField(eager = true)
    private Collection<NoteData> notes = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<DocumentData> documents = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<CustomFieldData> customFields = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<CostData> costs = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<InvoiceData> invoices = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<PaymentData> payments = new ArrayList<>();

    /**
     * Not stored: null until the job screen has loaded the job's assets.
     */
    private ArrayList<AssetsData> assets = null;
    /**
     * Not stored: the jobs list's row kind (1 first day, 2 middle day, 3 last day, 4 one-day job)
     * and the day the row is listed under, -1 for "the scheduled start".
     */
    private int scheduleType = 0;
    private long calForList = -1;

    public JobData() {
    }

    /**
     * A copy of every field, the status and the list-only values included. The lists are new
     * lists holding the same elements.
     */
    public JobData(JobData job) {
        this.id = job.id;
        this.type = job.type;
        this.name = job.name;
        this.descripcion = job.descripcion;
        this.referenceNo = job.referenceNo;
        this.hexaColor = job.hexaColor;
        this.priority = job.priority;
        this.statusId = job.statusId;
        this.status = job.status;
        this.allDay = job.allDay;
        this.scheduledStartTime = job.scheduledStartTime;
        this.scheduledEndTime = job.scheduledEndTime;
        this.customer = job.customer;
        this.site = job.site;
        this.locationName = job.locationName;
        this.street = job.street;
        this.street2 = job.street2;
        this.city = job.city;
        this.state = job.state;
        this.postalCode = job.postalCode;
        this.lat = job.lat;
        this.lng = job.lng;
        this.contactTitle = job.contactTitle;
        this.contactFirstName = job.contactFirstName;
        this.contactLastName = job.contactLastName;
        this.contactPhone = job.contactPhone;
        this.contactMobile = job.contactMobile;
        this.contactEmail = job.contactEmail;
        this.loggedTime = job.loggedTime;
        this.fieldworkers = new SerializedList<>(job.getFieldworkers());
        this.forms = new SerializedList<>(job.getForms());
        this.notes = new ArrayList<>(job.notes);
        this.documents = new ArrayList<>(job.documents);
        this.customFields = new ArrayList<>(job.customFields);
        this.costs = new ArrayList<>(job.costs);
        this.invoices = new ArrayList<>(job.invoices);
        this.payments = new ArrayList<>(job.payments);
        this.assets = job.assets != null ? new ArrayList<>(job.assets) : null;
        this.scheduleType = job.scheduleType;
        this.calForList = job.calForList;
    }

    /**
     * Reads guid, type ("job", "quote" or "event"), name, description, reference_no, color,
     * priority, job_status_guid, is_all_day, schedule_time, schedule_end_time, customer {CustomerData},
     * site {SiteData}, location_name, street, street_2, city, state, postal_code, latitude,
     * longitude, contact_title, contact_first_name, contact_last_name, contact_phone,
     * contact_mobile, contact_email (each a string or an array of strings), logged_time (minutes),
     * field_workers_guid [guid], customs_fields, notes, documents, costs, invoices, payments
     * [PaymentData's PascalCase keys], forms [FormData objects or JSON strings].
     */
    public JobData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                this.id = jsonObject.getString("guid");
            }
            if (jsonObject.has("type") && !jsonObject.isNull("type")) {
                this.type = jsonObject.getString("type");
            }
            if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                this.name = jsonObject.getString("name");
            }
            if (jsonObject.has("description") && !jsonObject.isNull("description")) {
                this.descripcion = jsonObject.getString("description");
            }
            if (jsonObject.has("reference_no") && !jsonObject.isNull("reference_no")) {
                this.referenceNo = jsonObject.getString("reference_no");
            }
            if (jsonObject.has("color") && !jsonObject.isNull("color")) {
                this.hexaColor = jsonObject.getString("color");
            }
            if (jsonObject.has("priority") && !jsonObject.isNull("priority")) {
                setPriority(jsonObject.getString("priority"));
            }
            if (jsonObject.has("job_status_guid") && !jsonObject.isNull("job_status_guid")) {
                this.statusId = jsonObject.getString("job_status_guid");
            }
            if (jsonObject.has("is_all_day") && !jsonObject.isNull("is_all_day")) {
                this.allDay = jsonObject.getBoolean("is_all_day");
            }
            if (jsonObject.has("schedule_time") && !jsonObject.isNull("schedule_time")) {
                this.scheduledStartTime = jsonObject.getString("schedule_time");
            }
            if (jsonObject.has("schedule_end_time") && !jsonObject.isNull("schedule_end_time")) {
                this.scheduledEndTime = jsonObject.getString("schedule_end_time");
            }
            if (jsonObject.has("customer") && !jsonObject.isNull("customer")) {
                this.customer = new CustomerData(jsonObject.getJSONObject("customer"));
            }
            if (jsonObject.has("site") && !jsonObject.isNull("site")) {
                setSite(new SiteData(jsonObject.getJSONObject("site")));
            }
            if (jsonObject.has("location_name") && !jsonObject.isNull("location_name")) {
                this.locationName = jsonObject.getString("location_name");
            }
            if (jsonObject.has("street") && !jsonObject.isNull("street")) {
                this.street = jsonObject.getString("street");
            }
            if (jsonObject.has("street_2") && !jsonObject.isNull("street_2")) {
                this.street2 = jsonObject.getString("street_2");
            }
            if (jsonObject.has("city") && !jsonObject.isNull("city")) {
                this.city = jsonObject.getString("city");
            }
            if (jsonObject.has("state") && !jsonObject.isNull("state")) {
                this.state = jsonObject.getString("state");
            }
            if (jsonObject.has("postal_code") && !jsonObject.isNull("postal_code")) {
                this.postalCode = jsonObject.getString("postal_code");
            }
            if (jsonObject.has("latitude") && !jsonObject.isNull("latitude")) {
                setLat(jsonObject.getString("latitude"));
            }
            if (jsonObject.has("longitude") && !jsonObject.isNull("longitude")) {
                setLng(jsonObject.getString("longitude"));
            }
            if (jsonObject.has("contact_title") && !jsonObject.isNull("contact_title")) {
                this.contactTitle = jsonObject.getString("contact_title");
            }
            if (jsonObject.has("contact_first_name") && !jsonObject.isNull("contact_first_name")) {
                this.contactFirstName = jsonObject.getString("contact_first_name");
            }
            if (jsonObject.has("contact_last_name") && !jsonObject.isNull("contact_last_name")) {
                this.contactLastName = jsonObject.getString("contact_last_name");
            }
            if (jsonObject.has("contact_phone") && !jsonObject.isNull("contact_phone")) {
                this.contactPhone = CustomerData.joinStrings(CustomerData.readStringList(jsonObject, "contact_phone"));
            }
            if (jsonObject.has("contact_mobile") && !jsonObject.isNull("contact_mobile")) {
                this.contactMobile = CustomerData.joinStrings(CustomerData.readStringList(jsonObject, "contact_mobile"));
            }
            if (jsonObject.has("contact_email") && !jsonObject.isNull("contact_email")) {
                this.contactEmail = CustomerData.joinStrings(CustomerData.readStringList(jsonObject, "contact_email"));
            }
            if (jsonObject.has("logged_time") && !jsonObject.isNull("logged_time")) {
                setLoggedTime(jsonObject.getInt("logged_time"));
            }
            if (jsonObject.has("field_workers_guid") && !jsonObject.isNull("field_workers_guid")) {
                JSONArray fieldWorkersArray = jsonObject.getJSONArray("field_workers_guid");
                SerializedList<String> list = new SerializedList<>();
                for (int i = 0; i < fieldWorkersArray.length(); i++) {
                    list.add(fieldWorkersArray.getString(i));
                }
                setFieldworkers(list);
            }
            if (jsonObject.has("customs_fields") && !jsonObject.isNull("customs_fields")) {
                this.customFields = CustomFieldData.buildDataListFromJSONArray(jsonObject.getJSONArray("customs_fields"));
            }
            if (jsonObject.has("notes") && !jsonObject.isNull("notes")) {
                setNotes(NoteData.buildDataListFromJSONArray(jsonObject.getJSONArray("notes")));
            }
            if (jsonObject.has("documents") && !jsonObject.isNull("documents")) {
                setDocuments(DocumentData.buildDataListFromJSONArray(jsonObject.getJSONArray("documents")));
            }
            if (jsonObject.has("costs") && !jsonObject.isNull("costs")) {
                setCosts(CostData.buildDataListFromJSONArray(jsonObject.getJSONArray("costs")));
            }
            if (jsonObject.has("invoices") && !jsonObject.isNull("invoices")) {
                setInvoices(InvoiceData.buildDataListFromJSONArray(jsonObject.getJSONArray("invoices")));
            }
            if (jsonObject.has("payments") && !jsonObject.isNull("payments")) {
                setPayments(PaymentData.buildDataListFromJSONArray(jsonObject.getJSONArray("payments")));
            }
            if (jsonObject.has("forms") && !jsonObject.isNull("forms")) {
                JSONArray formsArray = jsonObject.getJSONArray("forms");
                SerializedList<String> list = new SerializedList<>();
                for (int i = 0; i < formsArray.length(); i++) {
                    // An object is kept as its JSON text, a string as it is.
                    list.add(formsArray.get(i).toString());
                }
                setForms(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first element that is not an object and returns the jobs parsed before it.
     */
    public static ArrayList<JobData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<JobData> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new JobData(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Saves the job with its customer, site, notes, documents (and their creators), costs, custom
     * fields, invoices and payments, all linked to the job, in one transaction. Returns the job
     * read back from the database, or the given job if saving failed.
     */
    public static JobData saveJob(JobData job) {
        DBHelper dbHelper = WorkforceApp.getDBHelper();
        SQLiteDatabase database = dbHelper.getDatabase();
        database.beginTransaction();
        try {
            saveJobRows(dbHelper, job);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return job;
        } finally {
            database.endTransaction();
        }

        try {
            JobData stored = dbHelper.getJobDao().queryForId(job.getId());
            return stored != null ? stored : job;
        } catch (SQLException e) {
            e.printStackTrace();
            return job;
        }
    }

    /**
     * Saves every job the way saveJob does, in one transaction. An error rolls the whole list
     * back and is only logged.
     */
    public static void saveJobs(List<JobData> jobs) {
        DBHelper dbHelper = WorkforceApp.getDBHelper();
        SQLiteDatabase database = dbHelper.getDatabase();
        database.beginTransaction();
        try {
            for (JobData job : jobs) {
                saveJobRows(dbHelper, job);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * A job without an id is skipped. The customer and site rows are written as given, without
     * their own notes and documents.
     */
    private static void saveJobRows(DBHelper dbHelper, JobData job) throws SQLException {
        if (job == null || job.getId() == null) {
            return;
        }
        if (job.customer != null && job.customer.getId() != null) {
            dbHelper.getCustomerDataDao().createOrUpdate(job.customer);
        }
        if (job.site != null && job.site.getId() != null) {
            dbHelper.getSiteDataDao().createOrUpdate(job.site);
        }

        Dao<CreatorData, String> creatorDao = dbHelper.getCreatorDataDao();
        Dao<NoteData, String> noteDao = dbHelper.getNoteDataDao();
        for (NoteData note : job.getNotes()) {
            note.setJob(job);
            if (note.getCreator() != null && note.getCreator().getId() != null) {
                creatorDao.createOrUpdate(note.getCreator());
            }
            if (note.getId() != null) {
                noteDao.createOrUpdate(note);
            }
        }
        Dao<DocumentData, String> documentDao = dbHelper.getDocumentDataDao();
        for (DocumentData document : job.getDocuments()) {
            document.setJob(job);
            if (document.getCreator() != null && document.getCreator().getId() != null) {
                creatorDao.createOrUpdate(document.getCreator());
            }
            if (document.getId() != null) {
                documentDao.createOrUpdate(document);
            }
        }
        Dao<CostData, String> costDao = dbHelper.getCostDataDao();
        for (CostData cost : job.getCosts()) {
            cost.setJob(job);
            if (cost.getId() != null) {
                costDao.createOrUpdate(cost);
            }
        }
        Dao<CustomFieldData, String> customFieldDao = dbHelper.getCustomFieldDao();
        for (CustomFieldData customField : job.getCustomFieldData()) {
            customField.setJob(job);
            // The key joins the job id and the field id, e.g. "job-1/field-7".
            customField.setStrId(job.getId(), customField.getFieldId());
            customFieldDao.createOrUpdate(customField);
        }
        Dao<InvoiceData, String> invoiceDao = dbHelper.getInvoiceDataDao();
        for (InvoiceData invoice : job.getInvoices()) {
            invoice.setJob(job);
            if (invoice.getId() != null) {
                invoiceDao.createOrUpdate(invoice);
            }
        }
        Dao<PaymentData, String> paymentDao = dbHelper.getPaymentDataDao();
        for (PaymentData payment : job.getPayments()) {
            payment.setJob(job);
            if (payment.getId() != null) {
                paymentDao.createOrUpdate(payment);
            }
        }

        dbHelper.getJobDao().createOrUpdate(job);
    }

    /**
     * Every stored job, or an empty list.
     */
    public static List<JobData> getAllJobs() throws SQLException {
        return WorkforceApp.getDBHelper().getJobDao().queryForAll();
    }

    /**
     * Returns null both when no job has this id and when the query fails.
     */
    public static JobData getJobById(String jobId) {
        try {
            return WorkforceApp.getDBHelper().getJobDao().queryForId(jobId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stored copy of the job, with its collections as they are in the database; the given job
     * itself when it is not stored or the query fails.
     */
    public static JobData getJobByObject(JobData job) {
        JobData stored = getJobById(job.getId());
        return stored != null ? stored : job;
    }

    /**
     * Rewrites the job's own row when it is stored; does nothing otherwise. Errors are only
     * logged.
     */
    public static void updateIfExists(JobData job) {
        Dao<JobData, String> jobDao = WorkforceApp.getDBHelper().getJobDao();
        try {
            if (jobDao.idExists(job.getId())) {
                jobDao.update(job);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the job cache before a new list is stored. Jobs that a row of the offline queue
     * still refers to are kept, so a status, priority or custom field change made offline can
     * still be sent.
     */
    public static void clearJobData() {
        DBHelper dbHelper = WorkforceApp.getDBHelper();
        try {
            Set<String> queuedIds = new HashSet<>();
            for (OfflineQueueData queued : dbHelper.getOfflineQueueDao().queryForAll()) {
                if (queued.getForeignId() != null) {
                    queuedIds.add(queued.getForeignId());
                }
                if (queued.getItemId() != null) {
                    queuedIds.add(queued.getItemId());
                }
            }
            DeleteBuilder<JobData, String> delete = dbHelper.getJobDao().deleteBuilder();
            if (!queuedIds.isEmpty()) {
                delete.where().notIn("id", queuedIds);
            }
            delete.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status on the job, stores the job and queues the change for upload (entity 1, the
     * job id as both foreign and item id). A change already queued for the job is not queued
     * twice. Runs on the caller's thread, so the queue row exists before the request is sent.
     */
    public static void cacheStatus(JobData job, String statusCustomId) {
        job.statusId = statusCustomId;
        job.status = StatusData.getStatusData(statusCustomId);
        storeAndQueue(job, OfflineEntity.STATUS);
    }

    /**
     * Same as cacheStatus for the priority, with entity 2.
     */
    public static void cachePriority(JobData job, String priority) {
        job.setPriority(priority);
        storeAndQueue(job, OfflineEntity.PRIORITY);
    }

    private static void storeAndQueue(JobData job, int entityId) {
        Dao<JobData, String> jobDao = WorkforceApp.getDBHelper().getJobDao();
        try {
            if (jobDao.idExists(job.getId())) {
                jobDao.update(job);
            } else {
                saveJob(job);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Dao<OfflineQueueData, String> offlineQueueDao = WorkforceApp.getDBHelper().getOfflineQueueDao();
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("foreignId", job.getId());
            params.put("entityId", entityId);
            params.put("itemId", job.getId());
            if (offlineQueueDao.queryForFieldValues(params).isEmpty()) {
                offlineQueueDao.create(new OfflineQueueData.Builder()
                        .foreignId(job.getId())
                        .itemId(job.getId())
                        .entityId(entityId)
                        .build());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The job as a quote, for quote rows of the jobs list: the reference number becomes the quote
     * number, and a scheduled start and end become the quote's added and expiry times.
     */
    public QuoteData toQuote() {
        QuoteData quote = new QuoteData();
        quote.setId(getId());
        quote.setName(getName());
        quote.setQuoteNumber(getReferenceNo());
        quote.setDescripcion(getDescripcion());
        quote.setStatus(statusId);
        quote.setStatusData(getStatus());
        quote.setCustomer(getCustomer());
        if (getCustomer() != null) {
            quote.setCustomerGuid(getCustomer().getId());
        }
        quote.setAddTime(getScheduledStartTime());
        quote.setExpiryTime(getScheduledEndTime());
        quote.setScheduled(!TextUtils.isEmpty(getScheduledStartTime()));
        quote.setLocationName(getLocationName());
        quote.setStreet(getStreet());
        quote.setStreet2(getStreet2());
        quote.setCity(getCity());
        quote.setState(getState());
        quote.setPostalCode(getPostalCode());
        quote.setNotes(getNotes());
        quote.setDocuments(getDocuments());
        quote.setCosts(getCosts());
        quote.setCustomFields(getCustomFieldData());
        quote.setFieldworkers(new SerializedList<>(getFieldworkers()));
        return quote;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getHexaColor() {
        return hexaColor;
    }

    public boolean isTypeJob() {
        return TYPE_JOB.equalsIgnoreCase(type);
    }

    public boolean isTypeQuote() {
        return TYPE_QUOTE.equalsIgnoreCase(type);
    }

    public boolean isTypeEvent() {
        return TYPE_EVENT.equalsIgnoreCase(type);
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Ignores case, so "urgent" matches "Urgent".
     */
    public boolean isPriorityOf(String priority) {
        return this.priority != null && this.priority.equalsIgnoreCase(priority);
    }

    public boolean isUrgent() {
        return isPriorityOf(PRIORITY_URGENT);
    }

    /**
     * Null while the job has no status or its status is not among the loaded statuses.
     */
    public StatusData getStatus() {
        if (status == null && !TextUtils.isEmpty(statusId)) {
            status = StatusData.getStatusData(statusId);
        }
        return status;
    }

    public void setStatus(StatusData status) {
        this.status = status;
        this.statusId = status != null ? status.getCustomId() : null;
    }

    /**
     * Compares the status name, ignoring case; false while the job has no status.
     */
    public boolean isStatusOf(String statusName) {
        StatusData current = getStatus();
        return current != null && current.getName() != null && current.getName().equalsIgnoreCase(statusName);
    }

    public boolean getAllDay() {
        return allDay;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getScheduledStartTime() {
        return scheduledStartTime != null ? scheduledStartTime : "";
    }

    public String getScheduledEndTime() {
        return scheduledEndTime != null ? scheduledEndTime : "";
    }

    /**
     * The start as a time of day in GlobalConstant.JOB_SCHEDULE_TIME_ONLY_FORMAT, e.g. "09:30" or
     * "09:30 AM"; "" when the job has no start.
     */
    public String getScheduledStartTimeString() {
        return formatTimeOfDay(getScheduledStartTime());
    }

    public String getScheduledEndTimeString() {
        return formatTimeOfDay(getScheduledEndTime());
    }

    /**
     * The start as a Calendar; now when the job has no start or it cannot be read.
     */
    public Calendar getScheduledStartTimeCalendar() {
        return toCalendar(getScheduledStartTime());
    }

    public Calendar getScheduledEndTimeCalendar() {
        return toCalendar(getScheduledEndTime());
    }

    /**
     * The same as getScheduledStartTimeCalendar.
     */
    public Calendar getScheduledStartCalendar() {
        return getScheduledStartTimeCalendar();
    }

    /**
     * The same as getScheduledEndTimeCalendar.
     */
    public Calendar getScheduledEndCalendar() {
        return getScheduledEndTimeCalendar();
    }

    private static Calendar toCalendar(String time) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(time)) {
            return calendar;
        }
        try {
            calendar.setTime(new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT, Locale.US).parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    private static String formatTimeOfDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return new SimpleDateFormat(GlobalConstant.JOB_SCHEDULE_TIME_ONLY_FORMAT).format(toCalendar(time).getTime());
    }

    public void setCalForList(long millis) {
        this.calForList = millis;
    }

    /**
     * The day the row is listed under; the scheduled start until setCalForList is called.
     */
    public Calendar getCalForList() {
        if (calForList < 0) {
            return getScheduledStartTimeCalendar();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calForList);
        return calendar;
    }

    /**
     * The list day in GlobalConstant.JOB_SECTION_DATE_FORMAT, e.g. "Monday, 03 Jun 2024": the key
     * of the row's section.
     */
    public String getCalForListTimeString() {
        return new SimpleDateFormat(GlobalConstant.JOB_SECTION_DATE_FORMAT).format(getCalForList().getTime());
    }

    /**
     * The same as getCalForListTimeString, so rows are counted under the section they are listed
     * in.
     */
    public String getJobListDateString() {
        return getCalForListTimeString();
    }

    /**
     * True when the text occurs, ignoring case, in the name, reference number, description,
     * customer name, location name, street, city or postal code.
     */
    public boolean isSearchContains(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        String key = text.toLowerCase();
        String[] values = new String[]{name, referenceNo, descripcion, customer != null ? customer.getName() : null,
                locationName, street, city, postalCode};
        for (String value : values) {
            if (value != null && value.toLowerCase().contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when the job has no customer.
     */
    public CustomerData getCustomer() {
        return customer;
    }

    /**
     * Null when the job has no site.
     */
    public SiteData getSite() {
        return site;
    }

    public void setSite(SiteData site) {
        this.site = site;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getContactTitle() {
        return contactTitle;
    }

    public String getContactFirstName() {
        return contactFirstName;
    }

    public String getContactLastName() {
        return contactLastName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    /**
     * 0 when the latitude is missing or not a number.
     */
    public double getLatitude() {
        return parseCoordinate(lat);
    }

    public double getLongitude() {
        return parseCoordinate(lng);
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * True when the job has coordinates, that is both are non-zero.
     */
    public boolean getLocationDetected() {
        return getLatitude() != 0 && getLongitude() != 0;
    }

    private static double parseCoordinate(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getLoggedTime() {
        return loggedTime;
    }

    public void setLoggedTime(int loggedTime) {
        this.loggedTime = loggedTime;
    }

    @Override
    public SerializedList<String> getFieldworkers() {
        if (fieldworkers == null) {
            fieldworkers = new SerializedList<>();
        }
        return fieldworkers;
    }

    public void setFieldworkers(SerializedList<String> fieldworkers) {
        this.fieldworkers = fieldworkers;
    }

    /**
     * The job's forms, each a FormData as JSON text. Never null.
     */
    public List<String> getForms() {
        if (forms == null) {
            forms = new SerializedList<>();
        }
        return forms;
    }

    public void setForms(SerializedList<String> forms) {
        this.forms = forms;
    }

    /**
     * A copy: adding to or removing from it does not change the job. The elements are shared.
     */
    @Override
    public List<NoteData> getNotes() {
        return new ArrayList<>(notes);
    }

    @Override
    public void setNotes(List<NoteData> notes) {
        this.notes = notes;
    }

    @Override
    public ArrayList<DocumentData> getDocuments() {
        return new ArrayList<>(documents);
    }

    @Override
    public void setDocuments(List<DocumentData> documents) {
        this.documents = documents;
    }

    @Override
    public ArrayList<CustomFieldData> getCustomFieldData() {
        return new ArrayList<>(customFields);
    }

    /**
     * An ArrayList copy.
     */
    @Override
    public List<CostData> getCosts() {
        return new ArrayList<>(costs);
    }

    public void setCosts(List<CostData> costs) {
        this.costs = costs;
    }

    public boolean hasInvoice() {
        return invoices != null && !invoices.isEmpty();
    }

    /**
     * Null when the job has no invoice.
     */
    public InvoiceData getFirstInvoice() {
        return hasInvoice() ? invoices.iterator().next() : null;
    }

    /**
     * A copy, so callers can add to it and hand it back through setInvoices.
     */
    public List<InvoiceData> getInvoices() {
        return new ArrayList<>(invoices);
    }

    public void setInvoices(List<InvoiceData> invoices) {
        this.invoices = invoices;
    }

    public ArrayList<PaymentData> getPayments() {
        return new ArrayList<>(payments);
    }

    public void setPayments(List<PaymentData> payments) {
        this.payments = payments;
    }

    /**
     * Null until the job's assets have been loaded.
     */
    public ArrayList<AssetsData> getAssets() {
        return assets;
    }

    public void setAssets(ArrayList<AssetsData> assets) {
        this.assets = assets;
    }
}
