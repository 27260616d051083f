/*
 * Holds a creator's profile (id, email, avatar, address line, name, designation), built from
 * server JSON and stored in the "creator" table through ORMLite. Every text field starts as "" and
 * id starts as null, so a missing or null JSON key leaves "" in the text fields and null in the
 * id. The JSON constructor reads the keys in a fixed order and stops at the first JSONException,
 * which is printed. The static builder applies it to each array element.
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

@DatabaseTable(tableName = "creator")
public class CreatorData implements Serializable {
    /**
     * "" defaults mean readers of a creator without these keys get empty text rather than null.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String email = "";
    @DatabaseField(dataType = DataType.STRING)
    private String avatar = "";
    @DatabaseField(dataType = DataType.STRING)
    private String addressLine = "";
    @DatabaseField(dataType = DataType.STRING)
    private String name = "";
    @DatabaseField(dataType = DataType.STRING)
    private String designation = "";
    /**
     * Primary key from "guid". It is the only field without a default, so it is null when "guid"
     * is absent.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;

    /**
     * ORMLite needs this no-argument constructor to create rows read from the table.
     */
    public CreatorData() {
    }

    public CreatorData(JSONObject jsonObject) {
        try {
            // guid is read first, so a failure on a later key still leaves the object with its id.
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                this.setId(jsonObject.getString("guid"));
            }
            if (jsonObject.has("email") && !jsonObject.isNull("email")) {
                this.setEmail(jsonObject.getString("email"));
            }
            if (jsonObject.has("avatar") && !jsonObject.isNull("avatar")) {
                this.setAvatar(jsonObject.getString("avatar"));
            }
            // The JSON key is snake_case "address_line", while the field is addressLine.
            if (jsonObject.has("address_line") && !jsonObject.isNull("address_line")) {
                this.setAddressLine(jsonObject.getString("address_line"));
            }
            if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                this.setName(jsonObject.getString("name"));
            }
            if (jsonObject.has("designation") && !jsonObject.isNull("designation")) {
                this.setDesignation(jsonObject.getString("designation"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    /**
     * Builds one creator per array element. If element i is not an object, the loop ends and only
     * elements 0 to i-1 are returned; for example, a number in second place gives a list of one.
     */
    public static ArrayList<CreatorData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<CreatorData> creatorDataList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                CreatorData creatorData = new CreatorData(jsonArray.getJSONObject(i));
                creatorDataList.add(creatorData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return creatorDataList;
    }
}
