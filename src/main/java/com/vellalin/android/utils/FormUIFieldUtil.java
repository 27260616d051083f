/*
 * Turns one parsed form item into the Android view that renders it, and also builds a grey divider
 * for separating section rows. The caller, a form section fragment, passes the item, the layout
 * params for leaf fields, a map of saved answers keyed by each item's data key, and the section's
 * list of patch requests. Group and repeat nodes become container widgets that are handed their
 * child items together with the same answer map and patch list. Leaf fields take their displayed
 * value from a pending offline patch first, then the saved answer, then an empty default, and pass
 * an edit flag that depends on that choice.
 */
package com.vellalin.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellalin.android.fragments.forms.FormSectionFragment;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.models.forms.FormItemData;
import com.vellalin.android.models.forms.FormPatchBaseRequest;
import com.vellalin.android.models.forms.FormPatchMultiValueRequest;
import com.vellalin.android.models.forms.FormPatchSingleValueRequest;
import com.vellalin.android.models.forms.answers.CheckListAnswer;
import com.vellalin.android.models.forms.answers.DateTimeAnswer;
import com.vellalin.android.models.forms.answers.ImageAnswer;
import com.vellalin.android.models.forms.answers.MultiAnswer;
import com.vellalin.android.models.forms.answers.SignatureAnswer;
import com.vellalin.android.models.forms.answers.SingleAnswer;
import com.vellalin.android.models.forms.answers.TextAnswer;
import com.vellalin.android.models.forms.fields.BoundedRepeatNode;
import com.vellalin.android.models.forms.fields.CheckListField;
import com.vellalin.android.models.forms.fields.DateTimeField;
import com.vellalin.android.models.forms.fields.GroupNode;
import com.vellalin.android.models.forms.fields.ImageField;
import com.vellalin.android.models.forms.fields.MultiField;
import com.vellalin.android.models.forms.fields.ParagraphField;
import com.vellalin.android.models.forms.fields.SignatureField;
import com.vellalin.android.models.forms.fields.SingleField;
import com.vellalin.android.models.forms.fields.TextField;
import com.vellalin.android.models.forms.fields.TitleDescriptionField;
import com.vellalin.android.models.forms.fields.UnboundedRepeatNode;
import com.vellalin.android.widget.forms.UIBoundedRepeatNodeField;
import com.vellalin.android.widget.forms.UICheckListField;
import com.vellalin.android.widget.forms.UIDateTimeField;
import com.vellalin.android.widget.forms.UIGroupNodeField;
import com.vellalin.android.widget.forms.UIImageField;
import com.vellalin.android.widget.forms.UIParagraphField;
import com.vellalin.android.widget.forms.UISignatureField;
import com.vellalin.android.widget.forms.UISingleSelectListField;
import com.vellalin.android.widget.forms.UISingleSelectRadioField;
import com.vellalin.android.widget.forms.UITextField;
import com.vellalin.android.widget.forms.UITitleDescriptionField;
import com.vellalin.android.widget.forms.UIUnBoundedRepeatNodeField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * UTil class for form field logic.
 */

public class FormUIFieldUtil {

    /***
     *  Provide UI based on the type coming into the function.
     *
     * @param context the context of the fragment to provide
     * @param parsedFormItem The type of form item data the method will work on.
     * @param layoutParams The params we will apply to the main layouts.
     */
    public static View getFieldUI(FormSectionFragment context,
                                  FormItemData parsedFormItem,
                                  LinearLayout.LayoutParams layoutParams,
                                  Map<String,FormItemData> dataList,
                                  List<FormPatchBaseRequest> formPatchSectionData) {
        // Same as the six-argument form with allowEdit false, so the edit flag each leaf field
        // receives is true only when its value comes from an offline patch request.
        return getFieldUI(context,parsedFormItem,layoutParams,dataList,formPatchSectionData, false);
    }

