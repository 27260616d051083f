/*
 * Maps one row of tbl_multi_patch_requests: a list-valued request with op and path, tied to a
 * TblSection, plus flags for image and iteration data. TblForm.saveForm writes these rows under
 * their section, and TblForm.deleteTextPatchRequests removes them by id.
 */
package com.vellalin.android.models.forms.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vellalin.android.utils.SerializedList;

@DatabaseTable(tableName = "tbl_multi_patch_requests")
public class TblMultiPatchRequest {
    /**
     * Filled in by TblForm.saveForm before each write; foreignAutoRefresh loads the full section
     * when the row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private TblSection section;

    /**
     * Set by the caller, not generated; TblForm.deleteTextPatchRequests matches it against keys of
     * the form sectionName|||path.
     */
    @DatabaseField(dataType = DataType.STRING, id = true)
    private String id;

    @DatabaseField(dataType = DataType.STRING)
    private String op = "";

    @DatabaseField(dataType = DataType.STRING)
    private String path = "";

    /**
     * Stored as one serialized Java object in a single column, so the whole list is rebuilt on
     * read and its elements cannot be queried one by one.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SerializedList<String> value = new SerializedList<>();

    /**
     * Both flags default to false and change only through the full constructor or their setters.
     */
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isImage = false;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isIteration = false;

    public TblMultiPatchRequest() {

    }

    public TblMultiPatchRequest(TblSection section, String id, String op, String path, SerializedList<String> value, boolean isImage, boolean isIteration) {
        this.section = section;
        this.id = id;
        this.op = op;
        this.path = path;
        this.value = value;
        this.isImage = isImage;
        this.isIteration = isIteration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public SerializedList<String> getValue() {
        return value;
    }

    public void setValue(SerializedList<String> value) {
        this.value = value;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public boolean isIteration() {
        return isIteration;
    }

    public void setIteration(boolean iteration) {
        isIteration = iteration;
    }

    public TblSection getSection() {
        return section;
    }

    public void setSection(TblSection section) {
        this.section = section;
    }
}
