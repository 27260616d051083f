/*
 * Holds a cost line both as an ORMLite row in the costs table and as the JSON the server
 * exchanges. The JSON constructor and toJson use the same keys, so a parsed cost can be written
 * back unchanged. buildDataListFromJSONArray applies the constructor to each array element.
 * saveCost and deleteById work on the row through the DAO from WorkforceApp.getDBHelper(). A row
 * is linked to its owner only if setJob, setQuoteData or setJobTemplateData was called before
 * saveCost.
 */
package com.vellalin.android.models;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.WorkforceApp;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cost line of a job, quote or job template, keyed by the server "guid". A cost built with the
 * no-argument constructor has a null id until the server answers with one.
 */
@DatabaseTable(tableName = "costs")
public class CostData implements Serializable {

    /**
     * Primary key; the JSON constructor sets it from "guid", and no setter exists.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;
    /**
     * Text fields default to "" so that a missing key gives an empty string, not null.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String name = "";
    @DatabaseField(dataType = DataType.STRING)
    private String description = "";
    @DatabaseField(dataType = DataType.DOUBLE)
    private double price = 0;
    /**
     * Defaults to 1, so a cost without "quantity" counts once.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int quantity = 1;
    /**
     * Percent, 0 to 100.
     */
    @DatabaseField(dataType = DataType.DOUBLE)
    private double discount = 0;
    /**
     * Percent, for example 20 for 20 %.
     */
    @DatabaseField(dataType = DataType.DOUBLE)
    private double taxRate = 0;
    /**
     * Null unless "tax_rate_name" is given; toJson then leaves that key out too.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String taxRateName;
    @DatabaseField(dataType = DataType.STRING)
    private String itemId;
    @DatabaseField(dataType = DataType.STRING)
    private String accountCode;
    @DatabaseField(dataType = DataType.STRING)
    private String locationId;

    /**
     * ORMLite names these columns job_id, quoteData_id and jobTemplateData_id; the eager
     * collections of JobData, QuoteData and JobTemplateData are filled through them.
     */
    @DatabaseField(foreign = true)
    private JobData job;
    @DatabaseField(foreign = true)
    private QuoteData quoteData;
    @DatabaseField(foreign = true)
    private JobTemplateData jobTemplateData;

    /**
     * ORMLite needs a no-argument constructor to build rows from queries.
     */
    public CostData() {
    }

    /**
     * Reads guid, name, description, price, quantity, discount_percent, tax_rate, tax_rate_name,
     * item_guid, account_code_guid, location_guid.
     */
    public CostData(JSONObject jsonObject) {
        // One try covers every key. A badly typed value, such as "price":"abc", stops parsing
        // there: earlier keys keep their values and later ones keep their defaults.
        try {
            if (jsonObject.has("guid") && !jsonObject.isNull("guid")) {
                // Assigned directly because id has no setter.
                this.id = jsonObject.getString("guid");
            }
            if (jsonObject.has("name") && !jsonObject.isNull("name")) {
                setName(jsonObject.getString("name"));
            }
            if (jsonObject.has("description") && !jsonObject.isNull("description")) {
                setDescription(jsonObject.getString("description"));
            }
            if (jsonObject.has("price") && !jsonObject.isNull("price")) {
                // getDouble also accepts numeric strings, so "12.50" gives 12.5.
                setPrice(jsonObject.getDouble("price"));
            }
            if (jsonObject.has("quantity") && !jsonObject.isNull("quantity")) {
                // getInt truncates a fractional number: 2.7 gives 2.
                setQuantity(jsonObject.getInt("quantity"));
            }
            if (jsonObject.has("discount_percent") && !jsonObject.isNull("discount_percent")) {
                // The JSON key is discount_percent, but it is stored in discount.
                setDiscount(jsonObject.getDouble("discount_percent"));
            }
            if (jsonObject.has("tax_rate") && !jsonObject.isNull("tax_rate")) {
                setTaxRate(jsonObject.getDouble("tax_rate"));
            }
            if (jsonObject.has("tax_rate_name") && !jsonObject.isNull("tax_rate_name")) {
                setTaxRateName(jsonObject.getString("tax_rate_name"));
            }
            if (jsonObject.has("item_guid") && !jsonObject.isNull("item_guid")) {
                setItemId(jsonObject.getString("item_guid"));
            }
            if (jsonObject.has("account_code_guid") && !jsonObject.isNull("account_code_guid")) {
                setAccountCode(jsonObject.getString("account_code_guid"));
            }
            if (jsonObject.has("location_guid") && !jsonObject.isNull("location_guid")) {
                setLocationId(jsonObject.getString("location_guid"));
            }
        } catch (JSONException e) {
            // Only logged; the caller still gets the partly filled cost.
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first element that is not an object and returns the costs parsed before it.
     */
    public static ArrayList<CostData> buildDataListFromJSONArray(JSONArray jsonArray) {
        ArrayList<CostData> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new CostData(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Insert-or-update keyed on the id; errors are only logged.
     */
    public static void saveCost(CostData cost) {
        // Fetches the DAO on each call; there is no cached reference.
        Dao<CostData, String> costDao = WorkforceApp.getDBHelper().getCostDataDao();
        try {
            // Chooses insert or update by checking whether the id is already stored.
            if (!costDao.idExists(cost.getId())) {
                costDao.createIfNotExists(cost);
            } else {
                // update writes every column, so the owner links held in this object replace the
                // stored ones.
                costDao.update(cost);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteById(String costId) {
        Dao<CostData, String> costDao = WorkforceApp.getDBHelper().getCostDataDao();
        try {
            // Deleting an id that is not stored removes nothing and raises no error.
            costDao.deleteById(costId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same keys the JSON constructor reads. A null id, item, account code or location leaves
     * its key out (JSONObject.put drops null values).
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("guid", getId());
            object.put("name", getName());
            object.put("description", getDescription());
            // put throws for a NaN or infinite double; the keys after it are then missing from the
            // returned object.
            object.put("price", getPrice());
            object.put("quantity", getQuantity());
            object.put("discount_percent", getDiscount());
            object.put("tax_rate", getTaxRate());
            // A null tax_rate_name is dropped just like the other null values.
            object.put("tax_rate_name", taxRateName);
            object.put("item_guid", getItemId());
            object.put("account_code_guid", accountCode);
            object.put("location_guid", locationId);
        } catch (JSONException e) {
            // Only logged; the partly filled object is still returned.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Null for a cost made with the no-argument constructor until an id is parsed.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public void setTaxRateName(String taxRateName) {
        this.taxRateName = taxRateName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setJob(JobData job) {
        this.job = job;
    }

    public void setQuoteData(QuoteData quoteData) {
        this.quoteData = quoteData;
    }

    public void setJobTemplateData(JobTemplateData jobTemplateData) {
        this.jobTemplateData = jobTemplateData;
    }
}
