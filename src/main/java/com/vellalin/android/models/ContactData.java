/*
 * Holds a contact (customer, contractor or supplier) with name, id and numeric type, stored in the
 * "contact" table through ORMLite. An instance can come from the no-argument constructor, from a
 * CustomerData (copying id, name and type), or from server JSON, where only present, non-null keys
 * are copied. The selected address is kept in memory only, since it has no database annotation.
 * getContactTypeName turns the number into a label, and any value it does not know becomes
 * "Supplier".
 */
package com.vellalin.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "contact")
public class ContactData implements Serializable {

    /**
     * Type codes 1 to 4. The JSON "contact_type" and CustomerData.getContactType values are
     * compared against these.
     */
    private final static int TYPE_COMMERCIAL_CUSTOMER = 1;
    public final static int TYPE_RESIDENTIAL_CUSTOMER = 2;
    public final static int TYPE_CONTRACTOR_CUSTOMER = 3;
    private final static int TYPE_SUPPLIER_CUSTOMER = 4;
    @DatabaseField(dataType = DataType.STRING)
    private String name = "";
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(dataType = DataType.INTEGER)
    private int contactType = -1;
    /**
     * Not a database field, so it is not stored with the row and is null on a contact read back
     * from storage.
     */
    private ContactAddressData selectedAddressData;


    public ContactData() {
    }

    public ContactData(CustomerData customerData) {
        this.id = customerData.getId();
        this.name = customerData.getName();
        this.contactType = customerData.getContactType();
    }

    /**
     * Catches any exception, not just JSONException, so a bad value only stops the fields after it
     * from being set.
     */
    public ContactData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                this.setId(jsonObject.getString("guid"));
            }
            if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                this.setName(jsonObject.getString("name"));
            }

            if (jsonObject.has("contact_type") && !jsonObject.isNull("contact_type")) {
                // If the value cannot be read as an int, getInt throws; the id and name set before
                // it are kept.
                this.setContactType(jsonObject.getInt("contact_type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<ContactData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<ContactData> contactDataList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element stops the loop, and the contacts built before it are
                // returned.
                ContactData contactData = new ContactData(jsonArray.getJSONObject(i));
                contactDataList.add(contactData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactDataList;
    }

    public ContactAddressData getSelectedAddressData() {
        return selectedAddressData;
    }

    public void setSelectedAddressData(ContactAddressData selectedAddressData) {
        this.selectedAddressData = selectedAddressData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public String getContactTypeName() {
        return getContactTypeName(getContactType());
    }

    /**
     * Checks only 1, 2 and 3; every other value returns "Supplier". For example, 4 gives
     * "Supplier", and so does the default -1 or an unknown 9.
     */
    public static String getContactTypeName(int type) {
        if (type == TYPE_COMMERCIAL_CUSTOMER) {
            return "Commercial customer";
        } else if (type == TYPE_RESIDENTIAL_CUSTOMER) {
            return "Residential customer";
        } else if (type == TYPE_CONTRACTOR_CUSTOMER) {
            return "Contractor";
        } else {
            return "Supplier";
        }
    }

}
