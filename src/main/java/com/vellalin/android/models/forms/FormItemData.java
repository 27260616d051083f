package com.vellalin.android.models.forms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Base of every definition node, field, option and answer of a form. FormData's "$type" factory
 * picks the subclass; an element without a registered label is read as this class.
 */
public class FormItemData implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("text")
    private String text;
    @SerializedName("isRequired")
    private boolean isRequired;
    /**
     * Definition nodes (sections, groups, repeats) hold their fields here.
     */
    @SerializedName("children")
    private List<FormItemData> children;
    /**
     * Answer containers (form data, section, group and iteration answers) hold their answers here.
     */
    @SerializedName("answers")
    private List<FormItemData> answers;
    /**
     * On an answer: the name of the field it answers.
     */
    @SerializedName("dataKey")
    private String dataKey;

    /**
     * The fields below are set while the section view is built, and never go to or come from
     * JSON.
     */
    private transient String answerPath;
    private transient int position;
    private transient int totalSubSectionsCount;
    private transient FormPatchBaseRequest offlinePatchRequest;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public List<FormItemData> getChildren() {
        return children;
    }

    public void setChildren(List<FormItemData> children) {
        this.children = children;
    }

    public List<FormItemData> getAnswers() {
        return answers;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getAnswerPath() {
        return answerPath;
    }

    public void setAnswerPath(String answerPath) {
        this.answerPath = answerPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTotalSubSectionsCount() {
        return totalSubSectionsCount;
    }

    public void setTotalSubSectionsCount(int totalSubSectionsCount) {
        this.totalSubSectionsCount = totalSubSectionsCount;
    }

    public FormPatchBaseRequest getOfflinePatchRequest() {
        return offlinePatchRequest;
    }

    public void setOfflinePatchRequest(FormPatchBaseRequest offlinePatchRequest) {
        this.offlinePatchRequest = offlinePatchRequest;
    }
}