    /**
     * Picks a widget by testing the item's runtime class in a fixed order and returns the
     * configured view. It returns null when the item matches no branch, or when a single-choice
     * field has a rendering type other than radio, select or button. Container nodes build their
     * own layout params and ignore layoutParams; every other branch applies the caller's
     * layoutParams directly. Each call creates a new widget instance.
     */
    public static View getFieldUI(FormSectionFragment context,
                                  FormItemData parsedFormItem,
                                  LinearLayout.LayoutParams layoutParams,
                                  Map<String,FormItemData> dataList,
                                  List<FormPatchBaseRequest> formPatchSectionData, boolean allowEdit) {


        // Stays null unless a branch below assigns it, and that null is what callers receive for
        // unhandled item types.
        View table = null;

        if (parsedFormItem instanceof GroupNode) {
            GroupNode data = (GroupNode) parsedFormItem;

            UIGroupNodeField tableField = new UIGroupNodeField(context
                    .getContext());
            // Full-width, content-height params with 10 px margins above and below and none at the
            // sides; the container branches use these in place of the caller's layoutParams.
            LinearLayout.LayoutParams tableLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableLayoutParams.topMargin = 10;
            tableLayoutParams.bottomMargin = 10;
            tableLayoutParams.leftMargin = 0;
            tableLayoutParams.rightMargin = 0;
            tableField.setLayoutParams(tableLayoutParams);

            // Group nodes get the label, position, total sub-section count and child items,
            // together with the fragment, answer map and patch list.
            tableField.setValues(data.getText(),
                    data.getPosition(),
                    data.getTotalSubSectionsCount(),
                    data.getChildren(),
                    context,
                    dataList,
                    formPatchSectionData);
            table = tableField;
        } else if (parsedFormItem instanceof BoundedRepeatNode ) {
            BoundedRepeatNode data = (BoundedRepeatNode) parsedFormItem;

            UIBoundedRepeatNodeField tableField = new UIBoundedRepeatNodeField(context
                    .getContext());
            LinearLayout.LayoutParams tableLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableLayoutParams.topMargin = 10;
            tableLayoutParams.bottomMargin = 10;
            tableLayoutParams.leftMargin = 0;
            tableLayoutParams.rightMargin = 0;
            tableField.setLayoutParams(tableLayoutParams);

            // Bounded repeat nodes also pass the count from getExactly, plus the node's answer
            // path and name.
            tableField.setValues(data.getText(),
                    data.getPosition(),
                    data.getTotalSubSectionsCount(),
                    data.getExactly(),
                    data.getChildren(),
                    context,
                    dataList,
                    data.getAnswerPath(), parsedFormItem.getName(),
                    formPatchSectionData);
            table = tableField;
        } else if (parsedFormItem instanceof UnboundedRepeatNode) {
            UnboundedRepeatNode data = (UnboundedRepeatNode) parsedFormItem;

            UIUnBoundedRepeatNodeField tableField = new UIUnBoundedRepeatNodeField(context
                    .getContext());
            LinearLayout.LayoutParams tableLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableLayoutParams.topMargin = 10;
            tableLayoutParams.bottomMargin = 10;
            tableLayoutParams.leftMargin = 0;
            tableLayoutParams.rightMargin = 0;
            tableField.setLayoutParams(tableLayoutParams);

            // Unbounded repeat nodes pass the minimum from getAtLeast and the current iteration
            // count instead of an exact count, along with the answer path and name.
            tableField.setValues(data.getText(),
                    data.getPosition(),
                    data.getTotalSubSectionsCount(),
                    data.getAtLeast(),
                    data.getCurrentIterationCount(),
                    data.getChildren(),
                    context,
                    dataList,
                    data.getAnswerPath(), parsedFormItem.getName(),
                    formPatchSectionData);
            table = tableField;
        } else if (parsedFormItem instanceof TitleDescriptionField) {
            TitleDescriptionField data = (TitleDescriptionField) parsedFormItem;

            // Title/description and paragraph items are display-only: they do no answer lookup and
            // take only their text.
            UITitleDescriptionField titleDescriptionField = new UITitleDescriptionField(context.getContext());
            table = titleDescriptionField;
            // Set margins and content
            titleDescriptionField.setLayoutParams(layoutParams);
            String title = data.getText();
            String description = data.getDescription();
            titleDescriptionField.setValues(title, description);

        } else if (parsedFormItem instanceof ParagraphField) {
            ParagraphField data = (ParagraphField) parsedFormItem;

            UIParagraphField titleField = new UIParagraphField(context.getContext());
            table = titleField;
            titleField.setLayoutParams(layoutParams);
            String value = data.getText();
            titleField.setValues(value, data.isHTML());
        }
        else if (parsedFormItem instanceof TextField ) {
            // Only the text branch tolerates a null answer map. It skips the lookup, and the field
            // keeps an empty value unless an offline patch supplies one.
            FormItemData answer = null;

            if(dataList != null) {
                answer =  dataList.get(parsedFormItem.getDataKey());
            }

            TextField data = (TextField) parsedFormItem;

            UITextField titleField = new UITextField(context.getContext());
            table = titleField;
            titleField.setLayoutParams(layoutParams);
            String value = "";
            boolean isFromOffline = false;
            // Value precedence: an offline single-value patch wins and marks the value as offline.
            // Any other patch type, or no patch, falls back to the saved TextAnswer, and with
            // neither the value stays the empty string. Example: a patch value "draft" with a
            // saved answer "final" shows "draft" with isFromOffline true.
            if(data.getOfflinePatchRequest() != null) {
                if (data.getOfflinePatchRequest() instanceof FormPatchSingleValueRequest) {
                    isFromOffline = true;
                    value = ((FormPatchSingleValueRequest) data.getOfflinePatchRequest()).getValue();
                } else {
                    if (answer != null) {
                        // The saved entry under this data key is cast to TextAnswer, so the map
                        // must hold that answer type for text items.
                        value = ((TextAnswer) answer).getValue();
                    }
                }
            } else {
                if (answer != null) {
                    value = ((TextAnswer) answer).getValue();
                }
            }
            titleField.setAnswerPath(data.getAnswerPath());
            // The last argument is allowEdit || isFromOffline, so an offline value turns the flag
            // on even when the caller passed false.
            titleField.setValues(data.getText(),
                    value,
                    data.isMultiline(),
                    data.isRequired(),
                    //Do Not allow to edit for offline cases
                    allowEdit || isFromOffline);
        }
        else if(parsedFormItem instanceof DateTimeField) {
            // This lookup, and the lookups in the later leaf branches, call dataList.get without a
            // null check, so a non-null map is required from here on.
            FormItemData answer = dataList.get(parsedFormItem.getDataKey());
            DateTimeField data = (DateTimeField) parsedFormItem;

            UIDateTimeField titleField = new UIDateTimeField(context.getContext());
            table = titleField;
            titleField.setLayoutParams(layoutParams);
            // The widget is given the hosting activity's support fragment manager, so the fragment
            // must be attached to an activity when this runs. It also takes the shared theme color
            // from CompanyThemeHelper.
            titleField.setFragmentManager(context.getActivity().getSupportFragmentManager());
            titleField.setThemeColor(CompanyThemeHelper.getInstance().getColor());
            String value = "";
            boolean isFromOffline = false;
            titleField.setAnswerPath(data.getAnswerPath());
            // Same precedence as the text branch: a single-value offline patch, then the saved
            // DateTimeAnswer, then the empty string. The field's selector type is passed through
            // unchanged.
            if(data.getOfflinePatchRequest() != null) {
                if (data.getOfflinePatchRequest() instanceof FormPatchSingleValueRequest) {
                    isFromOffline = true;
                    value = ((FormPatchSingleValueRequest) data.getOfflinePatchRequest()).getValue();
                } else {
                    if (answer != null) {
                        value = ((DateTimeAnswer) answer).getValue();
                    }
                }
            } else {
                if (answer != null) {
                    value = ((DateTimeAnswer) answer).getValue();
                }
            }
            titleField.setValues(data.getText(),
                    value,
                    data.getSelectorType(),
                    data.isRequired(),
                    //Do Not allow to edit for offline cases
                    allowEdit || isFromOffline);
        }
        else if(parsedFormItem instanceof SingleField) {
            FormItemData answer = dataList.get(parsedFormItem.getDataKey());
            SingleField data = (SingleField) parsedFormItem;

            // The rendering type is compared case-insensitively, so "Radio" or "RADIO" also
            // selects the radio widget. It must be non-null.
            if (data.getPreferredRenderingType().equalsIgnoreCase("radio")) {
                UISingleSelectRadioField titleField = new UISingleSelectRadioField(context.getContext());
                table = titleField;
                titleField.setLayoutParams(layoutParams);
                String value = "";
                boolean isFromOffline = false;
                titleField.setAnswerPath(data.getAnswerPath());
                if(data.getOfflinePatchRequest() != null) {
                    if (data.getOfflinePatchRequest() instanceof FormPatchSingleValueRequest) {
                        isFromOffline = true;
                        value = ((FormPatchSingleValueRequest) data.getOfflinePatchRequest()).getValue();
                    } else {
                        if (answer != null) {
                            value = ((SingleAnswer) answer).getValue();
                        }
                    }
                } else {
                    if (answer != null) {
                        value = ((SingleAnswer) answer).getValue();
                    }
                }
                // The third argument is false here and true in the "button" branch; both branches
                // use UISingleSelectRadioField.
                titleField.setValues(data.getText(),
                        data.getOptions(),
                        false,
                        value,
                        data.isRequired(),
                        //Do Not allow to edit for offline cases
                        allowEdit || isFromOffline);
            }
            else if (data.getPreferredRenderingType().equalsIgnoreCase("select")) {
                // The "select" rendering uses a list widget whose setValues has no such flag; its
                // value resolution is identical to the radio branch.
                UISingleSelectListField titleField = new UISingleSelectListField(context.getContext());
                table = titleField;
                titleField.setLayoutParams(layoutParams);
                String value = "";
                boolean isFromOffline = false;
                titleField.setAnswerPath(data.getAnswerPath());
                if(data.getOfflinePatchRequest() != null) {
                    if (data.getOfflinePatchRequest() instanceof FormPatchSingleValueRequest) {
                        isFromOffline = true;
                        value = ((FormPatchSingleValueRequest) data.getOfflinePatchRequest()).getValue();
                    } else {
                        if (answer != null) {
                            value = ((SingleAnswer) answer).getValue();
                        }
                    }
                } else {
                    if (answer != null) {
                        value = ((SingleAnswer) answer).getValue();
                    }
                }
                titleField.setValues(data.getText(),
                        data.getOptions(),
                        value,
                        data.isRequired(),
                        //Do Not allow to edit for offline cases
                        allowEdit || isFromOffline);
            }
            else if (data.getPreferredRenderingType().equalsIgnoreCase("button")) {
                // The "button" rendering reuses the radio widget, with its third argument set to
                // true.
                UISingleSelectRadioField titleField = new UISingleSelectRadioField(context.getContext());
                table = titleField;
                titleField.setLayoutParams(layoutParams);
                String value = "";
                boolean isFromOffline = false;
                titleField.setAnswerPath(data.getAnswerPath());
                if(data.getOfflinePatchRequest() != null) {
                    if (data.getOfflinePatchRequest() instanceof FormPatchSingleValueRequest) {
                        isFromOffline = true;
                        value = ((FormPatchSingleValueRequest) data.getOfflinePatchRequest()).getValue();
                    } else {
                        if (answer != null) {
                            value = ((SingleAnswer) answer).getValue();
                        }
                    }
                } else {
                    if (answer != null) {
                        value = ((SingleAnswer) answer).getValue();
                    }
                }
                titleField.setValues(data.getText(),
                        data.getOptions(),
                        true,
                        value,
                        data.isRequired(),
                        //Do Not allow to edit for offline radio selection cases
                        allowEdit || isFromOffline);
            }

        }
        else if(parsedFormItem instanceof CheckListField) {
            // Checklist and multi-choice fields both render with UICheckListField and differ only
            // in the answer type they cast to and the arguments they pass to setValues.
            FormItemData answer = dataList.get(parsedFormItem.getDataKey());
            CheckListField data = (CheckListField) parsedFormItem;

            UICheckListField titleField = new UICheckListField(context.getContext());
            table = titleField;
            titleField.setLayoutParams(layoutParams);
            List<String> values = new ArrayList<>();
            boolean isFromOffline = false;
            titleField.setAnswerPath(data.getAnswerPath());
            // Only a FormPatchMultiValueRequest counts as an offline value for list fields; a
            // patch of another type is passed over and the saved answer is used. With no usable
            // patch and no answer, a fresh empty ArrayList is passed instead of null.
            if(data.getOfflinePatchRequest() != null) {
                if (data.getOfflinePatchRequest() instanceof FormPatchMultiValueRequest) {
                    isFromOffline = true;
                    values = ((FormPatchMultiValueRequest) data.getOfflinePatchRequest()).getValue();
                } else {
                    if (answer == null) {
                        values = new ArrayList<>();
                    } else {
                        values = ((CheckListAnswer) answer).getValue();
                    }
                }
            } else {
                if (answer == null) {
                    values = new ArrayList<>();
                } else {
                    values = ((CheckListAnswer) answer).getValue();
                }
            }
            // Checklists pass isAllMustBeDone and a final false; the multi-choice branch omits the
            // all-must-be-done flag and passes true.
            titleField.setValues(data.getText(),
                    data.getOptions(),
                    values,
                    data.isRequired(),
                    data.isAllMustBeDone(),
                    //Do Not allow to edit for offline cases
                    allowEdit || isFromOffline,
                    false);
        }
        else if(parsedFormItem instanceof MultiField) {
            FormItemData answer = dataList.get(parsedFormItem.getDataKey());
            MultiField data = (MultiField) parsedFormItem;

            UICheckListField titleField = new UICheckListField(context.getContext());
            table = titleField;
            titleField.setLayoutParams(layoutParams);
            List<String> values = new ArrayList<>();
            boolean isFromOffline = false;
            titleField.setAnswerPath(data.getAnswerPath());
            // Resolves values exactly as the checklist branch does, but casts the saved answer to
            // MultiAnswer.
            if(data.getOfflinePatchRequest() != null) {
                if (data.getOfflinePatchRequest() instanceof FormPatchMultiValueRequest) {
                    isFromOffline = true;
                    values = ((FormPatchMultiValueRequest) data.getOfflinePatchRequest()).getValue();
                } else {
                    if (answer == null) {
                        values = new ArrayList<>();
                    } else {
                        values = ((MultiAnswer) answer).getValue();
                    }
                }
            } else {
                if (answer == null) {
                    values = new ArrayList<>();
                } else {
                    values = ((MultiAnswer) answer).getValue();
                }
            }

            titleField.setValues(data.getText(),
                    data.getOptions(),
                    values,
                    data.isRequired(),
                    //Do Not allow to edit for offline cases
                    allowEdit || isFromOffline,
                    true);
        }
        else if(parsedFormItem instanceof SignatureField) {
            FormItemData answer = dataList.get(parsedFormItem.getDataKey());
            SignatureField data = (SignatureField) parsedFormItem;
            UISignatureField titleField = new UISignatureField(context.getContext());
            table = titleField;
            titleField.setLayoutParams(layoutParams);
            String value = "";
            String printName = "";
            boolean isFromOffline = false;
            titleField.setAnswerPath(data.getAnswerPath());
            // Signature value and print name always come from the same source. Both come from the
            // offline single-value patch (the name via getSignatureName), or both from the saved
            // SignatureAnswer, or both are empty strings when there is no answer.
            if(data.getOfflinePatchRequest() != null) {
                if (data.getOfflinePatchRequest() instanceof FormPatchSingleValueRequest) {
                    isFromOffline = true;
                    value = ((FormPatchSingleValueRequest) data.getOfflinePatchRequest()).getValue();
                    printName = ((FormPatchSingleValueRequest) data.getOfflinePatchRequest()).getSignatureName();
                } else {
                    if (answer == null) {
                        value = "";
                    } else {
                        value = ((SignatureAnswer) answer).getValue();
                    }
                    if (answer == null) {
                        printName = "";
                    } else {
                        printName = ((SignatureAnswer) answer).getPrintName();
                    }
                }
            } else {
                if (answer == null) {
                    value = "";
                } else {
                    value = ((SignatureAnswer) answer).getValue();
                }
                if (answer == null) {
                    printName = "";
                } else {
                    printName = ((SignatureAnswer) answer).getPrintName();
                }
            }
            // The fragment itself is handed to the signature widget. Here the edit flag comes
            // before the required flag, the reverse of the order used by the text, date and choice
            // fields.
            titleField.setValues(data.getText(),
                    value,
                    printName,
                    context,
                    //Do Not allow to edit for offline cases
                    allowEdit || isFromOffline,
                    data.isRequired());
        }
        else if(parsedFormItem instanceof ImageField) {
            FormItemData answer = dataList.get(parsedFormItem.getDataKey());
            ImageField data = (ImageField) parsedFormItem;
            List<String> values = new ArrayList<>();
            UIImageField titleField = new UIImageField(context.getContext());
            table = titleField;
            titleField.setLayoutParams(layoutParams);
            boolean isFromOffline = false;
            titleField.setAnswerPath(data.getAnswerPath());
            // Images are merged rather than replaced: pending offline values come first, and any
            // saved image values are appended after them. Example: a patch holding [a, b] and a
            // saved answer holding [c] gives [a, b, c] with isFromOffline true.
            if(data.getOfflinePatchRequest() != null) {
                if (data.getOfflinePatchRequest() instanceof FormPatchMultiValueRequest) {
                    isFromOffline = true;
                    // The patch's list is copied into a new ArrayList, so the addAll below leaves
                    // the patch request's own list unchanged.
                    values = new ArrayList<>(((FormPatchMultiValueRequest) data.getOfflinePatchRequest()).getValue());
                    if (answer != null) {
                        values.addAll(((ImageAnswer) answer).getValue());
                    }
                } else {
                    if (answer == null) {
                        values = new ArrayList<>();
                    } else {
                        values = ((ImageAnswer) answer).getValue();
                    }
                }
            } else {
                if (answer == null) {
                    values = new ArrayList<>();
                } else {
                    values = ((ImageAnswer) answer).getValue();
                }
            }

            // The item's images-to-upload and the fragment are passed alongside the resolved
            // values.
            titleField.setValues(data.getText(),
                    values,
                    data.getImagesToUpload(),
                    context,
                    //Do Not allow to edit for offline cases
                    allowEdit || isFromOffline,
                    data.isRequired());
        }

        return table;
    }

    /**
     * Method to provide a horizontal divider line for the current section.
     * @return a View that is the divider line.
     */
    public static View provideDivider(Context context) {
        // Builds a new full-width divider, one pixel tall and light grey, with 10 px above and
        // below and a 20 px left indent.
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#CCCCCC"));

        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.topMargin = 10;
        dividerParams.bottomMargin = 10;
        dividerParams.leftMargin = 20;
        divider.setLayoutParams(dividerParams);
        return divider;
    }
}
