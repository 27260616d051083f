/*
 * Maps one server site object into an ORMLite entity and writes it, with its notes and documents,
 * to the local database. The JSON constructor copies each key that is present and non-null and
 * keeps the field defaults otherwise. saveSite wraps saveSiteRows in an SQLite transaction, and
 * saveSiteRows writes the site row first, then each creator, note and document that has an id. The
 * list getters never return null, and the note and document getters hand out copies, so a caller
 * replaces those collections through setNotes and setDocuments.
 */
package com.vellalin.android.models;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.handlers.DBHelper;
import com.vellalin.android.utils.SerializedList;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A site (one address of a customer) cached locally, keyed by the server "guid". Notes and
 * documents point back at it through siteData_id. Custom fields have no site column, so the
 * site keeps them in a serialized list of its own.
 */
@DatabaseTable(tableName = "sites")
public class SiteData implements Serializable {

    /**
     * Primary key for ORMLite's createOrUpdate. It has no default, so it stays null when the JSON
     * lacks a non-null guid, and saveSiteRows then saves nothing.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String name = "";
    @DatabaseField(dataType = DataType.STRING)
    private String street = "";
    @DatabaseField(dataType = DataType.STRING)
    private String street2 = "";
    @DatabaseField(dataType = DataType.STRING)
    private String city = "";
    @DatabaseField(dataType = DataType.STRING)
    private String postalCode = "";
    @DatabaseField(dataType = DataType.STRING)
    private String contactFirstName = "";
    @DatabaseField(dataType = DataType.STRING)
    private String contactLastName = "";
    @DatabaseField(dataType = DataType.DOUBLE)
    private double lat = 0;
    @DatabaseField(dataType = DataType.DOUBLE)
    private double lng = 0;
    /**
     * SERIALIZABLE stores the whole list as one serialized value in a single column, so SQL
     * queries cannot match single numbers and the element type must stay serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SerializedList<String> phone = new SerializedList<>();
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SerializedList<String> mobile = new SerializedList<>();
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SerializedList<String> email = new SerializedList<>();
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SerializedList<CustomFieldData> customFields = new SerializedList<>();

    /**
     * Eager, so reading a site through ORMLite also loads the note rows whose site link points at
     * it; saveSiteRows sets that link before saving each note.
     */
    @ForeignCollectionField(eager = true)
    private Collection<NoteData> notes = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<DocumentData> documents = new ArrayList<>();

    public SiteData() {
    }

