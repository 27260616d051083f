/*
 * Empty subtype of FormItemData that FormData holds as its answer data.
 */
package com.vellalin.android.models.forms;

public class FormAnswers extends FormItemData {

}
