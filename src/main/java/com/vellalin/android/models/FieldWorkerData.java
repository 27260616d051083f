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
 * A field worker of the company, keyed by the user guid that jobs list in their field workers.
 * The selected flag is the state of the field worker filter; it is stored with the row and is not
 * read from JSON.
 */
@DatabaseTable(tableName = "field_workers")
public class FieldWorkerData implements Serializable {

    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    @DatabaseField(dataType = DataType.STRING)
    private String name = "";
    @DatabaseField(dataType = DataType.STRING)
    private String avatar = "";
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isSelected = false;

    public FieldWorkerData() {
    }

    /**
     * Reads guid, name, avatar.
     */
    public FieldWorkerData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                this.id = jsonObject.getString("guid");
            }
            if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                this.name = jsonObject.getString("name");
            }
            if (jsonObject.has("avatar") && !jsonObject.isNull("avatar")) {
                this.avatar = jsonObject.getString("avatar");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first element that is not an object and returns the workers parsed before it.
     */
    public static List<FieldWorkerData> createFromJsonArray(JSONArray jsonArray) {
        List<FieldWorkerData> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new FieldWorkerData(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getId() {
        return id;
    }

    /**
     * Shown by the field worker adapters beside the avatar.
     */
    public String getName() {
        return name;
    }

    /**
     * Image URL for the field worker adapters; "" when the worker has none.
     */
    public String getAvatar() {
        return avatar;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
