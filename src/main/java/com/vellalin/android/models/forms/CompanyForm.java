package com.vellalin.android.models.forms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form of the company that can be added to a job, with how many copies the user picked.
 * Reads guid and name; toJson writes them back, with the name a numbered copy was given.
 */
public class CompanyForm implements Serializable {

    private String id;
    private String name = "";
    /**
     * Not from JSON: the copies picked in AddFormFragment, starting at 0.
     */
    private int count = 0;

    public CompanyForm(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
            this.id = jsonObject.getString("guid");
        }
        if (jsonObject.has("name") && !jsonObject.isNull("name")) {
            this.name = jsonObject.getString("name");
        }
    }

    /**
     * A copy with the same id, name and count.
     */
    public CompanyForm(CompanyForm form) {
        this.id = form.id;
        this.name = form.name;
        this.count = form.count;
    }

    public static List<CompanyForm> buildFromArrayList(JSONArray jsonArray) throws JSONException {
        List<CompanyForm> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(new CompanyForm(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("guid", id);
            object.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
