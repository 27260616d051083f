package com.vellalin.android.models;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An asset of a job, with its custom fields, notes, history and files. Gson fills the @Expose
 * fields; notes and history are built with their own builders so each keeps its nested account.
 * Not stored in the database; it travels in fragment arguments.
 */
public class AssetsData implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("serial_number")
    @Expose
    private String serialNumber;
    @SerializedName("make")
    @Expose
    private String make;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("asset_category")
    @Expose
    private AssetCategory assetCategory;
    @SerializedName("maintenance_schedule_id")
    @Expose
    private int maintenanceScheduleId;
    @SerializedName("service_duration")
    @Expose
    private int serviceDuration;
    @SerializedName("service_duration_type")
    @Expose
    private String serviceDurationType;
    @SerializedName("custom_fields")
    @Expose
    private List<AssetsCustomField> customFields;
    @SerializedName("files")
    @Expose
    private List<AssetFilesData> assetFiles;

    /**
     * Filled by buildFromJsonObject from "notes" and "history"; Gson leaves them alone because
     * they carry no @Expose.
     */
    private List<AssetNotesData> assetNotes;
    private List<HistoryItemData> historyItems;

    /**
     * Reads id, name, image, serial_number, make, model, asset_category {name},
     * maintenance_schedule_id, service_duration, service_duration_type, custom_fields
     * [AssetsCustomField], files [AssetFilesData], notes [AssetNotesData], history
     * [HistoryItemData].
     */
    public static AssetsData buildFromJsonObject(JSONObject jsonObject) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        AssetsData data = gson.fromJson(jsonObject.toString(), AssetsData.class);
        try {
            if (jsonObject.has("notes") && !jsonObject.isNull("notes")) {
                data.setAssetNotes(AssetNotesData.buildDataListFromJSONArray(jsonObject.getJSONArray("notes")));
            }
            if (jsonObject.has("history") && !jsonObject.isNull("history")) {
                data.historyItems = HistoryItemData.buildDataListFromJSONArray(jsonObject.getJSONArray("history"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Stops at the first element that is not an object and returns the assets built before it.
     */
    public static ArrayList<AssetsData> buildFromJsonArray(JSONArray jsonArray) {
        ArrayList<AssetsData> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(buildFromJsonObject(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    /**
     * Null when the asset has no category.
     */
    public AssetCategory getAssetCategory() {
        return assetCategory;
    }

    /**
     * Make and model joined by a space, e.g. "Bosch GSR 18"; either part may be missing, and both
     * missing gives " — ".
     */
    public String getFormattedMakeModel() {
        String makeModel = ((make != null ? make : "") + " " + (model != null ? model : "")).trim();
        return makeModel.isEmpty() ? " \u2014 " : makeModel;
    }

    /**
     * The service interval, e.g. "6 months", from service_duration and service_duration_type;
     * " — " when the asset has no interval.
     */
    public String getFormattedServiceDurationType(Context context) {
        if (serviceDuration <= 0 && TextUtils.isEmpty(serviceDurationType)) {
            return " \u2014 ";
        }
        if (serviceDuration <= 0) {
            return serviceDurationType;
        }
        return (serviceDuration + " " + (serviceDurationType != null ? serviceDurationType : "")).trim();
    }

    public int getMaintenanceScheduleId() {
        return maintenanceScheduleId;
    }

    /**
     * Null when the JSON has no custom_fields.
     */
    public List<AssetsCustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<AssetsCustomField> customFields) {
        this.customFields = customFields;
    }

    /**
     * The live list, so callers can add to it; null when the JSON has no notes.
     */
    public List<AssetNotesData> getAssetNotes() {
        return assetNotes;
    }

    public void setAssetNotes(List<AssetNotesData> assetNotes) {
        this.assetNotes = assetNotes;
    }

    /**
     * The history entries as notes. Each gets a non-null update date (its creation date, or ""),
     * so notes and history can be sorted together by update date.
     */
    public Collection<AssetNotesData> getHistoryItemsAsNotes() {
        List<AssetNotesData> notes = new ArrayList<>();
        if (historyItems == null) {
            return notes;
        }
        for (HistoryItemData item : historyItems) {
            AssetNotesData note = item.toNote();
            if (note.getCreationDate() == null) {
                note.setCreationDate("");
            }
            note.setUpdateDate(note.getCreationDate());
            notes.add(note);
        }
        return notes;
    }

    /**
     * Never null: an asset without files gives an empty list.
     */
    public List<AssetFilesData> getAssetFiles() {
        if (assetFiles == null) {
            assetFiles = new ArrayList<>();
        }
        return assetFiles;
    }

    /**
     * The files as documents, in the same order as getAssetFiles.
     */
    public List<DocumentData> getAssetFilesAsDocuments() {
        List<DocumentData> documents = new ArrayList<>();
        for (AssetFilesData file : getAssetFiles()) {
            documents.add(file.toDocument());
        }
        return documents;
    }

    public void addAssetFile(AssetFilesData assetFile) {
        getAssetFiles().add(assetFile);
    }

    /**
     * The category of an asset; only its name is shown.
     */
    public static class AssetCategory implements Serializable {
        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }
    }
}
