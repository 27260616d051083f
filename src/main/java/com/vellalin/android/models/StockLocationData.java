/*
 * Holds a stock location's id, name and stock count parsed from server JSON; it is not persisted.
 */
package com.vellalin.android.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockLocationData {

	private String id;
	private String name;
	private int stock;

	public StockLocationData() {
	}

    /**
     * Reads the capitalised keys "Name" and "Stock" plus "guid". Any exception is swallowed,
     * leaving stock at 0 and id or name null.
     */
    public StockLocationData(JSONObject temp) {

        try {

            if (temp.has("guid") && !temp.isNull("guid"))
                setId(temp.getString("guid"));

            if (temp.has("Name") && !temp.isNull("Name"))
                setName(temp.getString("Name"));

			if (temp.has("Stock") && !temp.isNull("Stock"))
				setStock(temp.getInt("Stock"));

        } catch (Exception e) {
        }
    }

    /**
     * Builds one entry per array element; a non-object element ends the loop and the list parsed
     * so far is returned.
     */
    public static ArrayList<StockLocationData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<StockLocationData> search_job_list_data = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++)
                search_job_list_data.add(new StockLocationData(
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

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}
}
