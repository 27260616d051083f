package com.vellalin.android.models;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer (contact) cached locally, keyed by the server "guid". Jobs and quotes point at it
 * through their customer column; notes, documents and custom fields point back at it through
 * customer_id and customerData_id.
 */
@DatabaseTable(tableName = "customers")
public class CustomerData implements Serializable {

    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String name = "";
    @DatabaseField(dataType = DataType.STRING)
    private String division = "";
    /**
     * One of the ContactData type codes; -1 until the JSON supplies "contact_type".
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int contactType = -1;
    @DatabaseField(dataType = DataType.STRING)
    private String firstName = "";
    @DatabaseField(dataType = DataType.STRING)
    private String lastName = "";
    @DatabaseField(dataType = DataType.STRING)
    private String addressLine = "";
    @DatabaseField(dataType = DataType.STRING)
    private String addressLine2 = "";
    @DatabaseField(dataType = DataType.STRING)
    private String city = "";
    @DatabaseField(dataType = DataType.STRING)
    private String state = "";
    @DatabaseField(dataType = DataType.STRING)
    private String postCode = "";
    @DatabaseField(dataType = DataType.DOUBLE)
    private double lat = 0;
    @DatabaseField(dataType = DataType.DOUBLE)
    private double lng = 0;
    /**
     * Each list is stored as one serialized value.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SerializedList<String> phone = new SerializedList<>();
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SerializedList<String> mobile = new SerializedList<>();
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SerializedList<String> email = new SerializedList<>();

    /**
     * Eager collections are filled when the customer is queried. When built from JSON they are
     * plain lists until saved and reloaded.
     */
    @ForeignCollectionField(eager = true)
    private Collection<NoteData> notes = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<DocumentData> documents = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    private Collection<CustomFieldData> customFields = new ArrayList<>();

    public CustomerData() {
    }

