package com.vellalin.android.models.forms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One element of a PATCH body: {"op": "add"|"replace"|"remove", "path": answer path}, plus the
 * value keys of the subclass. Every caller passes (op, path) to the subclass constructors, which
 * hand them on in that order, so the base takes (type, op, path, extraEnd).
 */
public class FormPatchBaseRequest implements Serializable {

    /**
     * The TblSection name ("slug|||sectionName") the request was stored under; used to rebuild
     * the stored row id in TblForm.deleteTextPatchRequests. Transient, so it stays out of the body.
     */
    private transient String sectionName;

    @SerializedName("op")
    private String op;
    @SerializedName("path")
    private String path;

    /**
     * Nothing reads type ("single-value"/"multi-value") or extraEnd, and the PATCH body holds only
     * op, path and the value keys, so they are not kept.
     */
    public FormPatchBaseRequest(String type, String op, String path, String extraEnd) {
        this.op = op;
        this.path = path;
    }

    public String getOp() {
        return op;
    }

    public String getPath() {
        return path;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
