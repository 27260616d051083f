package com.vellalin.android.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vellalin.android.utils.Utils;

import java.io.Serializable;

public class AssetFilesData implements Serializable {


    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Primitive int, so a missing key leaves 0 rather than null, unlike the Integer ids.
     */
    @SerializedName("maintenance_schedule_service_id")
    @Expose
    private int maintenanceScheduleServiceId;
    @SerializedName("asset_id")
    @Expose
    private Integer assetId;
    @SerializedName("file_name")
    @Expose
    private String fileName;
    @SerializedName("storage_file_name")
    @Expose
    private String storageFileName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("creation_date")
    @Expose
    private String creationDate;
    @SerializedName("update_date")
    @Expose
    private String updateDate;
    @SerializedName("full_path")
    @Expose
    private String fullPath;
    @SerializedName("created_by_id")
    @Expose
    private String createdById;


    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public Integer getId() {
        return id;
    }

    public int getMaintenanceScheduleServiceId() {
        return maintenanceScheduleServiceId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getStorageFileName() {
        return storageFileName;
    }

    public String getDescription() {
        return description;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getUpdateDate() {
        // A null or empty update date returns the creation date, so a file never edited still
        // shows a date.
        return TextUtils.isEmpty(updateDate) ? creationDate : updateDate;
    }

    public String getCreatedById() {
        return createdById;
    }

    // 1 image, 2 spreadsheet, 3 pdf, 4 presentation, 5 other, 6 document
    public int getFileType() {
        int fileType;
        // The category depends only on what the shared extension helper returns for the file name.
        String extension = Utils.getFileExtension(getFileName());
        // String switch matching is exact, so each extension must match a case label character for
        // character. For example, "pdf" gives 3 and "xls" gives 2.
        switch (extension) {
            case "jpeg":
            case "jpg":
            case "png":
                fileType = 1;
                break;
            case "docx":
            case "doc":
                fileType = 6;

                break;
            case "xlsx":
            case "xls":
                fileType = 2;
                break;
            case "pdf":
                fileType = 3;
                break;
            case "ppt":
            case "pptx":
                fileType = 4;
                break;
            // Any extension not listed, for example "txt", or an empty one, falls to 5.
            default:
                fileType = 5;
                break;

        }
        return fileType;
    }

    public DocumentData toDocument() {
        DocumentData documentData=new DocumentData();
        documentData.setFileUrl(getFullPath());
        documentData.setFileName(getFileName());
        // Uses the fallback getter, so the document date is the creation date when no update date
        // exists.
        documentData.setDate(getUpdateDate());
        documentData.setFileDescription(getDescription());
        // String.valueOf on a null Integer gives the text "null", so a file without an id becomes
        // a document with id "null".
        documentData.setId(String.valueOf(getId()));
        return documentData;
    }
}
