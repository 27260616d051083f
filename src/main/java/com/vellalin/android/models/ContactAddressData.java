package com.vellalin.android.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One address (site) of a contact, as listed for picking. Not stored in the database: it travels
 * with the ContactData that holds it. Text fields default to "", since they are sent as JSON
 * values when a job or quote is saved.
 */
public class ContactAddressData implements Serializable {

    private String id = "";
    private String name = "";
    private String street = "";
    private String street2 = "";
    private String city = "";
    private String state = "";
    private String postalCode = "";
    private String contactFirstName = "";
    private String contactLastName = "";
    private String phone = "";
    private String mobile = "";
    private String email = "";

    /**
     * Reads guid, name, street, street_2, city, state, post_code, contact_firstName,
     * contact_lastName, phone, mobile, email (the keys the add-address request sends); phone,
     * mobile and email may be a string or an array of strings, and are kept comma-separated.
     */
    public ContactAddressData(JSONObject jsonObject) {
        try {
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
            if (jsonObject.has("state") && !jsonObject.isNull("state")) {
                this.state = jsonObject.getString("state");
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
            if (jsonObject.has("phone") && !jsonObject.isNull("phone")) {
                this.phone = CustomerData.joinStrings(CustomerData.readStringList(jsonObject, "phone"));
            }
            if (jsonObject.has("mobile") && !jsonObject.isNull("mobile")) {
                this.mobile = CustomerData.joinStrings(CustomerData.readStringList(jsonObject, "mobile"));
            }
            if (jsonObject.has("email") && !jsonObject.isNull("email")) {
                this.email = CustomerData.joinStrings(CustomerData.readStringList(jsonObject, "email"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first element that is not an object and returns the addresses parsed before
     * it.
     */
    public static ArrayList<ContactAddressData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<ContactAddressData> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new ContactAddressData(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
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

    public String getState() {
        return state;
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

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
