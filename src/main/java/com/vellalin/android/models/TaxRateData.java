/*
 * Stores tax rates parsed from server JSON in the ORMLite "tax_rate_data" table, keyed by the
 * server id. buildDataListFromJSONArray turns an array into objects through the JSON constructor,
 * and the no-argument constructor lets ORMLite create objects when reading rows.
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

@DatabaseTable(tableName = "tax_rate_data")
public class TaxRateData implements Serializable {
    /**
     * Primary key; saving a second rate with the same id replaces the first.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String name;
    @DatabaseField(dataType = DataType.STRING)
    private String description;
    @DatabaseField(dataType = DataType.STRING)
    private String code;
    @DatabaseField(dataType = DataType.DOUBLE)
    private double taxRate;

    /**
     * Missing or null keys leave fields null, or leave taxRate at 0.0. org.json's getDouble also
     * accepts a numeric string such as "7.5". A bad value stops parsing and keeps the fields set
     * before it.
     */
    public TaxRateData(JSONObject temp) {
        try {
            if (temp.has("id") && !temp.isNull("id"))
                setId(temp.getString("id"));

            if (temp.has("name") && !temp.isNull("name"))
                setName(temp.getString("name"));

            if (temp.has("code") && !temp.isNull("code"))
                setCode(temp.getString("code"));

            if (temp.has("description") && !temp.isNull("description"))
                setDescription(temp.getString("description"));

            if (temp.has("tax_rate") && !temp.isNull("tax_rate"))
                setTaxRate(temp.getDouble("tax_rate"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TaxRateData() {
    }

    /**
     * A non-object element ends the loop, and the rates built so far are returned.
     */
    public static ArrayList<TaxRateData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<TaxRateData> search_job_list_data = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++)
                search_job_list_data.add(new TaxRateData(
                        jsonArray.getJSONObject(i)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return search_job_list_data;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }
}
