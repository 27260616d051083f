/*
 * Persists a form in tbl_forms by id, with its job id and an eagerly loaded collection of
 * TblSection rows, and offers static helpers over that table and the patch request tables under
 * it. saveForm is the main path: it upserts the form, reloads it, points every section at it, then
 * upserts each section with its single and multi patch requests. The readers return null on SQL
 * errors, deleteTextPatchRequests removes single and multi requests by a section and path key, and
 * clearFormData empties the form tables.
 */
package com.vellalin.android.models.forms.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.forms.FormPatchBaseRequest;
import com.vellalin.android.models.handlers.DBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "tbl_forms")
public class TblForm {
    /**
     * Primary key set by the caller; saveForm, getFormById and updateIfExists all find rows by it.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, id = true)
    private String id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String jobId;

    /**
     * Eager, so every query that loads a form also loads its sections; each TblSection's form
     * field is the back-reference that links them.
     */
    @ForeignCollectionField(eager = true)
    private Collection<TblSection> sections;

    public TblForm() {
    }

    public TblForm(ForeignCollection<TblSection> sections, String id, String jobId) {
        this.sections = sections;
        this.id = id;
        this.jobId = jobId;
    }

    /**
     * Leaves sections null; if such a form goes through saveForm, its sections come from the
     * reloaded row.
     */
    public TblForm(String id, String jobId) {
        this.id = id;
        this.jobId = jobId;
    }

    /**
     * getFormById also returns null when the query throws, so a lookup error skips the save just
     * as a missing row does.
     */
    public static void updateIfExists(TblForm tblForm) {
        TblForm temp = getFormById(tblForm.getId());

        // Only save when the form is already stored
        if(temp != null) {
            saveForm(tblForm);
        }
    }

