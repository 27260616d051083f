/*
 * Maps note JSON into an ORMLite row in table notes and provides static helpers to upsert, delete
 * and look up notes by id. The cacheNote overloads queue a note for offline sending. On an IO
 * thread, each one makes sure the owning job, quote, customer or site row exists, inserts the
 * note, and then adds an OfflineQueueData entry of kind NOTE that points at the note's id. Only
 * the job and quote overloads record the parent's id as the queue entry's foreign id.
 * getFormattedDate turns the stored UTC date string into local time for display.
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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@DatabaseTable(tableName = "notes")
public class NoteData implements Serializable {

    /**
     * Primary key, taken from the JSON "guid"; saveNote and the lookup helpers key on it.
     */
    @DatabaseField(id = true, dataType = DataType.STRING)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String content = "";
    @DatabaseField(dataType = DataType.STRING)
    private String date = "";

    /**
     * Auto-refreshed, so reading a note also loads the creator's columns. The other foreign fields
     * hold only an id after a read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private CreatorData creator = null;
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isRevisited;
    @DatabaseField(foreign = true)
    private CustomerData customer;
    @DatabaseField(foreign = true)
    private SiteData siteData;
    @DatabaseField(foreign = true)
    private JobData job;
    @DatabaseField(foreign = true)
    private QuoteData quoteData;
    @DatabaseField(foreign = true)
    private JobTemplateData jobTemplateData;

    public NoteData() {
    }

    /**
     * Copies each key that is present and not JSON null; note that "Creator" is capitalised and is
     * parsed as a nested object. A JSONException, for example when "Creator" is not an object, is
     * printed and leaves "is_revisit" and any other unread keys at their defaults.
     */
    public NoteData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                setId(jsonObject.getString("guid"));
            }

            if (jsonObject.has("content") && !jsonObject.isNull("content")) {
                setContent(jsonObject.getString("content"));
            }

            if (jsonObject.has("date") && !jsonObject.isNull("date")) {
                setDate(jsonObject.getString("date"));
            }

            if (jsonObject.has("Creator") && !jsonObject.isNull("Creator")) {
                setCreator(new CreatorData(jsonObject.getJSONObject("Creator")));
            }

            if (jsonObject.has("is_revisit") && !jsonObject.isNull("is_revisit")) {
                setRevisited(jsonObject.getBoolean("is_revisit"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts when the id is new and otherwise overwrites the stored row. SQL errors are printed
     * and not rethrown.
     */
    public static void saveNote(NoteData entity) {
        Dao<NoteData, String> noteDataDao = WorkforceApp.getDBHelper().getNoteDataDao();
        try {
            if (!noteDataDao.idExists(entity.getId())) {
                noteDataDao.createIfNotExists(entity);
            } else {
                noteDataDao.update(entity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ORMLite deletes by the entity's id, so only noteData's id matters here. Errors are printed,
     * not rethrown.
     */
    public static void deleteNote(NoteData noteData) {
        Dao<NoteData, String> noteDataDao = WorkforceApp.getDBHelper().getNoteDataDao();
        try {
            noteDataDao.delete(noteData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * defer holds back the database work until subscribe, and subscribeOn moves it to the IO
     * scheduler, so this method returns at once without waiting. The success value is ignored and
     * errors are only printed.
     */
    public static void cacheNote(NoteData noteData, JobData jobData) {
        Observable.defer(() -> {
            Dao<JobData, String> jobDao = WorkforceApp.getDBHelper().getJobDao();

            try {
                // Saves the job first so that the queue entry's foreign id refers to a stored row.
                // If this lookup fails, the error is printed and the note is still cached.
                if (jobDao.queryForId(jobData.getId()) == null) {
                    JobData.saveJob(jobData);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            Dao<NoteData, String> noteDataDao = WorkforceApp.getDBHelper().getNoteDataDao();
            Dao<OfflineQueueData, String> offlineQueueDao = WorkforceApp.getDBHelper().getOfflineQueueDao();

            OfflineQueueData offlineQueueData = new OfflineQueueData();
            offlineQueueData.setForeignId(jobData.getId());
            offlineQueueData.setEntityId(OfflineEntity.NOTE);
            offlineQueueData.setItemId(noteData.getId());

            try {

                // createIfNotExists leaves an existing row with this id unchanged, so re-caching
                // an edited note does not update its content. The note is inserted before its
                // queue entry, so if the queue insert fails the note row remains without one.
                noteDataDao.createIfNotExists(noteData);

                offlineQueueDao.createIfNotExists(offlineQueueData);
            } catch (SQLException e) {
                e.printStackTrace();
                // Sends the SQL error to the subscriber's error handler instead of emitting the
                // success value.
                return Observable.error(e);
            }

            return Observable.just(true);

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> {
                }, error -> error.printStackTrace());
    }

    /**
     * Runs the same steps as the job overload, using the quote's id as the queue entry's foreign
     * id.
     */
    public static void cacheNote(NoteData noteData, QuoteData quoteData) {
        Observable.defer(() -> {
            Dao<QuoteData, String> quoteDao = WorkforceApp.getDBHelper().getQuoteDao();

            try {
                if (quoteDao.queryForId(quoteData.getId()) == null) {
                    QuoteData.saveQuote(quoteData);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            Dao<NoteData, String> noteDataDao = WorkforceApp.getDBHelper().getNoteDataDao();
            Dao<OfflineQueueData, String> offlineQueueDao = WorkforceApp.getDBHelper().getOfflineQueueDao();

            OfflineQueueData offlineQueueData = new OfflineQueueData();
            offlineQueueData.setForeignId(quoteData.getId());
            offlineQueueData.setEntityId(OfflineEntity.NOTE);
            offlineQueueData.setItemId(noteData.getId());

            try {
                noteDataDao.createIfNotExists(noteData);

                offlineQueueDao.createIfNotExists(offlineQueueData);
            } catch (SQLException e) {
                e.printStackTrace();
                return Observable.error(e);
            }

            return Observable.just(true);

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> {
                }, error -> error.printStackTrace());
    }

    /**
     * Runs the same steps as the job overload, but sets no foreign id, so the queue entry carries
     * only its kind and the note id.
     */
    public static void cacheNote(NoteData noteData, CustomerData customerData) {
        Observable.defer(() -> {
            Dao<CustomerData, String> customerDataDao = WorkforceApp.getDBHelper().getCustomerDataDao();

            try {
                if (customerDataDao.queryForId(customerData.getId()) == null) {
                    CustomerData.saveCustomer(customerData);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            Dao<NoteData, String> noteDataDao = WorkforceApp.getDBHelper().getNoteDataDao();
            Dao<OfflineQueueData, String> offlineQueueDao = WorkforceApp.getDBHelper().getOfflineQueueDao();

            OfflineQueueData offlineQueueData = new OfflineQueueData();
            offlineQueueData.setEntityId(OfflineEntity.NOTE);
            offlineQueueData.setItemId(noteData.getId());

            try {

                noteDataDao.createIfNotExists(noteData);

                offlineQueueDao.createIfNotExists(offlineQueueData);
            } catch (SQLException e) {
                e.printStackTrace();
                return Observable.error(e);
            }

            return Observable.just(true);

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> {
                }, error -> error.printStackTrace());
    }

    /**
     * Works like the customer overload but for a site; the queue entry again gets no foreign id.
     */
    public static void cacheNote(NoteData noteData, SiteData siteData) {
        Observable.defer(() -> {
            Dao<SiteData, String> siteDataDao = WorkforceApp.getDBHelper().getSiteDataDao();

            try {
                if (siteDataDao.queryForId(siteData.getId()) == null) {
                    SiteData.saveSite(siteData);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            Dao<NoteData, String> noteDataDao = WorkforceApp.getDBHelper().getNoteDataDao();
            Dao<OfflineQueueData, String> offlineQueueDao = WorkforceApp.getDBHelper().getOfflineQueueDao();

            OfflineQueueData offlineQueueData = new OfflineQueueData();
            offlineQueueData.setEntityId(OfflineEntity.NOTE);
            offlineQueueData.setItemId(noteData.getId());

            try {

                noteDataDao.createIfNotExists(noteData);

                offlineQueueDao.createIfNotExists(offlineQueueData);
            } catch (SQLException e) {
                e.printStackTrace();
                return Observable.error(e);
            }

            return Observable.just(true);

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> {
                }, error -> error.printStackTrace());
    }

    /**
     * Deletes by key without loading the row first. SQL errors are printed, not rethrown.
     */
    public static void deleteById(String noteId) {
        Dao<NoteData, String> noteDataDao = WorkforceApp.getDBHelper().getNoteDataDao();
        try {
            noteDataDao.deleteById(noteId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no note has this id and when the query throws, so callers cannot tell
     * the two cases apart.
     */
    public static NoteData getNoteById(String noteId) {
        try {
            Dao<NoteData, String> noteDataDao = WorkforceApp.getDBHelper().getNoteDataDao();
            return noteDataDao.queryForId(noteId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one note per array element, in array order. If element i is not an object, the loop
     * stops and returns the notes already built.
     */
    public static ArrayList<NoteData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<NoteData> entities = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                entities.add(new NoteData(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entities;
    }

    public boolean isRevisited() {
        return isRevisited;
    }

    public void setRevisited(boolean revisited) {
        isRevisited = revisited;
    }

    public SiteData getSiteData() {
        return siteData;
    }

    public void setSiteData(SiteData siteData) {
        this.siteData = siteData;
    }

    public CustomerData getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerData customer) {
        this.customer = customer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Parses the stored date as UTC using the UTC format constant, then formats it in the device's
     * default zone with the notes format. On any failure, such as the empty default date, the raw
     * string is returned, so an empty date gives an empty string.
     */
    public String getFormattedDate() {
        try {
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(GlobalConstant.UTC_DATE_TIME_FORMAT);
            DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat(GlobalConstant.JOB_NOTES_DATE_FORMAT);
            SIMPLE_DATE_FORMAT.setTimeZone(TimeZone.getDefault());

            return SIMPLE_DATE_FORMAT.format(DATE_FORMAT.parse(getDate()));
        } catch (Exception e) {
            e.printStackTrace();
            return getDate();
        }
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

    public QuoteData getQuoteData() {
        return quoteData;
    }

    public void setQuoteData(QuoteData quoteData) {
        this.quoteData = quoteData;
    }
}