    /**
     * Reads guid, name, street, street_2, city, post_code, contact_firstName,
     * contact_lastName, latitude, longitude, phone, mobile, email (each a string, comma-separated,
     * or an array of strings), customs_fields, notes, documents.
     */
    public SiteData(JSONObject jsonObject) {
        // One try covers all keys: a JSONException at any key stops reading there, so keys before
        // it keep their parsed values and later ones keep their defaults.
        try {
            // Checking isNull as well as has means a JSON null leaves the field at its default
            // instead of being read by getString.
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                this.id = jsonObject.getString("guid");
            }
            if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                this.name = jsonObject.getString("name");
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
            if (jsonObject.has("post_code") && !jsonObject.isNull("post_code")) {
                this.postalCode = jsonObject.getString("post_code");
            }
            if (jsonObject.has("contact_firstName") && !jsonObject.isNull("contact_firstName")) {
                this.contactFirstName = jsonObject.getString("contact_firstName");
            }
            if (jsonObject.has("contact_lastName") && !jsonObject.isNull("contact_lastName")) {
                this.contactLastName = jsonObject.getString("contact_lastName");
            }
            if (jsonObject.has("latitude") && !jsonObject.isNull("latitude")) {
                // optDouble with the current value as fallback: a value that is not a number
                // leaves lat at 0 rather than throwing.
                this.lat = jsonObject.optDouble("latitude", this.lat);
            }
            if (jsonObject.has("longitude") && !jsonObject.isNull("longitude")) {
                this.lng = jsonObject.optDouble("longitude", this.lng);
            }
            if (jsonObject.has("phone") && !jsonObject.isNull("phone")) {
                this.phone = CustomerData.readStringList(jsonObject, "phone");
            }
            if (jsonObject.has("mobile") && !jsonObject.isNull("mobile")) {
                this.mobile = CustomerData.readStringList(jsonObject, "mobile");
            }
            if (jsonObject.has("email") && !jsonObject.isNull("email")) {
                this.email = CustomerData.readStringList(jsonObject, "email");
            }
            if (jsonObject.has("customs_fields") && !jsonObject.isNull("customs_fields")) {
                this.customFields = new SerializedList<>(
                        CustomFieldData.buildDataListFromJSONArray(jsonObject.getJSONArray("customs_fields")));
            }
            if (jsonObject.has("notes") && !jsonObject.isNull("notes")) {
                // saveSiteRows links each of these notes to this site before saving it.
                this.notes = NoteData.buildDataListFromJSONArray(jsonObject.getJSONArray("notes"));
            }
            if (jsonObject.has("documents") && !jsonObject.isNull("documents")) {
                this.documents = DocumentData.buildDataListFromJSONArray(jsonObject.getJSONArray("documents"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the site row, then its notes and documents linked back to it (and their creators), in
     * one transaction. Errors are only logged.
     */
    public static void saveSite(SiteData site) {
        DBHelper dbHelper = WorkforceApp.getDBHelper();
        SQLiteDatabase database = dbHelper.getDatabase();
        // Begun before any write, so an SQLException from saveSiteRows skips
        // setTransactionSuccessful and endTransaction rolls back what was written in this
        // database.
        database.beginTransaction();
        try {
            saveSiteRows(dbHelper, site);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure; without it the transaction would stay open on this
            // database. An exception other than SQLException still propagates after the rollback.
            database.endTransaction();
        }
    }

    /**
     * The work of saveSite without a transaction of its own. A null site or one without an id is
     * skipped.
     */
    static void saveSiteRows(DBHelper dbHelper, SiteData site) throws SQLException {
        // Without an id createOrUpdate has no key to match, so such a site and all its notes and
        // documents are not saved.
        if (site == null || site.getId() == null) {
            return;
        }
        // The site row goes first so that the notes and documents saved next refer to an existing
        // row.
        dbHelper.getSiteDataDao().createOrUpdate(site);

        Dao<CreatorData, String> creatorDao = dbHelper.getCreatorDataDao();
        Dao<NoteData, String> noteDao = dbHelper.getNoteDataDao();
        // getNotes returns a copy, but its elements are the site's own, so setSiteData below
        // changes the notes held by the site.
        for (NoteData note : site.getNotes()) {
            note.setSiteData(site);
            // A creator is saved before the note that refers to it; a creator without an id is
            // skipped while the note is still saved.
            if (note.getCreator() != null && note.getCreator().getId() != null) {
                creatorDao.createOrUpdate(note.getCreator());
            }
            // A note without an id is skipped without any error.
            if (note.getId() != null) {
                noteDao.createOrUpdate(note);
            }
        }

        Dao<DocumentData, String> documentDao = dbHelper.getDocumentDataDao();
        for (DocumentData document : site.getDocuments()) {
            document.setSiteData(site);
            // Every document saved through a site is marked as a site document, whatever belongsTo
            // it had before.
            document.setBelongsTo(DocumentData.IS_SITE_DOCUMENT);
            if (document.getCreator() != null && document.getCreator().getId() != null) {
                creatorDao.createOrUpdate(document.getCreator());
            }
            if (document.getId() != null) {
                documentDao.createOrUpdate(document);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getPostalCode() {
        return postalCode;
    }

    public String getContactFirstName() {
        return contactFirstName;
    }

    public String getContactLastName() {
        return contactLastName;
    }

    /**
     * True when the site has coordinates, that is both are non-zero.
     */
    public boolean getLocationDetected() {
        // Exactly zero on either axis counts as no location: lat 0.0 with lng 12.5 gives false.
        return lat != 0 && lng != 0;
    }

    public List<String> getPhone() {
        // A null field yields a new empty list, so callers can iterate without a null check;
        // adding to that empty list does not change the site.
        return phone != null ? phone : new SerializedList<>();
    }

    public List<String> getMobile() {
        return mobile != null ? mobile : new SerializedList<>();
    }

    public List<String> getEmail() {
        return email != null ? email : new SerializedList<>();
    }

    /**
     * The phone numbers joined with ",", e.g. "0101,0202"; "" when there are none.
     */
    public String getPhoneStr() {
        return CustomerData.joinStrings(getPhone());
    }

    public String getMobileStr() {
        return CustomerData.joinStrings(getMobile());
    }

    public String getEmailStr() {
        return CustomerData.joinStrings(getEmail());
    }

    public Collection<CustomFieldData> getCustomFields() {
        return customFields != null ? customFields : new SerializedList<>();
    }

    /**
     * A copy: adding to or removing from it does not change the site. The elements are shared.
     */
    public List<NoteData> getNotes() {
        return new ArrayList<>(notes);
    }

    /**
     * Replaces the whole collection; the next saveSiteRows saves these notes but does not delete
     * stored notes that were dropped.
     */
    public void setNotes(List<NoteData> notes) {
        this.notes = notes;
    }

    public ArrayList<DocumentData> getDocuments() {
        return new ArrayList<>(documents);
    }

    public void setDocuments(List<DocumentData> documents) {
        this.documents = documents;
    }
}
