/*
 * Stores iteration patch requests in tbl_iteration_patch_requests, each with op, path and value
 * strings and a link to a TblSection, under a key that the database generates.
 * saveIterationPatchRequest upserts one request and returns the reloaded row, and
 * deleteIterationPatchRequests removes a batch. TblSection reads them back through its eager
 * iterationPatchRequests collection.
 */
package com.vellalin.android.models.forms.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.handlers.DBHelper;

import java.util.Collection;

@DatabaseTable(tableName = "tbl_iteration_patch_requests")
public class TblIterationPatchRequest {

    /**
     * Starts at 0 for a new object; ORMLite writes the generated id into the object when it is
     * created.
     */
    @DatabaseField(dataType = DataType.INTEGER, generatedId = true)
    private int id = 0;

    /**
     * The empty-string defaults keep these columns non-null when the no-arg constructor is used
     * and nothing is set.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String op = "";

    @DatabaseField(dataType = DataType.STRING)
    private String path = "";

    @DatabaseField(dataType = DataType.STRING)
    private String value = "";

    /**
     * foreignAutoRefresh loads the whole section when this row is read, not only its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private TblSection section;

    public TblIterationPatchRequest() {
    }

    public TblIterationPatchRequest(TblSection section, String op, String path, String value) {
        this.op = op;
        this.path = path;
        this.value = value;
        this.section = section;
    }

    public static TblIterationPatchRequest saveIterationPatchRequest(TblIterationPatchRequest tblIterationPatchRequest) {
        DBHelper dbHelper = WorkforceApp.getDBHelper();
        SQLiteDatabase db = dbHelper.getDatabase();
        db.beginTransaction();
        try {
            Dao<TblIterationPatchRequest, Integer> iterationPatchRequestDao = dbHelper.getTblIterationPatchRequestDao();
            // A new request still has id 0, which normally matches no row, so it is inserted; one
            // saved before keeps its id and is updated.
            if (!iterationPatchRequestDao.idExists(tblIterationPatchRequest.getId())) {
                iterationPatchRequestDao.createIfNotExists(tblIterationPatchRequest);
            } else {
                iterationPatchRequestDao.update(tblIterationPatchRequest);
            }
            db.setTransactionSuccessful();
            // Reloads by the id the insert assigned; if anything throws, the caller's instance is
            // returned instead.
            tblIterationPatchRequest = iterationPatchRequestDao.queryForId(tblIterationPatchRequest.getId());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return tblIterationPatchRequest;
    }

    public static void deleteIterationPatchRequests(Collection<TblIterationPatchRequest> tblIterationPatchRequests) {
        // An empty collection skips the database; otherwise the rows are deleted by id in one DAO
        // call, and failures are only printed.
        if (tblIterationPatchRequests.size() != 0) {
            DBHelper dbHelper = WorkforceApp.getDBHelper();
            try {
                dbHelper.getTblIterationPatchRequestDao().delete(tblIterationPatchRequests);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public TblSection getSection() {
        return section;
    }

    public void setSection(TblSection section) {
        this.section = section;
    }
}