    /**
     * Returns null both when no row has this id and when the query throws, so callers cannot tell
     * the two apart.
     */
    public static TblForm getFormById(String id) {
        try {
            return WorkforceApp.getDBHelper().getTblFormDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<TblForm> getAllForms() {
        try {
            return WorkforceApp.getDBHelper().getTblFormDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one key per request as sectionName + "|||" + path, so section "intro" with path
     * "/name" gives "intro|||/name", then deletes rows with that id from both the single and the
     * multi tables.
     */
    public static void deleteTextPatchRequests(List<FormPatchBaseRequest> formPatchBaseRequests) {
        Dao<TblSinglePatchRequest, String> tblSinglePatchRequestDao = WorkforceApp.getDBHelper().getTblSinglePatchRequestDao();
        Dao<TblMultiPatchRequest, String> tblMultiPatchRequestDao = WorkforceApp.getDBHelper().getTblMultiPatchRequestDao();

        List<String> singleOrMultiIds = new ArrayList<>();

        if (formPatchBaseRequests.size() != 0) {
            for (FormPatchBaseRequest patchRequest : formPatchBaseRequests) {
                String id = String.format("%s|||%s", patchRequest.getSectionName(), patchRequest.getPath());
                singleOrMultiIds.add(id);
            }
        }

        DeleteBuilder<TblSinglePatchRequest, String> tblSinglePatchRequestDaoDeleteBuilder = tblSinglePatchRequestDao.deleteBuilder();
        DeleteBuilder<TblMultiPatchRequest, String> tblMultiPatchRequestDaoDeleteBuilder = tblMultiPatchRequestDao.deleteBuilder();
        // The first SQLException ends the loop, so later keys stay undeleted, and the error is
        // only printed.
        try {
            if (singleOrMultiIds.size() != 0) {
                for (String id : singleOrMultiIds) {
                    tblSinglePatchRequestDaoDeleteBuilder.where().eq("id", id);
                    tblSinglePatchRequestDaoDeleteBuilder.delete();

                    tblMultiPatchRequestDaoDeleteBuilder.where().eq("id", id);
                    tblMultiPatchRequestDaoDeleteBuilder.delete();
                }
            }
        } catch(SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears in child-to-parent order: patch requests, then the sections they point to, then
     * forms; iteration requests and form details are not touched.
     */
    public static void clearFormData() {
        WorkforceApp.getDBHelper().clearTable(TblSinglePatchRequest.class);
        WorkforceApp.getDBHelper().clearTable(TblMultiPatchRequest.class);
        WorkforceApp.getDBHelper().clearTable(TblSection.class);
        WorkforceApp.getDBHelper().clearTable(TblForm.class);
    }

    /**
     * Uses two separate transactions, and iteration patch requests are not written here; callers
     * must use the returned object, not the one passed in.
     */
    public static TblForm saveForm(TblForm tblForm) {
        DBHelper dbHelper = WorkforceApp.getDBHelper();
        SQLiteDatabase db = dbHelper.getDatabase();
        // This first transaction holds only the form row, so a later failure among the sections
        // leaves the form saved.
        db.beginTransaction();
        try {
            Dao<TblForm, String> tblFormDao = dbHelper.getTblFormDao();
            if (!tblFormDao.idExists(tblForm.getId())) {
                tblFormDao.createIfNotExists(tblForm);
            } else {
                tblFormDao.update(tblForm);
            }
            db.setTransactionSuccessful();
            // Replaces the caller's instance. The caller's sections are kept when it has them;
            // otherwise the sections below come from the eagerly loaded foreign collection.
            Collection<TblSection> sections = tblForm.getSections();
            tblForm = tblFormDao.queryForId(tblForm.getId());
            if (sections != null) {
                tblForm.setSections(sections);
            }
        } catch (Exception e) {
            // The form row rolls back and the method returns before any section is written.
            e.printStackTrace();
            return tblForm;
        } finally {
            db.endTransaction();
        }

        // Sets each section's back-reference so its foreign form column gets this form's id when
        // written.
        if(tblForm.getSections().size() != 0) {
            for(TblSection section : tblForm.getSections()) {
                section.setForm(tblForm);
            }
        }

        db.beginTransaction();
        try {
            // Sections and their single and multi requests share this transaction; any exception,
            // including a null request collection reaching size(), rolls all of them back and is
            // only printed.
            if(tblForm.getSections().size() != 0) {
                Dao<TblSection, String> tblSectionDao = dbHelper.getTblSectionDao();

                for(TblSection section : tblForm.getSections()) {
                    // Sections are keyed by name alone, so a same-named section under another form
                    // is updated in place and its form reference moves to this form.
                    if (!tblSectionDao.idExists(section.getName())) {
                        tblSectionDao.createIfNotExists(section);
                    } else {
                        tblSectionDao.update(section);
                    }

                    List<TblSinglePatchRequest> singlePatchRequests = new ArrayList<>();
                    if (section.getSinglePatchRequests().size() != 0) {
                        singlePatchRequests.addAll(section.getSinglePatchRequests());
                    }

                    Dao<TblSinglePatchRequest, String> tblSinglePatchRequestDao = dbHelper.getTblSinglePatchRequestDao();
                    if (singlePatchRequests.size() != 0) {
                        for (TblSinglePatchRequest singlePatchRequest : singlePatchRequests) {
                            // Points the request row's section column at this section before the
                            // upsert.
                            singlePatchRequest.setSection(section);
                            if (!tblSinglePatchRequestDao.idExists(singlePatchRequest.getId())) {
                                tblSinglePatchRequestDao.createIfNotExists(singlePatchRequest);
                            } else {
                                tblSinglePatchRequestDao.update(singlePatchRequest);
                            }
                        }
                    }

                    List<TblMultiPatchRequest> multiPatchRequests = new ArrayList<>();
                    if (section.getMultiPatchRequests().size() != 0) {
                        multiPatchRequests.addAll(section.getMultiPatchRequests());
                    }

                    Dao<TblMultiPatchRequest, String> tblMultiPatchRequestDao = dbHelper.getTblMultiPatchRequestDao();
                    if (multiPatchRequests.size() != 0) {
                        for (TblMultiPatchRequest multiPatchRequest : multiPatchRequests) {
                            multiPatchRequest.setSection(section);
                            if (!tblMultiPatchRequestDao.idExists(multiPatchRequest.getId())) {
                                tblMultiPatchRequestDao.createIfNotExists(multiPatchRequest);
                            } else {
                                tblMultiPatchRequestDao.update(multiPatchRequest);
                            }
                        }
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Returned even when the second transaction failed, so the result does not show whether
        // the sections were saved.
        return tblForm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public Collection<TblSection> getSections() {
        return sections;
    }

    public void setSections(Collection<TblSection> sections) {
        this.sections = sections;
    }
}
