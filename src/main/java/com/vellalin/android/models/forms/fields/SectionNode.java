package com.vellalin.android.models.forms.fields;

import com.vellalin.android.models.forms.FormItemData;

/**
 * Data model for Section node.
 * This will be either a set of questions, or a question
 */
public class SectionNode extends FormItemData {

}
