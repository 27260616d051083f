/*
 * Gson-mapped model of one form: its name and metadata, a raw progress-status string, a map of
 * keyed statuses, a definition tree and an answer tree. Static builders parse it from org.json
 * objects or raw text, and serialize it back, using a Gson that has a factory registered to pick
 * FormItemData subtypes by a "$type" value. The list builder uses a plain Gson with no such
 * factory. Static list helpers join names and count completions. Instance getters turn
 * formProgressStatus into display text or a drawable id.
 */
package com.vellalin.android.models.forms;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.vellalin.android.R;
import com.vellalin.android.models.forms.answers.CheckListAnswer;
import com.vellalin.android.models.forms.answers.DateTimeAnswer;
import com.vellalin.android.models.forms.answers.GroupAnswer;
import com.vellalin.android.models.forms.answers.ImageAnswer;
import com.vellalin.android.models.forms.answers.MultiAnswer;
import com.vellalin.android.models.forms.answers.NoAnswer;
import com.vellalin.android.models.forms.answers.RepeaterAnswer;
import com.vellalin.android.models.forms.answers.SectionAnswer;
import com.vellalin.android.models.forms.answers.SignatureAnswer;
import com.vellalin.android.models.forms.answers.SingleAnswer;
import com.vellalin.android.models.forms.answers.TextAnswer;
import com.vellalin.android.models.forms.fields.BoundedRepeatNode;
import com.vellalin.android.models.forms.fields.CheckListField;
import com.vellalin.android.models.forms.fields.ClosedOption;
import com.vellalin.android.models.forms.fields.DateTimeField;
import com.vellalin.android.models.forms.fields.GroupNode;
import com.vellalin.android.models.forms.fields.ImageField;
import com.vellalin.android.models.forms.fields.MultiField;
import com.vellalin.android.models.forms.fields.ParagraphField;
import com.vellalin.android.models.forms.fields.SectionNode;
import com.vellalin.android.models.forms.fields.SignatureField;
import com.vellalin.android.models.forms.fields.SingleField;
import com.vellalin.android.models.forms.fields.TextField;
import com.vellalin.android.models.forms.fields.TitleDescriptionField;
import com.vellalin.android.models.forms.fields.UnboundedRepeatNode;
import com.vellalin.android.utils.RuntimeTypeAdapterFactory;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormData implements Serializable {

    /**
     * Raw status values, compared case-insensitively against formProgressStatus and against the
     * values in links.
     */
    public static final String FORM_PROGRESS_STATUS_NOT_STARTED = "notStarted";
    public static final String FORM_PROGRESS_STATUS_IN_PROGRESS = "inProgress";
    public static final String FORM_PROGRESS_STATUS_COMPLETED = "completed";

    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("type")
    private String type;
    @SerializedName("jobFormSlug")
    private String jobFormSlug;
    /**
     * Filled from the JSON key "progressStatues". Keys that start with "section-" are the ones
     * counted by getFormattedCompletedSectionsStatus.
     */
    @SerializedName("progressStatues")
    private Map<String, String> links;
    @SerializedName("status")
    private String status;
    /**
     * Must be non-null before isCompleted, getFormProgressStatus or getFormProgressStatusImage is
     * called, because each calls equalsIgnoreCase on it.
     */
    @SerializedName("formProgressStatus")
    private String formProgressStatus;
    @SerializedName("definitions")
    private FormDefinition definition;
    @SerializedName("data")
    private FormAnswers data;

    /**
     * Builds the same subtype factory that the readers use, so FormItemData values in the
     * definition and answer trees go through one shared label registry in both directions.
     */
    public static String buildJsonStringFromFormData(FormData formData) {
        RuntimeTypeAdapterFactory<FormItemData> formItemDataRuntimeTypeAdapterFactory = getFormItemDataRuntimeTypeAdapterFactory();
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(formItemDataRuntimeTypeAdapterFactory)
                .create();

        return gson.toJson(formData);

    }

    /**
     * A plain Gson is used here, with no "$type" factory registered. The anonymous TypeToken
     * subclass keeps the List<FormData> generic type, which a class literal would lose.
     */
    public static List<FormData> buildFromJsonArray(JSONArray jsonArray) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<FormData>>(){}.getType();
        return gson.fromJson(jsonArray.toString(), listType);
    }

    /**
     * Parses a flat JSON object into a String-to-String map. For example,
     * {"section-1":"completed"} becomes one entry with key section-1 and value completed.
     */
    public static Map<String, String> buildStatusesFromJsonObject(JSONObject jsonObject) {
        Gson gson = new Gson();
        Type mapType = new TypeToken<Map<String, String>>(){}.getType();
        return gson.fromJson(jsonObject.toString(), mapType);
    }

    /**
     * Goes through the JSONObject's text form. A TypeToken of plain FormData gives the same Type
     * as FormData.class, because FormData is not generic.
     */
    public static FormData buildFromJsonObject(JSONObject jsonObject) {
        RuntimeTypeAdapterFactory<FormItemData> formItemDataRuntimeTypeAdapterFactory = getFormItemDataRuntimeTypeAdapterFactory();
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(formItemDataRuntimeTypeAdapterFactory)
                .create();
        Type listOfformData = new TypeToken<FormData>(){}.getType();
        return gson.fromJson(jsonObject.toString(), listOfformData);
    }

    /**
     * Does the same work as buildFromJsonObject but takes raw JSON text directly, so no org.json
     * object has to be built first.
     */
    public static FormData buildFromJsonObjectString(String jsonObjectString) {
        RuntimeTypeAdapterFactory<FormItemData> formItemDataRuntimeTypeAdapterFactory = getFormItemDataRuntimeTypeAdapterFactory();
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(formItemDataRuntimeTypeAdapterFactory)
                .create();
        Type listOfformData = new TypeToken<FormData>(){}.getType();
        return gson.fromJson(jsonObjectString, listOfformData);
    }

    /**
     * Builds a new factory on each call. It maps each "$type" discriminator string to a
     * FormItemData subclass, covering node, option, field and answer classes. A "$type" label not
     * registered here has no subtype to map to. A new field or answer class therefore needs its
     * own registerSubtype line with the exact label used in the JSON.
     */
    private static RuntimeTypeAdapterFactory<FormItemData> getFormItemDataRuntimeTypeAdapterFactory() {
        RuntimeTypeAdapterFactory<FormItemData> tBaseType =
                RuntimeTypeAdapterFactory.of(FormItemData.class, "$type");
        // Labels are matched as exact strings, so each one must equal the "$type" text in the JSON
        // character for character.
        tBaseType.registerSubtype(SectionNode.class, "section-node");
        tBaseType.registerSubtype(GroupNode.class, "group-node");
        tBaseType.registerSubtype(BoundedRepeatNode.class, "bounded-repeat-node");
        tBaseType.registerSubtype(UnboundedRepeatNode.class, "unbounded-repeat-node");

        tBaseType.registerSubtype(ClosedOption.class, "closed-option");

        tBaseType.registerSubtype(SignatureField.class, "signature-field");
        tBaseType.registerSubtype(DateTimeField.class, "datetime-field");
        tBaseType.registerSubtype(ImageField.class, "image-field");
        tBaseType.registerSubtype(MultiField.class, "multi-field");
        tBaseType.registerSubtype(SingleField.class, "single-field");
        tBaseType.registerSubtype(CheckListField.class, "checklist-field");
        tBaseType.registerSubtype(ParagraphField.class, "paragraph-field");
        tBaseType.registerSubtype(TextField.class, "text-field");
        tBaseType.registerSubtype(TitleDescriptionField.class, "title-description-field");

        // The answer classes share this one factory with the definition classes, so every label
        // must stay unique across both groups.
        tBaseType.registerSubtype(SectionAnswer.class, "section-answer");
        tBaseType.registerSubtype(GroupAnswer.class, "group-answer");
        tBaseType.registerSubtype(RepeaterAnswer.class, "repeater-answer");
        tBaseType.registerSubtype(NoAnswer.class, "no-answer");

        tBaseType.registerSubtype(TextAnswer.class, "text-answer");
        tBaseType.registerSubtype(DateTimeAnswer.class, "datetime-answer");
        tBaseType.registerSubtype(SingleAnswer.class, "single-answer");
        tBaseType.registerSubtype(MultiAnswer.class, "multi-answer");
        tBaseType.registerSubtype(CheckListAnswer.class, "checklist-answer");
        tBaseType.registerSubtype(SignatureAnswer.class, "signature-answer");
        tBaseType.registerSubtype(ImageAnswer.class, "image-answer");

        return tBaseType;
    }

    /**
     * Joins the names in list order with ", ". For example, names A and B give "A, B", and an
     * empty list gives an empty string.
     */
    public static String getFormattedLabels(List<FormData> forms) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < forms.size(); i++) {
            labels.add(forms.get(i).getName());
        }
        return TextUtils.join(", ", labels);
    }

    /**
     * Example: three forms with two completed give "2/3 completed". forms must be non-null here,
     * because size() is called on it directly.
     */
    public static String getFormattedStatus(List<FormData> forms) {
        return String.format("%d/%d completed", getCompletedCount(forms), forms.size());
    }

    /**
     * A null list counts as zero. Each element needs a non-null formProgressStatus, because
     * isCompleted dereferences it.
     */
    public static int getCompletedCount(List<FormData> forms) {
        if (forms == null) {
            return 0;
        }
        int completed = 0;
        for (int i = 0; i < forms.size(); i++) {
            if (forms.get(i).isCompleted()) {
                completed++;
            }
        }
        return completed;
    }

    /**
     * Compares the completed count with the list size, so an empty list returns true (0 == 0). A
     * null list is not accepted here.
     */
    public static boolean isAllStatusCompleted(List<FormData> forms) {
        int completed = 0;
        for (int i = 0; i < forms.size(); i++) {
            if (forms.get(i).isCompleted()) {
                completed++;
            }
        }
        return completed == forms.size();
    }

    /**
     * Counts only the links entries whose key starts with "section-". For example, {section-a:
     * completed, section-b: inProgress, other: completed} gives "1/2 Sections completed". links
     * and each counted value must be non-null. Map order does not matter, since only counts are
     * kept.
     */
    public static String getFormattedCompletedSectionsStatus(FormData formData) {
        int completed = 0;
        int total = 0;
        for (Map.Entry<String, String> entry : formData.links.entrySet()) {
            if (entry.getKey().startsWith("section-")) {
                total++;
                if (entry.getValue().equalsIgnoreCase(FormData.FORM_PROGRESS_STATUS_COMPLETED)) {
                    completed++;
                }
            }
        }
        return String.format("%d/%d Sections completed", completed, total);
    }

    /**
     * Matches case-insensitively. Any unrecognized value falls back to "NOT STARTED", the same
     * text that notStarted gives.
     */
    public String getFormProgressStatus() {
        if (formProgressStatus.equalsIgnoreCase(FORM_PROGRESS_STATUS_NOT_STARTED)) {
            return "NOT STARTED";
        } else if (formProgressStatus.equalsIgnoreCase(FORM_PROGRESS_STATUS_IN_PROGRESS)) {
            return "IN PROGRESS";
        } else if (formProgressStatus.equalsIgnoreCase(FORM_PROGRESS_STATUS_COMPLETED)) {
            return "COMPLETED";
        }
        return "NOT STARTED";
    }

    public void setFormProgressStatus(String formProgressStatus) {
        this.formProgressStatus = formProgressStatus;
    }

    /**
     * Mirrors getFormProgressStatus branch for branch but returns drawable resource ids, with the
     * not-started icon for unknown values. The two methods stay consistent only if they are edited
     * together.
     */
    public int getFormProgressStatusImage() {
        if (formProgressStatus.equalsIgnoreCase(FORM_PROGRESS_STATUS_NOT_STARTED)) {
            return R.drawable.ic_form_notstarted;
        } else if (formProgressStatus.equalsIgnoreCase(FORM_PROGRESS_STATUS_IN_PROGRESS)) {
            return R.drawable.ic_form_inprogress;
        } else if (formProgressStatus.equalsIgnoreCase(FORM_PROGRESS_STATUS_COMPLETED)) {
            return R.drawable.ic_form_completed;
        }
        return R.drawable.ic_form_notstarted;
    }

    public FormDefinition getDefinition() {
        return definition;
    }

    public void setDefinition(FormDefinition definition) {
        this.definition = definition;
    }

    public FormAnswers getData() {
        return data;
    }

    public void setData(FormAnswers data) {
        this.data = data;
    }

    /**
     * Case-insensitive, so "Completed" also counts.
     */
    public boolean isCompleted() {
        return formProgressStatus.equalsIgnoreCase(FORM_PROGRESS_STATUS_COMPLETED);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJobFormSlug() {
        return jobFormSlug;
    }

    public void setJobFormSlug(String jobFormSlug) {
        this.jobFormSlug = jobFormSlug;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Map<String, String> getLinks() {
        return links;
    }

    public void setLinks(Map<String, String> links) {
        this.links = links;
    }
}
