/*
 * Holds one note attached to an asset. The scalar fields come from Gson by their serialized names,
 * and the nested "account" object is turned into a UserData afterwards. buildFromJsonObject first
 * runs Gson over the whole object, then replaces the account field with one built by UserData's
 * own JSON constructor. buildDataListFromJSONArray applies that to each array element.
 * getUpdateDate falls back to the creation date, and the internal flag can be read and written
 * through two equal accessor pairs.
 */
package com.vellalin.android.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetNotesData implements Serializable {


    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("asset_id")
    @Expose
    private Integer assetId;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("creation_date")
    @Expose
    private String creationDate;
    @SerializedName("update_date")
    @Expose
    private String updateDate = "";
    @SerializedName("account_id")
    @Expose
    private String accountId;
    @SerializedName("is_internal")
    @Expose
    private Boolean isInternal;
    /**
     * No serialized name; this field is set from the nested "account" object in
     * buildFromJsonObject.
     */
    private UserData account;

    public static AssetNotesData buildFromJsonObject(JSONObject jsonObject) {
        // A plain Gson instance maps fields by name and does not act on @Expose, so every field
        // here is mapped.
        AssetNotesData data = new Gson().fromJson(jsonObject.toString(), AssetNotesData.class);
        // Runs only when "account" is present and not null. In that case it overwrites whatever
        // Gson put into the field, and a failure there leaves the rest of the note as Gson filled
        // it.
        if (jsonObject.has("account") && !jsonObject.isNull("account")) {
            try {
                data.setAccount(new UserData(jsonObject.getJSONObject("account")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static List<AssetNotesData> buildDataListFromJSONArray(JSONArray jsonArray) {
        List<AssetNotesData> notesList = new ArrayList<>();
        try {
            // If an element is not an object, the loop stops and the notes parsed before it are
            // returned.
            for (int i = 0; i < jsonArray.length(); i++) {
                notesList.add(buildFromJsonObject(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notesList;
    }

    /**
     * Reads the same field as getIsInternal; both getter and setter pairs share isInternal.
     */
    public Boolean getInternal() {
        return isInternal;
    }

    public void setInternal(Boolean internal) {
        isInternal = internal;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getUpdateDate() {
        // Null or empty update date returns creationDate instead.
        return TextUtils.isEmpty(updateDate) ? creationDate : updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Boolean getIsInternal() {
        return isInternal;
    }

    public void setIsInternal(Boolean isInternal) {
        this.isInternal = isInternal;
    }

    public UserData getAccount() {
        return account;
    }

    public void setAccount(UserData account) {
        this.account = account;
    }
}
