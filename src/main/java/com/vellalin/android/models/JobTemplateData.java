/*
 * Holds a job template as an ORMLite row in job_templates, built blank, by ORMLite on query, or
 * from a server JSON object. The JSON constructor fills the text columns and replaces the four
 * child lists, and buildDataListFromJSONArray applies it to each array element. saveJobTemplates
 * then writes each template first and its custom fields, costs, creators, notes and documents
 * after it, tying each child to the template, all inside one SQLite transaction from the app's
 * DBHelper. The getters hand out copies of notes, documents and costs, but the live custom-field
 * collection.
 */
package com.vellalin.android.models;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.models.handlers.DBHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job template: the name, address, contact, custom fields, notes, documents and costs that a new
 * job can start from. Keyed by the server "guid"; notes, documents, custom fields and costs point
 * back at it through jobTemplateData_id.
 */
@DatabaseTable(tableName = "job_templates")
public class JobTemplateData implements Serializable {

    /**
     * The column that NoteData and DocumentData use for their jobTemplateData field.
     */
    private static final String COLUMN_JOB_TEMPLATE = "jobTemplateData_id";

    /**
     * The primary key, taken from the server guid; createOrUpdate in saveJobTemplates matches rows
     * on it.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String productName = "";
    @DatabaseField(dataType = DataType.STRING)
    private String description = "";
    /**
     * Unlike the other text columns, customerId has no "" default, so it stays null when
     * customer_guid is absent or JSON null.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String customerId;
    @DatabaseField(dataType = DataType.STRING)
    private String street = "";
    @DatabaseField(dataType = DataType.STRING)
    private String street2 = "";
    @DatabaseField(dataType = DataType.STRING)
    private String city = "";
    @DatabaseField(dataType = DataType.STRING)
    private String postalCode = "";
    @DatabaseField(dataType = DataType.STRING)
    private String state = "";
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
     * Eager collections are filled when the template is queried. A blank or JSON-built template
     * holds plain lists, empty unless the JSON has them.
     */
    @ForeignCollectionField(eager = true)
    private Collection<NoteData> notes = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<DocumentData> documents = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<CustomFieldData> customFields = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<CostData> costs = new ArrayList<>();

    /**
     * ORMLite uses this no-argument constructor to create objects when reading rows, then fills
     * the fields from the columns.
     */
    public JobTemplateData() {
    }

