/*
 * Builds history entries from server JSON and turns them into asset notes. buildFromJsonObject
 * lets Gson fill the scalar fields by their serialized key names, then parses the nested account
 * on its own. buildDataListFromJSONArray applies that to each array element, and toNote copies an
 * entry into an AssetNotesData.
 */
package com.vellalin.android.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryItemData implements Serializable {

    @Expose
    @SerializedName(value = "id")
    private Integer id;
    @Expose
    @SerializedName(value = "asset_id")
    private Integer assetId;
    @Expose
    @SerializedName(value = "message")
    private String message;
    @Expose
    @SerializedName(value = "details")
    private String details;
    @Expose
    @SerializedName(value = "creation_date")
    private String creationDate;
    @Expose
    @SerializedName(value = "account_id")
    private String accountId;

    /**
     * Has no serialized name; buildFromJsonObject fills it from the "account" key.
     */
    private UserData account;

    public HistoryItemData() {

    }

    public static HistoryItemData buildFromJsonObject(JSONObject o) {
        Gson gson = new Gson();
        HistoryItemData data = gson.fromJson(o.toString(), HistoryItemData.class);

        if (o.has("account") && !o.isNull("account")) {
            try {
                data.setAccount(new UserData(o.getJSONObject("account")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Stops at the first element that is not an object and returns the entries built so far; an
     * empty array gives an empty list.
     */
    public static List<HistoryItemData> buildDataListFromJSONArray(JSONArray array) {
        List<HistoryItemData> result = new ArrayList<>();

        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                result.add(buildFromJsonObject(o));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public UserData getAccount() {
        return account;
    }

    public void setAccount(UserData account) {
        this.account = account;
    }

    /**
     * The history message becomes the note text, and details is not copied.
     */
    public AssetNotesData toNote() {
        AssetNotesData notesData = new AssetNotesData();

        notesData.setAccount(getAccount());
        notesData.setAccountId(getAccountId());
        notesData.setAssetId(getAssetId());
        notesData.setCreationDate(getCreationDate());
        notesData.setId(getId());
        notesData.setNote(getMessage());

        return notesData;
    }
}
