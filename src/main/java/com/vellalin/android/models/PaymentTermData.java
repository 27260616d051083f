/*
 * Holds a payment term in an ORMLite table keyed by a string id. A JSON object's guid and name
 * keys fill the id and name, and buildDataListFromJSONArray converts a whole JSON array.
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

@DatabaseTable(tableName = "payment_term")
public class PaymentTermData implements Serializable {
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;

    /**
     * Defaults to "", so JSON without a usable name key yields an empty name, while id stays null
     * without a guid.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String name = "";

    public PaymentTermData() {
    }

    public PaymentTermData(JSONObject jData) {
        try {
            if (jData.has("name") && !jData.isNull("name"))
                setName(jData.getString("name"));
            if (jData.has("guid") && !jData.isNull("guid"))
                setId(jData.getString("guid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * If an element is not a JSON object, the loop ends there and only the earlier terms are
     * returned; an empty array gives an empty list.
     */
    public static ArrayList<PaymentTermData> buildDataListFromJSONArray(JSONArray result) {
        ArrayList<PaymentTermData> dataList = new ArrayList<>();
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject jData = result.getJSONObject(i);
                dataList.add(new PaymentTermData(jData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataList;
    }
}
