/*
 * Builds account code records from server JSON and stores them in the "account_code_data" table
 * through ORMLite, with id, type, code and name all held as strings. The JSON constructor copies
 * only the keys that are present and not null, so each missing key leaves its field null. The
 * static list builder passes each array element through that constructor. JSON errors are printed
 * and swallowed, so callers get partly filled objects or shorter lists instead of exceptions.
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

@DatabaseTable(tableName = "account_code_data")
public class AccountCodeData implements Serializable {
    /**
     * Primary key, filled from the JSON "guid"; an object built from JSON without "guid" keeps a
     * null id.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String type;
    @DatabaseField(dataType = DataType.STRING)
    private String code;
    @DatabaseField(dataType = DataType.STRING)
    private String name;

    /**
     * ORMLite creates row objects through a no-argument constructor, so this one has to stay.
     */
    public AccountCodeData() {
    }

    public AccountCodeData(JSONObject jsonObject) {
        try {
            // Key case matters: "guid" is lowercase while "Name", "Code" and "Type" are
            // capitalised, and a key that differs only in case is skipped.
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                this.setId(jsonObject.getString("guid"));
            }
            if (jsonObject.has("Name") && !jsonObject.isNull("Name")) {
                this.setName(jsonObject.getString("Name"));
            }
            if (jsonObject.has("Code") && !jsonObject.isNull("Code")) {
                this.setCode(jsonObject.getString("Code"));
            }
            if (jsonObject.has("Type") && !jsonObject.isNull("Type")) {
                this.setType(jsonObject.getString("Type"));
            }


        } catch (JSONException e) {
            // If a getString call fails, the fields set before it stay and the later ones stay
            // null.
            e.printStackTrace();
        }
    }

    public static ArrayList<AccountCodeData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<AccountCodeData> accountCodeDataList = new ArrayList<>();
        try {
            // If element i is not an object, getJSONObject throws and the loop ends; for example,
            // a string in third place returns a list of the first two.
            for (int i = 0; i < jsonArray.length(); i++) {
                AccountCodeData accountCodeData = new AccountCodeData(jsonArray.getJSONObject(i));
                accountCodeDataList.add(accountCodeData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountCodeDataList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
