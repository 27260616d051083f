package com.vellalin.android.models.forms;

/**
 * Declared type of FormData's "definitions" field; its children are the form's section nodes.
 */
public class FormDefinition extends FormItemData {

}
