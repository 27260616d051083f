/*
 * Maps a document between server JSON and an ORMLite table named document, with foreign links to a
 * customer, job, quote, job template and site. The JSON constructor and buildDataListFromJSONArray
 * turn server payloads into instances. The static helpers then read and write the table through
 * the DAO from WorkforceApp's database helper. The cacheDocument overloads first make sure the
 * parent row exists, then add the document and an offline-queue record together, once per parent
 * and document id. getDocumentDataByJob combines a job's in-memory documents with the local rows
 * kept for it, and getDocumentType classifies a file by its type or name.
 */
package com.vellalin.android.models;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.utils.Utils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "document")
public class DocumentData implements Serializable {

    /**
     * Codes returned by getDocumentType; FILE_TYPE_TXT_OTHER is its fallback for any file it does
     * not recognise.
     */
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_EXCEL = 2;
    public static final int FILE_TYPE_PDF = 3;
    public static final int FILE_TYPE_POWERPOINT = 4;
    public static final int FILE_TYPE_TXT_OTHER = 5;
    public static final int FILE_TYPE_WORD = 6;

    /**
     * MIME type strings for the supported formats; getDocumentType itself only checks fileType for
     * the substring "image".
     */
    public static final String ASSET_TYPE_XLS = "application/vnd.ms-excel";
    public static final String ASSET_TYPE_PDF = "application/pdf";
    public static final String ASSET_TYPE_PPTX = "application/vnd.ms-powerpoint";
    public static final String ASSET_TYPE_TEXT = "text/plain";
    public static final String ASSET_TYPE_DOCX = "application/msword";

	public static final String ASSET_TYPE_IMAGE_PNG = "image/png";
	public static final String ASSET_TYPE_IMAGE_JPG = "image/jpeg";
	
	/**
	 * Values for belongsTo, read back by isJobDocument, isContactDocument and isSiteDocument.
	 */
	public static final int IS_JOB_DOCUMENT = 11;
	public static final int IS_CONTACT_DOCUMENT = 12;
	public static final int IS_SITE_DOCUMENT = 13;

    /**
     * Column name used by getDocumentDataByJob's delete query; it must stay equal to the isLocal
     * field name, which ORMLite uses as the column name by default.
     */
    public static final String COLUMN_IS_LOCAL = "isLocal";

    /**
     * Primary key that saveDocument, deleteById and the lookups all go through; a document parsed
     * from JSON without "guid" keeps a null id.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String signedName;

    public String getSignedName() {
        return signedName;
    }

    public void setSignedName(String signedName) {
        this.signedName = signedName;
    }

    /**
     * Set only from the JSON "is_invoice" key; defaults to false.
     */
    @DatabaseField(dataType = DataType.BOOLEAN)
    boolean isInvoice = false;

    /**
     * Foreign reference, so ORMLite stores only the customer's id in this row.
     */
    @DatabaseField(foreign = true)
    private CustomerData customer;

    {
        // Instance initializers like this run before any constructor body, so the JSON constructor
        // starts from these defaults and overwrites only the keys that are present.
        this.customer = null;
    }

    @DatabaseField(dataType = DataType.STRING)
    private String fileName;

    {
        this.fileName = "";
    }

    @DatabaseField(dataType = DataType.STRING)
    private String fileDescription;

    {
        this.fileDescription = "";
    }

    @DatabaseField(dataType = DataType.STRING)
    private String fileUrl;

    {
        this.fileUrl = "";
    }

    @DatabaseField(dataType = DataType.STRING)
    private String fileUrlThumbnail;

    {
        this.fileUrlThumbnail = "";
    }

    @DatabaseField(dataType = DataType.STRING)
    private String fileType;

    {
        this.fileType = "";
    }

    @DatabaseField(dataType = DataType.LONG)
    private long fileLength;

    {
        // Stays 0 when the JSON has no usable "file_length".
        this.fileLength = 0;
    }

    @DatabaseField(dataType = DataType.STRING)
    private String date;

    {
        this.date = "";
    }

    /**
     * Null until the JSON carries a non-null "Creator" object.
     */
    @DatabaseField(foreign = true)
    private CreatorData creator = null;
    /**
     * getDocumentDataByJob keeps a job's rows where this is true and deletes its rows where it is
     * false.
     */
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isLocal = false;

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public void setLocalFileUrl(String localFileUrl) {
        this.localFileUrl = localFileUrl;
    }

    /**
     * Not read from JSON; only setLocalFileUrl changes it from the empty default.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String localFileUrl = "";

    /**
     * Every new instance counts as a job document until setBelongsTo is called; the JSON
     * constructor never sets it.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int belongsTo = IS_JOB_DOCUMENT;

    public DocumentData() {

    }

    /**
     * Stored as column job_id by ORMLite's default foreign-column naming, which is the name
     * getDocumentDataByJob filters on.
     */
    @DatabaseField(foreign = true)
    private JobData job;