    /**
     * Reads guid, product_name, description, customer_guid, street, street_2, city, postal_code,
     * state, contact_first_name, contact_last_name, contact_phone, contact_mobile, contact_email
     * (the contact values may be strings or arrays of strings; arrays are kept comma-separated),
     * customs_fields, notes, documents, costs.
     */
    public JobTemplateData(JSONObject jsonObject) {
        // One try covers every read: if a step throws, the steps after it are skipped and the
        // fields set before it keep their values. For example, a "notes" value that is not an
        // array makes getJSONArray throw, so documents and costs stay the empty lists from the
        // field initialisers.
        try {
            // Each key is read only when present and not JSON null, so a missing value leaves the
            // field's default: "" for most text, null for id and customerId, an empty list for the
            // children.
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                // Without guid the id stays null, and saveJobTemplates then skips this template
                // entirely.
                this.id = jsonObject.getString("guid");
            }
            if (jsonObject.has("product_name") && !jsonObject.isNull("product_name")) {
                setProductName(jsonObject.getString("product_name"));
            }
            if (jsonObject.has("description") && !jsonObject.isNull("description")) {
                this.description = jsonObject.getString("description");
            }
            if (jsonObject.has("customer_guid") && !jsonObject.isNull("customer_guid")) {
                this.customerId = jsonObject.getString("customer_guid");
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
            if (jsonObject.has("postal_code") && !jsonObject.isNull("postal_code")) {
                this.postalCode = jsonObject.getString("postal_code");
            }
            if (jsonObject.has("state") && !jsonObject.isNull("state")) {
                this.state = jsonObject.getString("state");
            }
            if (jsonObject.has("contact_first_name") && !jsonObject.isNull("contact_first_name")) {
                this.contactFirstName = jsonObject.getString("contact_first_name");
            }
            if (jsonObject.has("contact_last_name") && !jsonObject.isNull("contact_last_name")) {
                this.contactLastName = jsonObject.getString("contact_last_name");
            }
            if (jsonObject.has("contact_phone") && !jsonObject.isNull("contact_phone")) {
                // Phone, mobile and email go through the CustomerData helpers, so the stored text
                // is whatever joinStrings makes of the list that readStringList returns.
                this.contactPhone = CustomerData.joinStrings(CustomerData.readStringList(jsonObject, "contact_phone"));
            }
            if (jsonObject.has("contact_mobile") && !jsonObject.isNull("contact_mobile")) {
                this.contactMobile = CustomerData.joinStrings(CustomerData.readStringList(jsonObject, "contact_mobile"));
            }
            if (jsonObject.has("contact_email") && !jsonObject.isNull("contact_email")) {
                this.contactEmail = CustomerData.joinStrings(CustomerData.readStringList(jsonObject, "contact_email"));
            }
            if (jsonObject.has("customs_fields") && !jsonObject.isNull("customs_fields")) {
                // Replaces the initial empty list with the parsed one; these items are not yet
                // linked to this template, which saveJobTemplates does when saving.
                this.customFields = CustomFieldData.buildDataListFromJSONArray(jsonObject.getJSONArray("customs_fields"));
            }
            if (jsonObject.has("notes") && !jsonObject.isNull("notes")) {
                this.notes = NoteData.buildDataListFromJSONArray(jsonObject.getJSONArray("notes"));
            }
            if (jsonObject.has("documents") && !jsonObject.isNull("documents")) {
                this.documents = DocumentData.buildDataListFromJSONArray(jsonObject.getJSONArray("documents"));
            }
            if (jsonObject.has("costs") && !jsonObject.isNull("costs")) {
                this.costs = CostData.buildDataListFromJSONArray(jsonObject.getJSONArray("costs"));
            }
        } catch (JSONException e) {
            // The exception is only printed, and the partly filled object still reaches the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first element that is not an object and returns the templates parsed before
     * it.
     */
    public static ArrayList<JobTemplateData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<JobTemplateData> list = new ArrayList<>();
        try {
            // Because the try sits outside the loop, one bad element ends it; with three elements
            // where the second is a string, the list holds only the first.
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new JobTemplateData(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Saves every template with its custom fields, costs, notes and documents (and their
     * creators) linked back to it, in one transaction. Rows without an id are skipped. An error
     * rolls the whole batch back and is only logged.
     */
    public static void saveJobTemplates(List<JobTemplateData> templates) {
        DBHelper dbHelper = WorkforceApp.getDBHelper();
        SQLiteDatabase database = dbHelper.getDatabase();
        // Writes between beginTransaction and endTransaction form one unit:
        // setTransactionSuccessful is reached only if no exception was thrown, and endTransaction
        // in the finally block commits in that case and rolls back otherwise.
        database.beginTransaction();
        try {
            Dao<JobTemplateData, String> templateDao = dbHelper.getJobTemplateDao();
            Dao<CustomFieldData, String> customFieldDao = dbHelper.getCustomFieldDao();
            Dao<CostData, String> costDao = dbHelper.getCostDataDao();
            Dao<CreatorData, String> creatorDao = dbHelper.getCreatorDataDao();
            Dao<NoteData, String> noteDao = dbHelper.getNoteDataDao();
            Dao<DocumentData, String> documentDao = dbHelper.getDocumentDataDao();

            // Within each template the template row is written before its children, so the row
            // each child points to already exists when the child is written.
            for (JobTemplateData template : templates) {
                if (template.getId() == null) {
                    continue;
                }
                // createOrUpdate inserts a new guid or overwrites the row with that guid, so
                // saving the same server data twice leaves one row.
                templateDao.createOrUpdate(template);

                // Unlike costs, notes and documents, custom fields are written without an id
                // check; their id is set from the template id and the field id just before the
                // write.
                for (CustomFieldData customField : template.getCustomFields()) {
                    customField.setJobTemplateData(template);
                    customField.setStrId(template.getId(), customField.getFieldId());
                    customFieldDao.createOrUpdate(customField);
                }
                for (CostData cost : template.getCosts()) {
                    // Costs with a null id are passed over and not stored.
                    if (cost.getId() != null) {
                        cost.setJobTemplateData(template);
                        costDao.createOrUpdate(cost);
                    }
                }
                // NoteData and DocumentData have no setter for their template field, so the
                // column is set with an update after the row is written.
                for (NoteData note : template.getNotes()) {
                    // A creator is written before its note, and only when it has an id; it is
                    // written even when the note itself is then skipped for having no id.
                    if (note.getCreator() != null && note.getCreator().getId() != null) {
                        creatorDao.createOrUpdate(note.getCreator());
                    }
                    if (note.getId() != null) {
                        noteDao.createOrUpdate(note);
                        UpdateBuilder<NoteData, String> update = noteDao.updateBuilder();
                        update.updateColumnValue(COLUMN_JOB_TEMPLATE, template);
                        update.where().idEq(note.getId());
                        // The update touches only the row whose id equals this note's id, setting
                        // its template column to this template.
                        update.update();
                    }
                }
                // Documents follow the same steps as notes: creator first, then the row, then the
                // template column by update.
                for (DocumentData document : template.getDocuments()) {
                    if (document.getCreator() != null && document.getCreator().getId() != null) {
                        creatorDao.createOrUpdate(document.getCreator());
                    }
                    if (document.getId() != null) {
                        documentDao.createOrUpdate(document);
                        UpdateBuilder<DocumentData, String> update = documentDao.updateBuilder();
                        update.updateColumnValue(COLUMN_JOB_TEMPLATE, template);
                        update.where().idEq(document.getId());
                        update.update();
                    }
                }
            }
            // An exception other than SQLException also skips this line, so the finally block
            // rolls back and that exception then reaches the caller.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            // The error is printed only; the caller gets no sign that nothing was saved.
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * The only setter here; the JSON constructor also uses it for product_name, so the other
     * fields are set only from JSON or by ORMLite.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public String getCustomerId() {
        return customerId;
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

    public String getState() {
        return state;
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
     * The live collection; it is the eager collection once the template is read back.
     */
    public Collection<CustomFieldData> getCustomFields() {
        // saveJobTemplates loops over this collection directly and changes each element's template
        // link and id in place.
        return customFields;
    }

    /**
     * Copies: adding to or removing from them does not change the template. The elements are
     * shared.
     */
    public List<NoteData> getNotes() {
        return new ArrayList<>(notes);
    }

    /**
     * A copy like getNotes; saveJobTemplates loops over such copies, and the elements it changes
     * are still the template's own because only the list is new.
     */
    public List<DocumentData> getDocuments() {
        return new ArrayList<>(documents);
    }

    /**
     * Also a copy, so setJobTemplateData in saveJobTemplates still reaches the template's own
     * CostData objects.
     */
    public List<CostData> getCosts() {
        return new ArrayList<>(costs);
    }
}
