package com.vellalin.android.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stock item or service that a cost line can be made from, keyed by the server "guid". Text
 * fields default to "", so the list's search and sections can read them without null checks.
 */
@DatabaseTable(tableName = "items")
public class ItemData implements Serializable {

    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String name = "";
    @DatabaseField(dataType = DataType.STRING)
    private String code = "";
    @DatabaseField(dataType = DataType.STRING)
    private String description = "";
    @DatabaseField(dataType = DataType.DOUBLE)
    private double price = 0;
    /** "Item" for a stock item, else a service. */
    @DatabaseField(dataType = DataType.STRING)
    private String type = "";

    public ItemData() {
    }

    /**
     * Reads guid, name, code, description, price, type.
     */
    public ItemData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                this.id = jsonObject.getString("guid");
            }
            if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                this.name = jsonObject.getString("name");
            }
            if (jsonObject.has("code") && !jsonObject.isNull("code")) {
                this.code = jsonObject.getString("code");
            }
            if (jsonObject.has("description") && !jsonObject.isNull("description")) {
                this.description = jsonObject.getString("description");
            }
            if (jsonObject.has("price") && !jsonObject.isNull("price")) {
                this.price = jsonObject.getDouble("price");
            }
            if (jsonObject.has("type") && !jsonObject.isNull("type")) {
                this.type = jsonObject.getString("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first element that is not an object and returns the items parsed before it.
     */
    public static List<ItemData> buildDataListFromJSONArray(JSONArray jsonArray) {
        List<ItemData> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new ItemData(jsonArray.getJSONObject(i)));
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

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }
}
