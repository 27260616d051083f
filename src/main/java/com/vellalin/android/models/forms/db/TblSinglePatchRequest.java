/*
 * Stores one patch operation (op, path and value, with flags for image, signature and iteration
 * content) as a row of tbl_single_patch_requests through ORMLite, optionally linked to a
 * TblSection. The static save methods take the DAO and database from the app's DBHelper and open a
 * SQLite transaction. Inside it, each row whose id is not yet stored is inserted and any other is
 * updated, so the id must be set before saving. Lists of multi-patch rows are saved the same way
 * through their own DAO. Exceptions are printed rather than thrown, and one raised before the
 * transaction is marked successful rolls it back.
 */
package com.vellalin.android.models.forms.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.handlers.DBHelper;

import java.util.List;

@DatabaseTable(tableName = "tbl_single_patch_requests")
public class TblSinglePatchRequest {

    /**
     * String primary key; the save methods choose between insert and update by checking whether
     * this id already exists.
     */
    @DatabaseField(id = true, dataType = DataType.STRING)
    private String id;

    @DatabaseField(dataType = DataType.STRING)
    private String op = "";

    @DatabaseField(dataType = DataType.STRING)
    private String path = "";

    @DatabaseField(dataType = DataType.STRING)
    private String value = "";

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isImage = false;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isSignature = false;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isIteration = false;

    @DatabaseField(dataType = DataType.STRING)
    private String signatureName = "";

    /**
     * Only the section's id is stored in this row; foreignAutoRefresh makes ORMLite load the full
     * TblSection whenever a patch request is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private TblSection section;

    public TblSinglePatchRequest() {
    }

    public TblSinglePatchRequest(TblSection section, String id, String op, String path, String value, boolean isImage, boolean isSignature, boolean isIteration) {
        this.section = section;
        this.id = id;
        this.op = op;
        this.path = path;
        this.value = value;
        this.isImage = isImage;
        this.isSignature = isSignature;
        this.isIteration = isIteration;
    }

    /**
     * Leaves section null, so the row is stored with no linked section; signatureName stays empty
     * in both constructors until setSignatureName is called.
     */
    public TblSinglePatchRequest(String id, String op, String path, String value, boolean isImage, boolean isSignature, boolean isIteration) {
        this.id = id;
        this.op = op;
        this.path = path;
        this.value = value;
        this.isImage = isImage;
        this.isSignature = isSignature;
        this.isIteration = isIteration;
    }

    public String getSignatureName() {
        return signatureName;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }

    /**
     * Upserts one request and returns the row as read back by id; if anything throws, the caller
     * gets its own argument back instead.
     */
    public static TblSinglePatchRequest saveSinglePatchRequest(TblSinglePatchRequest singlePatchRequest) {

        DBHelper helper = WorkforceApp.getDBHelper();
        SQLiteDatabase db = helper.getDatabase();
        db.beginTransaction();
        try {
            //create new single patch request in database
            Dao<TblSinglePatchRequest, String> singlePatchRequestDao = helper.getTblSinglePatchRequestDao();

            // The existence check decides the path: a new id is inserted, a known id overwrites
            // the stored columns with this object's values.
            if (!singlePatchRequestDao.idExists(singlePatchRequest.getId())) {
                singlePatchRequestDao.createIfNotExists(singlePatchRequest);
            } else {
                singlePatchRequestDao.update(singlePatchRequest);
            }

            // Marked successful before the read-back, so an exception thrown by queryForId still
            // lets the write commit while the method returns the input object.
            db.setTransactionSuccessful();
            return singlePatchRequestDao.queryForId(singlePatchRequest.getId());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ends the transaction on every path; it commits only if setTransactionSuccessful was
            // reached, otherwise it rolls back.
            db.endTransaction();
        }

        return singlePatchRequest;
    }

    /**
     * Saves the whole list in one transaction, so one failing entity rolls back every entity
     * written before it; a null list throws inside the try and is only printed.
     */
    public static void saveAllSinglePatchRequests(List<TblSinglePatchRequest> singlePatchRequests) {
        DBHelper helper = WorkforceApp.getDBHelper();
        SQLiteDatabase db = helper.getDatabase();
        db.beginTransaction();
        try {
            //create list of all single patch request in one transaction
            Dao<TblSinglePatchRequest, String> saveRequestDao = helper.getTblSinglePatchRequestDao();
            // An empty list skips the loop and commits an empty transaction.
            if (singlePatchRequests.size() != 0) {
                for (TblSinglePatchRequest entity : singlePatchRequests) {

                    if (!saveRequestDao.idExists(entity.getId())) {
                        saveRequestDao.createIfNotExists(entity);
                    } else {
                        saveRequestDao.update(entity);
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same upsert-in-one-transaction logic as saveAllSinglePatchRequests, applied to
     * TblMultiPatchRequest rows through that table's own DAO.
     */
    public static void saveAllMultiPatchRequests(List<TblMultiPatchRequest> multiPatchRequests) {
        DBHelper helper = WorkforceApp.getDBHelper();
        SQLiteDatabase db = helper.getDatabase();
        db.beginTransaction();
        try {
            //create list of all multi patch request in one transaction
            Dao<TblMultiPatchRequest, String> saveRequestDao = helper.getTblMultiPatchRequestDao();
            if (multiPatchRequests.size() != 0) {
                for (TblMultiPatchRequest entity : multiPatchRequests) {

                    if (!saveRequestDao.idExists(entity.getId())) {
                        saveRequestDao.createIfNotExists(entity);
                    } else {
                        saveRequestDao.update(entity);
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public TblSection getSection() {
        return section;
    }

    public void setSection(TblSection section) {
        this.section = section;
    }

    public boolean isSignature() {
        return isSignature;
    }

    public void setSignature(boolean signature) {
        isSignature = signature;
    }

    public boolean isIteration() {
        return isIteration;
    }

    public void setIteration(boolean iteration) {
        isIteration = iteration;
    }
}
