/*
 * Passes the full list of CustomFieldData to the implementer through onEdit.
 */
package com.vellalin.android.listeners;

import com.vellalin.android.models.CustomFieldData;

import java.util.List;

public interface OnEditCustomFieldsListener {

    void onEdit(List<CustomFieldData> data);

}
