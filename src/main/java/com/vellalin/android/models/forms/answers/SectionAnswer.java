/*
 * Empty FormItemData subclass with no members beyond those it inherits.
 */
package com.vellalin.android.models.forms.answers;

import com.vellalin.android.models.forms.FormItemData;

public class SectionAnswer extends FormItemData {
}