    @DatabaseField(foreign = true)
    private QuoteData quoteData;

    @DatabaseField(foreign = true)
    private JobTemplateData jobTemplateData;

    @DatabaseField(foreign = true)
    private SiteData siteData;

    /**
     * Copies each known key only when it is present and not JSON null, so absent keys leave the
     * defaults above. All reads share one try block: if one throws, for example "file_length"
     * holding a non-numeric string, the later keys are skipped and the partly filled object is
     * still returned.
     */
    public DocumentData(JSONObject object) {
        try {
            if (object.has("guid") && !object.isNull("guid")) {
                setId(object.getString("guid"));
            }
            if (object.has("file_name") && !object.isNull("file_name")) {
                setFileName(object.getString("file_name"));
            }
            if (object.has("file_description") && !object.isNull("file_description")) {
                setFileDescription(object.getString("file_description"));
            }
            if (object.has("file_url") && !object.isNull("file_url")) {
                setFileUrl(object.getString("file_url"));
            }
            if (object.has("file_url_thumbail") && !object.isNull("file_url_thumbail")) {
                setFileUrlThumbnail(object.getString("file_url_thumbail"));
            }
            if (object.has("file_type") && !object.isNull("file_type")) {
                setFileType(object.getString("file_type"));
            }
            if (object.has("file_length") && !object.isNull("file_length")) {
                setFileLength(object.getLong("file_length"));
            }
            if (object.has("date") && !object.isNull("date")) {
                setDate(object.getString("date"));
            }
            if (object.has("Creator") && !object.isNull("Creator")) {
                // The nested creator is parsed by CreatorData's own JSON constructor.
                setCreator(new CreatorData(object.getJSONObject("Creator")));
            }
            if (object.has("is_invoice") && !object.isNull("is_invoice")) {
                setInvoice(object.getBoolean("is_invoice"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses elements in order. If one element is not an object, the loop stops and the documents
     * parsed before it are returned, so the list can be shorter than the array. An empty array
     * gives an empty list.
     */
    public static ArrayList<DocumentData> buildDataListFromJSONArray(JSONArray array) {
        ArrayList<DocumentData> result = new ArrayList<DocumentData>();

        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DocumentData data = new DocumentData(o);
                result.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The result lists the documents held on the job object first, then the stored rows left after
     * the delete. Each call changes the table as a side effect. If the delete or query throws, the
     * list holds only the job's own documents.
     */
    public static ArrayList<DocumentData> getDocumentDataByJob(JobData job) {
        ArrayList<DocumentData> documents = new ArrayList<>();

        documents.addAll(job.getDocuments());

        Dao<DocumentData, String> dao = WorkforceApp.getDBHelper().getDocumentDataDao();

        // This delete is limited to the job. It removes the job's non-local rows in the document
        // table, so the query below returns only the job's local documents.
        DeleteBuilder<DocumentData, String> delete = dao.deleteBuilder();
        Where<DocumentData, String> where = delete.where();
        try {
            where.eq(DocumentData.COLUMN_IS_LOCAL, false).and().eq("job_id", job.getId());
            dao.delete(delete.prepare());

            // After the delete, only rows with isLocal true remain for this job id; a null result
            // is tolerated.
            List<DocumentData> results = dao.queryForEq("job_id", job.getId());
            if (results != null) {
                documents.addAll(results);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return documents;
    }

    /**
     * Inserts when no row has this id, otherwise overwrites the stored row with every field of the
     * document. Errors are printed and swallowed, so callers cannot tell whether the write
     * happened.
     */
    public static void saveDocument(final DocumentData document) {
        Dao<DocumentData, String> dao = WorkforceApp.getDBHelper().getDocumentDataDao();

        try {
            if (!dao.idExists(document.getId())) {
                dao.createIfNotExists(document);
            } else {
                dao.update(document);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the job first when its row is missing or the lookup throws. It then stores the
     * document and a matching offline-queue record, but only when no queue record exists with the
     * same job id, entity id 4 and document id. Calling it twice for the same pair leaves one
     * queue record, and a document that is already queued is not updated.
     */
    public static void cacheDocument(final DocumentData document, final JobData job) {
        Dao<JobData, String> jobsDao = WorkforceApp.getDBHelper().getJobDao();

        try {
            JobData dbJob = jobsDao.queryForId(job.getId());

            if (dbJob != null) {
                // do nothing
            } else {
                JobData.saveJob(job);
            }
        } catch (SQLException e) {
            JobData.saveJob(job);
            e.printStackTrace();
        }

        Dao<DocumentData, String> dapDocument = WorkforceApp.getDBHelper().getDocumentDataDao();
        Dao<OfflineQueueData, String> daoOffline = WorkforceApp.getDBHelper().getOfflineQueueDao();

        OfflineQueueData offline = new OfflineQueueData();
        offline.setForeignId(job.getId());
        // The entity id set here and the one in the lookup map below must stay equal, or the
        // duplicate check would never match and each call would add another record.
        offline.setEntityId(4);
        offline.setItemId(document.getId());

        try {
            final Map<String, Object> params = new HashMap<>();
            params.put("foreignId", job.getId());
            params.put("entityId", 4);
            params.put("itemId", document.getId());

            // The map keys are OfflineQueueData field names; a null result skips both inserts,
            // just as a non-empty one does.
            List<OfflineQueueData> existing = WorkforceApp.getDBHelper().getOfflineQueueDao().queryForFieldValues(params);

            if (existing != null && existing.size() == 0) {
                // The document is written before its queue record, and createIfNotExists leaves an
                // existing document row unchanged.
                dapDocument.createIfNotExists(document);
                daoOffline.createIfNotExists(offline);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as the job overload, with the quote as the parent and its id as the queue
     * record's foreign id.
     */
    public static void cacheDocument(final DocumentData document, final QuoteData quoteData) {
        Dao<QuoteData, String> quotesDao = WorkforceApp.getDBHelper().getQuoteDao();

        try {
            QuoteData dbJob = quotesDao.queryForId(quoteData.getId());

            if (dbJob != null) {
                // do nothing
            } else {
                QuoteData.saveQuote(quoteData);
            }
        } catch (SQLException e) {
            QuoteData.saveQuote(quoteData);
            e.printStackTrace();
        }

        Dao<DocumentData, String> dapDocument = WorkforceApp.getDBHelper().getDocumentDataDao();
        Dao<OfflineQueueData, String> daoOffline = WorkforceApp.getDBHelper().getOfflineQueueDao();

        OfflineQueueData offline = new OfflineQueueData();
        offline.setForeignId(quoteData.getId());
        offline.setEntityId(4);
        offline.setItemId(document.getId());

        try {
            final Map<String, Object> params = new HashMap<>();
            params.put("foreignId", quoteData.getId());
            params.put("entityId", 4);
            params.put("itemId", document.getId());

            List<OfflineQueueData> existing = WorkforceApp.getDBHelper().getOfflineQueueDao().queryForFieldValues(params);

            if (existing != null && existing.size() == 0) {
                dapDocument.createIfNotExists(document);
                daoOffline.createIfNotExists(offline);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as the job overload for a customer parent; the parameter named jobData holds the
     * customer.
     */
    public static void cacheDocument(final DocumentData document, final CustomerData jobData) {
        Dao<CustomerData, String> customerDao = WorkforceApp.getDBHelper().getCustomerDataDao();

        try {
            CustomerData dbCustomer = customerDao.queryForId(jobData.getId());

            if (dbCustomer != null) {
                // do nothing
            } else {
                CustomerData.saveCustomer(jobData);
            }
        } catch (SQLException e) {
            CustomerData.saveCustomer(jobData);
            e.printStackTrace();
        }

        Dao<DocumentData, String> dapDocument = WorkforceApp.getDBHelper().getDocumentDataDao();
        Dao<OfflineQueueData, String> daoOffline = WorkforceApp.getDBHelper().getOfflineQueueDao();

        OfflineQueueData offline = new OfflineQueueData();
        offline.setForeignId(jobData.getId());
        offline.setEntityId(4);
        offline.setItemId(document.getId());

        try {

            final Map<String, Object> params = new HashMap<>();
            params.put("foreignId", jobData.getId());
            params.put("entityId", 4);
            params.put("itemId", document.getId());

            List<OfflineQueueData> existing = WorkforceApp.getDBHelper().getOfflineQueueDao().queryForFieldValues(params);

            if (existing != null && existing.size() == 0) {
                dapDocument.createIfNotExists(document);
                daoOffline.createIfNotExists(offline);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps for a site parent; the queue key is the site id, entity id 4 and the document id.
     */
    public static void cacheDocument(final DocumentData document, final SiteData siteData) {
        Dao<SiteData, String> siteDao = WorkforceApp.getDBHelper().getSiteDataDao();

        try {
            SiteData dbSite = siteDao.queryForId(siteData.getId());

            if (dbSite != null) {
                // do nothing
            } else {
                SiteData.saveSite(siteData);
            }
        } catch (SQLException e) {
            SiteData.saveSite(siteData);
            e.printStackTrace();
        }

        Dao<DocumentData, String> dapDocument = WorkforceApp.getDBHelper().getDocumentDataDao();
        Dao<OfflineQueueData, String> daoOffline = WorkforceApp.getDBHelper().getOfflineQueueDao();

        OfflineQueueData offline = new OfflineQueueData();
        offline.setForeignId(siteData.getId());
        offline.setEntityId(4);
        offline.setItemId(document.getId());


        try {

            final Map<String, Object> params = new HashMap<>();
            params.put("foreignId", siteData.getId());
            params.put("entityId", 4);
            params.put("itemId", document.getId());

            List<OfflineQueueData> existing = WorkforceApp.getDBHelper().getOfflineQueueDao().queryForFieldValues(params);

            if (existing != null && existing.size() == 0) {
                dapDocument.createIfNotExists(document);
                daoOffline.createIfNotExists(offline);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    /**
     * Removes the row with this id. A missing row or a database error leaves the table as it was,
     * and nothing is reported to the caller.
     */
    public static void deleteById(final String id) {
        Dao<DocumentData, String> dao = WorkforceApp.getDBHelper().getDocumentDataDao();
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored row, or null both when no row matches and when the query fails.
     */
    public static DocumentData getDocumentById(final String id) {
        Dao<DocumentData, String> dao = WorkforceApp.getDBHelper().getDocumentDataDao();
        try {
            DocumentData stored = dao.queryForId(id);
            if (stored != null)
                return stored;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Looks the row up by the argument's id and returns null when no row matches. When the query
     * throws, it returns the argument itself instead.
     */
    public static DocumentData getDocument(DocumentData document) {
        Dao<DocumentData, String> dao = WorkforceApp.getDBHelper().getDocumentDataDao();
        try {
            return dao.queryForId(document.getId());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return document;
    }

    public boolean isInvoice() {
        return isInvoice;
    }

    public void setInvoice(boolean invoice) {
        isInvoice = invoice;
    }

    public CustomerData getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerData customer) {
        this.customer = customer;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrlThumbnail() {
        return fileUrlThumbnail;
    }

    public void setFileUrlThumbnail(String fileUrlThumbnail) {
        this.fileUrlThumbnail = fileUrlThumbnail;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public CreatorData getCreator() {
        return creator;
    }

    public void setCreator(CreatorData creator) {
        this.creator = creator;
    }

    public JobData getJob() {
        return job;
    }

    public void setJob(JobData job) {
        this.job = job;
    }

    /**
     * A fileType containing "image" wins over the name; otherwise the file name's extension picks
     * the code. For example, fileType "image/png" gives FILE_TYPE_IMAGE whatever the name, while
     * fileType "" with an extension of "xlsx" gives FILE_TYPE_EXCEL.
     */
    public int getDocumentType() {
        if (getFileType() != null) {
            if (getFileType().contains("image")) {
                return DocumentData.FILE_TYPE_IMAGE;
            }
        }

        String ext = Utils.getFileExtension(getFileName());
        // Matching is exact and case-sensitive, so an extension returned as "PDF" falls through to
        // FILE_TYPE_TXT_OTHER.
        switch (ext) {
            case "png":
            case "jpg":
            case "jpeg":
                return DocumentData.FILE_TYPE_IMAGE;
            case "xls":
            case "xlsx":
                return DocumentData.FILE_TYPE_EXCEL;
            case "pdf":
                return DocumentData.FILE_TYPE_PDF;
            case "ppt":
            case "pptx":
                return DocumentData.FILE_TYPE_POWERPOINT;
            case "doc":
            case "docx":
                return DocumentData.FILE_TYPE_WORD;
            default:
                return DocumentData.FILE_TYPE_TXT_OTHER;
        }
    }


    public int getBelongsTo() {
        return belongsTo;
    }

    public void setBelongsTo(int belongsTo) {
        this.belongsTo = belongsTo;
    }

    /**
     * Compares belongsTo with the IS_*_DOCUMENT codes; a value outside them makes all three checks
     * return false.
     */
    public boolean isJobDocument() { return getBelongsTo() == IS_JOB_DOCUMENT;}

    public boolean isSiteDocument() { return getBelongsTo() == IS_SITE_DOCUMENT;}

    public boolean isContactDocument() { return getBelongsTo() == IS_CONTACT_DOCUMENT;}

    public SiteData getSiteData() {
        return siteData;
    }

    public void setSiteData(SiteData siteData) {
        this.siteData = siteData;
    }

    public QuoteData getQuoteData() {
        return quoteData;
    }

    public void setQuoteData(QuoteData quoteData) {
        this.quoteData = quoteData;
    }


}
