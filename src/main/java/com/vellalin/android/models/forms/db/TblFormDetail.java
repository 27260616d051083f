/*
 * Keeps one row per form in tbl_form_detail: the key is the FormData's job form slug, and the
 * detail column holds the JSON string that FormData builds from it. saveForm serialises and
 * upserts inside a transaction, and the two readers return null when the query throws.
 */
package com.vellalin.android.models.forms.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.forms.FormData;
import com.vellalin.android.models.handlers.DBHelper;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "tbl_form_detail")
public class TblFormDetail {
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, id = true)
    private String id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String detail;

    public TblFormDetail() {

    }

    public TblFormDetail(String id, String detail) {
        this.id = id;
        this.detail = detail;
    }

    /**
     * Returns null both when no detail is stored under id and when the query throws.
     */
    public static TblFormDetail getFormDetailById(String id) {
        try {
            return WorkforceApp.getDBHelper().getTblFormDetailDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null rather than an empty list when the query throws.
     */
    public static List<TblFormDetail> getAllFormDetails() {
        try {
            return WorkforceApp.getDBHelper().getTblFormDetailDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The JSON is built inside the try, so a serialisation error also lands in the catch; any
     * exception rolls back, is only printed, and leaves an earlier row for the slug unchanged.
     */
    public static void saveForm(FormData formData) {
        DBHelper dbHelper = WorkforceApp.getDBHelper();
        SQLiteDatabase db = dbHelper.getDatabase();
        db.beginTransaction();

        try {
            Dao<TblFormDetail, String> tblFormDetailDao = dbHelper.getTblFormDetailDao();
            String formDetailStr = FormData.buildJsonStringFromFormData(formData);
            TblFormDetail tblFormDetail = new TblFormDetail(formData.getJobFormSlug(), formDetailStr);

            // The slug serves as both the existence check and the row id, so saving again for one
            // slug replaces its detail instead of adding a row.
            if (!tblFormDetailDao.idExists(formData.getJobFormSlug())) {
                tblFormDetailDao.createIfNotExists(tblFormDetail);
            } else {
                tblFormDetailDao.update(tblFormDetail);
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