    /**
     * Reads guid, name, division_branch, contact_type, customer_first_name, customer_last_name,
     * address_line, address_line_2, city, state, postal_code, latitude, longitude, phone_number,
     * mobile_number, email (each a string, comma-separated, or an array of strings),
     * customs_fields, notes, documents.
     */
    public CustomerData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                this.id = jsonObject.getString("guid");
            }
            if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                this.name = jsonObject.getString("name");
            }
            if (jsonObject.has("division_branch") && !jsonObject.isNull("division_branch")) {
                this.division = jsonObject.getString("division_branch");
            }
            if (jsonObject.has("contact_type") && !jsonObject.isNull("contact_type")) {
                this.contactType = jsonObject.getInt("contact_type");
            }
            if (jsonObject.has("customer_first_name") && !jsonObject.isNull("customer_first_name")) {
                this.firstName = jsonObject.getString("customer_first_name");
            }
            if (jsonObject.has("customer_last_name") && !jsonObject.isNull("customer_last_name")) {
                this.lastName = jsonObject.getString("customer_last_name");
            }
            if (jsonObject.has("address_line") && !jsonObject.isNull("address_line")) {
                this.addressLine = jsonObject.getString("address_line");
            }
            if (jsonObject.has("address_line_2") && !jsonObject.isNull("address_line_2")) {
                this.addressLine2 = jsonObject.getString("address_line_2");
            }
            if (jsonObject.has("city") && !jsonObject.isNull("city")) {
                this.city = jsonObject.getString("city");
            }
            if (jsonObject.has("state") && !jsonObject.isNull("state")) {
                this.state = jsonObject.getString("state");
            }
            if (jsonObject.has("postal_code") && !jsonObject.isNull("postal_code")) {
                this.postCode = jsonObject.getString("postal_code");
            }
            if (jsonObject.has("latitude") && !jsonObject.isNull("latitude")) {
                this.lat = jsonObject.optDouble("latitude", this.lat);
            }
            if (jsonObject.has("longitude") && !jsonObject.isNull("longitude")) {
                this.lng = jsonObject.optDouble("longitude", this.lng);
            }
            if (jsonObject.has("phone_number") && !jsonObject.isNull("phone_number")) {
                this.phone = readStringList(jsonObject, "phone_number");
            }
            if (jsonObject.has("mobile_number") && !jsonObject.isNull("mobile_number")) {
                this.mobile = readStringList(jsonObject, "mobile_number");
            }
            if (jsonObject.has("email") && !jsonObject.isNull("email")) {
                this.email = readStringList(jsonObject, "email");
            }
            if (jsonObject.has("customs_fields") && !jsonObject.isNull("customs_fields")) {
                this.customFields = CustomFieldData.buildDataListFromJSONArray(jsonObject.getJSONArray("customs_fields"));
            }
            if (jsonObject.has("notes") && !jsonObject.isNull("notes")) {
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
     * A JSON array gives its non-empty entries. A string is split on commas, for example
     * "a@x.com, b@x.com" gives two entries; blank parts are dropped.
     */
    static SerializedList<String> readStringList(JSONObject jsonObject, String key) throws JSONException {
        SerializedList<String> list = new SerializedList<>();
        Object value = jsonObject.get(key);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i) && !TextUtils.isEmpty(array.getString(i).trim())) {
                    list.add(array.getString(i).trim());
                }
            }
        } else {
            for (String part : String.valueOf(value).split(",")) {
                if (!TextUtils.isEmpty(part.trim())) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    /**
     * Joins with "," and no spaces, so callers can turn the separators into line breaks.
     */
    static String joinStrings(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    /**
     * Saves the customer row, then its custom fields, notes and documents linked back to it (and
     * the note and document creators), in one transaction. Errors are only logged.
     */
    public static void saveCustomer(CustomerData customer) {
        DBHelper dbHelper = WorkforceApp.getDBHelper();
        SQLiteDatabase database = dbHelper.getDatabase();
        database.beginTransaction();
        try {
            saveCustomerRows(dbHelper, customer);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The work of saveCustomer without a transaction of its own, so that job saving can include
     * the customer in its transaction. A null customer or one without an id is skipped.
     */
    static void saveCustomerRows(DBHelper dbHelper, CustomerData customer) throws SQLException {
        if (customer == null || customer.getId() == null) {
            return;
        }
        dbHelper.getCustomerDataDao().createOrUpdate(customer);

        Dao<CustomFieldData, String> customFieldDao = dbHelper.getCustomFieldDao();
        for (CustomFieldData customField : customer.getCustomFieldData()) {
            customField.setCustomerData(customer);
            customField.setBelongsTo(CustomFieldData.IS_CONTACT_FIELD);
            customField.setStrId(customer.getId(), customField.getFieldId());
            customFieldDao.createOrUpdate(customField);
        }

        Dao<CreatorData, String> creatorDao = dbHelper.getCreatorDataDao();
        Dao<NoteData, String> noteDao = dbHelper.getNoteDataDao();
        for (NoteData note : customer.getNotes()) {
            note.setCustomer(customer);
            if (note.getCreator() != null && note.getCreator().getId() != null) {
                creatorDao.createOrUpdate(note.getCreator());
            }
            if (note.getId() != null) {
                noteDao.createOrUpdate(note);
            }
        }

        Dao<DocumentData, String> documentDao = dbHelper.getDocumentDataDao();
        for (DocumentData document : customer.getDocuments()) {
            document.setCustomer(customer);
            document.setBelongsTo(DocumentData.IS_CONTACT_DOCUMENT);
            if (document.getCreator() != null && document.getCreator().getId() != null) {
                creatorDao.createOrUpdate(document.getCreator());
            }
            if (document.getId() != null) {
                documentDao.createOrUpdate(document);
            }
        }
    }

    /**
     * Returns null both when no customer has this id and when the query fails.
     */
    public static CustomerData getCustomerById(String customerId) {
        try {
            return WorkforceApp.getDBHelper().getCustomerDataDao().queryForId(customerId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDivision() {
        return division;
    }

    public int getContactType() {
        return contactType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostCode() {
        return postCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<String> getPhone() {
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
        return joinStrings(getPhone());
    }

    public String getMobileStr() {
        return joinStrings(getMobile());
    }

    public String getEmailStr() {
        return joinStrings(getEmail());
    }

    /**
     * A copy: adding to or removing from it does not change the customer. The elements are shared.
     */
    public List<NoteData> getNotes() {
        return new ArrayList<>(notes);
    }

    public void setNotes(List<NoteData> notes) {
        this.notes = notes;
    }

    public ArrayList<DocumentData> getDocuments() {
        return new ArrayList<>(documents);
    }

    public void setDocuments(List<DocumentData> documents) {
        this.documents = documents;
    }

    public ArrayList<CustomFieldData> getCustomFieldData() {
        return new ArrayList<>(customFields);
    }

    public void setCustomFields(List<CustomFieldData> customFields) {
        this.customFields = customFields;
    }
}
