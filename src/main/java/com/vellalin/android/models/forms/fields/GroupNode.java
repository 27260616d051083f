package com.vellalin.android.models.forms.fields;

import com.vellalin.android.models.forms.FormItemData;

/**
 * Data model for a group node.
 * This will be either a set of questions, or a question
 */
public class GroupNode extends FormItemData {

}
