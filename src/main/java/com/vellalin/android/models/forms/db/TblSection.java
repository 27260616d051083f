/*
 * Maps a section row in tbl_sections, keyed by its name and linked to a TblForm, and loads its
 * single, multi and iteration patch requests whenever a section is read. saveSection upserts the
 * section row alone. TblForm.saveForm sets the form back-reference and also writes single and
 * multi requests, while iteration requests go through TblIterationPatchRequest. Callers use the
 * returned section, which is reloaded from the database.
 */
package com.vellalin.android.models.forms.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.handlers.DBHelper;

import java.util.Collection;

@DatabaseTable(tableName = "tbl_sections")
public class TblSection {
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private TblForm form;

    /**
     * Names shared between forms map to one row, so saving a section under a second form takes
     * over the first form's row.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, id = true)
    private String name;

    /**
     * Eager, like the two collections below, so reading one section queries all three request
     * tables.
     */
    @ForeignCollectionField(eager = true)
    private Collection<TblSinglePatchRequest> singlePatchRequests;

    @ForeignCollectionField(eager = true)
    private Collection<TblMultiPatchRequest> multiPatchRequests;

    @ForeignCollectionField(eager = true)
    private Collection<TblIterationPatchRequest> iterationPatchRequests;

    /**
     * Writes only this section's own row, not its request collections, and returns the reloaded
     * section; if anything throws, the error is only printed and the caller's instance comes back.
     */
    public static TblSection saveSection(TblSection section) {
        DBHelper dbHelper = WorkforceApp.getDBHelper();
        SQLiteDatabase db = dbHelper.getDatabase();
        db.beginTransaction();

        try {
            Dao<TblSection, String> tblSectionDao = dbHelper.getTblSectionDao();
            if (!tblSectionDao.idExists(section.getName())) {
                tblSectionDao.createIfNotExists(section);
            } else {
                tblSectionDao.update(section);
            }
            db.setTransactionSuccessful();
            // The reload brings back the eager request collections as they are stored.
            section = tblSectionDao.queryForId(section.getName());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return section;
    }

    public TblSection() {

    }

    /**
     * No constructor sets iterationPatchRequests, so it stays null until setIterationPatchRequests
     * is called or the section is loaded from the database.
     */
    public TblSection(TblForm form, String name, Collection<TblSinglePatchRequest> singlePatchRequests, Collection<TblMultiPatchRequest> multiPatchRequests) {
        this.form = form;
        this.name = name;
        this.singlePatchRequests = singlePatchRequests;
        this.multiPatchRequests = multiPatchRequests;
    }

    public TblSection(String name, Collection<TblSinglePatchRequest> singlePatchRequests, Collection<TblMultiPatchRequest> multiPatchRequests) {
        this.name = name;
        this.singlePatchRequests = singlePatchRequests;
        this.multiPatchRequests = multiPatchRequests;
    }

    public TblSection(TblForm form, String name) {
        this.form = form;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Collection<TblSinglePatchRequest> getSinglePatchRequests() {
        return singlePatchRequests;
    }

    public void setSinglePatchRequests(Collection<TblSinglePatchRequest> singlePatchRequests) {
        this.singlePatchRequests = singlePatchRequests;
    }

    public Collection<TblMultiPatchRequest> getMultiPatchRequests() {
        return multiPatchRequests;
    }

    public void setMultiPatchRequests(Collection<TblMultiPatchRequest> multiPatchRequests) {
        this.multiPatchRequests = multiPatchRequests;
    }

    public Collection<TblIterationPatchRequest> getIterationPatchRequests() {
        return iterationPatchRequests;
    }

    public void setIterationPatchRequests(Collection<TblIterationPatchRequest> iterationPatchRequests) {
        this.iterationPatchRequests = iterationPatchRequests;
    }

    public TblForm getForm() {
        return form;
    }

    public void setForm(TblForm form) {
        this.form = form;
    }
}
