package com.vellalin.android.models.forms.fields;

import com.vellalin.android.models.forms.FormItemData;

/**
 * Data model for Signature node.
 * This will produce a signature file on activity
 */
public class SignatureField extends FormItemData {

}
